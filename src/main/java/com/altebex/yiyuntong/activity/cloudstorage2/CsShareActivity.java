/*
 * Displays a paged list of shared cloud-storage entries and lets the user open shared folders,
 * sort, filter by file type, multi-select and run per-file actions. Every server call goes through
 * an ApiRequest posted with this activity as its RequestCallback2, and onRequestSuccess tells the
 * replies apart by comparing the returned object with the request fields. Navigation state lives
 * in two parallel stacks: pathLists holds one file list per level, with the root list at the
 * bottom, and folderStack holds the folder opened for each level above the root. Sorting and type
 * filtering are always reapplied to the top list before it is handed to the FileAdapter, so the
 * adapter only shows a derived view of the stack top.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.FileAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.request.DeleteFilesTask;
import com.altebex.yiyuntong.activity.cloudstorage2.request.ShareFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PropertyRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.FileListRequest2;
import com.altebex.yiyuntong.activity.cloudstorage2.request.FileListRequest3;
import com.altebex.yiyuntong.activity.cloudstorage2.request.FileListRequest4;
import com.altebex.yiyuntong.activity.cloudstorage2.util.DateFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.OssUrlUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.popup.ActionSheetDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.popup.PropertyPopup;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.nim.attachment.FileMessageAttachment;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.ApiRequest.RequestCallback2;
import com.altebex.yiyuntong.session.ContactCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 最新收到的共享
 */

