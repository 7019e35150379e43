/*
 * Shows the cloud drive's shared area as an expandable, grouped list, with pull-to-refresh, a
 * file-type filter panel, a time/name sort panel and a multi-select mode for removing shares.
 * List, property and delete requests all report back to this activity through onRequestSuccess and
 * onRequestFailed. Those callbacks tell the requests apart by comparing the finished task with the
 * stored task fields, so each field must hold the latest request of its kind. The unfiltered
 * result is kept in shareFiles so a new type filter can be applied without fetching again.
 * Per-item actions come from an action sheet that opens when an adapter row's checkbox changes.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.ShareAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.ActionSheetDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.PropertyPopup;
import com.altebex.yiyuntong.activity.cloudstorage2.request.DeleteFilesTask;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PropertyRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.ShareListTask;
import com.altebex.yiyuntong.activity.cloudstorage2.util.DateFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.OssUrlUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.session.ContactCache;
import com.altebex.yiyuntong.nim.attachment.FileMessageAttachment;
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

/**
 * 云盘 共享区域
 */
public class CsShareAreaActivity extends BaseActivity
        implements View.OnClickListener, ExpandableListView.OnChildClickListener, PtrHandler,
        ApiRequest.RequestCallback2 {
    public static final int TYPE_FILTER_NONE = 3;

    /**
     * Action sheet labels. onItemClick picks its branch by comparing the chosen label with these
     * same literal texts, so renaming an entry here means changing the matching branch too.
     */
    private String[] OPTION_NAMES = {"取消共享", "收藏", "下载", "分享", "发联系人", "属性"};
    /**
     * Icons paired by position with OPTION_NAMES; both arrays have six entries in the same order.
     */
    private int[] OPTION_ICONS = {
            R.mipmap.cs_buttom_option_noshare,
            R.mipmap.cs_buttom_option_collection,
            R.mipmap.cs_buttom_option_download,
            R.mipmap.cs_buttom_option_share_new,
            R.mipmap.cs_buttom_option_contact,
            R.mipmap.cs_buttom_option_attribute};
    /**
     * Intent extra set to true when the person or public area screen is opened from a row in this
     * list.
     */
    public static final String KEY_IS_FROM_SHARE_AREA = "EXTRA_IS_FROM_SHARE_AREA";
    /**
     * These three task fields are compared by reference in onRequestSuccess; each new request
     * replaces its field.
     */
    private ShareListTask shareListTask;
    private PropertyRequest fileInfoTask;
    private DeleteFilesTask deleteFilesTask;
    /**
     * Unfiltered copy of the last successful list result. It stays null until the first load
     * succeeds, and selectFileType filters from it.
     */
    private List<CsFileModel> shareFiles;
    /**
     * Once true, hideFilterPanel keeps the filter label blue. Only selectFileType sets it, and
     * nothing shown resets it.
     */
    private boolean typeSelected = false;
    /**
     * Starts true; toggleFold flips it before deciding whether to expand or collapse.
     */
    private boolean groupsExpanded = true;
    /**
     * Mirrors the adapter's sort mode so showOrderPanel can highlight the active row.
     */
    private boolean orderByTime = true;
    /**
     * One flag covers both the filter and the order panel. While it is true, the fold and
     * multi-select buttons only close the panels.
     */
    private boolean panelShowing = false;
    /**
     * While true, onChildClick ignores taps so rows can be checked instead of opened.
     */
    private boolean multiSelectMode = false;
    /**
     * -1 means no type filter. Values 0 to 7 are both the grid child index and the code compared
     * with CsFileModel.getType().
     */
    private int selectedType = -1;
    /**
     * Tracks whether the last toggle selected everything, so the next tap on the select button
     * does the opposite.
     */
    private boolean allSelected = false;
    /**
     * File picked for "发联系人". It is held until onActivityResult receives request code 3.
     */
    private CsFileModel forwardFile;
    private ShareAdapter shareAdapter;
    private CsFileModel clickedFile;
    private TextView titleName;
    private Button returnButton;
    private TextView foldView;
    private TextView multipleView;
    private ImageView rightImage;
    private LinearLayout deleteBar;
    private TextView cancelView;
    private TextView selectView;
    private LinearLayout filterBody;
    private TextView orderView;
    private LinearLayout orderBody;
    private TextView filterView;
    private TextView timeOrderText;
    private ImageView timeOrderArrow;
    private TextView nameOrderText;
    private ImageView nameOrderArrow;
    private ExpandableListView shareList;
    private LinearLayout optionList;
    private ImageView orderDownArrow;
    private GridLayout fileTypeGrid;
    private TextView deleteShareView;
    private PtrClassicFrameLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // bindViews must run before initData, because initData uses titleName, refreshLayout,
        // shareList and deleteShareView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_share);
        bindViews();
        initData();
    }

    /**
     * Looks up every view once and routes its clicks to onClick through this activity. Views that
     * are never changed later are only given a listener and not stored.
     */
    private void bindViews() {
        titleName = findViewById(R.id.tv_title_name);
        returnButton = findViewById(R.id.btn_title_return);
        returnButton.setOnClickListener(this);
        foldView = findViewById(R.id.tv_fold);
        foldView.setOnClickListener(this);
        multipleView = findViewById(R.id.tv_multiple);
        multipleView.setOnClickListener(this);
        rightImage = findViewById(R.id.iv_right_1);
        rightImage.setOnClickListener(this);
        deleteBar = findViewById(R.id.ll_delete_share);
        cancelView = findViewById(R.id.tv_cancel);
        selectView = findViewById(R.id.tv_select);
        selectView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        filterBody = findViewById(R.id.ll_body_filt);
        orderView = findViewById(R.id.tv_order);
        orderView.setOnClickListener(this);
        orderBody = findViewById(R.id.ll_body_order);
        filterView = findViewById(R.id.tv_filt);
        filterView.setOnClickListener(this);
        timeOrderText = findViewById(R.id.tv_time_order);
        timeOrderArrow = findViewById(R.id.iv_time_order);
        findViewById(R.id.rl_time_order).setOnClickListener(this);
        nameOrderText = findViewById(R.id.tv_name_order);
        nameOrderArrow = findViewById(R.id.iv_name_order);
        findViewById(R.id.rl_name_order).setOnClickListener(this);
        findViewById(R.id.view_filt_gone).setOnClickListener(this);
        findViewById(R.id.view_time_gone).setOnClickListener(this);
        shareList = findViewById(R.id.elv_share);
        orderDownArrow = findViewById(R.id.iv_order_down);
        findViewById(R.id.tv_word).setOnClickListener(this);
        findViewById(R.id.tv_xle).setOnClickListener(this);
        findViewById(R.id.tv_ppt).setOnClickListener(this);
        findViewById(R.id.tv_pdf).setOnClickListener(this);
        findViewById(R.id.tv_pic).setOnClickListener(this);
        findViewById(R.id.tv_video).setOnClickListener(this);
        findViewById(R.id.tv_mp3).setOnClickListener(this);
        findViewById(R.id.tv_other).setOnClickListener(this);
        findViewById(R.id.gl_file_type).setOnClickListener(this);
        fileTypeGrid = findViewById(R.id.gl_file_type);
        refreshLayout = findViewById(R.id.pcf_container);
        deleteShareView = findViewById(R.id.tv_del_share);
        deleteShareView.setOnClickListener(this);
        optionList = findViewById(R.id.ll_option_list);
    }

    private void initData() {
        setTitleName("共享区");
        initRefresh();
        // The adapter owns sorting, check mode and selection; this activity only feeds it data and
        // reacts to its two listeners.
        shareAdapter = new ShareAdapter(this);
        shareList.setAdapter(shareAdapter);
        // A row's checkbox here opens the per-file action sheet rather than marking the file;
        // closing the sheet clears the checkbox again.
        shareAdapter.setCheckChangeListener(new ShareAdapter.CheckChangeListener() {
            @Override
            public void onCheckChanged(CompoundButton checkBox, CsFileModel model) {
                // For items whose mark is "0", the entries "1", "2" and "4" are passed; these are
                // the positions of 收藏, 下载 and 发联系人 in OPTION_NAMES.
                List<String> exceptItems = new ArrayList<>();
                if ("0".equals(model.getMark())) {
                    exceptItems.add("2");
                    exceptItems.add("4");
                    exceptItems.add("1");
                }
                ActionSheetDialog actionSheet = new ActionSheetDialog(CsShareAreaActivity.this,
                        model.getName(), OPTION_NAMES, OPTION_ICONS,
                        exceptItems, R.id.ll_main);
                //菜单弹窗关闭时,取消选中状态
                actionSheet.setDismissListener(new PropertyPopup.PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        checkBox.setChecked(false);
                    }
                });
                //处理菜单事件
                actionSheet.setActionListener(new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onItemClick(ActionSheetDialog dialog, String itemName) {
                        // The sheet is closed before acting, so its dismiss listener unchecks the
                        // row even when a dialog or new screen follows.
                        dialog.dismiss();
                        //取消共享
                        if ("取消共享".equals(itemName)) {
                            // A single file goes through the same confirmation path as a
                            // multi-select delete. The cast holds because the list is created as
                            // an ArrayList.
                            List<CsFileModel> files = new ArrayList<>();
                            files.add(model);
                            confirmDelete((ArrayList<CsFileModel>) files);
                        }
                        //显示属性
                        else if ("属性".equals(itemName)) {
                            loadFileInfo(model);
                        }
                        //NIM转发
                        else if ("发联系人".equals(itemName)) {
                            // The selector result arrives later in onActivityResult, so the chosen
                            // file is kept in a field; request code 3 links the two.
                            forwardFile = model;
                            //选择转发的会话
                            Intent forwardToWho = new Intent(CsShareAreaActivity.this,
                                    ForwardSelectorActivity.class);
                            CsShareAreaActivity.this.startActivityForResult(forwardToWho, 3);
                        }
                        //下载
                        else if ("下载".equals(itemName)) {
                            toastMessage("已加入下载队列");
                            // The model is marked before it is broadcast: load state 4, isFoShare
                            // "1" and edit path "共享区". The download receiver gets it as a
                            // one-element list in EXTRA_DOWNLOAD_FILE.
                            model.setLoadState(4);
                            model.setIsFoShare("1");
                            model.setEditPath("共享区");
                            ArrayList<CsFileModel> files = new ArrayList<>();
                            files.add(model);
                            Intent intentAddDown = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
                            intentAddDown.putExtra("EXTRA_DOWNLOAD_FILE", files);
                            sendBroadcast(intentAddDown);
                        }
                        //收藏
                        else if ("收藏".equals(itemName)) {
                            ArrayList<CsFileModel> files = new ArrayList<>();
                            files.add(model);
                            // Collecting opens the move screen in collect mode instead of calling
                            // the server directly.
                            collectFiles((ArrayList<CsFileModel>) files);
                        }
                    }
                });
                //显示菜单窗口
                actionSheet.show();
            }
        });
        // Runs whenever the adapter's selection count changes. The title shows the count, and the
        // delete button is grey and unclickable at zero and blue and clickable otherwise.
        shareAdapter.setCountChangeListener(new ShareAdapter.CountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                showSelectedCount(count);
                if (count == 0) {
                    deleteShareView.setClickable(false);
                    deleteShareView.setTextColor(
                            ContextCompat.getColor(CsShareAreaActivity.this, R.color.gray));
                } else {
                    deleteShareView.setClickable(true);
                    deleteShareView.setTextColor(
                            ContextCompat.getColor(CsShareAreaActivity.this, R.color.login_text_blue));
                }
            }
        });
        shareList.setOnChildClickListener(this);
        // The first load starts here; later loads come from pull-to-refresh or from autoRefresh
        // after a delete.
        loadSharedFiles();
    }

    /**
     * The MaterialHeader is both the header view and a UI handler, so it animates with the pull.
     * Because this activity is the PtrHandler, a pull calls onRefreshBegin, which reloads the
     * list.
     */
    private void initRefresh() {
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFooterView(new com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter());
        refreshLayout.setPtrHandler(this);
    }

    //拼接文件属性说明
    private String buildFileInfo(CsFileModel file, String sizeStr, String folderPath) {
        StringBuilder info = new StringBuilder();
        ContactData contact = ContactCache.contactMap.get(file.getCreateUser().toLowerCase());
        String owner = contact != null ? contact.getUsername() : "匿名";
        ContactData contact2 = ContactCache.contactMap.get(file.getUpdateUser().toLowerCase());
        String updatePerson = contact2 != null ? contact2.getUsername() : "匿名";

        if (sizeStr == null) {
            sizeStr = FileSizeFormatter.format(file.getSize());
        }

        info.append("创建者：" + owner + "\n")
                .append("文件大小：" + sizeStr + "\n")
                .append("创建时间：" + DateFormatter.format(file.getCreateDate()) + "\n")
                .append("最后修改人：" + updatePerson + "\n")
                .append("最后修改时间：" + DateFormatter.format(file.getUpdateDate()) + "\n")
                .append("所在目录：共享区/" + folderPath);

        return info.toString();
    }

    //按文件类型筛选列表
    private List<CsFileModel> filterByType(List<CsFileModel> files, int fileType) {
        // With -1 the same list instance comes back unchanged. Otherwise a new list keeps only
        // matching items in their original order; for example, types [0, 4, 0] with fileType 0
        // give the first and third items.
        if (fileType != -1) {
            // 基于文件类型筛选
            List<CsFileModel> filterFiles = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                CsFileModel file = files.get(i);
                if (file.getType() == fileType) {
                    filterFiles.add(file);
                }
            }

            // 返回基于文件类型筛选的结果
            files = filterFiles;
        }
        return files;
    }

    //显示选中数目
    private void showSelectedCount(int count) {
        this.setTitleName("已选择(" + count + ")");
    }

    private void setTitleName(String title) {
        titleName.setText(title);
    }

    /**
     * Each call replaces shareListTask. A reply to an earlier list request then matches no field
     * in onRequestSuccess and only closes the loading view.
     */
    private void loadSharedFiles() {
        showLoadingView();
        shareListTask = new ShareListTask();
        shareListTask.asyncPost(this);
    }

    /**
     * Hands the sort mode to the adapter and redraws it, updates the button label, then closes the
     * order panel and resets its colour and arrow the same way hideOrderPanel does.
     */
    private void setOrderByTime(boolean orderByTime) {
        if (orderByTime) {
            orderView.setText("时间排序");
            shareAdapter.setOrderByTime(true);
            shareAdapter.notifyDataSetChanged();
        } else {
            orderView.setText("名称排序");
            shareAdapter.setOrderByTime(false);
            shareAdapter.notifyDataSetChanged();
        }

        this.orderBody.setVisibility(View.GONE);
        this.panelShowing = false;
        this.orderByTime = orderByTime;
        this.orderView.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.orderDownArrow.setImageResource(R.mipmap.icon_arrow_down_gry);
    }

    /**
     * Grid child i must be the entry for type code i. The matching child turns blue and lends its
     * text to the filter button. The list is refiltered from shareFiles if a load has finished;
     * otherwise the choice is applied when the list arrives. The panel closes at the end.
     */
    private void selectFileType(int fileType) {
        for (int i = 0; i < fileTypeGrid.getChildCount(); i++) {
            TextView typeView = (TextView) fileTypeGrid.getChildAt(i);
            if (fileType == i) {
                typeView.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
                filterView.setText(typeView.getText());
            } else {
                typeView.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }
        selectedType = fileType;
        if (shareFiles != null) {
            shareAdapter.setData(filterByType(shareFiles, selectedType));
        }
        typeSelected = true;
        hideFilterPanel();
    }

    /**
     * The button label always names the next action: "全不选" after selecting all, "全选" after
     * clearing.
     */
    private void toggleSelectAll() {
        if (allSelected) {
            shareAdapter.selectAll(false);
            selectView.setText("全选");
        } else {
            shareAdapter.selectAll(true);
            selectView.setText("全不选");
        }

        allSelected = !allSelected;
    }

    /**
     * While a panel is open, this tap only closes the panels. Otherwise it clears any earlier
     * selection, resets the select-all state, swaps the title bar for the check bar (title
     * "已选择(0)"), shows the delete bar and turns on the row checkboxes.
     */
    private void enterMultiSelect() {
        if (panelShowing) {
            hideFilterPanel();
            hideOrderPanel();
        } else {
            this.multiSelectMode = true;
            shareAdapter.selectAll(false);
            selectView.setText("全选");
            allSelected = false;
            showCheckBar();
            showDeleteBar();
            enableItemCheck();
        }
    }

    /**
     * Also closes any open panel and restores the "共享区" title. The adapter's selection is not
     * cleared here; enterMultiSelect clears it on the next entry.
     */
    private void exitMultiSelect() {
        if (panelShowing) {
            hideOrderPanel();
            hideFilterPanel();
        }
        this.multiSelectMode = false;
        showTitleBar();
        hideDeleteBar();
        disableItemCheck();
    }

    ///////////////////////////////////////////////////
    //切换显示状态
    private void showCheckBar() {
        // Hides the back and search buttons and shows the cancel and select-all buttons in their
        // place.
        this.returnButton.setVisibility(View.GONE);
        this.rightImage.setVisibility(View.GONE);
        this.cancelView.setVisibility(View.VISIBLE);
        this.selectView.setVisibility(View.VISIBLE);
        showSelectedCount(0);
    }

    private void showTitleBar() {
        this.returnButton.setVisibility(View.VISIBLE);
        this.rightImage.setVisibility(View.VISIBLE);
        this.cancelView.setVisibility(View.GONE);
        this.selectView.setVisibility(View.GONE);
        this.setTitleName("共享区");
    }

    private void showDeleteBar() {
        this.foldView.setVisibility(View.GONE);
        this.multipleView.setVisibility(View.GONE);
        this.deleteBar.setVisibility(View.VISIBLE);
    }

    private void hideDeleteBar() {
        this.foldView.setVisibility(View.VISIBLE);
        this.multipleView.setVisibility(View.VISIBLE);
        this.deleteBar.setVisibility(View.GONE);
    }

    private void enableItemCheck() {
        this.shareAdapter.setCheckMode(true);
    }

    private void disableItemCheck() {
        this.shareAdapter.setCheckMode(false);
    }

    /**
     * The flag is flipped first. From the initial true, the first tap sets it false, expands every
     * group and labels the button "全部折叠"; the next tap collapses them and shows "全部展开". An open
     * panel only gets closed.
     */
    private void toggleFold() {
        if (panelShowing) {
            hideFilterPanel();
            hideOrderPanel();
        } else {
            this.groupsExpanded = !groupsExpanded;
            if (groupsExpanded) {
                foldView.setText("全部展开");
                collapseAllGroups();
            } else {
                foldView.setText("全部折叠");
                expandAllGroups();
            }
        }
    }

    /**
     * Closes the order panel and resets its button to grey with a down arrow. It clears the shared
     * panelShowing flag.
     */
    private void hideOrderPanel() {
        this.orderBody.setVisibility(View.GONE);
        this.orderView.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.panelShowing = false;
        this.orderDownArrow.setImageResource(R.mipmap.icon_arrow_down_gry);
    }

    /**
     * The filter button stays blue after a type has been chosen, so it shows that a filter is
     * active.
     */
    private void hideFilterPanel() {
        this.filterBody.setVisibility(View.GONE);
        if (!this.typeSelected)
            this.filterView.setTextColor(ContextCompat.getColor(this, R.color.gray));
        this.panelShowing = false;
    }

    private void showFilterPanel() {
        this.filterBody.setVisibility(View.VISIBLE);
        this.filterView.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
        this.panelShowing = true;
    }

    /**
     * Highlights whichever sort is active, with the blue text and the visible arrow on the same
     * row.
     */
    private void showOrderPanel() {
        this.orderBody.setVisibility(View.VISIBLE);
        this.orderView.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
        this.orderDownArrow.setImageResource(R.mipmap.icon_arrow_up);
        if (orderByTime) {
            this.timeOrderText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
            this.nameOrderText.setTextColor(ContextCompat.getColor(this, R.color.gray));
            this.timeOrderArrow.setVisibility(View.VISIBLE);
            this.nameOrderArrow.setVisibility(View.INVISIBLE);
        } else {
            this.nameOrderText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
            this.timeOrderText.setTextColor(ContextCompat.getColor(this, R.color.gray));
            this.timeOrderArrow.setVisibility(View.INVISIBLE);
            this.nameOrderArrow.setVisibility(View.VISIBLE);
        }
        this.panelShowing = true;
    }

    /**
     * Only groups whose state differs are touched. The group count comes from the adapter, so this
     * must run after setData.
     */
    private void expandAllGroups() {
        for (int i = 0; i < shareAdapter.getGroupCount(); i++) {
            if (!shareList.isGroupExpanded(i))
                shareList.expandGroup(i);
        }
    }

    private void collapseAllGroups() {
        for (int i = 0; i < shareAdapter.getGroupCount(); i++) {
            if (shareList.isGroupExpanded(i))
                shareList.collapseGroup(i);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadSharedFiles();
    }

    /**
     * Delegates to the library's default check against shareList, so a pull starts a refresh only
     * when the list cannot scroll further up.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(this.refreshLayout, this.shareList, header);
    }

    /**
     * Handles only request code 3 from the forward selector. A non-empty RESULT_DATA list sends to
     * its first entry, and a non-empty sessionId with a type sends to that session. Both use the
     * same sessionType extra and both can happen. The success toast appears whenever the result is
     * OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 3) {
            ArrayList<String> contacts = data.getStringArrayListExtra("RESULT_DATA");
            String sessionId = data.getStringExtra("sessionId");
            SessionTypeEnum sessionType = (SessionTypeEnum) data.getSerializableExtra("sessionType");

            if (contacts != null && !contacts.isEmpty()) {
                sendFileMessage(forwardFile, contacts.get(0), sessionType);
            }

            if (!TextUtils.isEmpty(sessionId) && sessionType != null) {
                sendFileMessage(forwardFile, sessionId, sessionType);
            }
            toastMessage("发送成功");
        }
    }

    /**
     * Sends a custom NIM message whose attachment is a new FileMessageAttachment. The file details
     * travel in the remote extension under "OSSFile". Numeric fields become strings by
     * concatenation, so a size of 2048 is sent as "2048".
     */
    private void sendFileMessage(CsFileModel file, String toWhom, SessionTypeEnum sessionType) {
        IMMessage msg = MessageBuilder.createCustomMessage(toWhom, sessionType, "一个文件消息",
                new FileMessageAttachment());
        Map<String, Object> content = new HashMap<>();
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("size", "" + file.getSize());
        attachment.put("name", file.getName());
        attachment.put("createDate", "" + file.getCreateDate());
        attachment.put("fileSuffix", file.getFileSuffix());
        attachment.put("fileid", "" + file.getFileid());
        attachment.put("ossKey", file.getOssKey());
        attachment.put("mark", file.getMark());
        content.put("OSSFile", attachment);
        msg.setRemoteExtension(content);
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
    }

    /**
     * Ignored in multi-select mode. Items with mark "0" open the person area when isFoShare is "0"
     * and the public area when it is "2", passing the file id as EXTRA_FAID; other isFoShare
     * values do nothing. Other items open the image viewer for image suffixes and the file viewer
     * otherwise. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (!multiSelectMode) {
            clickedFile = shareAdapter.getChildFile(groupPosition, childPosition);
            if (clickedFile.getMark().equals("0")) {
                if ("0".equals(clickedFile.getIsFoShare())) {
                    Intent intent = new Intent(this, CsPersonAreaActivity.class);
                    intent.putExtra("EXTRA_FAID", clickedFile.getFileid());
                    intent.putExtra(KEY_IS_FROM_SHARE_AREA, true);
                    startActivity(intent);
                } else if ("2".equals(clickedFile.getIsFoShare())) {
                    Intent intent = new Intent(this, CsPublicAreaActivity.class);
                    intent.putExtra("EXTRA_FAID", clickedFile.getFileid());
                    intent.putExtra(KEY_IS_FROM_SHARE_AREA, true);
                    startActivity(intent);
                }
            } else {
                // The viewer takes a list of source maps; here the list holds just this one image,
                // and the page counter is turned off.
                ArrayList<Map<String, Object>> sources = new ArrayList<>();
                Map<String, Object> source = new HashMap<>();
                if (FileTypeUtil.isImageFile(clickedFile.getFileSuffix())) {
                    source.put("file_type_key", "type_image");
                    // The image URL is built by OssUrlUtil from the fixed bucket name and the
                    // file's OSS key.
                    source.put("file_path_key", OssUrlUtil.getUrl("example-test-bucket", clickedFile.getOssKey()));
                    source.put("file_fiel_key", "1");
                    sources.add(source);
                    Intent intent = new Intent(this, CsShowImageAndVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_source", sources);
                    intent.putExtra("extra_bundle", bundle);
                    intent.putExtra("extra_is_show_num", false);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, CsShowFileActivity.class);
                    intent.putExtra("EXTRA_FILE", clickedFile);
                    startActivity(intent);
                }
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Each case maps one view id to an action. The order and filter buttons close the other
        // panel before opening their own, so only one panel shows at a time. The eight type
        // buttons pass codes 0 to 7 in grid order.
        switch (v.getId()) {

            case R.id.btn_title_return: {
                finish();
                break;
            }

            case R.id.tv_cancel: {
                exitMultiSelect();
                break;
            }

            case R.id.tv_select: {
                toggleSelectAll();
                break;
            }

            case R.id.tv_order: {
                hideFilterPanel();
                showOrderPanel();
                break;
            }

            case R.id.tv_multiple: {
                enterMultiSelect();
                break;
            }

            case R.id.tv_filt: {
                hideOrderPanel();
                showFilterPanel();
                break;
            }

            case R.id.rl_time_order: {
                setOrderByTime(true);
                break;
            }

            case R.id.rl_name_order: {
                setOrderByTime(false);
                break;
            }

            case R.id.view_time_gone: {
                hideOrderPanel();
                break;
            }

            case R.id.tv_word: {
                selectFileType(0);
                break;
            }

            case R.id.tv_xle: {
                selectFileType(1);
                break;
            }

            case R.id.tv_ppt: {
                selectFileType(2);
                break;
            }

            case R.id.tv_pdf: {
                selectFileType(3);
                break;
            }

            case R.id.tv_pic: {
                selectFileType(4);
                break;
            }

            case R.id.tv_video: {
                selectFileType(5);
                break;
            }

            case R.id.tv_mp3: {
                selectFileType(6);
                break;
            }

            case R.id.tv_other: {
                selectFileType(7);
                break;
            }

            case R.id.view_filt_gone: {
                hideFilterPanel();
                break;
            }

            case R.id.iv_right_1: {
                Intent intent = new Intent(this, CsShareAreaSearchActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.tv_fold: {
                toggleFold();
                break;
            }

            case R.id.tv_del_share: {
                // Sends the adapter's current selection through confirmation; the button is
                // unclickable while the count is zero.
                confirmDelete(shareAdapter.getSelectedFiles());
                break;
            }
        }
    }

    /**
     * An empty list shows no dialog. "取消" has no listener and just closes the dialog; "确定" starts
     * the delete request.
     */
    private void confirmDelete(final ArrayList<CsFileModel> files) {
        if (!files.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("确定要删除文件吗?");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFiles(files);
                }
            });
            builder.show();
        }
    }

    /**
     * The request carries the faid, file id, name and the model itself, so onRequestSuccess can
     * read the model back through getFile(). Type is always "1" from this screen.
     */
    private void loadFileInfo(CsFileModel cPFile) {
        showLoadingView();
        fileInfoTask = new PropertyRequest();
        fileInfoTask.setFaid(cPFile.getFaid());
        fileInfoTask.setFileId(cPFile.getFileid());
        fileInfoTask.setFileName(cPFile.getName());
        fileInfoTask.setFile(cPFile);
        fileInfoTask.setType("1");
        fileInfoTask.asyncPost(this);
    }

    /**
     * Inflates the property layout with no parent. Its own cancel view closes the popup, and
     * R.id.ll_main is passed to PropertyPopup along with the view.
     */
    private void showPropertyPopup(String content) {
        View propView = LayoutInflater.from(this).inflate(R.layout.pw_cs_property, null);
        TextView tipView = propView.findViewById(R.id.tv_tip);
        tipView.setText(content);
        final PropertyPopup propertyPopup = new PropertyPopup(this, propView, R.id.ll_main);
        propView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                propertyPopup.dismiss();
            }
        });
        propertyPopup.show();
    }

    /**
     * Covers every request kind: it stops the pull indicator and the loading view only, shows no
     * message and leaves shareFiles and the list as they were.
     */
    @Override
    public void onRequestFailed(Exception e, String path) {
        refreshLayout.refreshComplete();
        dismissLoadingView();
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> task) {

        if (shareListTask == task) {
            // Each file's type code is derived from its suffix here, which filterByType and
            // selectFileType rely on.
            ArrayList<CsFileModel> files = (ArrayList<CsFileModel>) shareListTask.lastResult();
            for (int i = 0; i < files.size(); i++) {
                CsFileModel file = files.get(i);
                file.setType(FileTypeUtil.getFileType(file.getFileSuffix()));
            }

            // A shallow clone, so shareFiles and the adapter hold separate list objects that share
            // the same models, even when filterByType returns its input for -1.
            shareFiles = (ArrayList<CsFileModel>) files.clone();
            shareAdapter.setData(filterByType(files, selectedType));
            refreshLayout.refreshComplete();
        } else if (fileInfoTask == task) {
            // resource[0] is used as the directory text. For mark "0" items, resource[1] must be a
            // Long size; other items use the model's own size.
            Object[] resource = fileInfoTask.lastResult();
            if (fileInfoTask.getFile().getMark().equals("0")) {
                String sizeResult = FileSizeFormatter.format((Long) resource[1]);
                showPropertyPopup(buildFileInfo(fileInfoTask.getFile(), sizeResult, resource[0].toString()));
            } else {
                showPropertyPopup(buildFileInfo(fileInfoTask.getFile(), null, resource[0].toString()));
            }
        } else if (deleteFilesTask == task) {
            // After a delete, multi-select mode is left and autoRefresh drives onRefreshBegin, so
            // the list is reloaded from the server.
            exitMultiSelect();
            refreshLayout.autoRefresh();
        }

        // Runs for every success, including a stale reply that matches no task field.
        dismissLoadingView();
    }

    /**
     * The files are handed to the task as given; the list is refreshed only once the server
     * replies with success.
     */
    private void deleteFiles(ArrayList<CsFileModel> files) {
        showLoadingView();
        deleteFilesTask = new DeleteFilesTask();
        deleteFilesTask.setFiles(files);
        deleteFilesTask.asyncPost(this);
    }

    /**
     * Opens the move screen in collect mode, aimed at the person area with the faid read from the
     * static CsHomeActivity.cloudInfo, which must already be set.
     */
    private void collectFiles(ArrayList<CsFileModel> files) {
        Intent intent = new Intent(this, CsFileMoveActivity.class);
        intent.putExtra("EXTRA_IS_PERSON", true);
        intent.putExtra("EXTRA_FAID", CsHomeActivity.cloudInfo.getDocRoleid());
        intent.putExtra("EXTRA_MOVE_FILE", files);
        intent.putExtra("EXTRA_IS_COLLECT", true);
        this.startActivity(intent);
    }

    /**
     * Orders by String.compareTo, which is case-sensitive and compares UTF-16 code units rather
     * than locale order.
     */
    private void sortByName(List<CsFileModel> files) {
        Collections.sort(files, new Comparator<CsFileModel>() {
            @Override
            public int compare(CsFileModel left, CsFileModel right) {
                return left.getName().compareTo(right.getName());
            }
        });
    }

    /**
     * Newest first: create dates 200 and 100 compare as -1, so 200 comes first; equal dates keep
     * their relative order because Collections.sort is stable.
     */
    private void sortByCreateDate(List<CsFileModel> files) {
        Collections.sort(files, new Comparator<CsFileModel>() {
            @Override
            public int compare(CsFileModel left, CsFileModel right) {
                if (left.getCreateDate() > right.getCreateDate()) {
                    return -1;
                } else if (left.getCreateDate() < right.getCreateDate()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

}
