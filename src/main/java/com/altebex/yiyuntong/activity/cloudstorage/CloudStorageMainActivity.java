/*
 * Hosts the cloud-storage screen: three tab fragments (current, my files, shared) obtained from
 * CloudStorageController, a normal header, a selection header with an option bar, and a bottom tab
 * bar. On creation it caches the session user in a CsUserRequestParam, checks the global
 * cloud-storage tokens (fetching them through the controller when missing or invalid), and binds
 * FileProgressService once tokens are ready. The controller drives the screen back through the
 * CloudStorageView callbacks implemented here, which switch headers, refresh fragments and start
 * dialogs. Selection mode, check-all, folder-back and download requests are passed to other
 * components as broadcasts, while three registered receivers carry events back in. currentTab
 * decides which fragment receives refreshes and whether the upload badge is shown.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.YiYunTongApplication;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.controller.CloudStorageController;
import com.altebex.yiyuntong.activity.cloudstorage.dialog.FileActionDialog;
import com.altebex.yiyuntong.activity.cloudstorage.dialog.FileOperationDialog;
import com.altebex.yiyuntong.activity.cloudstorage.fragment.MyFileFragment;
import com.altebex.yiyuntong.activity.cloudstorage.fragment.ShareFileFragment;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.model.CsTokens;
import com.altebex.yiyuntong.activity.cloudstorage.model.CsUserRequestParam;
import com.altebex.yiyuntong.activity.cloudstorage.receiver.ChangeTaskNumReceiver;
import com.altebex.yiyuntong.activity.cloudstorage.receiver.MyFileListDataChangeReceiver;
import com.altebex.yiyuntong.activity.cloudstorage.receiver.ShowPopWindowMainActivityReceiver;
import com.altebex.yiyuntong.activity.cloudstorage.service.FileProgressService;
import com.altebex.yiyuntong.activity.cloudstorage.util.FileNameUtils;
import com.altebex.yiyuntong.activity.cloudstorage.view.CloudStorageView;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.session.SessionManager;
import com.altebex.yiyuntong.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 云盘-主界面
 */

