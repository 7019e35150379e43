/*
 * Searches cloud-storage files by keyword and lets the user open, download, move, delete, rename,
 * share, collect, forward or inspect each result. A search-key press or a pull-to-refresh calls
 * searchFiles. Every network request (search, rename, delete, property, share) is posted with this
 * activity as its callback. onRequestSuccess tells them apart by comparing the finished request
 * with the field that holds the latest instance of each kind. Each row's more button opens an
 * action sheet whose disabled entries depend on area, item kind and permission. Moves, shares and
 * forwards go through child activities whose results return in onActivityResult, and cloud and
 * user data are read from static fields of CsHomeActivity.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.CsFileAdapter2;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.ActionSheetDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.PropertyPopup;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileIdsResult;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.FileSearchResult;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.request.CollectFilesRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.DeleteFilesRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PropertyRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.RenameFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.ShareFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.util.DateFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.OssUrlUtil;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.nim.attachment.FileMessageAttachment;
import com.altebex.yiyuntong.session.ContactCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 文搜索
 */
public class CsHomeSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PtrHandler, ApiRequest.RequestCallback2 {

    public static final String SOURCE_HOME = "FROM_HOME";
    public static final String SOURCE_PUBLIC = "FROM_PUBLIC";
    public static final String SOURCE_PERSON = "FROM_PERSON";
    public static final String EXTRA_SOURCE_KEY = "EXTRA_FROM";

    //请求码
    public final static int REQUEST_MOVE = 1;
    /**
     * The REQUEST_SHARE result carries the chosen contacts, which shareFiles posts with the file
     * already held in shareRequest.
     */
    public final static int REQUEST_SHARE = 2;
    /**
     * The REQUEST_FORWARD result carries a contact id list, a session id with its type, or both;
     * the file sent is pendingFile, set just before the selector opens.
     */
    public final static int REQUEST_FORWARD = 3;

    private static final int PAGE_SIZE = 20;

    private EditText searchText;
    private ListView fileList;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Each request field holds the latest request of its kind, so onRequestSuccess can match a
     * callback by identity; a field stays null until that action first runs.
     */
    private RenameFileRequest renameRequest;
    private DeleteFilesRequest deleteRequest;
    private PropertyRequest propertyRequest;
    /**
     * Created when the 共享 action is chosen and holds the file until the member picker returns and
     * shareFiles fills in the rest.
     */
    private ShareFileRequest shareRequest;
    private CollectFilesRequest searchRequest;
    private CsFileAdapter2 fileAdapter;
    /**
     * Copied from CsHomeActivity.userInfo in onCreate and read for the admin check, cloud id and
     * account.
     */
    private UserInfo permissionInfo;
    /**
     * The last text submitted with the search key, reused by pull-to-refresh; while it is empty, a
     * refresh ends at once.
     */
    private String searchKeyword;
    /**
     * The file chosen for 发联系人, kept across the ForwardSelectorActivity round trip.
     */
    private CsFileModel pendingFile;

    /**
     * The text the clear button puts into the search box.
     */
    private String emptyKeyword = "";

    //底部菜单按钮
    private String[] menuItems = new String[]{
            "移动", "删除", "下载", "分享", "发联系人", "重命名", "共享", "属性", "收藏", "权限"
    };
    /**
     * Parallel to menuItems, so index i of each array is the same entry; the disable lists built
     * in onMoreClick hold these indexes as strings, e.g. "9" for 权限.
     */
    private int[] menuIcons = new int[]{
            R.mipmap.cs_buttom_option_move, R.mipmap.cs_buttom_option_delete,
            R.mipmap.cs_buttom_option_download, R.mipmap.cs_buttom_option_share_new,
            R.mipmap.cs_buttom_option_contact, R.mipmap.cs_buttom_option_rename,
            R.mipmap.cs_buttom_option_sharing, R.mipmap.cs_buttom_option_attribute,
            R.mipmap.cs_buttom_option_collection, R.mipmap.cs_buttom_option_power,
    };

