/*
 * Shows one cloud-storage folder, either the public area or, when the intent flag is set, a
 * share-area view, and lets the user browse into sub-folders, filter by file type, sort,
 * multi-select and act on files. Folder navigation lives in two parallel stacks: folderStack holds
 * the folder models, starting from a root built from the intent's folder id, and listStack holds
 * the sorted, unfiltered list fetched for each level. Every network request reports back to
 * onRequestSuccess or onRequestFailed, which match the reply against the stored request instance.
 * Uploads are followed through a bound FileLoadService using Messenger codes 1 to 4 and a
 * broadcast receiver, and the service's replies reach UploadMessageHandler, which feeds the upload
 * list shown above the files. Permission checks combine CsHomeActivity.hasAccess, the user's admin
 * flag and the nearest non-empty docRoleid on the folder stack.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.CsFileListAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.UploadFileAdapter2;
import com.altebex.yiyuntong.activity.cloudstorage2.request.DeleteFilesRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.CreateFolderRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.ShareFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.RenameFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PropertyRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.FileListRequest2;
import com.altebex.yiyuntong.activity.cloudstorage2.request.FileListRequest4;
import com.altebex.yiyuntong.activity.cloudstorage2.util.DateFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.OssUrlUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.ActionSheetDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.PropertyPopup;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.UploadActionDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileIdsResult;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsUploadFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.receiver.PublicAreaUploadReceiver;
import com.altebex.yiyuntong.activity.cloudstorage2.service.FileLoadService;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public class CsPublicAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PtrHandler, ApiRequest.RequestCallback2 {

    /**
     * Grid of type-filter labels. selectFileType colours child i for type code i, so the child
     * order must match the codes 0 to 7 that onClick passes for tv_word through tv_other.
     */
    private GridLayout gridFileType;

    /**
     * Pull-to-refresh container with this activity as its PtrHandler. refreshComplete is called
     * both when a list load succeeds and when any request fails.
     */
    private PtrClassicFrameLayout pullRefreshLayout;

    private TextView tvDelFiles;

    private TextView tvMoveFiles;

    /**
     * Holds the list the user sees, after the type filter has been applied. The unfiltered list
     * for the current level is kept on listStack.
     */
    private CsFileListAdapter fileAdapter;

    private FileListRequest4 fileListRequest;

    /**
     * Assigned CsHomeActivity.userInfo in initView. It supplies the admin flag, user id and
     * docRoleid that the permission checks and requests read.
     */
    private UserInfo currentFolder;

    /**
     * Id of the root folder, read from EXTRA_FAID. It becomes the root entry of folderStack and is
     * also passed to the move screen.
     */
    private String currentFaid;

    /**
     * The item most recently tapped in onItemClick. It is pushed onto folderStack when it is a
     * folder.
     */
    private CsFileModel selectedFile;

    /**
     * Created only when fromShareArea is false, together with the header list it drives.
     */
    private UploadFileAdapter2 uploadAdapter;

    /**
     * Set in onServiceConnected. The send* methods use it, so they can only work once the
     * connection exists.
     */
    private Messenger serviceMessenger;

    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private PublicAreaUploadReceiver uploadReceiver;

    /**
     * File chosen through the "发联系人" action, kept across the trip to ForwardSelectorActivity so
     * onActivityResult can send it.
     */
    private CsFileModel forwardFile;

    /**
     * Reused for every folder creation. onRequestSuccess recognises its reply by comparing
     * instances.
     */
    private CreateFolderRequest createFolderRequest;

    /**
     * Reused for every rename. Its faid, set in requestRename, tells the adapter which entry to
     * rename on success.
     */
    private RenameFileRequest renameRequest;

    /**
     * A new instance is made for each delete, so onRequestSuccess only matches the reply of the
     * latest delete.
     */
    private DeleteFilesRequest deleteRequest;

    /**
     * A new instance is made for each property query. It carries the file model so the success
     * branch can read its mark.
     */
    private PropertyRequest propertyRequest;

    /**
     * The single list request used for every folder load. Its refresh flag decides whether the
     * reply replaces or pushes a listStack entry.
     */
    private FileListRequest2 listFilesRequest;

    /**
     * Request code for CsFileMoveActivity. A RESULT_OK reply triggers a refresh.
     */
    public static final int REQUEST_MOVE_FILE = 1;

    /**
     * Request code for the member chooser started by the "共享" action.
     */
    public static final int REQUEST_SHARE_MEMBER = 2;

    /**
     * Request code for ForwardSelectorActivity started by the "发联系人" action.
     */
    public static final int REQUEST_FORWARD_CONTACT = 3;

    public static final String FAID_EXTRA_KEY = "EXTRA_FAID";

    public static final String IS_FROM_SHARE_AREA_EXTRA_KEY = "EXTRA_IS_FROM_SHARE_AREA";

    /**
     * Created when "共享" is chosen, already holding the file. shareFiles reads it once members have
     * been picked.
     */
    private ShareFileRequest shareRequest;

    private LinearLayout llFilterBody;

    private TextView tvOrder;

    private LinearLayout llOrderBody;

    private TextView tvFilter;

    private TextView tvTimeOrder;

    private TextView tvNameOrder;

    private ImageView ivTimeOrder;

    private ImageView ivNameOrder;

    /**
     * Becomes true once a type filter is picked. It keeps the filter label blue when the filter
     * panel is hidden.
     */
    private boolean filterActive = false;

    private TextView tvNewFolder;

    private Button btnTitleReturn;

    private ImageView ivSearch;

    private ImageView ivUpload;

    private TextView tvCancel;

    private TextView tvSelect;

    private TextView tvMultiple;

    private LinearLayout llNewFolder;

    private RelativeLayout rlDeleteMove;

    private ListView lvFile;

    private ListView lvHeader;

    private View headerView;

    /**
     * The bottom entry is the synthetic root made in initView, with an empty ossKey and docRoleid.
     * The top entry is the folder being shown, and a size of 1 or less means the root is shown.
     */
    private Stack<CsFileModel> folderStack = new Stack<>();

    private boolean serviceBound = false;

    /**
     * Created during field initialisation while the activity is being built, so it runs on the
     * main thread's looper and may touch views.
     */
    private Handler uiHandler = new UploadMessageHandler();

    /**
     * Set as replyTo on every message sent to the service, so the service's answers arrive in
     * uiHandler.
     */
    private Messenger replyMessenger = new Messenger(uiHandler);

    /**
     * Chooses the sort applied to each loaded list and on goBack. switchOrder updates it.
     */
    private boolean orderByTime = true;

    private ImageView ivOrderDown;

    /**
     * True while either the order panel or the filter panel is open, because both show methods set
     * it. toggleMultiSelect reads it to close panels instead of entering multi-select.
     */
    private boolean orderPopupShown = false;

    private boolean multiSelectMode = false;

    private boolean allSelected = false;

    /**
     * -1 means no filter. Values 0 to 7 are the type codes set by selectFileType and compared
     * against each file's getType.
     */
    private int fileTypeFilter = -1;

    /**
     * Read from IS_FROM_SHARE_AREA_EXTRA_KEY. When true there is no upload header, no uploads, no
     * search, no new folder and no multi-select.
     */
    private boolean fromShareArea = false;

    /**
     * One sorted, unfiltered list per loaded folder level, kept level for level with folderStack.
     * goBack pops both stacks together.
     */
    private Stack<List<CsFileModel>> listStack = new Stack<>();

    /**
     * Action-sheet titles, paired by position with menuIcons. onItemSelected dispatches on the
     * title text, so renaming an entry also needs the matching branch there changed. The filter
     * strings built in onCheck are the digits 0 to 9, the same range as these positions.
     */
    private String[] menuTitles = {"移动", "删除", "下载", "收藏", "发联系人", "分享", "重命名", "共享", "属性", "权限"};

    /**
     * Must keep the same length and order as menuTitles.
     */
    private int[] menuIcons = {R.mipmap.cs_buttom_option_move, R.mipmap.cs_buttom_option_delete, R.mipmap.cs_buttom_option_download,
            R.mipmap.cs_buttom_option_collection, R.mipmap.cs_buttom_option_contact, R.mipmap.cs_buttom_option_share_new,
            R.mipmap.cs_buttom_option_rename, R.mipmap.cs_buttom_option_sharing, R.mipmap.cs_buttom_option_attribute,
            R.mipmap.cs_buttom_option_power};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews has to run before initView, because initView reads the view fields it fills.
        setContentView(R.layout.activity_cs_person_area);
        bindViews();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The comment on serviceConnection explains why this flag can be true before a connection
        // exists.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        // Matches the registration done in initView through registerUploadReceiver.
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are acted on. A cancelled child screen changes nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_MOVE_FILE) {
                // After a move, multi-select is left and autoRefresh starts the refresh cycle.
                // onRefreshBegin then reloads the current folder with isRefresh true, which
                // replaces the top listStack entry.
                exitMultiSelect();
                pullRefreshLayout.autoRefresh();
            } else if (requestCode == REQUEST_SHARE_MEMBER) {
                // The chooser returns the picked contacts and an all-members flag. shareFiles
                // combines them with the file already stored in shareRequest.
                ArrayList<ContactData> contacts = data.getParcelableArrayListExtra("selected");
                boolean isAll = data.getBooleanExtra("isAll", false);
                shareFiles(contacts, isAll);
            } else if (requestCode == REQUEST_FORWARD_CONTACT) {
                ArrayList<String> contacts = data.getStringArrayListExtra("RESULT_DATA");
                String sid = data.getStringExtra("sessionId");
                SessionTypeEnum sessionType = (SessionTypeEnum) data.getSerializableExtra("sessionType");
                // The first entry of RESULT_DATA and a returned sessionId are each sent to
                // separately, using the same sessionType, so both are sent when both are present.
                if (contacts != null && !contacts.isEmpty()) {
                    sendFileMessage(forwardFile, contacts.get(0), sessionType);
                }
                if (!TextUtils.isEmpty(sid) && sessionType != null) {
                    sendFileMessage(forwardFile, sid, sessionType);
                }
                // Shown for every RESULT_OK reply, without waiting for the outcome of the IM
                // sends.
                toastMessage("发送成功");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here, such as gl_file_type, get a listener in bindViews but do nothing
        // when clicked.
        switch (v.getId()) {
            case R.id.tv_filt:
                hideOrderPanel();
                showFilterPanel();
                break;
            case R.id.tv_order:
                hideFilterPanel();
                showOrderPanel();
                break;
            case R.id.view_filt_gone:
                hideFilterPanel();
                break;
            case R.id.view_time_gone:
                hideOrderPanel();
                break;
            case R.id.tv_multiple:
                toggleMultiSelect();
                break;
            case R.id.iv_upload:
                startUpload();
                break;
            case R.id.tv_select:
                toggleSelectAll();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(this, CsSearchActivity.class);
                // Value 2 is the from-code this screen passes to the search screen.
                intent.putExtra("EXTRA_FROM", 2);
                startActivity(intent);
                break;
            case R.id.btn_title_return:
                goBack();
                break;
            case R.id.tv_new_folder:
                // Both panels are closed before the dialog opens, which also clears
                // orderPopupShown.
                hideOrderPanel();
                hideFilterPanel();
                showCreateFolderDialog();
                break;
            case R.id.tv_cancel:
                exitMultiSelect();
                break;
            case R.id.tv_word:
                // The type codes 0 to 7 passed below follow the order of the grid's children.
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
            case R.id.tv_del_files:
                // The adapter's current selection is passed on; an empty selection is ignored by
                // deleteFiles.
                deleteFiles(fileAdapter.getSelectedFiles());
                break;
            case R.id.tv_move_files:
                moveFiles(fileAdapter.getSelectedFiles());
                break;
            case R.id.rl_time_order:
                switchOrder(true);
                break;
            case R.id.rl_name_order:
                switchOrder(false);
                break;
        }
    }

    /**
     * Looks up every view field and makes this activity the click listener for the clickable ones.
     * Any method that reads a view field needs this to have run first.
     */
    private void bindViews() {
        llFilterBody = (LinearLayout) findViewById(R.id.ll_body_filt);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvOrder.setOnClickListener(this);
        llOrderBody = (LinearLayout) findViewById(R.id.ll_body_order);
        tvFilter = (TextView) findViewById(R.id.tv_filt);
        tvFilter.setOnClickListener(this);
        tvTimeOrder = (TextView) findViewById(R.id.tv_time_order);
        ivTimeOrder = (ImageView) findViewById(R.id.iv_time_order);
        findViewById(R.id.rl_time_order).setOnClickListener(this);
        tvNameOrder = (TextView) findViewById(R.id.tv_name_order);
        ivNameOrder = (ImageView) findViewById(R.id.iv_name_order);
        findViewById(R.id.rl_name_order).setOnClickListener(this);
        findViewById(R.id.view_filt_gone).setOnClickListener(this);
        findViewById(R.id.view_time_gone).setOnClickListener(this);
        tvNewFolder = (TextView) findViewById(R.id.tv_new_folder);
        tvNewFolder.setOnClickListener(this);
        btnTitleReturn = (Button) findViewById(R.id.btn_title_return);
        btnTitleReturn.setOnClickListener(this);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
        ivUpload = (ImageView) findViewById(R.id.iv_upload);
        ivUpload.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        tvSelect.setOnClickListener(this);
        tvMultiple = (TextView) findViewById(R.id.tv_multiple);
        tvMultiple.setOnClickListener(this);
        llNewFolder = (LinearLayout) findViewById(R.id.ll_new_folder);
        rlDeleteMove = (RelativeLayout) findViewById(R.id.rl_delete_move);
        lvFile = (ListView) findViewById(R.id.lv_file);
        ivOrderDown = (ImageView) findViewById(R.id.iv_order_down);
        findViewById(R.id.tv_word).setOnClickListener(this);
        findViewById(R.id.tv_xle).setOnClickListener(this);
        findViewById(R.id.tv_ppt).setOnClickListener(this);
        findViewById(R.id.tv_pdf).setOnClickListener(this);
        findViewById(R.id.tv_pic).setOnClickListener(this);
        findViewById(R.id.tv_video).setOnClickListener(this);
        findViewById(R.id.tv_mp3).setOnClickListener(this);
        findViewById(R.id.tv_other).setOnClickListener(this);
        findViewById(R.id.gl_file_type).setOnClickListener(this);
        gridFileType = (GridLayout) findViewById(R.id.gl_file_type);
        pullRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_container);
        tvDelFiles = (TextView) findViewById(R.id.tv_del_files);
        tvDelFiles.setOnClickListener(this);
        tvMoveFiles = (TextView) findViewById(R.id.tv_move_files);
        tvMoveFiles.setOnClickListener(this);
    }

    /**
     * Does nothing for an empty list. Without area access it only shows a toast. A non-admin is
     * refused at the root (stack size 1) and, deeper down, when the nearest docRoleid is "3".
     * Admins skip both checks. deleteFiles and showCreateFolderDialog use the same gate.
     */
    private void moveFiles(ArrayList<CsFileModel> files) {
        if (!files.isEmpty()) {
            if (!CsHomeActivity.hasAccess()) {
                toastMessage("公共区移动文件权限不足");
            } else {
                if (!currentFolder.isAdmin()) {
                    if (folderStack.size() <= 1) {
                        toastMessage("移动当前文件权限不足");
                        return;
                    } else {
                        if (getDocRoleId().equals("3")) {
                            toastMessage("移动当前文件权限不足");
                            return;
                        }
                    }
                }
                // The move screen is told this is not the personal area and is given the root
                // folder id. Its RESULT_OK reply is handled under REQUEST_MOVE_FILE.
                Intent intent = new Intent(this, CsFileMoveActivity.class);
                intent.putExtra("EXTRA_IS_PERSON", false);
                intent.putExtra("EXTRA_FAID", currentFaid);
                intent.putExtra("EXTRA_MOVE_FILE", files);
                startActivityForResult(intent, REQUEST_MOVE_FILE);
            }
        }
    }

    /**
     * Applies the same permission gate as moveFiles and then asks for confirmation. The request is
     * sent only from the positive button.
     */
    private void deleteFiles(final ArrayList<CsFileModel> files) {
        if (!files.isEmpty()) {
            if (!CsHomeActivity.hasAccess()) {
                toastMessage("公共区删除文件权限不足");
            } else {
                if (!currentFolder.isAdmin()) {
                    if (folderStack.size() <= 1) {
                        toastMessage("删除当前文件权限不足");
                        return;
                    } else {
                        if (getDocRoleId().equals("3")) {
                            toastMessage("删除当前文件权限不足");
                            return;
                        }
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("确定要删除文件吗?");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDelete(files);
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * A new DeleteFilesRequest is made each time so the reply can be matched by identity. At the
     * root the all flag is set. Area "2" is the same area code that createFolder sends, and the
     * user id and docRoleid come from the user info, not from the files.
     */
    private void requestDelete(ArrayList<CsFileModel> files) {
        showLoadingView();
        deleteRequest = new DeleteFilesRequest();
        boolean isRoot = folderStack.size() <= 1;
        deleteRequest.setAll(isRoot);
        deleteRequest.setUserId(currentFolder.getUserId());
        deleteRequest.setArea("2");
        deleteRequest.setDocRoleid(currentFolder.getDocRoleid());
        deleteRequest.setFiles(files);
        deleteRequest.asyncPost(this);
    }

    /**
     * Handles replies from FileLoadService. Code 1 carries the full upload list in the bundle,
     * while codes 2 and 3 only redraw the list the adapter already holds.
     */
    private class UploadMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    Vector<CsUploadFileModel> uploadingFiles =
                            (Vector<CsUploadFileModel>) data.getSerializable("EXTRA_GET_UPLOAD_FILE");
                    // Types have to be set before filtering, because filterUploadFiles compares
                    // each file's getType with the filter.
                    applyFileTypes(uploadingFiles);
                    // The from argument is always "2" here, so the filtering depends only on
                    // folder and type.
                    Vector<CsUploadFileModel> filterFiles = filterUploadFiles(uploadingFiles, fileTypeFilter, "2");
                    uploadAdapter.setUploadFiles(filterFiles);
                    break;
                case 2:
                    uploadAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    uploadAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Overwrites each element's type in place, using the code FileTypeUtil derives from its
     * suffix.
     */
    public void applyFileTypes(Vector<CsUploadFileModel> files) {
        for (int i = 0; i < files.size(); i++) {
            CsUploadFileModel file = files.get(i);
            file.setType(FileTypeUtil.getFileTypeCode(file.getFileSuffix()));
        }
    }

    /**
     * Keeps an upload only when its faid equals the id of the folder on top of folderStack, its
     * type matches fileType (or fileType is -1), and from is "2". For example, with filter 4 and
     * folder X shown, a type-4 upload into X is kept while a type-0 upload into X and any upload
     * into another folder are dropped. Each file's faid has to be non-null, since equals is called
     * on it.
     */
    private Vector<CsUploadFileModel> filterUploadFiles(Vector<CsUploadFileModel> files, int fileType,
                                                        String from) {
        Vector<CsUploadFileModel> list = new Vector<>();
        for (int i = 0; i < files.size(); i++) {
            CsUploadFileModel file = files.get(i);
            if (file.getFaid().equals(folderStack.peek().getFileid())) {
                if (file.getType() == fileType || fileType == -1) {
                    if ("2".equals(from)) {
                        list.add(file);
                    }
                }
            }
        }
        return list;
    }

    /**
     * serviceBound is also set when bindService succeeds, so onDestroy unbinds even before a
     * connection has been made.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            serviceMessenger = new Messenger(service);
            if (!fromShareArea)
                sendRegisterToService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Sends code 4 with the list as obj. A plain Java object in obj can only be delivered within
     * the same process, so the service must run in this app's process. Like the other send
     * methods, this needs serviceMessenger to have been set in onServiceConnected.
     */
    public void sendResumeUpload(ArrayList<CsUploadFileModel> files) {
        Message msg = Message.obtain(null, 4);
        msg.replyTo = replyMessenger;
        msg.obj = files;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends code 3 with the upload's object key. It is wired to the pause action of the upload
     * list.
     */
    public void sendPauseUpload(String objectKey) {
        Message msg = Message.obtain(null, 3);
        msg.replyTo = replyMessenger;
        msg.obj = objectKey;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends code 2 with the upload's object key. It is wired to the cancel action of the upload
     * list.
     */
    public void sendCancelUpload(String objectKey) {
        Message msg = Message.obtain(null, 2);
        msg.replyTo = replyMessenger;
        msg.obj = objectKey;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends code 1 with only replyTo set. It is sent on connect, on entering a folder and on
     * goBack, so the code-1 reply is filtered again against the folder now on top of the stack.
     */
    public void sendRegisterToService() {
        Message msg = Message.obtain(null, 1);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the adapter index into a visible child: child = index - firstVisible + headerCount.
     * For example, index 5 with first visible 3 and no headers gives child 2. Rows that are off
     * screen return null and are skipped. The tag check keeps a recycled row that now shows
     * another upload from being updated.
     */
    public void updateUploadProgress(int progress, String key) {
        int index = uploadAdapter.findIndex(key);
        if (index != -1) {
            int visibleIndex = lvHeader.getFirstVisiblePosition();
            View view = lvHeader.getChildAt(index - visibleIndex + lvHeader.getHeaderViewsCount());
            if (view != null) {
                Object obj = view.getTag();
                if (obj != null && key.equals(((CsUploadFileModel) obj).getObjectKey())) {
                    ProgressBar pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
                    pbProgress.setProgress(progress);
                }
            }
        }
    }

    /**
     * Moves a finished upload out of the header list. It joins the file list only if it belongs to
     * the folder shown and passes the current type filter.
     */
    public synchronized void onFileUploaded(CsFileModel file) {
        Log.e("hhhh", "aaaa:" + file.getOssKey());
        uploadAdapter.removeByKey(file.getOssKey());
        // The check uses the folder on top of the stack when the callback arrives. If the user has
        // navigated elsewhere, the upload is only removed from the upload list.
        if (TextUtils.equals(file.getFaid(), folderStack.peek().getFileid())
                && (fileTypeFilter == -1 || file.getType() == fileTypeFilter))
            fileAdapter.updateFile(file);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only with area access and only while lvFile is scrolled to its top.
        if (CsHomeActivity.hasAccess())
            return PtrDefaultHandler.checkContentCanBePulledDown(pullRefreshLayout, lvFile, header);
        else
            return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Reloads the current folder as a refresh, so the success branch replaces the top
        // listStack entry instead of pushing a new one.
        if (CsHomeActivity.hasAccess())
            loadFiles(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored in multi-select mode, so rows do not open or navigate while files are
        // being selected.
        if (multiSelectMode) {
            return;
        }
        // In the public area, the upload header added in initView takes position 0. For example, a
        // tap at position 1 selects adapter item 0. The share area has no header, so no shift is
        // applied.
        int index;
        if (!fromShareArea)
            index = position - 1;
        else
            index = position;
        selectedFile = fileAdapter.getItem(index);
        // Mark "0" is treated as a folder. It is pushed before loadFiles, which reads the top of
        // the stack, and the matching list entry is pushed only when the load succeeds.
        if (selectedFile.getMark().equals("0")) {
            // Search is hidden inside sub-folders. goBack shows it again in the public area.
            ivSearch.setVisibility(View.INVISIBLE);
            folderStack.push(selectedFile);
            loadFiles(false);
            //通知文件上传服务
            if (!fromShareArea)
                sendRegisterToService();
        } else {
            ArrayList<Map<String, String>> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // Images open in the viewer as a one-entry list whose URL is built from the bucket
            // name and ossKey. Every other file opens in CsShowFileActivity.
            if (FileTypeUtil.isImage(selectedFile.getFileSuffix())) {
                map.put("file_type_key", "type_image");
                map.put("file_path_key", OssUrlUtil.buildUrl("example-test-bucket", selectedFile.getOssKey()));
                map.put("file_fiel_key", "1");
                list.add(map);
                Intent intent = new Intent(this, CsShowImageAndVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_source", list);
                intent.putExtra("extra_bundle", bundle);
                intent.putExtra("extra_is_show_num", false);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CsShowFileActivity.class);
                intent.putExtra("EXTRA_FILE", selectedFile);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        // Runs for a failure of any request type, so both the loading view and the pull-refresh
        // state are always cleared.
        dismissLoadingView();
        pullRefreshLayout.refreshComplete();
        // A folder pushed in onItemClick whose list never arrived leaves folderStack one longer
        // than listStack. For example, sizes 2 and 1 become 1 and 1. Popping it keeps the stacks
        // level for goBack. The root is never popped, and failures of other requests leave the
        // stacks alone because the sizes are already equal.
        if (folderStack.size() > 1 && folderStack.size() > listStack.size())
            folderStack.pop();
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        // Replies are matched by instance identity. Requests that are replaced for each action
        // therefore only match their latest instance.
        if (request == listFilesRequest) {
            List<CsFileModel> list = (List<CsFileModel>) listFilesRequest.lastResult();
            // Each item gets the fixed bucket name, the creator id in lower case as its user id,
            // area 1, and a type code derived from its suffix.
            for (int i = 0; i < list.size(); i++) {
                CsFileModel file = list.get(i);
                file.setBucketName("example-test-bucket");
                file.setUserId(file.getCreateUser().toLowerCase());
                file.setArea(1);
                file.setType(FileTypeUtil.getFileTypeCode(file.getFileSuffix()));
            }
            // Sorting before the list is stored means listStack always holds lists in the order
            // chosen when they arrived.
            if (orderByTime)
                sortByTime(list);
            else
                sortByName(list);
            // A refresh replaces the top entry, while a normal load adds a level. For example, the
            // first load pushes the root list (size 1), and opening a folder makes folderStack 2
            // and then pushes listStack to 2.
            if (listFilesRequest.isRefresh() && !listStack.isEmpty()) {
                listStack.pop();
                listStack.push(list);
            } else {
                listStack.push(list);
            }
            // The adapter receives the type-filtered view, while listStack keeps the full list for
            // later filter changes.
            fileAdapter.setFiles(filterByType(listStack.peek(), fileTypeFilter));
            pullRefreshLayout.refreshComplete();
        } else if (request == createFolderRequest) {
            // Fills in the same fields as list items and marks isFoShare as "2". A missing suffix
            // gives type 7, which places new folders under the last filter code.
            CsFileModel file = (CsFileModel) createFolderRequest.lastResult();
            file.setArea(1);
            file.setBucketName("example-test-bucket");
            file.setUserId(file.getCreateUser().toLowerCase());
            file.setIsFoShare("2");
            if (file.getFileSuffix() == null)
                file.setType(7);
            else
                file.setType(FileTypeUtil.getFileTypeCode(file.getFileSuffix()));
            // The new folder is handed to the adapter only if it passes the active type filter.
            if (fileTypeFilter == -1 || file.getType() == fileTypeFilter)
                fileAdapter.updateFile(file);
        } else if (request == renameRequest) {
            // The server returns the new name. The adapter updates the entry matched by the faid
            // the request was built with.
            String newName = (String) renameRequest.lastResult();
            fileAdapter.updateFileName(newName, renameRequest.getFaid());
        } else if (request == deleteRequest) {
            // Updates the shared storage usage in CsHomeActivity.cloudInfo, removes exactly the
            // ids the server returned, and leaves multi-select.
            CsFileIdsResult result = (CsFileIdsResult) deleteRequest.lastResult();
            CsHomeActivity.cloudInfo.setUsedSize(result.getUsedSize());
            List<String> list = result.getFileIds();
            fileAdapter.removeFilesByIds(list);
            exitMultiSelect();
        } else if (request == propertyRequest) {
            // result[0] is the directory text printed after "公共区/". For folders (mark "0"),
            // result[1] is a Long total size that replaces the model's own size.
            Object[] result = (Object[]) propertyRequest.lastResult();
            if (propertyRequest.getFile().getMark().equals("0")) {
                String size = FileSizeFormatter.format((Long) result[1]);
                String info = buildFileInfo(propertyRequest.getFile(), size, result[0].toString());
                showPropertyPopup(info);
            } else {
                String info = buildFileInfo(propertyRequest.getFile(), null, result[0].toString());
                showPropertyPopup(info);
            }
        } else if (request == shareRequest) {
            toastMessage("共享成功");
        }
        // Runs after every branch, and also when a reply matches none of them.
        dismissLoadingView();
    }

    /**
     * Looks up the creator and last updater in ContactCache by lower-cased id and falls back to
     * "匿名" when either is missing. A null size is replaced by the model's formatted size. The
     * result has six newline-separated lines ending with the directory under "公共区/".
     */
    private String buildFileInfo(CsFileModel file, String size, String nfa) {
        StringBuilder sb = new StringBuilder();
        ContactData contactCreater = ContactCache.contactMap.get(file.getCreateUser().toLowerCase());
        String creater;
        if (contactCreater != null)
            creater = contactCreater.getUsername();
        else
            creater = "匿名";
        ContactData contactUpdater = ContactCache.contactMap.get(file.getUpdateUser().toLowerCase());
        String updater;
        if (contactUpdater != null)
            updater = contactUpdater.getUsername();
        else
            updater = "匿名";
        if (size == null)
            size = FileSizeFormatter.format(file.getSize());
        sb.append("创建者：" + creater + "\n");
        sb.append("文件大小：" + size + "\n");
        sb.append("创建时间：" + DateFormatter.format(file.getCreateDate()) + "\n");
        sb.append("最后修改人：" + updater + "\n");
        sb.append("最后修改时间：" + DateFormatter.format(file.getUpdateDate()) + "\n");
        sb.append("所在目录：公共区/" + nfa);
        return sb.toString();
    }

    private void setTitleText(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText(title);
    }

    /**
     * Sorts the adapter's current list in place and closes the order panel. Only the time branch
     * calls refreshOrder. Lists on listStack are sorted again with the stored choice on the next
     * load or on goBack.
     */
    private void switchOrder(boolean orderByTime) {
        if (orderByTime) {
            tvOrder.setText("时间排序");
            sortByTime(fileAdapter.getFiles());
            fileAdapter.setOrderByTime(true);
            fileAdapter.refreshOrder();
            fileAdapter.notifyDataSetChanged();
        } else {
            tvOrder.setText("名称排序");
            sortByName(fileAdapter.getFiles());
            fileAdapter.setOrderByTime(false);
            fileAdapter.notifyDataSetChanged();
        }
        llOrderBody.setVisibility(View.GONE);
        this.orderByTime = orderByTime;
        tvOrder.setTextColor(ContextCompat.getColor(this, R.color.gray));
        orderPopupShown = false;
        ivOrderDown.setImageResource(R.mipmap.icon_arrow_down_gry);
    }

    /**
     * Newest first by createDate. For example, dates 200, 100 and 300 become 300, 200, 100. Ties
     * return 0, and Collections.sort is stable, so tied items keep their previous order.
     */
    private void sortByTime(List<CsFileModel> list) {
        Collections.sort(list, new Comparator<CsFileModel>() {
            @Override
            public int compare(CsFileModel o1, CsFileModel o2) {
                if (o1.getCreateDate() > o2.getCreateDate()) {
                    return -1;
                } else if (o1.getCreateDate() < o2.getCreateDate()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Uses String.compareTo, which compares UTF-16 code units and is case-sensitive, so "B" sorts
     * before "a". A null name would throw.
     */
    private void sortByName(List<CsFileModel> list) {
        Collections.sort(list, new Comparator<CsFileModel>() {
            @Override
            public int compare(CsFileModel o1, CsFileModel o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
    }

    /**
     * Loads the folder on top of folderStack, so callers must push the folder first. The shared
     * request's refresh flag tells onRequestSuccess whether to replace or push the listStack
     * entry.
     */
    private void loadFiles(boolean isRefresh) {
        showLoadingView();
        listFilesRequest.setFileid(folderStack.peek().getFileid());
        listFilesRequest.setRefresh(isRefresh);
        listFilesRequest.setGroupIds(CsHomeActivity.groupIds);
        listFilesRequest.asyncPost(this);
    }

    private void initView() {
        // The receiver and the service binding are set up before any list exists. Upload replies
        // are filtered against folderStack, which gets its root entry a few lines below.
        registerUploadReceiver();
        bindFileService();
        currentFaid = getIntent().getStringExtra(FAID_EXTRA_KEY);
        currentFolder = CsHomeActivity.userInfo;
        fromShareArea = getIntent().getBooleanExtra(IS_FROM_SHARE_AREA_EXTRA_KEY, false);
        // Synthetic root entry. Its empty docRoleid is skipped by getDocRoleId, so only real
        // folders supply a role.
        CsFileModel rootFolder = new CsFileModel();
        rootFolder.setFileid(currentFaid);
        rootFolder.setOssKey("");
        rootFolder.setDocRoleid("");
        folderStack.push(rootFolder);
        // Only the public area gets the upload list. It is added as a header view of lvFile, which
        // is what shifts item positions by one in onItemClick.
        if (!fromShareArea) {
            setTitleText("公共区");
            headerView = LayoutInflater.from(this).inflate(R.layout.header_cs_area_list, null);
            lvHeader = (ListView) headerView.findViewById(R.id.lv_header);
            uploadAdapter = new UploadFileAdapter2(this, new ArrayList<CsUploadFileModel>());
            lvHeader.setAdapter(uploadAdapter);
            lvFile.addHeaderView(headerView);
        } else {
            setTitleText("共享区");
            tvNewFolder.setVisibility(View.INVISIBLE);
            ivUpload.setVisibility(View.INVISIBLE);
            ivSearch.setVisibility(View.INVISIBLE);
        }
        setupRefreshHeader();
        fileListRequest = new FileListRequest4();
        createFolderRequest = new CreateFolderRequest();
        renameRequest = new RenameFileRequest();
        deleteRequest = new DeleteFilesRequest();
        listFilesRequest = new FileListRequest2();
        // The adapter starts empty. Its sort mode comes from the current orderByTime.
        fileAdapter = new CsFileListAdapter(this, new ArrayList<CsFileModel>(), false, orderByTime);
        lvFile.setAdapter(fileAdapter);
        fileAdapter.setOnFileCheckListener(new CsFileListAdapter.FileCheckListener() {
            @Override
            public void onCheck(final CompoundButton checkBox, final CsFileModel file) {
                // The strings are menuTitles positions handed to ActionSheetDialog. In the share
                // area, folders get 0,1,2,3,4,6,8,9 and files get 0,1,6,8,9. In the public area,
                // folders get 2,4,3 and files get 9. A non-admin whose nearest docRoleid is "3"
                // also gets 1, 6 and 9, so a file can carry "9" twice.
                List<String> filter = new ArrayList<>();
                if (fromShareArea) {

                    if ("0".equals(file.getMark())) {
                        filter.add("0");
                        filter.add("1");
                        filter.add("2");
                        filter.add("3");
                        filter.add("4");
                        filter.add("6");
                        filter.add("8");
                        filter.add("9");
                    } else {
                        filter.add("0");
                        filter.add("1");
                        filter.add("6");
                        filter.add("8");
                        filter.add("9");
                    }
                } else {
                    if ("0".equals(file.getMark())) {
                        filter.add("2");
                        filter.add("4");
                        filter.add("3");
                    } else {
                        filter.add("9");
                    }
                    if (!currentFolder.isAdmin()) {
                        if (getDocRoleId().equals("3")) {
                            filter.add("1");
                            filter.add("6");
                            if (!getDocRoleId().equals("1"))
                                filter.add("9");
                        }
                    }
                }
                ActionSheetDialog actionSheet = new ActionSheetDialog(
                        CsPublicAreaActivity.this, file.getName(), menuTitles, menuIcons, filter, R.id.ll_main);
                // Whenever the sheet closes, the row checkbox that opened it is unchecked.
                actionSheet.setOnDismissListener(new PropertyPopup.PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        checkBox.setChecked(false);
                    }
                });
                actionSheet.setOnActionListener(new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onItemSelected(ActionSheetDialog dialog, String title) {
                        dialog.dismiss();
                        if ("重命名".equals(title)) {
                            showRenameDialog(file);
                        } else if ("删除".equals(title)) {
                            ArrayList<CsFileModel> files = new ArrayList<>();
                            files.add(file);
                            deleteFiles(files);
                        } else if ("移动".equals(title)) {
                            ArrayList<CsFileModel> files = new ArrayList<>();
                            files.add(file);
                            moveFiles(files);
                        } else if ("属性".equals(title)) {
                            requestFileProperty(file);
                        } else if ("权限".equals(title)) {
                            Intent intent = new Intent(CsPublicAreaActivity.this, CsPermissionManagerActivity.class);
                            intent.putExtra("EXTRA_FILE", file);
                            startActivity(intent);
                        } else if ("收藏".equals(title)) {
                            ArrayList<CsFileModel> files = new ArrayList<>();
                            files.add(file);
                            collectFiles(files);
                        } else if ("共享".equals(title)) {
                            // A fresh request is created here and holds the file. The member
                            // chooser's result then goes through onActivityResult to shareFiles.
                            shareRequest = new ShareFileRequest();
                            shareRequest.setFile(file);
                            Intent intent = new Intent(CsPublicAreaActivity.this,
                                    MultiplyChooseMemberActivity.class);
                            intent.putExtra("count", 200);
                            intent.putExtra("memberIds", "");
                            intent.putExtra("ep1", true);
                            startActivityForResult(intent, REQUEST_SHARE_MEMBER);
                        } else if ("发联系人".equals(title)) {
                            forwardFile = file;
                            Intent intent = new Intent(CsPublicAreaActivity.this, ForwardSelectorActivity.class);
                            startActivityForResult(intent, REQUEST_FORWARD_CONTACT);
                        } else if ("下载".equals(title)) {
                            toastMessage("已加入下载队列");
                            // Sets load state 4 on the model and broadcasts it in a one-item list.
                            // Whatever receives ACTION_ADD_DOWNLOAD_FILES does the download.
                            file.setLoadState(4);
                            ArrayList<CsFileModel> list = new ArrayList<>();
                            list.add(file);
                            Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
                            intent.putExtra("EXTRA_DOWNLOAD_FILE", list);
                            sendBroadcast(intent);
                        }
                    }
                });
                actionSheet.show();
            }
        });
        fileAdapter.setOnSelectionListener(new CsFileListAdapter.FileSelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                // The title shows the count, and at zero the delete and move buttons are greyed
                // and made unclickable.
                showSelectedCount(selectedCount);
                if (selectedCount == 0) {
                    tvDelFiles.setClickable(false);
                    tvMoveFiles.setClickable(false);
                    tvDelFiles.setTextColor(ContextCompat.getColor(CsPublicAreaActivity.this, R.color.gray));
                    tvMoveFiles.setTextColor(ContextCompat.getColor(CsPublicAreaActivity.this, R.color.gray));
                } else {
                    tvDelFiles.setClickable(true);
                    tvMoveFiles.setClickable(true);
                    tvDelFiles.setTextColor(ContextCompat.getColor(CsPublicAreaActivity.this, R.color.login_text_blue));
                    tvMoveFiles.setTextColor(ContextCompat.getColor(CsPublicAreaActivity.this, R.color.login_text_blue));
                }
            }
        });
        lvFile.setOnItemClickListener(this);
        // Without area access no list is ever pushed, and selectFileType returns before reading
        // listStack, so the empty stack is never peeked.
        if (CsHomeActivity.hasAccess())
            loadFiles(false);
        if (!fromShareArea) {
            uploadAdapter.setOnActionListener(new UploadFileAdapter2.UploadActionListener() {
                @Override
                public void onAction(boolean isPause, String key) {
                    // The adapter's flag picks the message: true sends pause (code 3), false sends
                    // cancel (code 2).
                    if (isPause)
                        sendPauseUpload(key);
                    else
                        sendCancelUpload(key);
                }
            });
            uploadAdapter.setOnItemCheckListener(new UploadFileAdapter2.UploadItemCheckListener() {
                @Override
                public void onCheck(final CompoundButton checkBox, final CsUploadFileModel file) {
                    final ArrayList<CsUploadFileModel> list = new ArrayList<>();
                    list.add(file);
                    UploadActionDialog uploadDialog = new UploadActionDialog(CsPublicAreaActivity.this, file.getFileName(), R.id.ll_main, list);
                    uploadDialog.setOnConfirmListener(new UploadActionDialog.UploadDialogListener() {
                        @Override
                        public void onConfirm(UploadActionDialog dialog, ArrayList<CsUploadFileModel> files) {
                            dialog.dismiss();
                            // The resume message is sent only when none of the chosen uploads is
                            // in load state 3; otherwise only a toast is shown.
                            if (!hasPausedUpload(files))
                                sendResumeUpload(files);
                            else
                                toastMessage("请先暂停上传文件");
                        }
                    });
                    uploadDialog.setOnDismissListener(new PropertyPopup.PopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            checkBox.setChecked(false);
                        }
                    });
                    uploadDialog.show();
                }
            });
        }
    }

    /**
     * Builds a new request for each query and stores the model in it, so the success branch can
     * tell folders from files and fill in the details.
     */
    private void requestFileProperty(CsFileModel file) {
        showLoadingView();
        propertyRequest = new PropertyRequest();
        propertyRequest.setFaid(file.getFaid());
        propertyRequest.setFileid(file.getFileid());
        propertyRequest.setName(file.getName());
        propertyRequest.setFile(file);
        propertyRequest.setIsFoShare(file.getIsFoShare());
        propertyRequest.asyncPost(this);
    }

    /**
     * Uses the move screen in personal-area mode, rooted at the personal folder id, with the
     * collect flag set. It is not started for a result, so this list is not refreshed afterwards.
     */
    private void collectFiles(ArrayList<CsFileModel> files) {
        Intent intent = new Intent(this, CsFileMoveActivity.class);
        intent.putExtra("EXTRA_IS_PERSON", true);
        intent.putExtra("EXTRA_FAID", CsHomeActivity.cloudInfo.getPersonFaid());
        intent.putExtra("EXTRA_MOVE_FILE", files);
        intent.putExtra("EXTRA_IS_COLLECT", true);
        startActivity(intent);
    }

    /**
     * Requires shareRequest to have been set by the "共享" action. isAll and the contacts come from
     * the member chooser.
     */
    private void shareFiles(ArrayList<ContactData> files, boolean isAll) {
        showLoadingView();
        CsFileModel file = shareRequest.getFile();
        shareRequest.setAll(isAll);
        shareRequest.setFileid(file.getFileid());
        shareRequest.setMark(file.getMark());
        shareRequest.setContacts(files);
        shareRequest.asyncPost(this);
    }

    private void showRenameDialog(final CsFileModel file) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dg_cs_edittext_bg, null);
        final EditText etName = (EditText) layout.findViewById(R.id.et_name);
        etName.setHint("请输入新名称");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("重命名");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestRename(file, etName.getText().toString());
            }
        });
        builder.setView(layout);
        builder.show();
    }

    /**
     * Reuses one request, filled from the file's own fields plus the user's docRoleid. The typed
     * name, even an empty one, is sent as it is.
     */
    private void requestRename(CsFileModel file, String name) {
        showLoadingView();
        renameRequest.setFaid(file.getFaid());
        renameRequest.setFileid(file.getFileid());
        renameRequest.setMark(file.getMark());
        renameRequest.setUserId(file.getUserId());
        renameRequest.setNewName(name);
        renameRequest.setDocRoleid(currentFolder.getDocRoleid());
        renameRequest.setEditPath(file.getEditPath());
        renameRequest.setIsFoShare(file.getIsFoShare());
        renameRequest.asyncPost(this);
    }


    /**
     * Restores the normal bottom row: the new-folder bar and multi-select button are shown and the
     * delete/move bar is hidden. hideNormalBar does the reverse.
     */
    private void showFileTypeGrid() {
        llNewFolder.setVisibility(View.VISIBLE);
        tvMultiple.setVisibility(View.VISIBLE);
        rlDeleteMove.setVisibility(View.GONE);
    }

    private void hideNormalBar() {
        llNewFolder.setVisibility(View.GONE);
        tvMultiple.setVisibility(View.GONE);
        rlDeleteMove.setVisibility(View.VISIBLE);
    }

    /**
     * Search and upload return only in the public area. The title switches back from the selection
     * count to the area name.
     */
    private void showNormalBar() {
        btnTitleReturn.setVisibility(View.VISIBLE);
        if (!fromShareArea) {
            ivSearch.setVisibility(View.VISIBLE);
            ivUpload.setVisibility(View.VISIBLE);
        }
        tvCancel.setVisibility(View.GONE);
        tvSelect.setVisibility(View.GONE);
        if (fromShareArea)
            setTitleText("共享区");
        else
            setTitleText("公共区");
    }

    /**
     * The title shows a selection count of 0 until the adapter's selection listener updates it.
     */
    private void showMultiSelectBar() {
        btnTitleReturn.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        ivUpload.setVisibility(View.GONE);
        tvCancel.setVisibility(View.VISIBLE);
        tvSelect.setVisibility(View.VISIBLE);
        showSelectedCount(0);
    }

    /**
     * If a panel is open, the first tap only closes the panels. Only a later tap enters
     * multi-select, with the adapter's selection cleared and the button reading "全选".
     */
    private void toggleMultiSelect() {
        if (fromShareArea) {
            toastMessage("无法在此处多选");
            return;
        }
        if (orderPopupShown) {
            hideFilterPanel();
            hideOrderPanel();
        } else {
            multiSelectMode = true;
            allSelected = false;
            fileAdapter.setAllSelected(false);
            tvSelect.setText("全选");
            showMultiSelectBar();
            hideNormalBar();
            enableMultiSelectAdapter();
        }
    }

    /**
     * The label always names the next action: after selecting all it reads "全不选".
     */
    private void toggleSelectAll() {
        if (allSelected) {
            fileAdapter.setAllSelected(false);
            tvSelect.setText("全选");
        } else {
            fileAdapter.setAllSelected(true);
            tvSelect.setText("全不选");
        }
        allSelected = !allSelected;
    }

    /**
     * Highlights child `type`, copies its text to the filter label and stores the code. Without
     * area access only the panel closes. Otherwise the top listStack list is filtered again; for
     * example, type 4 keeps only the items whose getType is 4.
     */
    private void selectFileType(int type) {
        for (int i = 0; i < gridFileType.getChildCount(); i++) {
            TextView tv = (TextView) gridFileType.getChildAt(i);
            if (type == i) {
                tv.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
                tvFilter.setText(tv.getText());
            } else {
                tv.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }
        fileTypeFilter = type;
        if (!CsHomeActivity.hasAccess()) {
            hideFilterPanel();
            return;
        }
        List<CsFileModel> list = listStack.peek();
        fileAdapter.setFiles(filterByType(list, fileTypeFilter));
        filterActive = true;
        hideFilterPanel();
    }

    /**
     * A type of -1 returns the very same list instance, so the adapter then holds listStack's
     * list. Any other type returns a new list with only the matching items.
     */
    private List<CsFileModel> filterByType(List<CsFileModel> files, int type) {
        if (type != -1) {
            List<CsFileModel> list = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                CsFileModel file = files.get(i);
                if (file.getType() == type) {
                    list.add(file);
                }
            }
            files = list;
        }
        return files;
    }

    private void enableMultiSelectAdapter() {
        fileAdapter.setMultiSelectMode(true);
    }

    private void disableMultiSelectAdapter() {
        fileAdapter.setMultiSelectMode(false);
    }

    private void exitMultiSelect() {
        // Open panels are closed first, so the bar and mode reset below start from a consistent
        // layout.
        if (orderPopupShown) {
            hideOrderPanel();
            hideFilterPanel();
        }
        multiSelectMode = false;
        showNormalBar();
        showFileTypeGrid();
        disableMultiSelectAdapter();
    }

    private void showSelectedCount(int count) {
        setTitleText("已选择(" + count + ")");
    }

    /**
     * At the root this finishes the activity. Otherwise both stacks are popped together and the
     * parent list is shown again, re-sorted in case the order was changed inside the child.
     */
    private void goBack() {
        if (folderStack.size() <= 1) {
            finish();
        } else {
            folderStack.pop();
            listStack.pop();
            List<CsFileModel> files = listStack.peek();
            if (orderByTime)
                sortByTime(files);
            else
                sortByName(files);
            fileAdapter.setFiles(filterByType(files, fileTypeFilter));
            if (!fromShareArea) {
                // Asks the service for its upload list again, so the header is filtered against
                // the parent folder.
                sendRegisterToService();
                ivSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uploads are refused at the root for every user, admins included, and wherever the nearest
     * docRoleid is "3". The upload screen receives the current folder, area "2" and the display
     * path.
     */
    private void startUpload() {
        if (!CsHomeActivity.hasAccess()) {
            toastMessage("公共区上传文件权限不足");
        } else {
            if (folderStack.size() <= 1) {
                toastMessage("根目录无法上传文件");
            } else {
                if (getDocRoleId().equals("3")) {
                    toastMessage("上传文件权限不足");
                } else {
                    Intent intent = new Intent(this, CsUploadFileActivity.class);
                    intent.putExtra("EXTRA_FATHER_FILE", folderStack.peek());
                    intent.putExtra("EXTRA_FROM", "2");
                    intent.putExtra("EXTRA_PATH", buildFolderPath());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Joins every folder name on the stack above the root under "公共区". A stack of root, A, B
     * gives "公共区/A/B".
     */
    private String buildFolderPath() {
        // The loop starts at index 1, which skips the synthetic root.
        String path = "公共区";
        for (int i = 1; i < folderStack.size(); i++) {
            CsFileModel folder = folderStack.get(i);
            path += "/" + folder.getName();
        }
        return path;
    }

    /**
     * Also clears orderPopupShown, even if the filter panel is still open.
     */
    private void hideOrderPanel() {
        llOrderBody.setVisibility(View.GONE);
        tvOrder.setTextColor(ContextCompat.getColor(this, R.color.gray));
        orderPopupShown = false;
        ivOrderDown.setImageResource(R.mipmap.icon_arrow_down_gry);
    }

    /**
     * The filter label stays blue while a filter is active. The shared panel flag is cleared
     * either way.
     */
    private void hideFilterPanel() {
        llFilterBody.setVisibility(View.GONE);
        if (!filterActive)
            tvFilter.setTextColor(ContextCompat.getColor(this, R.color.gray));
        orderPopupShown = false;
    }

    /**
     * Highlights the current sort mode and marks a panel as open.
     */
    private void showOrderPanel() {
        llOrderBody.setVisibility(View.VISIBLE);
        tvOrder.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
        ivOrderDown.setImageResource(R.mipmap.icon_arrow_up);
        if (orderByTime) {
            tvTimeOrder.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
            tvNameOrder.setTextColor(ContextCompat.getColor(this, R.color.gray));
            ivTimeOrder.setVisibility(View.VISIBLE);
            ivNameOrder.setVisibility(View.INVISIBLE);
        } else {
            tvNameOrder.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
            tvTimeOrder.setTextColor(ContextCompat.getColor(this, R.color.gray));
            ivTimeOrder.setVisibility(View.INVISIBLE);
            ivNameOrder.setVisibility(View.VISIBLE);
        }
        orderPopupShown = true;
    }

    /**
     * Uses the same permission gate as moveFiles. The dialog's positive button passes the typed
     * name to createFolder.
     */
    private void showCreateFolderDialog() {
        if (!CsHomeActivity.hasAccess()) {
            toastMessage("公共区创建文件夹权限不足");
        } else {
            if (!currentFolder.isAdmin()) {
                if (folderStack.size() <= 1) {
                    toastMessage("公共区根目录创建文件夹权限不足");
                    return;
                } else {
                    if (getDocRoleId().equals("3")) {
                        toastMessage("公共区创建文件夹权限不足");
                        return;
                    }
                }
            }
            View layout = LayoutInflater.from(this).inflate(R.layout.dg_cs_edittext_bg, null);
            final EditText etName = (EditText) layout.findViewById(R.id.et_name);
            etName.setHint("请输入新文件夹名称");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("新建文件夹");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    createFolder(etName.getText().toString());
                }
            });
            builder.setView(layout);
            builder.show();
        }
    }

    /**
     * Sends a custom IM message with a FileMessageAttachment. The file's metadata goes as a map of
     * strings under "OSSFile" in the remote extension, with numbers turned to text by + "". The
     * false argument sends it as a new message, not a resend.
     */
    private void sendFileMessage(CsFileModel file, String sessionId, SessionTypeEnum sessionType) {
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType,
                "一个文件消息", new FileMessageAttachment());
        Map<String, Object> map = new HashMap<>();
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put("size", file.getSize() + "");
        fileMap.put("name", file.getName());
        fileMap.put("createDate", file.getCreateDate() + "");
        fileMap.put("fileSuffix", file.getFileSuffix());
        fileMap.put("fileid", file.getFileid() + "");
        fileMap.put("ossKey", file.getOssKey());
        fileMap.put("mark", file.getMark());
        map.put("OSSFile", fileMap);
        message.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Creates the folder under the folder on top of the stack. Mark "0" is the same mark the rest
     * of the class treats as a folder, and area "2" matches requestDelete.
     */
    private void createFolder(String name) {
        showLoadingView();
        createFolderRequest.setParentFileId(folderStack.peek().getFileid());
        createFolderRequest.setUserId(currentFolder.getUserId());
        createFolderRequest.setFolderName(name);
        createFolderRequest.setFileMark("0");
        createFolderRequest.setArea("2");
        createFolderRequest.asyncPost(this);
    }

    /**
     * The MaterialHeader is registered both as a UI handler and as the header view, so it animates
     * with the pull, and this activity decides when a pull may start.
     */
    private void setupRefreshHeader() {
        final MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        pullRefreshLayout.addPtrUIHandler(header);
        pullRefreshLayout.setHeaderView(header);
        pullRefreshLayout.setFooterView(new com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter());
        pullRefreshLayout.setPtrHandler(this);
    }

    private void showPropertyPopup(String property) {
        View layout = LayoutInflater.from(this).inflate(R.layout.pw_cs_property, null);
        TextView tvTip = (TextView) layout.findViewById(R.id.tv_tip);
        tvTip.setText(property);
        // The popup is anchored to the ll_main layout, and its cancel view closes it.
        final PropertyPopup popup = new PropertyPopup(this, layout, R.id.ll_main);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.show();
    }

    private void showFilterPanel() {
        llFilterBody.setVisibility(View.VISIBLE);
        tvFilter.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
        // Sets the same shared flag that showOrderPanel sets, so toggleMultiSelect sees either
        // panel as open.
        orderPopupShown = true;
    }

    private void registerUploadReceiver() {
        // One receiver takes three actions: the uploading list, finished public uploads and public
        // progress changes. It is given this activity.
        uploadReceiver = new PublicAreaUploadReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_GET_UPLOADING_FILE");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_PUBLIC");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_UPLOAD_PROGRESS_CHANGE_PUBLIC");
        registerReceiver(uploadReceiver, intentFilter);
    }

    private void bindFileService() {
        Intent intent = new Intent(this, FileLoadService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The return value only shows
        // that binding was requested.
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Walks a clone of folderStack from the top down, so the real stack is untouched, and returns
     * the first non-empty docRoleid. For root(""), A("2"), B("") the result is "2". It returns an
     * empty string when no folder has one, which never equals "3".
     */
    private String getDocRoleId() {
        String docRoleId = "";
        Stack<CsFileModel> allFolders = (Stack<CsFileModel>) folderStack.clone();
        while (!allFolders.empty()) {
            CsFileModel folderFile = allFolders.pop();
            if (!TextUtils.isEmpty(folderFile.getDocRoleid())) {
                docRoleId = folderFile.getDocRoleid();
                break;
            }
        }
        return docRoleId;
    }

    /**
     * True as soon as any file is in load state 3. An empty list gives false.
     */
    private boolean hasPausedUpload(ArrayList<CsUploadFileModel> files) {
        for (CsUploadFileModel file : files) {
            if (file.getLoadState() == 3) {
                return true;
            }
        }
        return false;
    }
}