public class CloudStorageMainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        CloudStorageView, FileOperationDialog.FileOperationTaskListener, FileOperationDialog.FileOperationResultListener, FileOperationDialog.FileOperationCancelListener,
        FileOperationDialog.FileOperationRefreshListener, FileOperationDialog.FileOperationErrorListener, FileActionDialog.FileNameDialogListener {
    
    /**
     * Tab indexes are also positions into the fragment list returned by the controller and into
     * FRAGMENT_TAGS and TITLE_RES_IDS, so all three must keep the same 0..2 order; for example
     * TITLE_RES_IDS[TAB_MY_FILE] is R.string.cs_myfile.
     */
    public static final int TAB_CURRENT = 0;
    public static final int TAB_MY_FILE = 1;
    public static final int TAB_SHARE_FILE = 2;

    public static final String EXTRA_PW_TYPE_KEY = "EXTRA_PW_TYPE";
    public static final String EXTRA_PW_FILE_LIST_KEY = "EXTRA_PW_FILE_LIST";

    /**
     * Request codes that let onActivityResult tell a member-picker result (share) from a
     * move-target result.
     */
    private static final int SHARE_REQUEST_CODE = 1;
    private static final int MOVE_REQUEST_CODE = 2;
    /**
     * Tag only used when the first tab is added in initFragments; tabs added later in
     * onCheckedChanged are tagged with their index as a string instead.
     */
    public static final String[] FRAGMENT_TAGS = {"FRAGMENT_CURRENT", "FRAGMENT_MY_FILE", "FRAGMENT_SHARE_FILE"};
    public static final int[] TITLE_RES_IDS = {R.string.cs_current, R.string.cs_myfile, R.string.cs_share};

    private CloudStorageController controller;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    private TextView backButton;//返回按钮
    private ImageView uploadListButton;//上传列表
    private TextView titleView;//主题文本
    private TextView choiceTitleView;//选择界面主题文本
    private ImageView listButton;//批量操作
    private ImageView addButton;//添加按钮
    private TextView selectAllView;//全选操作
    private TextView unselectAllView;//取消全选操作
    private RelativeLayout normalHeader;//一般Header
    private RelativeLayout choiceHeader;//选择Header
    private LinearLayout optionBar;//操作栏
    private LinearLayout mainBar;//底部Tab栏

    private BadgeView uploadBadge;//上传数量气泡
    /**
     * checkedTab is the tab just picked on the radio group, currentTab the one actually shown;
     * they differ only inside onCheckedChanged until its last line copies one into the other.
     */
    private int checkedTab = TAB_CURRENT;//选择的tab
    private int currentTab = TAB_CURRENT;//当前的tab

    private CsUserRequestParam userRequestParam;
    /**
     * Holds the files chosen for sharing between chooseShareMembers and the member picker's
     * result, because the picker activity returns only members, not files.
     */
    private List<CSFileModel> pendingFiles = new ArrayList<>();//待分享的文件


    private ChangeTaskNumReceiver taskNumReceiver;//改变任务数量的receiver
    private MyFileListDataChangeReceiver myFileReceiver;//我的文件数据变化的receiver
    private ShowPopWindowMainActivityReceiver popWindowReceiver;//可以处理弹窗展示的receiver

    // flag for service binding
    private boolean serviceBound = false;

    /**
     * Defines callbacks for service binding, passed to bindService(). 绑定服务
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // serviceBound is also set when bindService succeeds, so onDestroy unbinds even before a
        // connection is made.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    @Override
    public void showNameDialog(CSFileModel csFileModel, String pwType) {
        // Only the two my-file popup types open the rename dialog; any other type, such as a
        // shared-file type, is ignored without feedback.
        if ("PW_TYPE_MY_FILE_FOLDER".equals(pwType)
                || "PW_TYPE_MY_FILE_FILE".equals(pwType)) {
            //我的文件名字操作
            FileActionDialog fileActionDialog = new FileActionDialog(this, true, csFileModel, pwType);
            fileActionDialog.setFileNameDialogListener(this);
            fileActionDialog.show();
        }
    }

    @Override
    public void showHeaderTitle(String title) {
        // An empty or null title leaves both title views showing their previous text, while the
        // rest of the header is still reset to the normal, non-selection layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            choiceTitleView.setText(title);
        }
        //头部适配
        uploadListButton.setVisibility(View.VISIBLE);//上传列表
        backButton.setVisibility(View.GONE);//返回按钮
        normalHeader.setVisibility(View.VISIBLE);
        choiceHeader.setVisibility(View.GONE);
        optionBar.setVisibility(View.GONE);
        mainBar.setVisibility(View.VISIBLE);
        // Broadcasting false tells listeners to hide the list checkboxes, matching the option bar
        // just hidden above.
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_CHECKBOX_VISITABLE");
        intent.putExtra("EXTRA_IS_SHOW_CB", false);
        sendBroadcast(intent);
    }

    @Override
    public void startFileOperation(String title, List<CSFileModel> files) {
        // The dialog is attached to the csMain view, and this activity receives its task, result,
        // refresh, error and cancel callbacks, so all outcomes of the operation come back here.
        FileOperationDialog fileOperationDialog = new FileOperationDialog(this, R.id.csMain, title, files);
        fileOperationDialog.setTaskListener((FileOperationDialog.FileOperationTaskListener) this);
        fileOperationDialog.setResultListener((FileOperationDialog.FileOperationResultListener) this);
        fileOperationDialog.setRefreshListener((FileOperationDialog.FileOperationRefreshListener) this);
        fileOperationDialog.setErrorListener((FileOperationDialog.FileOperationErrorListener) this);
        fileOperationDialog.setCancelListener((FileOperationDialog.FileOperationCancelListener) this);
        fileOperationDialog.show();
    }

    @Override
    public void showFolderHeader(CSFileModel fileModel) {
        normalHeader.setVisibility(View.VISIBLE);
        listButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);

        choiceHeader.setVisibility(View.GONE);
        optionBar.setVisibility(View.GONE);
        mainBar.setVisibility(View.VISIBLE);

        // A file id of "0" marks the root folder (openUploadTypes builds the same id as the
        // default root), so the root shows the tab title and upload-list button, while any
        // subfolder shows its own name and a back button instead.
        if ("0".equals(fileModel.getFileid())) {
            titleView.setText(TITLE_RES_IDS[TAB_MY_FILE]);
            choiceTitleView.setText(TITLE_RES_IDS[TAB_MY_FILE]);
            backButton.setVisibility(View.GONE);
            uploadListButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(fileModel.getFileName());
            choiceTitleView.setText(fileModel.getFileName());
            backButton.setVisibility(View.VISIBLE);
            uploadListButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void renameFile(CSFileModel fileModel, String newName, boolean isMineList, String uuid) {
        //开始重命名动作
        if (TextUtils.isEmpty(newName)) {
            // Checks run in order and stop at the first failure: empty name, then forbidden
            // characters, then unchanged name; only a name passing all three shows the loading
            // view.
            toastMessage("不能为空");
        } else if (Pattern.compile("[\\\\/:*?\"<>|]").matcher(newName).find()) {
            toastMessage("不能含有特殊字符");
        } else {
            // The new name is compared against the second element of the split current name, so
            // typing a name equal to that part counts as unchanged and no request is sent.
            String[] fileNameWithSuffix = FileNameUtils.splitFileName(fileModel.getFileName());
            if (newName.equals(fileNameWithSuffix[1])) {
                toastMessage("文件名与原来相同");
            } else {
                showLoadingView();
                if (isMineList) {
                    // The file's mark is converted to a string by concatenation before being
                    // passed with the user and org ids from the session parameters.
                    controller.renameFile(userRequestParam.getUserId(), userRequestParam.getOrgid(), fileModel.getFileid(), "" + fileModel.getFileMark(), newName);
                }
            }
        }
    }

    @Override
    public void showTokenError() {
        //获取凭证失败时的弹窗显示
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Without tokens the screen cannot work, so the only button closes the activity.
        builder.setTitle("获取云盘凭证失败");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onDownloadQueued() {
        // After a download is queued from my files, the screen leaves selection mode; other tabs
        // have no selection bar to close.
        if (currentTab == TAB_MY_FILE) {
            hideSelectionBar();
        }
    }

    @Override
    public void onTokensReady() {
        // The progress service is bound only once tokens exist, either immediately from
        // checkTokens or after a later call into this method.
        bindProgressService();
    }

    @Override
    public String getCurrentFileType() {
        // Always reads the my-file fragment, whichever tab is showing; the cast relies on index 1
        // of the controller's list being a MyFileFragment.
        MyFileFragment myFileFragment = (MyFileFragment) fragments.get(TAB_MY_FILE);
        return myFileFragment.getFileType();
    }

    @Override
    public void setUploadCount(int count) {
        // The badge is created lazily on the first count update and anchored to the upload-list
        // button, so before that call uploadBadge is null.
        if (uploadBadge == null) {
            uploadBadge = new BadgeView(this, uploadListButton);
            uploadBadge.setBadgeBackgroundColor(Color.RED);
            uploadBadge.setTextColor(Color.WHITE);
            uploadBadge.setTextSize(12);
            uploadBadge.setBadgePosition(2);
        }
        uploadBadge.setText(count + "");
        // The text is always updated but the badge is visible only on the my-file tab: a count of
        // 3 while on the current tab stores "3" hidden, and showMyFileHeader later parses it and
        // shows it.
        if (count > 0 && currentTab == TAB_MY_FILE) {
            uploadBadge.show();
        } else {
            uploadBadge.hide();
        }
    }

    @Override
    public void showMyFileHeader(boolean needRefresh) {
        uploadListButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        titleView.setText(TITLE_RES_IDS[TAB_MY_FILE]);
        choiceTitleView.setText(TITLE_RES_IDS[TAB_MY_FILE]);
        listButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        int uploadCount = 0;
        // If the badge was never created or its text is not a number, the exception is swallowed
        // and the count stays 0, which leads to the hide branch below.
        try {
            uploadCount = Integer.parseInt(uploadBadge.getText().toString());
        } catch (Exception e) {
            //Ignore
        }
        if (uploadCount > 0) {
            uploadBadge.show();
        } else if (uploadBadge != null) {
            uploadBadge.hide();
        }
        //是否需要自动刷新
        if (needRefresh) {
            // Lets the caller decide whether entering the my-file tab reloads its data;
            // onCheckedChanged passes false for a fragment it has only just added.
            refreshMyFiles();
        }
    }

    @Override
    public void deleteFiles(List<CSFileModel> files, String pwType) {
        // My-file types go to deleteMyFiles, and only the two "_MINE" shared types go to
        // deleteShareFiles; other shared types are ignored, and the loading view is shown only
        // when a request is actually made.
        if (("PW_TYPE_MY_FILE_FOLDER".equals(pwType)
                || "PW_TYPE_MY_FILE_FILE".equals(pwType))) {
            showLoadingView();
            controller.deleteMyFiles(userRequestParam.getUserId(), userRequestParam.getOrgid(), files);
        } else if ("PW_TYPE_SHARE_FILE_FOLDER_MINE".equals(pwType)
                || "PW_TYPE_SHARE_FILE_FILE_MINE".equals(pwType)) {
            showLoadingView();
            controller.deleteShareFiles(userRequestParam.getUserId(), userRequestParam.getOrgid(), files);
        }
    }

    @Override
    public void showCurrentHeader() {
        // The current tab has no upload list, so the button and any badge are hidden and the back
        // button is shown, which closes the activity through handleBack.
        uploadListButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        if (uploadBadge != null) {
            uploadBadge.hide();
        }
        choiceHeader.setVisibility(View.GONE);
        titleView.setText(TITLE_RES_IDS[TAB_CURRENT]);
        listButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void chooseShareMembers(List<CSFileModel> files, String pwType) {
        if ("PW_TYPE_MY_FILE_FOLDER".equals(pwType)
                || "PW_TYPE_MY_FILE_FILE".equals(pwType)) {
            //选择分享人
            pendingFiles.clear();
            // The pending list is replaced rather than appended, so a share result always applies
            // to the most recent selection only.
            pendingFiles.addAll(files);
            Intent memberIntent = new Intent(this, MultiplyChooseMemberActivity.class);
            // Passes the current user's id as "memberIds" and sets "ep1" to true for the member
            // picker; the result arrives in onActivityResult under SHARE_REQUEST_CODE.
            memberIntent.putExtra("memberIds", SessionManager.getInstance().getUserInfo().getUserid());
            memberIntent.putExtra("ep1", true);
            startActivityForResult(memberIntent, SHARE_REQUEST_CODE);
        }
    }

    @Override
    public void refreshTabs() {
        // My files re-reads its list and leaves selection mode, shared files does a full refresh,
        // and the current tab is not touched.
        if (currentTab == TAB_MY_FILE) {
            MyFileFragment myFileFragment = (MyFileFragment) fragments.get(TAB_MY_FILE);
            myFileFragment.updateList();
            hideSelectionBar();
        } else if (currentTab == TAB_SHARE_FILE) {
            ShareFileFragment shareFileFragment = (ShareFileFragment) fragments.get(TAB_SHARE_FILE);
            shareFileFragment.refresh();
        }
    }

    @Override
    public void refreshMyFiles() {
        // Unlike refreshMyFileList, this refreshes the my-file fragment even when another tab is
        // showing.
        MyFileFragment myFileFragment = (MyFileFragment) fragments.get(TAB_MY_FILE);
        myFileFragment.refresh();
    }

    @Override
    public void refreshMyFileList() {
        // Only updates the list while the my-file tab is visible; otherwise the call has no
        // effect.
        if (currentTab == TAB_MY_FILE) {
            MyFileFragment myFileFragment = (MyFileFragment) fragments.get(TAB_MY_FILE);
            myFileFragment.updateList();
        }
    }

    @Override
    public void showShareHeader() {
        // Same header layout as the current tab except for the title, so back again closes the
        // activity.
        uploadListButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        if (uploadBadge != null) {
            uploadBadge.hide();
        }
        choiceHeader.setVisibility(View.GONE);
        titleView.setText(TITLE_RES_IDS[TAB_SHARE_FILE]);
        listButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void moveFiles(List<CSFileModel> files, String pwType) {
        // Only plain my-file files can be moved; the target picker receives the file ids built by
        // the controller and reports back under MOVE_REQUEST_CODE.
        if ("PW_TYPE_MY_FILE_FILE".equals(pwType)) {
            //移动到另一个地方
            Intent moveIntent = new Intent(this, CsMoveListActivity.class);
            moveIntent.putExtra("EXTRA_MOVE_FILE_IDS",
                    controller.getFileIds(files));
            startActivityForResult(moveIntent, MOVE_REQUEST_CODE);
        }
    }

    @Override
    public void downloadFiles(List<CSFileModel> files, String pwType) {
        // My-file files and both kinds of shared files are handled by the same broadcast; folder
        // types fall through with no action.
        if ("PW_TYPE_MY_FILE_FILE".equals(pwType)) {
            //我的文件
            Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_ADD_DOWNLOAD_FILES");
            // The list must actually be an ArrayList for this cast to succeed, and it travels in
            // the broadcast as a serializable extra.
            intent.putExtra("EXTRA_DOWNLOAD_FILE", (ArrayList<CSFileModel>) files);
            sendBroadcast(intent);
            toastMessage("已加入下载队列");
            onDownloadQueued();
        } else if ("PW_TYPE_SHARE_FILE_FILE_MINE".equals(pwType)
                || "PW_TYPE_SHARE_FILE_FILE_NO_MINE".equals(pwType)) {
            //分享文件 我的和别人的
            Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_ADD_DOWNLOAD_FILES");
            intent.putExtra("EXTRA_DOWNLOAD_FILE", (ArrayList<CSFileModel>) files);
            sendBroadcast(intent);
            toastMessage("已加入下载队列");
            onDownloadQueued();
        }
    }

    @Override
    public void exitSelectionIfMyFile() {
        // Selection mode exists only on the my-file tab, so other tabs are left unchanged.
        if (currentTab == TAB_MY_FILE) {
            hideSelectionBar();
        }
    }

    @Override
    public List<CSFileModel> getSelectedFiles() {
        // Bulk actions always read the selection from the my-file fragment, which is the only tab
        // that offers the option bar.
        MyFileFragment myFileFragment = (MyFileFragment) fragments.get(TAB_MY_FILE);
        return myFileFragment.getSelectedFiles();
    }

    /**
     * 获取全局的Token变量
     */
    private void checkTokens() {
        CsTokens csTokens = YiYunTongApplication.getInstance().getCsTokens();
        // Tokens are held on the application object; when they are missing or invalid the loading
        // view is shown while the controller fetches them, otherwise the service is bound straight
        // away.
        if (csTokens == null || !csTokens.isValid()) {
            showLoadingView();
            controller.fetchTokens();
        } else {
            onTokensReady();
        }
    }

    /**
     * 绑定文件进度服务
     */
    private void bindProgressService() {
        // The return value of bindService is stored so onDestroy knows whether it must unbind.
        serviceBound = bindService(new Intent(this, FileProgressService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 头部动作，处理返回等事件
     */
    private void handleBack() {
        // On the my-file tab back moves up one folder; on any other tab it closes the screen.
        if (currentTab == TAB_MY_FILE) {
            sendBackToFolder();
        } else {
            finish();
        }
    }

    /**
     * 通知我的文件回退到上一级
     */
    @Override
    public void sendBackToFolder() {
        // The current file type travels with the request so the receiver knows which list should
        // step back one level.
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_FRAGMENT_BACK");
        intent.putExtra("EXTRA_FILE_TYPE", getCurrentFileType());
        sendBroadcast(intent);
    }

    @Override
    public void afterMoveRefresh() {
        // Called after a move returns; a move can only start from my files, so other tabs need no
        // update.
        if (currentTab == TAB_MY_FILE) {
            MyFileFragment myFileFragment = (MyFileFragment) fragments.get(TAB_MY_FILE);
            myFileFragment.updateList();
            hideSelectionBar();
        }
    }

    /**
     * Activity请求返回的数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SHARE_REQUEST_CODE:
                    //分享文件
                    String shareEntity = data.getStringExtra("fromType");
                    boolean isAll = data.getBooleanExtra("isAll", false);
                    List sources = (ArrayList) data.getSerializableExtra("selected");
                    // A picker result with no selected members is reported to the user and nothing
                    // is sent.
                    if (sources == null || sources.size() == 0) {
                        toastMessage("您还没有选择分享对象");
                    } else {
                        showLoadingView();
                        // The share uses the files stored in pendingFiles by chooseShareMembers,
                        // together with the returned entity type and the all-members flag.
                        controller.shareFiles(userRequestParam.getUserId(), shareEntity, isAll, sources, pendingFiles);
                    }
                    break;
                // The move itself was done by the target activity, so here only the list is
                // refreshed and selection mode closed.
                case MOVE_REQUEST_CODE:
                    //移动文件
                    afterMoveRefresh();
                    break;
            }
        }
    }

    /**
     * 底部框的选中状态变化
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id not listed leaves checkedTab at its previous value, so the code below
        // then sees no tab change.
        switch (checkedId) {
            case R.id.footer_current:
                checkedTab = TAB_CURRENT;
                break;
            case R.id.footer_myfile:
                checkedTab = TAB_MY_FILE;
                break;
            case R.id.footer_share:
                checkedTab = TAB_SHARE_FILE;
                break;
        }

        // Example: first switch from current (0) to my files (1) hides fragment 0, adds fragment 1
        // tagged "1" with needRefresh false because it will load itself, shows and commits;
        // switching back to 1 later finds it added and passes true so the controller reloads it.
        if (currentTab != checkedTab) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (!fragments.get(currentTab).isHidden()) {
                ft.hide(fragments.get(currentTab));
            }
            boolean needRefresh = true;
            // A fragment is added only on its first visit and then just hidden or shown, so each
            // tab keeps its state between switches.
            if (!fragments.get(checkedTab).isAdded()) {
                ft.add(R.id.main, fragments.get(checkedTab), checkedTab + "");
                needRefresh = false;
            }
            ft.show(fragments.get(checkedTab)).commit();
            controller.switchTab(checkedTab, needRefresh);
        }
        // Updated after the controller call, so while switchTab runs currentTab still names the
        // tab being left.
        currentTab = checkedTab;
    }

    /**
     * 点击事件
     *
     * @param v 依赖的控件
     */
    @Override
    public void onClick(View v) {
        // One listener handles header buttons, selection-header buttons and the four option-bar
        // actions; views not wired in initViews never reach here.
        switch (v.getId()) {
            case R.id.header_back:
                handleBack();
                break;
            case R.id.header_list:
                showSelectionMode();
                break;
            case R.id.header_add:
                openUploadTypes();
                break;
            case R.id.header_choice_all:
                selectAll();
                break;
            case R.id.header_un_choice_all:
                unselectAll();
                break;
            case R.id.header_choice_cancel:
                hideSelectionBar();
                break;
            case R.id.header_upload_list:
                startActivity(new Intent(CloudStorageMainActivity.this, CsTaskListActivity.class));
                break;
            case R.id.tv_delete:
                deleteSelected();
                break;
            case R.id.tv_move:
                moveSelected();
                break;
            case R.id.tv_download:
                downloadSelected();
                break;
            case R.id.tv_share:
                shareSelected();
                break;
        }
    }

    /**
     * Activity 创建入口
     *
     * @param savedInstanceState 实例
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before anything touches them, and the user parameters cached before
        // the controller starts, because checkTokens inside initFragments may bind the service at
        // once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_main);
        initViews();//控件初始化
        initUserSession();//缓存当前用户信息
        initFragments();//初始化Fragments
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in registerReceivers is unregistered here; unregistering one
        // that was never registered throws IllegalArgumentException, so the two methods must stay
        // paired.
        super.onDestroy();
        unregisterReceiver(myFileReceiver);
        unregisterReceiver(popWindowReceiver);
        unregisterReceiver(taskNumReceiver);
        // Unbinding only when binding succeeded avoids unbinding a connection that was never
        // bound.
        if (serviceBound) {
            //解除绑定
            unbindService(serviceConnection);
        }
    }

    /**
     * 注册receivers
     */
    private void registerReceivers() {
        // initialize receiver
        taskNumReceiver = new ChangeTaskNumReceiver(this);
        // The task-count receiver listens for task number changes, which feed the upload badge
        // count.
        IntentFilter filter = new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_TASK_NUM_CHANGE");
        registerReceiver(taskNumReceiver, filter);
        myFileReceiver = new MyFileListDataChangeReceiver(this);
        IntentFilter myFileFilter = new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_LIST_DATA_CHANGE");
        // One receiver handles both list data changes and viewpager selection changes of the
        // my-file tab.
        myFileFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_VIEWPAGER_SELECTED_CHANGE");
        registerReceiver(myFileReceiver, myFileFilter);
        popWindowReceiver = new ShowPopWindowMainActivityReceiver(this);
        IntentFilter popWindowFilter = new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MAIN_ACTIVITY_SHOW_POPUP_WINDOW");
        registerReceiver(popWindowReceiver, popWindowFilter);

    }

    /**
     * 控件初始化
     */
    private void initViews() {
        // Caches every header, selection-header and bar view used by the header methods, and sets
        // this activity as click and tab-change listener.
        backButton = (TextView) findViewById(R.id.header_back);
        uploadListButton = (ImageView) findViewById(R.id.header_upload_list);
        uploadListButton.setOnClickListener(this);
        normalHeader = (RelativeLayout) findViewById(R.id.header_normal);
        titleView = (TextView) findViewById(R.id.header_title);
        listButton = (ImageView) findViewById(R.id.header_list);
        listButton.setOnClickListener(CloudStorageMainActivity.this);
        addButton = (ImageView) findViewById(R.id.header_add);
        addButton.setOnClickListener(CloudStorageMainActivity.this);
        choiceHeader = (RelativeLayout) findViewById(R.id.header_choice);
        selectAllView = (TextView) findViewById(R.id.header_choice_all);
        selectAllView.setOnClickListener(this);
        unselectAllView = (TextView) findViewById(R.id.header_un_choice_all);
        unselectAllView.setOnClickListener(this);
        choiceTitleView = (TextView) findViewById(R.id.header_choice_title);
        findViewById(R.id.header_choice_cancel).setOnClickListener(this);
        findViewById(R.id.tv_move).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);
        optionBar = (LinearLayout) findViewById(R.id.ll_main_option_bar);
        mainBar = (LinearLayout) findViewById(R.id.ll_main_bar);
        backButton.setOnClickListener(this);
        RadioGroup bottomGroup = (RadioGroup) findViewById(R.id.foot_group);
        bottomGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化Fragments
     */
    private void initFragments() {
        // The controller must exist before checkTokens, which may call controller.fetchTokens, and
        // before the fragment list is read from it.
        initFootIcons();
        controller = new CloudStorageController(this);
        checkTokens();
        fragments = controller.getFragments();
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.main, fragments.get(TAB_CURRENT), FRAGMENT_TAGS[TAB_CURRENT])
                .show(fragments.get(TAB_CURRENT))
                .commit();
        // Starts on the current tab without refresh, because its fragment was only just added.
        controller.switchTab(currentTab, false);
    }

    /**
     * 加载底部按钮上的图标
     */
    private void initFootIcons() {
        // setCompoundDrawables draws with the bounds already on the drawable, so each icon is
        // given an explicit 45 by 45 box and placed above its text.
        Drawable currentDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.cs_footer_current, null);
        currentDrawable.setBounds(0, 0, 45, 45);
        ((RadioButton) findViewById(R.id.footer_current)).setCompoundDrawables(null, currentDrawable, null, null);
        Drawable myFileDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.cs_footer_my_file, null);
        myFileDrawable.setBounds(0, 0, 45, 45);
        ((RadioButton) findViewById(R.id.footer_myfile)).setCompoundDrawables(null, myFileDrawable, null, null);
        Drawable shareDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.cs_footer_share, null);
        shareDrawable.setBounds(0, 0, 45, 45);
        ((RadioButton) findViewById(R.id.footer_share)).setCompoundDrawables(null, shareDrawable, null, null);
    }

    /**
     * 用户会话需要保存
     */
    private void initUserSession() {
        // Copies the session user's company, id, name, admin flag and org id into one parameter
        // object, used by this activity's requests and also stored on the application.
        userRequestParam = new CsUserRequestParam();
        userRequestParam.setCompanyCode(SessionManager.getInstance().getUserInfo().getCompanycode());
        userRequestParam.setCompanyName(SessionManager.getInstance().getUserInfo().getCompanyname());
        userRequestParam.setUserId(SessionManager.getInstance().getUserInfo().getUserid());
        userRequestParam.setUserName(SessionManager.getInstance().getUserInfo().getUsername());
        userRequestParam.setAdmin(SessionManager.getInstance().getUserInfo().isAdmin());
        userRequestParam.setOrgid(SessionManager.getInstance().getUserInfo().getOrgid());
        ((YiYunTongApplication) getApplicationContext()).setCsUserRequestParam(userRequestParam);
    }


    public void downloadSelected() {
        // Empty or null selections are refused first, then any folder in the selection blocks the
        // whole download.
        List<CSFileModel> fileModels = getSelectedFiles();
        if (fileModels == null || fileModels.size() == 0) {
            toastMessage("请先选择文件");
        } else {
            //包含文件夹时不支持下载
            if (controller.containsFolder(fileModels)) {
                toastMessage("不支持文件夹下载");
            } else {
                downloadFiles(fileModels, "PW_TYPE_MY_FILE_FILE");
            }
        }
    }

    public void shareSelected() {
        // Sharing only checks for an empty selection; folders are allowed and the type is always
        // the my-file file type.
        List<CSFileModel> fileModels = getSelectedFiles();
        if (fileModels == null || fileModels.size() == 0) {
            toastMessage("请先选择文件");
        } else {
            chooseShareMembers(fileModels, "PW_TYPE_MY_FILE_FILE");
        }
    }

    public void moveSelected() {
        // Moves follow the same rule as downloads: empty selections and selections containing a
        // folder are refused.
        List<CSFileModel> fileModels = getSelectedFiles();
        if (fileModels == null || fileModels.size() == 0) {
            toastMessage("请先选择文件");
        } else {
            //包含文件夹时不支持移动
            if (controller.containsFolder(fileModels)) {
                toastMessage("不支持文件夹移动");
            } else {
                moveFiles(fileModels, "PW_TYPE_MY_FILE_FILE");
            }
        }
    }

    public void deleteSelected() {
        // The my-file file type routes the whole selection, folders included, to deleteMyFiles.
        List<CSFileModel> fileModels = getSelectedFiles();
        if (fileModels == null || fileModels.size() == 0) {
            toastMessage("请先选择文件");
        } else {
            deleteFiles(fileModels, "PW_TYPE_MY_FILE_FILE");
        }
    }

    private void openUploadTypes() {
        //打开上传类型页面
        CSFileModel csFileModel;
        // On my files uploads go into the folder currently open; from any other tab a new model
        // with id "0" is passed so the upload targets the root.
        if (currentTab == TAB_MY_FILE) {
            MyFileFragment fragment = (MyFileFragment) fragments.get(TAB_MY_FILE);
            csFileModel = fragment.getCurrentFolder();
        } else {
            //其他页面默认选择根文件夹
            csFileModel = new CSFileModel();
            csFileModel.setFileid("0");
        }
        Intent intent = new Intent(this, CsUploadTypeActivity.class);
        intent.putExtra("EXTRA_FATHER_FILE", csFileModel);
        startActivity(intent);
    }

    private void selectAll() {
        // Swaps the check-all control for its opposite and broadcasts true so listeners check
        // every item.
        selectAllView.setVisibility(View.GONE);
        unselectAllView.setVisibility(View.VISIBLE);
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_CHECKBOX_IS_CHECKED");
        intent.putExtra("EXTRA_IS_CHECK_ALL", true);
        sendBroadcast(intent);
    }

    private void unselectAll() {
        // The reverse of selectAll: restores the check-all control and broadcasts false to clear
        // the checks.
        selectAllView.setVisibility(View.VISIBLE);
        unselectAllView.setVisibility(View.GONE);
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_CHECKBOX_IS_CHECKED");
        intent.putExtra("EXTRA_IS_CHECK_ALL", false);
        sendBroadcast(intent);
    }

    private void showSelectionMode() {
        // Swaps the normal header and tab bar for the selection header and option bar, then
        // broadcasts that checkboxes should appear.
        normalHeader.setVisibility(View.GONE);
        choiceHeader.setVisibility(View.VISIBLE);
        optionBar.setVisibility(View.VISIBLE);
        mainBar.setVisibility(View.GONE);
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_CHECKBOX_VISITABLE");
        intent.putExtra("EXTRA_IS_SHOW_CB", true);
        sendBroadcast(intent);
    }

    private void hideSelectionBar() {
        // Restores the normal header and tab bar and broadcasts false so checkboxes are hidden
        // again; both Cancel and completed bulk actions end here.
        normalHeader.setVisibility(View.VISIBLE);
        choiceHeader.setVisibility(View.GONE);
        optionBar.setVisibility(View.GONE);
        mainBar.setVisibility(View.VISIBLE);
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_CHECKBOX_VISITABLE");
        intent.putExtra("EXTRA_IS_SHOW_CB", false);
        sendBroadcast(intent);
    }
}