    //创建者\文件大小\创建/修改时间\所在目录
    private String buildFileInfo(CsFileModel model, String size, String path) {
        StringBuilder sb = new StringBuilder();
        // Creator and last editor are looked up in ContactCache.contactMap by lower-cased user id,
        // and a missing contact shows as 匿名.
        ContactData contact = ContactCache.contactMap.get(model.getCreateUser().toLowerCase());
        String createName = contact != null ? contact.getUsername() : "匿名";
        ContactData contact1 = ContactCache.contactMap.get(model.getUpdateUser().toLowerCase());
        String editName = contact1 != null ? contact1.getUsername() : "匿名";
        // Folders pass a size already formatted from the property result; files pass null and fall
        // back to the model's own size.
        if (size == null) size = FileSizeFormatter.format(model.getSize());
        sb.append("创建者：" + createName + "\n");
        sb.append("文件大小：" + size + "\n");
        sb.append("创建时间：" + DateFormatter.format(model.getCreateDate()) + "\n");
        sb.append("最后修改人：" + editName + "\n");
        sb.append("最后修改时间：" + DateFormatter.format(model.getUpdateDate()) + "\n");
        // The directory line is added only for isFoShare "0" (personal area) or "2" (public area),
        // with the path from the property result after the area name; for any other value the text
        // ends after the modified time.
        if ("0".equals(model.getIsFoShare())) {
            sb.append("所在目录：个人区" + "/" + path);
        } else if ("2".equals(model.getIsFoShare())) {
            sb.append("所在目录：公共区" + "/" + path);
        }
        return sb.toString();
    }

    private void initViews() {
        // Both buttons route to onClick, which tells them apart by view id.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);

        searchText = (EditText) findViewById(R.id.et_search_text);
        fileList = (ListView) findViewById(R.id.lv_file);
        fileList.setOnItemClickListener(this);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_container);