public class CsShareActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PtrHandler,
        OnLoadMoreListener, RequestCallback2 {

    /**
     * Panels toggled from the sort/filter bar; only one is meant to be visible at a time, and both
     * share the orderPanelShown flag.
     */
    private LinearLayout filterLayout, orderLayout;
    private Button backButton;
    private ImageView searchButton, nameOrderArrow, timeOrderArrow, orderDownArrow;
    private TextView orderText, timeOrderText, nameOrderText, filterText;
    private TextView cancelText, selectText, multipleText;
    private RelativeLayout deleteMoveLayout;
    private ListView fileListView;
    private GridLayout fileTypeGrid;
    private PtrClassicFrameLayout refreshLayout;

    private TextView delFilesText;

    /**
     * Each request field keeps the most recent request of its kind; onRequestSuccess matches
     * replies by reference, so a reply from an older, replaced request falls through every branch
     * and only dismisses the loading view.
     */
    private FileListRequest3 fileListRequest;
    private FileListRequest2 folderRequest;
    private FileListRequest4 searchRequest;
    private DeleteFilesTask deleteRequest;
    private PropertyRequest propertyRequest;
    private ShareFileRequest shareRequest;
    private FileAdapter fileAdapter;

    private UserInfo userInfo;

    /**
     * Last list entry tapped outside select mode, either a folder being opened or a file being
     * shown.
     */
    private CsFileModel clickedFile;

    /**
     * File picked for sending to a contact, kept here until the contact picker returns in
     * onActivityResult.
     */
    private CsFileModel forwardFile;

    //用于存放文件列表
    private Stack<List<CsFileModel>> pathLists = new Stack<>();
    //用于存放打开的文件夹
    private Stack<CsFileModel> folderStack = new Stack<>();

    /**
     * True while the list is in multi-select mode; item taps are ignored then.
     */
    private boolean inSelectMode = false;

    /**
     * Current sort order: true for newest creation date first, false for name order; reapplied
     * whenever a list is shown again.
     */
    private boolean sortByTime = true;

    /**
     * Last root page merged into the bottom list; load-more asks for pageNumber + 1 and the
     * counter only moves after that page arrives.
     */
    private int pageNumber = 1;
    public final static int PAGE_SIZE = 20;

    /**
     * Set by either the sort panel or the filter panel, so it means "some panel is open" rather
     * than only the sort panel.
     */
    private boolean orderPanelShown = false;

    /**
     * Index of the chosen file-type filter, compared with CsFileModel.getType(); -1 means no
     * filter.
     */
    private int selectedType = -1;

    /**
     * Once a type has been picked, this keeps the filter label highlighted when the filter panel
     * closes.
     */
    private boolean filterActive = false;

    /**
     * Tracks whether the select-all button last selected everything, so the next tap does the
     * opposite.
     */
    private boolean allSelected = false;

    /**
     * Parallel arrays of action-sheet titles and icons; the action listener dispatches on these
     * exact title strings, so renaming a title here also needs the matching branch changed.
     */
    private String[] menuTitles = {"收藏", "下载", "共享", "删除", "发联系人", "属性"};
    private int[] menuIcons = {R.mipmap.cs_buttom_option_collection, R.mipmap.cs_buttom_option_download, R.mipmap
            .cs_buttom_option_share_new, R.mipmap.cs_buttom_option_delete, R.mipmap.cs_buttom_option_contact, R
            .mipmap.cs_buttom_option_attribute};

    /**
     * Request codes that route picker results back to shareFiles or sendFileMessage in
     * onActivityResult.
     */
    public final static int REQUEST_SHARE_MEMBERS = 2;
    public final static int REQUEST_FORWARD_CONTACT = 3;

    /**
     * Builds the multi-line text for the property dialog. Creator and last editor are looked up by
     * lower-cased id in ContactCache, with a fixed anonymous label when absent; a null size falls
     * back to the file's own size, while folders pass the size returned by the property request.
     */
    private String buildFileInfo(CsFileModel file, String size, String path) {
        StringBuilder pos = new StringBuilder();
        ContactData cd1 = ContactCache.contactMap.get(file.getCreateUser().toLowerCase());
        String user1 = cd1 != null ? cd1.getUsername() : "匿名";
        ContactData cd2 = ContactCache.contactMap.get(file.getUpdateUser().toLowerCase());
        String user2 = cd2 != null ? cd2.getUsername() : "匿名";
        if (size == null) {
            size = FileSizeFormatter.format(file.getSize());
        }
        pos.append("创建者：" + user1 + "\n").append("文件大小：" + size + "\n").append("创建时间：" + DateFormatter
                .formatDateTime(file.getCreateDate()) + "\n").append("最后修改人：" + user2 + "\n").append("最后修改时间：" +
                DateFormatter.formatDateTime(file.getUpdateDate()) + "\n").append("所在目录：共享区/" + path);
        return pos.toString();
    }

    //按类型筛选
    private List<CsFileModel> filterByType(List<CsFileModel> files, int type) {
        List<CsFileModel> result = files;
        if (type != -1) {
            List<CsFileModel> filteredFiles = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                CsFileModel file = files.get(i);
                if (file.getType() == type) {
                    filteredFiles.add(file);
                }
            }
            result = filteredFiles;
        }
        return result;
    }

    /**
     * The count comes from the adapter's selection listener and from showSelectBar, which starts
     * it at zero.
     */
    private void showSelectedCount(int count) {
        setTitleText("已选择(" + count + ")");
    }

    /**
     * Shows the loading view and posts a property request; the file is stored on the request so
     * the success handler can read its mark and build the dialog text from it.
     */
    private void requestProperties(CsFileModel file) {
        showLoadingView();
        propertyRequest = new PropertyRequest();
        propertyRequest.setFaid(file.getFaid());
        propertyRequest.setFileId(file.getFileid());
        propertyRequest.setName(file.getName());
        propertyRequest.setFile(file);
        propertyRequest.setIsFoShare(file.getIsFoShare());
        propertyRequest.asyncPost(this);
    }

    /**
     * Sends a custom message to one session with the file's metadata in a remote extension under
     * the key OSSFile; numbers such as size, createDate and fileid are turned into strings by
     * concatenation with an empty string.
     */
    private void sendFileMessage(CsFileModel file, String sessionID, SessionTypeEnum sessionType) {
        IMMessage fileMessage = MessageBuilder.createCustomMessage(sessionID, sessionType, "一个文件消息", new
                FileMessageAttachment());
        Map<String, Object> hashMap = new HashMap<>();
        Map<String, String> fileInfo = new HashMap<>();
        fileInfo.put("size", file.getSize() + "");
        fileInfo.put("name", file.getName());
        fileInfo.put("createDate", file.getCreateDate() + "");
        fileInfo.put("fileSuffix", file.getFileSuffix());
        fileInfo.put("fileid", file.getFileid() + "");
        fileInfo.put("ossKey", file.getOssKey());
        fileInfo.put("mark", file.getMark());
        hashMap.put("OSSFile", fileInfo);
        fileMessage.setRemoteExtension(hashMap);
        NIMClient.getService(MsgService.class).sendMessage(fileMessage, false);
    }

    private void setTitleText(String string) {
        ((TextView) findViewById(R.id.tv_title_name)).setText(string);
    }

    /**
     * Opens the move screen in personal-area collect mode, targeting the faid of
     * CsHomeActivity.cloudInfo.
     */
    private void openCollectMove(final ArrayList<CsFileModel> collectFiles) {
        Intent intent = new Intent(this, CsFileMoveActivity.class);
        intent.putExtra("EXTRA_IS_PERSON", true);
        intent.putExtra("EXTRA_FAID", CsHomeActivity.cloudInfo.getFaid());
        intent.putExtra("EXTRA_MOVE_FILE", collectFiles);
        intent.putExtra("EXTRA_IS_COLLECT", true);
        startActivity(intent);
    }

    /**
     * Precondition: the share menu action has already created shareRequest and stored the file on
     * it; this only adds the picked contacts and the group flag before posting.
     */
    private void shareFiles(ArrayList<ContactData> contacts, boolean isGroup) {
        showLoadingView();
        CsFileModel file = shareRequest.getFile();
        shareRequest.setShareAll(isGroup);
        shareRequest.setFileId(file.getFileid());
        shareRequest.setMark(file.getMark());
        shareRequest.setContacts(contacts);
        shareRequest.asyncPost(this);
    }

    /**
     * Orders by String.compareTo, which compares UTF-16 code units and is case-sensitive, so "B"
     * sorts before "a".
     */
    private void sortByName(List<CsFileModel> files) {
        Collections.sort(files, new Comparator<CsFileModel>() {
            @Override
            public int compare(CsFileModel lhs, CsFileModel rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    /**
     * Sorts whatever list the adapter currently holds, which can be the stack top itself or a
     * filtered copy, and closes the sort panel the same way hideOrderPanel does. Only time order
     * rebuilds the adapter's time groups.
     */
    private void setSortOrder(boolean sortByTime) {
        // false表示按名字排序
        if (sortByTime) {
            orderText.setText("时间排序");
            sortByTime(fileAdapter.getFiles());
            fileAdapter.setSortByTime(true);
            fileAdapter.updateTimeGroups();
            fileAdapter.notifyDataSetChanged();
        } else {
            orderText.setText("名称排序");
            sortByName(fileAdapter.getFiles());
            fileAdapter.setSortByTime(false);
            fileAdapter.notifyDataSetChanged();
        }

        orderLayout.setVisibility(View.GONE);
        // Stored after sorting so later loads and goBack reapply the same order.
        this.sortByTime = sortByTime;
        orderText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        orderPanelShown = false;
        orderDownArrow.setImageResource(R.mipmap.icon_arrow_down_gry);
    }

    //加载共享信息
    private void loadFileList(boolean updateMode, int pageNumber) {
        showLoadingView();
        fileListRequest = new FileListRequest3();
        fileListRequest.setPageSize(PAGE_SIZE);
        fileListRequest.setPageNumber(pageNumber);
        fileListRequest.setRefresh(updateMode);
        fileListRequest.asyncPost(this);
    }

    //按创建者加载共享文件夹内容
    private void loadSearchResults(boolean updateMode, boolean isUpdate, String keyWord) {
        showLoadingView();
        searchRequest = new FileListRequest4();
        searchRequest.setCreateUser(keyWord);
        searchRequest.setOwnFolder(updateMode);
        searchRequest.setFolderId(folderStack.peek().getFileid());
        searchRequest.setMark("0");
        searchRequest.setRefresh(isUpdate);
        searchRequest.asyncPost(this);
    }

    /**
     * Looks up every view and registers this activity as click listener; must run after
     * setContentView and before initList, which uses fileListView and refreshLayout.
     */
    private void bindViews() {
        filterLayout = (LinearLayout) findViewById(R.id.ll_body_filt);
        orderText = (TextView) findViewById(R.id.tv_order);
        orderText.setOnClickListener(this);
        orderLayout = (LinearLayout) findViewById(R.id.ll_body_order);
        filterText = (TextView) findViewById(R.id.tv_filt);
        filterText.setOnClickListener(this);
        timeOrderText = (TextView) findViewById(R.id.tv_time_order);
        timeOrderArrow = (ImageView) findViewById(R.id.iv_time_order);
        findViewById(R.id.rl_time_order).setOnClickListener(this);
        nameOrderText = (TextView) findViewById(R.id.tv_name_order);
        nameOrderArrow = (ImageView) findViewById(R.id.iv_name_order);
        findViewById(R.id.rl_name_order).setOnClickListener(this);
        findViewById(R.id.view_filt_gone).setOnClickListener(this);
        findViewById(R.id.view_time_gone).setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btn_title_return);
        backButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
        selectText = (TextView) findViewById(R.id.tv_select);
        selectText.setOnClickListener(this);
        multipleText = (TextView) findViewById(R.id.tv_multiple);
        multipleText.setOnClickListener(this);
        deleteMoveLayout = (RelativeLayout) findViewById(R.id.rl_delete_move);
        fileListView = (ListView) findViewById(R.id.lv_file);
        orderDownArrow = (ImageView) findViewById(R.id.iv_order_down);
        findViewById(R.id.tv_word).setOnClickListener(this);
        findViewById(R.id.tv_xle).setOnClickListener(this);
        findViewById(R.id.tv_ppt).setOnClickListener(this);
        findViewById(R.id.tv_pdf).setOnClickListener(this);
        findViewById(R.id.tv_pic).setOnClickListener(this);
        findViewById(R.id.tv_video).setOnClickListener(this);
        findViewById(R.id.tv_mp3).setOnClickListener(this);
        findViewById(R.id.tv_other).setOnClickListener(this);
        findViewById(R.id.gl_file_type).setOnClickListener(this);
        fileTypeGrid = (GridLayout) findViewById(R.id.gl_file_type);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_container);

        delFilesText = (TextView) findViewById(R.id.tv_del_files);
        delFilesText.setOnClickListener(this);
    }

    /**
     * Highlights the grid child whose position equals typeIndex, so the indexes passed from
     * onClick must follow the child order of the type grid. Without access the choice is recorded
     * and the panel closes, but the list is not re-filtered and filterActive stays unchanged.
     */
    private void selectFileType(int typeIndex) {
        for (int i = 0; i < fileTypeGrid.getChildCount(); i++) {
            TextView text = (TextView) fileTypeGrid.getChildAt(i);
            if (typeIndex == i) {
                text.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
                filterText.setText(text.getText());
            } else {
                text.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }
        this.selectedType = typeIndex;

        if (!CsHomeActivity.hasAccess()) {
            hideFilterPanel();
            return;
        }
        // Filters the full stack-top list rather than the adapter's current view, so switching
        // from one type to another does not filter an already filtered list.
        if (!pathLists.isEmpty()) {
            List<CsFileModel> files = pathLists.peek();
            List<CsFileModel> filteredFiles = filterByType(files, selectedType);
            fileAdapter.setFiles(filteredFiles);
        }
        filterActive = true;
        hideFilterPanel();
    }

    /**
     * Inflates the property layout, puts the text in it and wires its cancel view to dismiss the
     * popup.
     */
    private void showPropertyDialog(String info) {
        View customView = LayoutInflater.from(this).inflate(R.layout.pw_cs_property, null);
        ((TextView) customView.findViewById(R.id.tv_tip)).setText(info);
        final PropertyPopup dialog = new PropertyPopup(this, customView, R.id.ll_main);
        customView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An empty selection does nothing, and deletion is refused with a toast inside a shared folder
     * (more than one level on the stack); at the root a confirmation dialog runs deleteFiles.
     */
    private void confirmDelete(final ArrayList<CsFileModel> files) {
        if (files.isEmpty()) {
            return;
        }
        if (pathLists.size() > 1) {
            toastMessage("无法删除此处文件");
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("确定要删除文件吗?");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFiles(files);
                }
            });
            dialog.show();
        }
    }

    /**
     * Sorts newest first; dates are compared with explicit branches instead of subtraction, so
     * large long differences cannot overflow into a wrong sign.
     */
    private void sortByTime(List<CsFileModel> fileList) {
        Collections.sort(fileList, new Comparator<CsFileModel>() {
            @Override
            public int compare(CsFileModel lf, CsFileModel rf) {
                if (lf.getCreateDate() > rf.getCreateDate()) {
                    return -1;
                } else if (lf.getCreateDate() < rf.getCreateDate()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    //加载文件夹内容
    private void loadFolderContents(boolean updateMode) {
        showLoadingView();
        folderRequest = new FileListRequest2();
        folderRequest.setFolderId(folderStack.peek().getFileid());
        folderRequest.setRefresh(updateMode);
        folderRequest.setGroupIds(CsHomeActivity.groupIds);
        folderRequest.asyncPost(this);
    }

    /**
     * Creates an empty adapter, wires its listeners and starts the first root load as a
     * non-refresh request for page 1, which onRequestSuccess pushes as the first list.
     */
    private void initList() {
        setTitleText("最新共享");
        initRefresh();
        fileAdapter = new FileAdapter(this, new ArrayList<CsFileModel>(), sortByTime);
        fileListView.setAdapter(fileAdapter);
        fileAdapter.setOnFileCheckedListener(new FileAdapter.OnFileCheckedListener() {
            @Override
            public void onFileChecked(final CompoundButton buttonView, final CsFileModel file) {
                // Action codes chosen for this file: three are added when its mark is "0", and one
                // more only inside a shared folder; the dialog receives them along with the titles
                // and icons.
                List<String> showMenu = new ArrayList<>();
                if ("0".equals(file.getMark())) {
                    showMenu.add("0");
                    showMenu.add("1");
                    showMenu.add("4");
                }
                if (pathLists.size() > 1) {
                    showMenu.add("3");
                }
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(CsShareActivity.this, file.getName(),
                        menuTitles, menuIcons, showMenu, R.id.ll_main);
                // Unchecks the row's button when the sheet closes, so the row does not stay
                // checked after an action or a cancel.
                actionSheetDialog.setDismissListener(new PropertyPopup.PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        buttonView.setChecked(false);
                    }
                });
                actionSheetDialog.setActionSheetListener(new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onActionClick(ActionSheetDialog dialog, String buttonTitle) {
                        dialog.dismiss();
                        if ("删除".equals(buttonTitle)) {
                            ArrayList<CsFileModel> delFile = new ArrayList<>();
                            delFile.add(file);
                            confirmDelete(delFile);
                        } else if ("收藏".equals(buttonTitle)) {
                            ArrayList<CsFileModel> collectFiles = new ArrayList<>();
                            collectFiles.add(file);
                            openCollectMove(collectFiles);
                        } else if ("共享".equals(buttonTitle)) {
                            // A new request is made for each share so shareFiles can read the file
                            // back after the member picker returns.
                            shareRequest = new ShareFileRequest();
                            shareRequest.setFile(file);
                            Intent intent = new Intent(CsShareActivity.this, MultiplyChooseMemberActivity.class);
                            intent.putExtra("count", 200);
                            intent.putExtra("memberIds", "");
                            intent.putExtra("ep1", true);
                            startActivityForResult(intent, REQUEST_SHARE_MEMBERS);
                        } else if ("发联系人".equals(buttonTitle)) {
                            forwardFile = file;
                            Intent intent = new Intent(CsShareActivity.this, ForwardSelectorActivity.class);
                            startActivityForResult(intent, REQUEST_FORWARD_CONTACT);
                        } else if ("下载".equals(buttonTitle)) {
                            toastMessage("已加入下载队列");
                            // Marks the file as queued before broadcasting it in a one-item list
                            // to the download receiver action.
                            file.setLoadState(4);
                            ArrayList<CsFileModel> files = new ArrayList<>();
                            files.add(file);
                            Intent startDownload = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
                            startDownload.putExtra("EXTRA_DOWNLOAD_FILE", files);
                            sendBroadcast(startDownload);
                        } else if ("属性".equals(buttonTitle)) {
                            requestProperties(file);
                        }
                    }
                });
                actionSheetDialog.show();
            }
        });
        // With no files selected the delete text is disabled and grayed, so confirmDelete is only
        // reached from a non-empty selection.
        fileAdapter.setOnSelectionCountListener(new FileAdapter.OnSelectionCountListener() {
            @Override
            public void onSelectionCountChanged(int count) {
                showSelectedCount(count);
                if (count == 0) {
                    delFilesText.setClickable(false);
                    delFilesText.setTextColor(ContextCompat.getColor(CsShareActivity.this, R.color.gray));
                } else {
                    delFilesText.setClickable(true);
                    delFilesText.setTextColor(ContextCompat.getColor(CsShareActivity.this, R.color.login_text_blue));
                }
            }
        });

        fileListView.setOnItemClickListener(this);
        loadFileList(false, 1);
    }

    /**
     * The reply is handled in onRequestSuccess, which leaves select mode and triggers a refresh.
     */
    private void deleteFiles(ArrayList<CsFileModel> files) {
        showLoadingView();
        deleteRequest = new DeleteFilesTask();
        deleteRequest.setFiles(files);
        deleteRequest.asyncPost(this);
    }

    /**
     * Adds the material header and the load-more footer; this activity handles both
     * pull-to-refresh and load-more.
     */
    private void initRefresh() {
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFooterView(new DefaultLoadMoreViewFooter());
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPtrHandler(this);
    }

    /**
     * At the root this closes the activity; otherwise it drops the folder and its list, then
     * re-sorts and re-filters the parent list, because the sort order or filter may have changed
     * while the child level was shown.
     */
    private void goBack() {
        if (pathLists.size() <= 1) {
            finish();
        } else {
            if (!folderStack.isEmpty()) {
                folderStack.pop();
            }
            pathLists.pop();
            List<CsFileModel> files = pathLists.peek();
            if (sortByTime) {
                sortByTime(files);
            } else {
                sortByName(files);
            }
            List<CsFileModel> displays = filterByType(files, selectedType);
            fileAdapter.setFiles(displays);
            // Load-more only works for the root list, so it comes back on only when the root is
            // shown again.
            if (pathLists.size() <= 1) {
                refreshLayout.setLoadMoreEnable(true);
            }
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes any open panel, then resets the top bar, bottom bar and adapter to normal browsing.
     */
    private void cancelSelectMode() {
        if (orderPanelShown) {
            hideOrderPanel();
            hideFilterPanel();
        }
        inSelectMode = false;
        restoreTopBar();
        showMultipleBar();
        disableItemSelect();
    }

    private void disableItemSelect() {
        fileAdapter.setSelectMode(false);
    }

    private void showMultipleBar() {
        multipleText.setVisibility(View.VISIBLE);
        deleteMoveLayout.setVisibility(View.GONE);
    }

    private void restoreTopBar() {
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        selectText.setVisibility(View.GONE);
        setTitleText("最新共享");
    }

    /**
     * When a panel is open the first tap only closes it; select mode starts on a later tap, always
     * with nothing selected.
     */
    private void toggleSelectMode() {
        if (orderPanelShown) {
            hideFilterPanel();
            hideOrderPanel();
            return;
        }
        inSelectMode = true;
        allSelected = false;
        fileAdapter.selectAll(false);
        selectText.setText("全选");
        showDeleteBar();
        showSelectBar();
        enableItemSelect();
    }

    private void enableItemSelect() {
        fileAdapter.setSelectMode(true);
    }

    private void showDeleteBar() {
        multipleText.setVisibility(View.GONE);
        deleteMoveLayout.setVisibility(View.VISIBLE);
    }

    private void showSelectBar() {
        backButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        cancelText.setVisibility(View.VISIBLE);
        selectText.setVisibility(View.VISIBLE);
        showSelectedCount(0);
    }

    /**
     * Flips between selecting everything and nothing; the button label always offers the opposite
     * of the current state.
     */
    private void toggleSelectAll() {
        if (allSelected) {
            fileAdapter.selectAll(false);
            selectText.setText("全选");
        } else {
            fileAdapter.selectAll(true);
            selectText.setText("全不选");
        }
        allSelected = !allSelected;
    }

    private void showFilterPanel() {
        filterLayout.setVisibility(View.VISIBLE);
        filterText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
        orderPanelShown = true;
    }

    private void showOrderPanel() {
        orderLayout.setVisibility(View.VISIBLE);
        orderText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
        orderDownArrow.setImageResource(R.mipmap.icon_arrow_up);
        if (sortByTime) {
            timeOrderText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
            nameOrderText.setTextColor(ContextCompat.getColor(this, R.color.gray));
            timeOrderArrow.setVisibility(View.VISIBLE);
            nameOrderArrow.setVisibility(View.INVISIBLE);
        } else {
            nameOrderText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
            timeOrderText.setTextColor(ContextCompat.getColor(this, R.color.gray));
            timeOrderArrow.setVisibility(View.INVISIBLE);
            nameOrderArrow.setVisibility(View.VISIBLE);
        }
        orderPanelShown = true;
    }

    private void hideOrderPanel() {
        orderLayout.setVisibility(View.GONE);
        orderText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        orderPanelShown = false;
        orderDownArrow.setImageResource(R.mipmap.icon_arrow_down_gry);
    }

    /**
     * The label stays highlighted while a type filter is active; the shared flag is cleared either
     * way.
     */
    private void hideFilterPanel() {
        filterLayout.setVisibility(View.GONE);
        if (!filterActive) {
            filterText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        }
        orderPanelShown = false;
    }

    @Override
    public void loadMore() {
        if (pathLists.size() <= 1) {
            loadFileList(false, pageNumber + 1);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (pathLists.size() > 1) {
            CsFileModel folder = folderStack.peek();
            if ("0".equals(folder.getIsFoShare())) {
                loadSearchResults(CsHomeActivity.cloudInfo.getFaid().equals(folder.getFaid()), true, folder
                        .getCreateUser());
            } else if ("2".equals(folder.getIsFoShare())) {
                loadFolderContents(true);
            }
        } else {
            loadFileList(true, 1);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, fileListView, header);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SHARE_MEMBERS) {
                shareFiles(data.getParcelableArrayListExtra("selected"), data.getBooleanExtra("isAll", false));
            } else if (requestCode == REQUEST_FORWARD_CONTACT) {
                // The message goes to the first selected id and also to the session id from the
                // result when both it and the session type are present, and the success toast is
                // shown either way.
                ArrayList<String> selectedIds = data.getStringArrayListExtra("RESULT_DATA");
                String allId = data.getStringExtra("sessionId");
                SessionTypeEnum allType = (SessionTypeEnum) data.getSerializableExtra("sessionType");
                if (selectedIds != null && !selectedIds.isEmpty()) {
                    sendFileMessage(forwardFile, selectedIds.get(0), allType);
                }
                if (!TextUtils.isEmpty(allId) && allType != null) {
                    sendFileMessage(forwardFile, allId, allType);
                }
                toastMessage("发送成功");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_return:
                goBack();
                break;
            case R.id.iv_search:
                startActivity(new Intent(this, CsRecentShareSearchActivity.class));
                break;
            case R.id.tv_cancel:
                cancelSelectMode();
                break;
            case R.id.tv_select:
                toggleSelectAll();
                break;
            case R.id.tv_order:
                hideFilterPanel();
                showOrderPanel();
                break;
            case R.id.tv_multiple:
                toggleSelectMode();
                break;
            case R.id.tv_filt:
                hideOrderPanel();
                showFilterPanel();
                break;
            // ----------------------------------删除移动栏--------------------------------
            case R.id.tv_del_files:
                confirmDelete(fileAdapter.getSelectedFiles());
                break;
            case R.id.rl_time_order:
                setSortOrder(true);
                break;
            case R.id.rl_name_order:
                setSortOrder(false);
                break;
            case R.id.view_time_gone:
                hideOrderPanel();
                break;
            // ---------------------------------文档筛选项--------------------------------
            case R.id.tv_word:
                // The index passed here must match the position of the tapped view in the type
                // grid, since selectFileType highlights by position.
                selectFileType(0);
                break;
            case R.id.tv_xle:
                selectFileType(1);
                break;
            case R.id.tv_ppt:
                selectFileType(2);
                break;
            case R.id.tv_pdf:
                selectFileType(3);
                break;
            case R.id.tv_pic:
                selectFileType(4);
                break;
            case R.id.tv_video:
                selectFileType(5);
                break;
            case R.id.tv_mp3:
                selectFileType(6);
                break;
            case R.id.tv_other:
                selectFileType(7);
                break;
            case R.id.view_filt_gone:
                hideFilterPanel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_recent_share);
        bindViews();
        initList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!inSelectMode) {
            clickedFile = fileAdapter.getFile(position);
            if (clickedFile.getMark().equals("0")) {
                searchButton.setVisibility(View.INVISIBLE);
                folderStack.push(clickedFile);
                refreshLayout.setLoadMoreEnable(false);
                if ("0".equals(clickedFile.getIsFoShare())) {
                    loadSearchResults(CsHomeActivity.cloudInfo.getFaid().equals(clickedFile.getFaid())
                            , false, clickedFile.getCreateUser());
                } else if ("2".equals(clickedFile.getIsFoShare())) {
                    loadFolderContents(false);
                }
                return;
            }
            // The image viewer gets a one-item list whose path is built from a fixed bucket name
            // and the file's OSS key.
            ArrayList<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            if (FileTypeUtil.isImage(clickedFile.getFileSuffix())) {
                map.put("file_type_key", "type_image");
                map.put("file_path_key", OssUrlUtil.buildUrl("demo-test-bucket", clickedFile.getOssKey
                        ()));
                map.put("file_fiel_key", "1");
                list.add(map);
                Intent image = new Intent(this, CsShowImageAndVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_source", list);
                image.putExtra("extra_bundle", bundle);
                image.putExtra("extra_is_show_num", false);
                startActivity(image);
            } else {
                Intent showFile = new Intent(this, CsShowFileActivity.class);
                showFile.putExtra("EXTRA_FILE", clickedFile);
                startActivity(showFile);
            }
        }
    }

    @Override
    public void onRequestFailed(Exception e, String tag) {
        toastMessage("获取列表失败");
        // An opened level whose list never arrived is taken off folderStack again.
        if (!folderStack.isEmpty() && folderStack.size() >= pathLists.size()) {
            folderStack.pop();
            if (pathLists.size() <= 1) {
                refreshLayout.setLoadMoreEnable(true);
                searchButton.setVisibility(View.VISIBLE);
            }
        }
        // Both the refresh header and the load-more footer are reset, whichever one started the
        // failed request.
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete(true);
        dismissLoadingView();
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        if (fileListRequest == request) {
            List<CsFileModel> files = fileListRequest.lastResult();
            for (int index = 0; index < files.size(); index++) {
                CsFileModel file = files.get(index);
                file.setBucketName("demo-test-bucket");
                file.setUserId(file.getCreateUser().toLowerCase());
                file.setType(FileTypeUtil.getType(file.getFileSuffix()));
            }
            // A refresh replaces the root list and restarts paging at 1; the first load pushes the
            // root list and leaves pageNumber at 1.
            if (fileListRequest.isRefresh()) {
                // 首次加载失败后下拉刷新时栈为空
                if (!pathLists.isEmpty()) {
                    pathLists.pop();
                }
                pathLists.push(files);
                this.pageNumber = 1;
            } else {
                if (pathLists.isEmpty()) {
                    pathLists.push(files);
                } else {
                    // Load-more appends to the root list in place. Example: with pageNumber 1,
                    // loadMore asks for page 2, and its arrival here sets pageNumber to 2.
                    List<CsFileModel> newFiles = pathLists.peek();
                    newFiles.addAll(files);
                    // Advanced only when a further page arrives, so a failed load-more asks for the
                    // same page again next time.
                    this.pageNumber++;
                }
            }
            if (sortByTime) {
                sortByTime(pathLists.peek());
            } else {
                sortByName(pathLists.peek());
            }
            List<CsFileModel> displays = filterByType(pathLists.peek(), selectedType);
            fileAdapter.setFiles(displays);
            // A page shorter than PAGE_SIZE tells the footer that no more pages exist; for
            // example, 13 files against 20 stops further load-more.
            if (files.size() < PAGE_SIZE) {
                refreshLayout.loadMoreComplete(false);
            } else {
                refreshLayout.loadMoreComplete(true);
            }
            refreshLayout.refreshComplete();
        } else if (folderRequest == request) {
            List<CsFileModel> files = folderRequest.lastResult();
            for (int index = 0; index < files.size(); index++) {
                CsFileModel file = files.get(index);
                file.setBucketName("demo-test-bucket");
                file.setUserId(file.getCreateUser().toLowerCase());
                file.setType(FileTypeUtil.getType(file.getFileSuffix()));
            }
            // A refreshed folder replaces the top list; a first open pushes a new level matching
            // the folder already on folderStack.
            if (folderRequest.isRefresh()) {
                pathLists.pop();
            }
            pathLists.push(files);
            if (sortByTime) {
                sortByTime(pathLists.peek());
            } else {
                sortByName(pathLists.peek());
            }
            List<CsFileModel> displays = filterByType(pathLists.peek(), selectedType);
            fileAdapter.setFiles(displays);
            refreshLayout.refreshComplete();
        } else if (searchRequest == request) {
            List<CsFileModel> files = searchRequest.lastResult();
            for (int index = 0; index < files.size(); index++) {
                CsFileModel file = files.get(index);
                file.setBucketName("demo-test-bucket");
                file.setUserId(file.getCreateUser().toLowerCase());
                file.setType(FileTypeUtil.getType(file.getFileSuffix()));
            }
            if (searchRequest.isRefresh()) {
                pathLists.pop();
            }
            pathLists.push(files);
            if (sortByTime) {
                sortByTime(pathLists.peek());
            } else {
                sortByName(pathLists.peek());
            }
            List<CsFileModel> displays = filterByType(pathLists.peek(), selectedType);
            fileAdapter.setFiles(displays);
            refreshLayout.refreshComplete();
        } else if (deleteRequest == request) {
            // After a delete, select mode is left and autoRefresh runs onRefreshBegin, so the list
            // is reloaded from the server.
            cancelSelectMode();
            refreshLayout.autoRefresh();
        } else if (shareRequest == request) {
            toastMessage("共享成功");
        } else if (propertyRequest == request) {
            // The property reply holds the directory path first and, for folders, a Long size
            // second, which replaces the model's own size.
            Object[] infos = propertyRequest.lastResult();
            if (propertyRequest.getFile().getMark().equals("0")) {
                String size = FileSizeFormatter.format((Long) infos[1]);
                showPropertyDialog(buildFileInfo(propertyRequest.getFile(), size, infos[0].toString()));
            } else {
                showPropertyDialog(buildFileInfo(propertyRequest.getFile(), null, infos[0].toString()));
            }
        }
        // Runs for every reply, including ones matching no request field.
        dismissLoadingView();
    }
}