        // A search runs only on the IME search action with non-empty text, and the keyword is
        // stored first so pull-to-refresh can repeat it.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = searchText.getText().toString();
                    if (searchKeyword == null || searchKeyword.isEmpty()) {
                        toastMessage("请输入关键字");
                    } else {
                        searchFiles(searchKeyword);
                    }
                }

                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }
    //请求属性
    private void requestFileProperty(CsFileModel model) {
        // The loading view stays up until onRequestSuccess or onRequestFailed dismisses it.
        showLoadingView();
        propertyRequest = new PropertyRequest();
        propertyRequest.setFaid(model.getFaid());
        propertyRequest.setFileId(model.getFileid());
        propertyRequest.setName(model.getName());
        // The model travels on the request, so the success handler can read its mark and build the
        // property text from it.
        propertyRequest.setFile(model);
        propertyRequest.setIsFoShare(model.getIsFoShare());
        propertyRequest.asyncPost(this);
    }
    //请求重命名
    private void requestRename(CsFileModel model, String newName) {
        showLoadingView();
        renameRequest = new RenameFileRequest();
        renameRequest.setFaid(model.getFaid());
        renameRequest.setFileId(model.getFileid());
        renameRequest.setMark(model.getMark());  // 文件夹还是文件
        renameRequest.setUserId(model.getUserId());
        renameRequest.setNewName(newName);
        // The cloud id comes from the user info, not from the model.
        renameRequest.setCloudId(permissionInfo.getCloudId());
        renameRequest.setEditPath(model.getEditPath());
        renameRequest.setIsFoShare(model.getIsFoShare());
        renameRequest.asyncPost(this);
    }

    //发文件信息
    private void sendFileMessage(CsFileModel model, String sessionId, SessionTypeEnum sessionType) {
        // The custom message's attachment carries no data of its own; the file details go in the
        // remote extension under the key OSSFile.
        IMMessage msg = MessageBuilder.createCustomMessage(sessionId, sessionType, "一个文件消息", new FileMessageAttachment());
        Map<String, Object> childContent = new HashMap<>();
        Map<String, Object> fileContent = new HashMap<>();
        // Numeric fields become strings by concatenation with "", so a size of 2048 is sent as
        // "2048".
        fileContent.put("size", model.getSize() + "");
        fileContent.put("name", model.getName());
        fileContent.put("createDate", model.getCreateDate() + "");
        fileContent.put("fileSuffix", model.getFileSuffix());
        fileContent.put("fileid", model.getFileid() + "");
        fileContent.put("ossKey", model.getOssKey());
        fileContent.put("mark", model.getMark());
        childContent.put("OSSFile", fileContent);
        msg.setRemoteExtension(childContent);
        // The false argument is MsgService.sendMessage's resend flag, marking this as a new send.
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
    }
    //搜索文件
    private void searchFiles(String keyWord) {
        showLoadingView();
        searchRequest = new CollectFilesRequest();
        // An empty filter list is sent, and the search is scoped to the public-area root faid of
        // the current cloud.
        searchRequest.setFilters(new ArrayList());
        searchRequest.setCloudId(CsHomeActivity.cloudInfo.getCloudId());
        searchRequest.setKeyword(keyWord);
        searchRequest.setFaid(CsHomeActivity.cloudInfo.getPublicFaid());
        searchRequest.asyncPost(this);
    }
    //移动文件
    private void moveFiles(ArrayList<CsFileModel> files) {
        // An empty list opens nothing.
        if (!files.isEmpty()) {
            Intent intent = new Intent(this, CsFileMoveActivity.class);
            // Opens the mover on the public-area root; its REQUEST_MOVE result triggers a refresh.
            intent.putExtra("EXTRA_IS_PERSON", false);
            intent.putExtra("EXTRA_FAID", CsHomeActivity.cloudInfo.getPublicFaid());
            intent.putExtra("EXTRA_MOVE_FILE", files);
            startActivityForResult(intent, REQUEST_MOVE);
        }
    }
    //分享文件
    private void shareFiles(ArrayList<ContactData> contacts, boolean isAllChoose) {
        showLoadingView();
        // Relies on shareRequest already holding the file, which the 共享 action sets before it
        // opens the member picker.
        CsFileModel model = shareRequest.getFile();
        shareRequest.setAllSelected(isAllChoose);
        shareRequest.setFileId(model.getFileid());
        shareRequest.setMark(model.getMark());
        shareRequest.setMembers(contacts);
        shareRequest.asyncPost(this);
    }

    private void initRefresh() {
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);

        com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter footer = new com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter();
        refreshLayout.setFooterView(footer);
        // This activity is the PtrHandler, so pulls call onRefreshBegin and checkCanDoRefresh.
        refreshLayout.setPtrHandler(this);
    }
    //重命名对话框
    private void showRenameDialog( final CsFileModel model) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dg_cs_edittext_bg, null);
        final EditText nameInput = (EditText) layout.findViewById(R.id.et_name);
        nameInput.setHint("请输入新名称");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("重命名");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is sent as the new name; the row changes only when
                // onRequestSuccess receives the result.
                requestRename(model, nameInput.getText().toString());
            }
        });
        builder.setView(layout);
        builder.show();
    }

    // 对话框 显示属性
    private void showPropertyPopup(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.pw_cs_property, null);
        TextView fileInfo = (TextView) view.findViewById(R.id.tv_tip);
        fileInfo.setText(content);
        final PropertyPopup popup = new PropertyPopup(this, view, R.id.ll_main);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.show();
    }

    private void collectFiles(ArrayList<CsFileModel> files) {
        // Collecting reuses the move screen with EXTRA_IS_COLLECT set and the personal-area root.
        // It is started without a result, so the search list is not refreshed afterwards.
        Intent intent = new Intent(this, CsFileMoveActivity.class);
        intent.putExtra("EXTRA_IS_PERSON", true);
        intent.putExtra("EXTRA_FAID", CsHomeActivity.cloudInfo.getPersonFaid());
        intent.putExtra("EXTRA_MOVE_FILE", files);
        intent.putExtra("EXTRA_IS_COLLECT", true);
        startActivity(intent);
    }

    //初始化列表
    private void initList() {
        // Sets up pull-to-refresh, then binds an empty adapter that later search results fill.
        initRefresh();
        fileAdapter = new CsFileAdapter2(this, new ArrayList<CsFileModel>());
        fileList.setAdapter(fileAdapter);

        fileAdapter.setFileItemListener(new CsFileAdapter2.FileItemListener() {
            //handle为事件源
            @Override
            public void onMoreClick(final CompoundButton handle, final CsFileModel model) {
                // Indexes into menuItems, as strings, of the entries to grey out; e.g. a
                // personal-area folder disables 2, 4, 8 and 9, which are 下载, 发联系人, 收藏 and 权限.
                List<String> disableItemIndexs = new ArrayList<>();
                //个人
                if ("个人区".equals(model.getOrderTime())) {
                    //文件夹
                    if ("0".equals(model.getMark())) {
                        disableItemIndexs.add("2");
                        disableItemIndexs.add("4");
                        disableItemIndexs.add("8");
                        disableItemIndexs.add("9");
                    } else {//文件
                        disableItemIndexs.add("8");
                        disableItemIndexs.add("9");
                    }
                } else if ("公共区".equals(model.getOrderTime())) {
                    //文件夹
                    if ("0".equals(model.getMark())) {
                        disableItemIndexs.add("2");
                        disableItemIndexs.add("4");
                        disableItemIndexs.add("8");
                    } else {//文件
                        disableItemIndexs.add("9");
                    }
                    // For non-admins whose adapter permission on the item's folder is "3", 删除 and
                    // 重命名 are also disabled.
                    if (!permissionInfo.isAdmin()) {
                        if (fileAdapter.getPermission(model.getMark(), model.getFaid()).equals("3")) {
                            disableItemIndexs.add("1");
                            disableItemIndexs.add("5");

                            if (!fileAdapter.getPermission(model.getMark(), model.getFaid()).equals("1")) {

                                disableItemIndexs.add("9");
                            }
                        }
                    }
                } else if ("共享区".equals(model.getOrderTime())) {
                    // In the shared area only items with isFoShare "0" are restricted: folders
                    // keep just 分享 and 属性, and files keep 下载, 分享, 发联系人, 属性 and 收藏.
                    if ("0".equals(model.getIsFoShare())) {
                        //文件夹
                        if ("0".equals(model.getMark())) {
                            disableItemIndexs.add("0");
                            disableItemIndexs.add("1");
                            disableItemIndexs.add("2");
                            disableItemIndexs.add("4");
                            disableItemIndexs.add("5");
                            disableItemIndexs.add("6");
                            disableItemIndexs.add("8");
                            disableItemIndexs.add("9");
                        } else {//文件
                            disableItemIndexs.add("0");
                            disableItemIndexs.add("1");
                            disableItemIndexs.add("5");
                            disableItemIndexs.add("6");
                            disableItemIndexs.add("9");
                        }

                    }
                }
                ActionSheetDialog dialog = new ActionSheetDialog(CsHomeSearchActivity.this, model.getName(), menuItems, menuIcons, disableItemIndexs, R.id.ll_main);
                dialog.setOnDismissListener(new PropertyPopup.PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Unchecks the row's more button whenever the sheet closes, so the toggle
                        // matches the sheet's state.
                        handle.setChecked(false);
                    }
                });
                dialog.setActionListener(new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onAction(ActionSheetDialog dialog, String actionName) {
                        // Each branch matches on the Chinese label, so renaming an entry in
                        // menuItems needs the same change here.
                        dialog.dismiss();

                        if ("重命名".equals(actionName)) {
                            showRenameDialog( model);
                        }
                        else if ("删除".equals(actionName)) {
                            ArrayList<CsFileModel> models = new ArrayList<CsFileModel>();
                            models.add(model);
                            confirmDelete(models);
                        }
                        else if ("移动".equals(actionName)) {
                            // Personal items open the mover on the personal root, and public items
                            // go through moveFiles on the public root; any other isFoShare value
                            // does nothing.
                            if ("0".equals(model.getIsFoShare())) {
                                Intent intent = new Intent(CsHomeSearchActivity.this, CsFileMoveActivity.class);
                                intent.putExtra("EXTRA_IS_PERSON", true);
                                intent.putExtra("EXTRA_FAID", CsHomeActivity.cloudInfo.getPersonFaid());
                                ArrayList<CsFileModel> files = new ArrayList<>();
                                files.add(model);
                                intent.putExtra("EXTRA_MOVE_FILE", files);
                                startActivityForResult(intent, REQUEST_MOVE);
                            } else if ("2".equals(model.getIsFoShare())) {
                                ArrayList<CsFileModel> files = new ArrayList<>();
                                files.add(model);
                                moveFiles(files);
                            }
                        } else if ("属性".equals(actionName)) {
                            requestFileProperty(model);
                        } else if ("共享".equals(actionName)) {
                            shareRequest = new ShareFileRequest();
                            shareRequest.setFile(model);
                            Intent intent = new Intent(CsHomeSearchActivity.this, MultiplyChooseMemberActivity.class);
                            intent.putExtra("count", 200);
                            intent.putExtra("memberIds", "");
                            intent.putExtra("ep1", true);
                            startActivityForResult(intent, REQUEST_SHARE);
                        }

                        else if ("发联系人".equals(actionName)) {
                            // Stored because the chosen recipient arrives later, in
                            // onActivityResult.
                            pendingFile = model;
                            Intent intent = new Intent(CsHomeSearchActivity.this, ForwardSelectorActivity.class);
                            startActivityForResult(intent, REQUEST_FORWARD);
                        } else if ("下载".equals(actionName)) {
                            toastMessage("已加入下载队列");
                            model.setLoadState(4);
                            ArrayList<CsFileModel> files = new ArrayList<>();
                            files.add(model);
                            //添加下载文件
                            Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
                            intent.putExtra("EXTRA_DOWNLOAD_FILE", files);
                            sendBroadcast(intent);
                        } else if ("收藏".equals(actionName)) {
                            ArrayList<CsFileModel> files = new ArrayList<>();
                            files.add(model);
                            collectFiles(files);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    private void confirmDelete(final ArrayList<CsFileModel> files) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定要删除文件吗?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion starts only after the user confirms.
                deleteFiles(files);
            }
        });
        builder.show();
    }
    //删除一个文件集合
    private void deleteFiles(ArrayList<CsFileModel> files) {
        showLoadingView();
        deleteRequest = new DeleteFilesRequest();
        boolean inRoot = false;
        // Only the first file decides the area and whether the batch sits at the area root. E.g. a
        // personal file whose faid equals the personal root faid gives inRoot true. An isFoShare
        // other than "0" or "2" leaves the area unset and inRoot false.
        if ("0".equals(files.get(0).getIsFoShare())) {
            inRoot = files.get(0).getFaid().equals(CsHomeActivity.cloudInfo.getPersonFaid());
            deleteRequest.setIsFoShare("0");
        } else if ("2".equals(files.get(0).getIsFoShare())) {
            inRoot = files.get(0).getFaid().equals(CsHomeActivity.cloudInfo.getPublicFaid());
            deleteRequest.setIsFoShare("2");
        }
        deleteRequest.setInRoot(inRoot);
        deleteRequest.setAccount(permissionInfo.getAccount());
        deleteRequest.setCloudId(permissionInfo.getCloudId());
        deleteRequest.setFiles(files);
        deleteRequest.asyncPost(this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With no keyword yet, the refresh is ended at once so the header does not keep spinning.
        if (TextUtils.isEmpty(searchKeyword)) {
            refreshLayout.refreshComplete();
            return;
        }
        searchFiles(searchKeyword);
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when the library's default check finds the list scrolled to its top.
        return com.chanven.lib.cptr.PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, fileList, header);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled child returns with nothing done.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_MOVE) {
                // autoRefresh leads to onRefreshBegin, which repeats the last search.
                refreshLayout.autoRefresh();
            } else if (requestCode == REQUEST_SHARE) {
                // The member picker returns the selected contacts under "selected" and the
                // all-selected flag under "isAll".
                ArrayList<ContactData> contacts = data.getParcelableArrayListExtra("selected");
                boolean isAllChoose = data.getBooleanExtra("isAll", false);
                shareFiles(contacts, isAllChoose);
            } else if (requestCode == REQUEST_FORWARD) {
                ArrayList<String> contactIds = data.getStringArrayListExtra("RESULT_DATA");
                String team_id = data.getStringExtra("sessionId");
                SessionTypeEnum team_session_type = (SessionTypeEnum) data.getSerializableExtra("sessionType");
                // The first contact id, if present, and the session id, if present with a type,
                // each get one file message, so both can be sent. The contact message also uses
                // the returned session type.
                if (contactIds != null && !contactIds.isEmpty()) {
                    sendFileMessage(pendingFile, contactIds.get(0), team_session_type);
                }
                if (!TextUtils.isEmpty(team_id) && team_session_type != null) {
                    sendFileMessage(pendingFile, team_id, team_session_type);
                }
                toastMessage("发送成功");
            }

        }
}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing empties the box but keeps searchKeyword and the current results.
                searchText.setText(emptyKeyword);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_search);
        initViews();
        initList();
        // Set after the views and list are built; it is read only from later user actions.
        permissionInfo = CsHomeActivity.userInfo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Folders open the area screen that matches their isFoShare and pass the folder's file id
        // as the faid. Images open a one-item viewer built from their OSS URL, and any other file
        // opens CsShowFileActivity.
        CsFileModel model = fileAdapter.getFile(position);
        //文件夹
        if (model.getMark().equals("0")) {
            //是否共享   0:个人文件   2:公共文件
            if ("0".equals(model.getIsFoShare())) {
                Intent intent = new Intent(this, CsPersonAreaActivity.class);
                intent.putExtra("EXTRA_FAID", model.getFileid());
                startActivity(intent);
            } else if ("2".equals(model.getIsFoShare())) {
                Intent intent = new Intent(this, CsPublicAreaActivity.class);
                intent.putExtra("EXTRA_FAID", model.getFileid());
                startActivity(intent);
            }
        } else { //文件:进入这坨
            //图像 媒体文件
            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
            Map<String, String> meidaFileMap = new HashMap<String, String>();
            // The viewer takes a list of maps under extra_source, here with one entry, and
            // extra_is_show_num set to false.
            if (FileTypeUtil.isImage(model.getFileSuffix())) {
                meidaFileMap.put("file_type_key", "type_image");
                meidaFileMap.put("file_path_key", OssUrlUtil.getUrl("example-test-bucket", model.getOssKey()));
                meidaFileMap.put("file_fiel_key", "1");
                list.add(meidaFileMap);
                Intent intent = new Intent(this, CsShowImageAndVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_source", list);
                intent.putExtra("extra_bundle", bundle);
                intent.putExtra("extra_is_show_num", false);
                startActivity(intent);
            } else {//正常文件
                Intent intent = new Intent(this, CsShowFileActivity.class);
                intent.putExtra("EXTRA_FILE", model);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onRequestFailed(Exception e, String requestTag) {
        // A failure only hides the loading view and ends the refresh; the list is left unchanged
        // and no message is shown.
        refreshLayout.refreshComplete();
        dismissLoadingView();
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        // Requests are matched by identity with the fields, so only the latest request of each
        // kind is handled; an older one falls through and only the loading view is dismissed.
        if (searchRequest == request) {
            FileSearchResult result = (FileSearchResult) searchRequest.lastResult();
            fileAdapter.setSearchResult(result);
            refreshLayout.refreshComplete();
        } else if (renameRequest == request) {
            // The adapter renames the row whose file id matches the request's.
            String newName = (String) renameRequest.lastResult();
            fileAdapter.renameFile(newName, renameRequest.getFileId());
        } else if (deleteRequest == request) {
            // The area's used size in the shared cloud info is updated from the result, then the
            // returned ids are removed from the list.
            if ("0".equals(deleteRequest.getIsFoShare())) {
                CsFileIdsResult result = (CsFileIdsResult) deleteRequest.lastResult();
                CsHomeActivity.cloudInfo.setPersonAreaSize(result.getAreaSize());
                List<String> ids = result.getFileIds();
                fileAdapter.removeFiles(ids);
            } else if ("2".equals(deleteRequest.getIsFoShare())) {
                CsFileIdsResult result = (CsFileIdsResult) deleteRequest.lastResult();
                CsHomeActivity.cloudInfo.setPublicAreaSize(result.getAreaSize());
                List<String> ids = result.getFileIds();
                fileAdapter.removeFiles(ids);
            }
        } else if (propertyRequest == request) {
            Object[] results = propertyRequest.lastResult();
            // For a folder, the second result element is a Long total size that is formatted for
            // display; files use their own size. The first element is the path placed after the
            // area name.
            if (propertyRequest.getFile().getMark().equals("0")) {
                String size = FileSizeFormatter.format(((Long) results[1]).longValue());
                showPropertyPopup(buildFileInfo(propertyRequest.getFile(), size, results[0].toString()));
            } else {
                showPropertyPopup(buildFileInfo(propertyRequest.getFile(), null, results[0].toString()));
            }
        } else if (shareRequest == request) {
            toastMessage("共享成功");
        }
        // The loading view is dismissed after every success, including requests that match no
        // field.
        dismissLoadingView();
    }

}
