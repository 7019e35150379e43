/*
 * Browses one user's cloud-storage folder tree, either as the personal area or, when the intent
 * says it came from the share area, as a reduced share-area view without upload, search or folder
 * creation. Navigation keeps two stacks in step: pathStack holds the folder models entered and
 * listStack holds the file list fetched for each one. Every server call is an ApiRequest posted
 * with this activity as callback, and onRequestSuccess tells the requests apart by object
 * identity. In the personal area a bound FileLoadService supplies the upload queue over Messenger
 * messages, and the queue is shown in a header list above the files. Sorting, type filtering,
 * multi-select and per-file action sheets all work on the list at the top of listStack.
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
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.ActionSheetDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.PropertyPopup;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.UploadActionDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.request.CreateFolderRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.DeleteFilesRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.FileListRequest4;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PropertyRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.RenameFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.ShareFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.util.DateFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.OssUrlUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileIdsResult;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsUploadFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.receiver.PersonalAreaUploadReceiver;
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

/**
 * Activity implementing click, list-item, pull-to-refresh and request callbacks itself, so every
 * listener registered in initViews and initData routes back into this class.
 */
public class CsPersonAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PtrHandler, ApiRequest.RequestCallback2 {

    /**
     * Intent key for the folder id that becomes the bottom entry of pathStack and the parent of
     * the first listing.
     */
    public  static final String EXTRA_FAID_KEY="EXTRA_FAID";

    /**
     * Intent key for a boolean; when true the upload header, upload service requests, search,
     * upload and new-folder controls are all left out.
     */
    public static final String EXTRA_IS_FROM_SHARE_AREA_KEY="EXTRA_IS_FROM_SHARE_AREA";

    /**
     * Request codes passed to startActivityForResult and dispatched in onActivityResult; only
     * RESULT_OK results are acted on.
     */
    public static final int REQUEST_CODE_MOVE=1;
    public static final int REQUEST_CODE_SHARE=2;
    public static final int REQUEST_CODE_FORWARD=3;

    private GridLayout fileTypeLayout;
    private UploadFileAdapter2 uploadAdapter;
    private CsFileListAdapter fileAdapter;
    /**
     * Replaced by a new FileListRequest4 on every loadFileList call, so onRequestSuccess only
     * recognises the response of the latest listing.
     */
    private FileListRequest4 fileListRequest;
    private UserInfo accountInfo;

    /**
     * Set once from the intent and not changed by navigation; the folder actually shown is
     * pathStack.peek().
     */
    private String currentFaid;
    /**
     * Last file tapped outside select mode; only used inside onItemClick.
     */
    private CsFileModel clickedFile;
    private PtrClassicFrameLayout refreshLayout;
    private TextView deleteFilesText;
    private TextView moveFilesText;
    /**
     * File picked for "发联系人", held until the forward selector returns in onActivityResult, which
     * sends it as a custom message.
     */
    private CsFileModel forwardFile;

    /**
     * createFolderRequest and renameRequest are built once and reused with new parameters;
     * deleteRequest is rebuilt in deleteFiles before each post.
     */
    private CreateFolderRequest createFolderRequest;
    private RenameFileRequest renameRequest;
    private DeleteFilesRequest deleteRequest;
    private LinearLayout filterLayout;
    private TextView orderText;
    private LinearLayout orderLayout;
    private TextView filterText;
    private TextView timeOrderText;
    private TextView nameOrderText;
    private ImageView timeOrderIcon;
    private ImageView nameOrderIcon;
    private TextView newFolderText;
    private Button titleReturnButton;
    private ImageView searchIcon;
    private ImageView uploadIcon;
    private TextView cancelText;
    private TextView selectText;
    private TextView multipleText;
    private LinearLayout newFolderLayout;
    private RelativeLayout deleteMoveLayout;
    private ListView fileListView;
    private ListView headerListView;
    private ImageView orderDownIcon;
    private PropertyRequest propertyRequest;
    private ShareFileRequest shareRequest;
    /**
     * Once true, hideFilterPanel leaves the filter label highlighted so the user can see a filter
     * is active.
     */
    private boolean isFiltered=false;

    //保存路径栈
    private Stack<CsFileModel> pathStack=new Stack<>();
    //文件列表 栈
    private Stack<List<CsFileModel>> listStack=new Stack<>();

    /**
     * Assigned only in onServiceConnected; requestUploadList, pauseUpload, resumeUpload and
     * startUploadTasks all send through it, so they need the service connection to exist.
     */
    private Messenger serviceMessenger;

    /**
     * First set from bindService's return value, set again on connection, and checked in onDestroy
     * before unbinding.
     */
    private boolean serviceBound=false;

    /**
     * Handler on the main looper; replyMessenger wraps it so the service's replies arrive as
     * UploadHandler messages.
     */
    private Handler uiHandler=new UploadHandler();

    private Messenger replyMessenger=new Messenger(uiHandler);

    /**
     * Holds headerListView and uploadAdapter. It is added to fileListView only in the personal
     * area, which shifts item positions by one there.
     */
    private View headerView;

    private PersonalAreaUploadReceiver uploadReceiver;

    /**
     * Current sort key for both sorting and adapter display: true sorts by create date newest
     * first, false by name.
     */
    private boolean sortByTime=true;

    /**
     * Shared by the order and the filter panel: each show sets it and each hide clears it, so it
     * means one of them is open.
     */
    private boolean orderPanelVisible =false;

    /**
     * Lets onRefreshBegin skip the upload-list request on its first call.
     */
    private boolean firstRefresh=true;

    private boolean inSelectMode=false;

    private boolean allSelected =false;

    /**
     * File-type filter: -1 shows everything, and 0 to 7 match the grid entries chosen in onClick
     * and the values FileTypeUtil assigns.
     */
    private int filterType=-1;

    private boolean isFromShareArea=false;

    /**
     * Handles replies from the file service. "what" 1 carries the full upload queue as a Vector
     * under EXTRA_GET_UPLOAD_FILE; 2 and 3 only redraw the header list.
     */
    private class UploadHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            Vector<CsUploadFileModel> list;
            switch (msg.what) {
                case 1:
                    data=msg.getData();
                    // Types are assigned before filtering because filterUploadFiles compares
                    // getType against filterType.
                    list=(Vector<CsUploadFileModel>)data.getSerializable("EXTRA_GET_UPLOAD_FILE");
                    setUploadFileTypes(list);
                    // Only uploads into the folder shown and matching the type filter reach the
                    // header. The mark argument is always "0" here, so the mark test passes.
                    list=filterUploadFiles(list,filterType,"0");
                    uploadAdapter.setUploadList(list);
                    break;

                case 2:
                    uploadAdapter.notifyDataSetChanged();
                    break;

                case 3:
                    uploadAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps upload models whose faid equals the id of the folder on top of pathStack and whose
     * type equals type, or any type when type is -1. Example: with the current folder id "f1" and
     * type 4, an upload with faid "f1" and type 4 is kept, and one with faid "f2" is dropped. The
     * result is always a new Vector, empty if nothing matches.
     */
    private Vector<CsUploadFileModel> filterUploadFiles(Vector<CsUploadFileModel> list, int type,String mark){
        Vector<CsUploadFileModel> filterList=new Vector<>();
        for (int i = 0; i < list.size(); i++) {
            CsUploadFileModel model=list.get(i);
            String faid=pathStack.peek().getFileid();
            if(model.getFaid().equals(faid)&&(model.getType()==type||type==-1)&&"0".equals(mark)){
                filterList.add(model);
            }
        }
        return filterList;
    }

    /**
     * On connection it wraps the binder in a Messenger and, outside the share area, asks at once
     * for the upload queue so the header fills without waiting for a refresh.
     */
    private ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound=true;
            serviceMessenger=new Messenger(service);
            if(!isFromShareArea) {
                requestUploadList();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Nine action labels shown in the file action sheet, paired by position with menuIcons;
     * onItemSelected dispatches on these same strings, so a changed label here must also change
     * there.
     */
    private String[] menuTitles = {"移动", "删除", "下载", "分享", "发联系人",
            "重命名", "共享", "属性", "收藏"};
    private int[] menuIcons = {R.mipmap.cs_buttom_option_move,
            R.mipmap.cs_buttom_option_delete,
            R.mipmap.cs_buttom_option_download,
            R.mipmap.cs_buttom_option_share_new,
            R.mipmap.cs_buttom_option_contact,
            R.mipmap.cs_buttom_option_rename,
            R.mipmap.cs_buttom_option_sharing,
            R.mipmap.cs_buttom_option_attribute,
            R.mipmap.cs_buttom_option_collection};

    /**
     * initViews runs first because initData reads the views it looks up, such as fileListView,
     * newFolderText and refreshLayout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_person_area);
        initViews();
        initData();
    }

    /**
     * Looks up the layout's views and points their clicks at onClick. The eight type labels inside
     * gl_file_type are wired one by one, and selectFileType later reads them as TextView children
     * of fileTypeLayout by index.
     */
    private void initViews(){
        filterLayout = (LinearLayout) findViewById(R.id.ll_body_filt);
        orderText = (TextView) findViewById(R.id.tv_order);
        orderText.setOnClickListener(this);
        orderLayout = (LinearLayout) findViewById(R.id.ll_body_order);
        filterText = (TextView) findViewById(R.id.tv_filt);
        filterText.setOnClickListener(this);
        timeOrderText = (TextView) findViewById(R.id.tv_time_order);
        timeOrderIcon = (ImageView) findViewById(R.id.iv_time_order);
        findViewById(R.id.rl_time_order).setOnClickListener(this);
        nameOrderText = (TextView) findViewById(R.id.tv_name_order);
        nameOrderIcon = (ImageView) findViewById(R.id.iv_name_order);
        findViewById(R.id.rl_name_order).setOnClickListener(this);
        findViewById(R.id.view_filt_gone).setOnClickListener(this);
        findViewById(R.id.view_time_gone).setOnClickListener(this);
        newFolderText = (TextView) findViewById(R.id.tv_new_folder);
        newFolderText.setOnClickListener(this);
        titleReturnButton = (Button) findViewById(R.id.btn_title_return);
        titleReturnButton.setOnClickListener(this);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(this);
        uploadIcon = (ImageView) findViewById(R.id.iv_upload);
        uploadIcon.setOnClickListener(this);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
        selectText = (TextView) findViewById(R.id.tv_select);
        selectText.setOnClickListener(this);
        multipleText = (TextView) findViewById(R.id.tv_multiple);
        multipleText.setOnClickListener(this);
        newFolderLayout = (LinearLayout) findViewById(R.id.ll_new_folder);
        deleteMoveLayout = (RelativeLayout) findViewById(R.id.rl_delete_move);
        fileListView = (ListView) findViewById(R.id.lv_file);
        orderDownIcon = (ImageView) findViewById(R.id.iv_order_down);
        findViewById(R.id.tv_word).setOnClickListener(this);
        findViewById(R.id.tv_xle).setOnClickListener(this);
        findViewById(R.id.tv_ppt).setOnClickListener(this);
        findViewById(R.id.tv_pdf).setOnClickListener(this);
        findViewById(R.id.tv_pic).setOnClickListener(this);
        findViewById(R.id.tv_video).setOnClickListener(this);
        findViewById(R.id.tv_mp3).setOnClickListener(this);
        findViewById(R.id.tv_other).setOnClickListener(this);
        findViewById(R.id.gl_file_type).setOnClickListener(this);
        fileTypeLayout = (GridLayout) findViewById(R.id.gl_file_type);
        refreshLayout= (PtrClassicFrameLayout) findViewById(R.id.pcf_container);
        deleteFilesText= (TextView) findViewById(R.id.tv_del_files);
        deleteFilesText.setOnClickListener(this);
        moveFilesText= (TextView) findViewById(R.id.tv_move_files);
        moveFilesText.setOnClickListener(this);
    }

    /**
     * Sets up the receiver and the service binding, the root path entry, the header or share-area
     * layout, the adapters and their listeners, then starts the first listing.
     */
    private void initData(){
        registerUploadReceiver();
        bindFileService();
        // A null extra gives a root model whose file id is null, and that id is sent with the
        // first listing.
        currentFaid = getIntent().getStringExtra(EXTRA_FAID_KEY);
        accountInfo = CsHomeActivity.userInfo;
        isFromShareArea=getIntent().getBooleanExtra(EXTRA_IS_FROM_SHARE_AREA_KEY,false);
        // The synthetic root model carries only the folder id and an empty OSS key. It must be on
        // pathStack before loadFileList and any filter, which peek at it.
        CsFileModel cloudDocModel=new CsFileModel();
        cloudDocModel.setFileid(currentFaid);
        cloudDocModel.setOssKey("");
        pathStack.push(cloudDocModel);
        // Personal area: the upload header list is built and added to fileListView. Share area:
        // the title changes and the upload, search and new-folder controls are hidden, though they
        // keep their space.
        if(!isFromShareArea){
            setTitle("个人区");
            headerView=LayoutInflater.from(CsPersonAreaActivity.this)
                    .inflate(R.layout.header_cs_area_list,null);
            headerListView= (ListView) headerView.findViewById(R.id.lv_header);
            uploadAdapter=new UploadFileAdapter2(this,new ArrayList<CsUploadFileModel>());
            headerListView.setAdapter(uploadAdapter);
            fileListView.addHeaderView(headerView);
        }else{
            setTitle("共享区");
            newFolderText.setVisibility(View.INVISIBLE);
            uploadIcon.setVisibility(View.INVISIBLE);
            searchIcon.setVisibility(View.INVISIBLE);
        }
        initRefreshHeader();
        createFolderRequest=new CreateFolderRequest();
        renameRequest=new RenameFileRequest();
        deleteRequest=new DeleteFilesRequest();
        // The adapter starts empty and is filled when the first listing succeeds.
        fileAdapter=new CsFileListAdapter(this,new ArrayList<CsFileModel>(),true,sortByTime);
        fileListView.setAdapter(fileAdapter);
        fileAdapter.setCheckListener(new CsFileListAdapter.FileCheckListener() {
            @Override
            public void onCheck(final CompoundButton button, final CsFileModel file) {
                // Builds a list of position strings from "0" to "8", which matches the nine
                // entries of menuTitles, and passes it to ActionSheetDialog as its exclude list.
                // The choice depends on the area and on whether the file's mark is "0", the mark
                // onItemClick opens as a folder. Example: a folder in the personal area gets "2",
                // "4" and "8"; any other item there gets only "8".
                List<String> excludes=new ArrayList<>();
                if(isFromShareArea) {
                    if ("0".equals(file.getMark())) {
                        excludes.add("0");
                        excludes.add("1");
                        excludes.add("2");
                        excludes.add("4");
                        excludes.add("5");
                        excludes.add("6");
                        excludes.add("8");
                    } else{
                        excludes.add("0");
                        excludes.add("1");
                        excludes.add("5");
                        excludes.add("6");
                    }
                }else{
                    if("0".equals(file.getMark())){
                        excludes.add("2");
                        excludes.add("4");
                        excludes.add("8");
                    }else{
                        excludes.add("8");
                    }
                }
                ActionSheetDialog dialog=new ActionSheetDialog(CsPersonAreaActivity.this,
                        file.getName(),menuTitles,menuIcons,excludes,R.id.ll_main);
                // Clears the item's check state when the sheet closes, whether an action ran or
                // not.
                dialog.setDismissListener(new PropertyPopup.PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        button.setChecked(false);
                    }
                });
                dialog.setActionListener(new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onItemSelected(ActionSheetDialog dialog, String action) {
                        dialog.dismiss();
                        // Each branch compares the chosen label with a menuTitles entry; labels
                        // with no branch do nothing after the sheet is dismissed.
                        if("重命名".equals(action)){
                            showRenameDialog(file);
                        }else if("删除".equals(action)){
                            ArrayList<CsFileModel> list=new ArrayList<>();
                            list.add(file);
                            confirmDelete(list);
                        }else if("移动".equals(action)){
                            // The move screen gets the intent's root id in currentFaid, not the
                            // folder shown, together with a one-item list; a RESULT_OK comes back
                            // to REQUEST_CODE_MOVE.
                            Intent intent=new Intent(CsPersonAreaActivity.this,CsFileMoveActivity.class);
                            intent.putExtra("EXTRA_IS_PERSON",true);
                            intent.putExtra("EXTRA_FAID",currentFaid);
                            ArrayList<CsFileModel> arr=new ArrayList<>();
                            arr.add(file);
                            intent.putExtra("EXTRA_MOVE_FILE",arr);
                            startActivityForResult(intent,REQUEST_CODE_MOVE);
                        }else if("属性".equals(action)){
                            showFileProperty(file);
                        }else if("共享".equals(action)){
                            // A fresh ShareFileRequest holding the file is kept in the field so
                            // shareFiles can finish it after the member picker returns; the picker
                            // gets a limit of 200 and no preselected ids.
                            shareRequest=new ShareFileRequest();
                            shareRequest.setFile(file);
                            Intent intent = new Intent(CsPersonAreaActivity.this,MultiplyChooseMemberActivity.class);
                            intent.putExtra("count",200);
                            intent.putExtra("memberIds","");
                            intent.putExtra("ep1", true);
                            startActivityForResult(intent,REQUEST_CODE_SHARE);
                        }else if("发联系人".equals(action)){
                            forwardFile=file;
                            Intent intent = new Intent(CsPersonAreaActivity.this, ForwardSelectorActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_FORWARD);
                        }else if("下载".equals(action)){
                            // Download sets load state 4 on the model and broadcasts a one-item
                            // list; no server request is made here, so no loading view is shown.
                            toastMessage("已加入下载队列");
                            file.setLoadState(4);
                            ArrayList<CsFileModel> fileList=new ArrayList<>();
                            fileList.add(file);
                            Intent intent=new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
                            intent.putExtra("EXTRA_DOWNLOAD_FILE",fileList);
                            sendBroadcast(intent);
                        }else if("收藏".equals(action)){
                            ArrayList<CsFileModel> fileList=new ArrayList<>();
                            fileList.add(file);
                            collectFiles(fileList);
                        }
                    }
                });
                dialog.show();
            }
        });
        // Keeps the title count in step with the selection. The delete and move buttons go grey
        // and stop taking clicks when nothing is selected, and turn blue and clickable again at
        // one or more.
        fileAdapter.setSelectionListener(new CsFileListAdapter.FileSelectionListener() {
            @Override
            public void onSelectionChanged(int count) {
                updateSelectedCount(count);
                if(count==0){
                    deleteFilesText.setClickable(false);
                    moveFilesText.setClickable(false);
                    deleteFilesText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.gray));
                    moveFilesText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.gray));
                }else{
                    deleteFilesText.setClickable(true);
                    moveFilesText.setClickable(true);
                    deleteFilesText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.login_text_blue));
                    moveFilesText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.login_text_blue));
                }
            }
        });
        // Item clicks come to onItemClick, which ignores them while select mode is on.
        fileListView.setOnItemClickListener(this);
        // Initial listing; its success pushes the first entry of listStack because isRefresh is
        // false.
        loadFileList(false);
        if(!isFromShareArea) {
            // Upload rows report start or pause with the upload's key, which goes to the service
            // as message 3 or 2.
            uploadAdapter.setActionListener(new UploadFileAdapter2.UploadActionListener() {
                @Override
                public void onAction(boolean isStart, String fileName) {
                    if (isStart) {
                        resumeUpload(fileName);
                    } else {
                        pauseUpload(fileName);
                    }
                }
            });
            uploadAdapter.setCheckListener(new UploadFileAdapter2.UploadItemCheckListener() {
                @Override
                public void onCheck(final CompoundButton button, CsUploadFileModel model) {
                    ArrayList<CsUploadFileModel> uploadList = new ArrayList<>();
                    uploadList.add(model);
                    UploadActionDialog dialog = new UploadActionDialog(CsPersonAreaActivity.this,
                            model.getFileName(), R.id.ll_main, uploadList);
                    dialog.setConfirmListener(new UploadActionDialog.UploadDialogListener() {
                        @Override
                        public void onConfirm(UploadActionDialog dialog, ArrayList<CsUploadFileModel> list) {
                            dialog.dismiss();
                            // A selection containing an item in load state 3 is not sent to the
                            // service; a toast is shown instead.
                            if (!hasPausedUpload(list)) {
                                startUploadTasks(list);
                            } else {
                                toastMessage("请先暂停上传文件");
                            }
                        }
                    });
                    dialog.setDismissListener(new PropertyPopup.PopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            button.setChecked(false);
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Returns true as soon as any model has load state 3, and false for an empty list.
     */
    private boolean hasPausedUpload(ArrayList<CsUploadFileModel> files){
        boolean hasPaused=false;
        for (int i = 0; i < files.size(); i++) {
            CsUploadFileModel model=files.get(i);
            if(model.getLoadState()== 3){
                hasPaused=true;
                break;
            }
        }
        return hasPaused;
    }

   /**
    * Passes the field text to renameFile unchanged, even if empty; cancel dismisses with no
    * request.
    */
   private void showRenameDialog(final CsFileModel file){
       View view=LayoutInflater.from(CsPersonAreaActivity.this)
               .inflate(R.layout.dg_cs_edittext_bg,null);
       final EditText editText= (EditText) view.findViewById(R.id.et_name);
       editText.setHint("请输入新名称");
       AlertDialog.Builder builder=new AlertDialog.Builder(this);
       builder.setTitle("重命名");
       builder.setNegativeButton("取消",null);
       builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               String newName=editText.getText().toString();
               renameFile(file,newName);
           }
       });
       builder.setView(view);
       builder.show();
   }

    /**
     * Same edit-text dialog layout as rename; the entered name, even empty, goes to createFolder
     * when confirmed.
     */
    private void showCreateFolderDialog(){
        View view= LayoutInflater.from(CsPersonAreaActivity.this)
                .inflate(R.layout.dg_cs_edittext_bg,null);
        final EditText edittext= (EditText) view.findViewById(R.id.et_name);
        edittext.setHint("请输入新文件夹名称");
        AlertDialog.Builder builder=new AlertDialog.Builder(CsPersonAreaActivity.this);
        builder.setTitle("新建文件夹");
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name=edittext.getText().toString();
                createFolder(name);
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * Highlights the active sort option from sortByTime by colouring its label blue and showing
     * only its check icon, then flips the arrow up.
     */
    private void showOrderPanel(){
        orderLayout.setVisibility(View.VISIBLE);
        orderText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.login_text_blue));
        orderDownIcon.setImageResource(R.mipmap.icon_arrow_up);
        if(sortByTime){
            timeOrderText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.login_text_blue));
            nameOrderText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.gray));
            timeOrderIcon.setVisibility(View.VISIBLE);
            nameOrderIcon.setVisibility(View.INVISIBLE);
        }else{
            nameOrderText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.login_text_blue));
            timeOrderText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.gray));
            timeOrderIcon.setVisibility(View.INVISIBLE);
            nameOrderIcon.setVisibility(View.VISIBLE);
        }
        orderPanelVisible =true;
    }

    private void hideOrderPanel(){
        orderLayout.setVisibility(View.GONE);
        orderText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.gray));
        orderPanelVisible =false;
        orderDownIcon.setImageResource(R.mipmap.icon_arrow_down_gry);
    }

    /**
     * Shares orderPanelVisible with the order panel, so exitSelectMode and enterSelectMode see
     * either panel as open.
     */
    private void showFilterPanel(){
        filterLayout.setVisibility(View.VISIBLE);
        filterText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.login_text_blue));
        orderPanelVisible =true;
    }

    /**
     * The filter label stays blue after closing if a filter was applied, otherwise it returns to
     * grey.
     */
    private void hideFilterPanel(){
        filterLayout.setVisibility(View.GONE);
        if(!isFiltered) {
            filterText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this, R.color.gray));
        }
        orderPanelVisible =false;
    }

    /**
     * Sorts the adapter's current items in place and tells the adapter the new key. The time
     * branch also calls the adapter's sortItems, and the name branch does not. It then closes the
     * order panel and stores the choice so later listings and goBack sort the same way.
     */
    private void updateOrder(boolean isTimeOrder){
        if(isTimeOrder){
            orderText.setText("时间排序");
            sortByTime(fileAdapter.getItems());
            fileAdapter.setSortByTime(true);
            fileAdapter.sortItems();
            fileAdapter.notifyDataSetChanged();
        }else{
            orderText.setText("名称排序");
            sortByName(fileAdapter.getItems());
            fileAdapter.setSortByTime(false);
            fileAdapter.notifyDataSetChanged();
        }
        orderLayout.setVisibility(View.GONE);
        sortByTime=isTimeOrder;
        orderText.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.gray));
        orderPanelVisible =false;
        orderDownIcon.setImageResource(R.mipmap.icon_arrow_down_gry);
    }

    /**
     * Writes the selection count into the title bar, for example a count of 3 gives "已选择(3)".
     */
    private void updateSelectedCount(int count){
        String text="已选择("+count+")";
        setTitle(text);
    }

    /**
     * Uses index both as the child position in fileTypeLayout and as the filter type, so the
     * grid's child order must match onClick's mapping of tv_word=0 up to tv_other=7. Filtering
     * always starts from the unfiltered list on top of listStack, so switching types never narrows
     * an already filtered list.
     */
    private void selectFileType(int index){
        int count= fileTypeLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView text=(TextView) fileTypeLayout.getChildAt(i);
            if(index==i){
                text.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.login_text_blue));
                filterText.setText(text.getText());
            }else{
                text.setTextColor(ContextCompat.getColor(CsPersonAreaActivity.this,R.color.black));
            }
        }
        filterType=index;
        List<CsFileModel> list=listStack.peek();
        fileAdapter.setItems(filterFilesByType(list,filterType));
        isFiltered=true;
        hideFilterPanel();
    }

    /**
     * For -1 it returns the same list object without copying; any other type gives a new list of
     * the items whose getType equals it, which may be empty.
     */
    private List<CsFileModel> filterFilesByType(List<CsFileModel> list,int type){
        List<CsFileModel> targets=list;
        if(type!=-1) {
            targets = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                CsFileModel model = list.get(i);
                if (model.getType() == type) {
                    targets.add(model);
                }
            }
        }
        return targets;
    }

    /**
     * Writes straight into the layout's title TextView.
     */
    private void setTitle(String title){
        TextView titleName= (TextView) findViewById(R.id.tv_title_name);
        titleName.setText(title);
    }


    /**
     * At the root it finishes the activity. Deeper, it pops both stacks, sorts the parent's stored
     * list by the current key, applies the active filter and shows it without a new request. In
     * the personal area it also reloads the upload header for the parent folder and shows search
     * again, which onItemClick hid.
     */
    private void goBack(){
        if(pathStack.size()<=1){
            finish();
        }else{
            pathStack.pop();
            listStack.pop();
            List<CsFileModel> list=listStack.peek();
            if(sortByTime){
                sortByTime(list);
            }else{
                sortByName(list);
            }
            fileAdapter.setItems(filterFilesByType(list,filterType));
            if(!isFromShareArea) {
                requestUploadList();
                searchIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered click by view id; ids without a case, such as the grid
        // itself, fall to default and do nothing.
        switch (v.getId()){
            case R.id.btn_title_return:
                goBack();
                break;
            case R.id.iv_search:
                Intent searchIntent=new Intent(CsPersonAreaActivity.this,CsSearchActivity.class);
                searchIntent.putExtra("EXTRA_FROM",1);
                startActivity(searchIntent);
                break;
            case R.id.tv_cancel:
                exitSelectMode();
                break;
            case R.id.iv_upload:
                uploadFile();
                break;
            case R.id.tv_select:
                toggleSelectAll();
                break;
            case R.id.tv_order:
                // Opening one panel first closes the other, so at most one is visible.
                hideFilterPanel();
                this.showOrderPanel();
                break;
            case R.id.tv_multiple:
                enterSelectMode();
                break;
            case R.id.tv_filt:
                hideOrderPanel();
                this.showFilterPanel();
                break;
            case R.id.tv_new_folder:
                hideOrderPanel();
                hideFilterPanel();
                showCreateFolderDialog();
                break;
            case R.id.tv_del_files:
                // Uses the adapter's checked items, which are only clickable when the count is
                // above zero.
                confirmDelete(fileAdapter.getSelectedItems());
                break;
            case R.id.tv_move_files:
                // Bulk move sends the checked items; REQUEST_CODE_MOVE leads to exitSelectMode and
                // an automatic refresh.
                Intent intent=new Intent(CsPersonAreaActivity.this,CsFileMoveActivity.class);
                intent.putExtra("EXTRA_IS_PERSON",true);
                intent.putExtra("EXTRA_FAID",currentFaid);
                intent.putExtra("EXTRA_MOVE_FILE",fileAdapter.getSelectedItems());
                startActivityForResult(intent,REQUEST_CODE_MOVE);
                break;
            case R.id.rl_time_order:
                this.updateOrder(true);
                break;
            case R.id.rl_name_order:
                this.updateOrder(false);
                break;
            case R.id.view_time_gone:
                this.hideOrderPanel();
                break;
            case R.id.tv_word:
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

    /**
     * Nothing is deleted until the user confirms; the list goes unchanged to deleteFiles.
     */
    private void confirmDelete(final ArrayList<CsFileModel> files){
        AlertDialog.Builder builder=new AlertDialog.Builder(CsPersonAreaActivity.this);
        builder.setTitle("确定要删除文件吗?");
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFiles(files);
            }
        });
        builder.show();
    }

    /**
     * Closes an open panel, then restores the normal title bar, the bottom bar and the adapter's
     * non-select display.
     */
    private void exitSelectMode(){
        if(orderPanelVisible){
            hideOrderPanel();
            hideFilterPanel();
        }
        inSelectMode=false;
        showNormalViews();
        showNormalBottomBar();
        hideCheckBoxes();
    }

    /**
     * Blocked in the share area. If a panel is open the first tap only closes it, and a second tap
     * enters select mode with nothing checked and the select-all label reset.
     */
    private void enterSelectMode(){
        if(isFromShareArea){
            toastMessage("无法在此处多选");
        }else {
            if(orderPanelVisible) {
                hideFilterPanel();
                hideOrderPanel();
            }else {
                inSelectMode = true;
                allSelected = false;
                fileAdapter.setAllChecked(false);
                selectText.setText("全选");
                showSelectModeViews();
                showMoveDeleteBar();
                showCheckBoxes();
            }
        }
    }

    /**
     * allSelected flips after each call, so successive taps alternate between checking and
     * unchecking every item.
     */
    private void toggleSelectAll(){
        if(allSelected){
            fileAdapter.setAllChecked(false);
            selectText.setText("全选");
        }else{
            fileAdapter.setAllChecked(true);
            selectText.setText("全不选");
        }
        allSelected =!allSelected;
    }

    /**
     * Passes the folder shown as the upload parent and the display path from buildPathString; the
     * new upload later shows up through the service and the receiver.
     */
    private void uploadFile(){
        Intent intent = new Intent(CsPersonAreaActivity.this, CsUploadFileActivity.class);
        intent.putExtra("EXTRA_FATHER_FILE", pathStack.peek());
        intent.putExtra("EXTRA_FROM","0");
        intent.putExtra("EXTRA_PATH", buildPathString());
        startActivity(intent);
    }


    /**
     * Shows the text in a popup anchored to ll_main; its cancel view is the only dismiss wired
     * here.
     */
    private void showPropertyPopup(String content){
        View view= LayoutInflater.from(this).inflate(R.layout.pw_cs_property,null);
        TextView text= (TextView) view.findViewById(R.id.tv_tip);
        text.setText(content);
        final PropertyPopup popup=new PropertyPopup(this,view,R.id.ll_main);
        View cancelView=view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Loading view shows until onRequestSuccess or onRequestFailed runs. The file is kept on the
     * request so the response branch can format it.
     */
    private void showFileProperty(CsFileModel file){
        showLoadingView();
        propertyRequest=new PropertyRequest();
        propertyRequest.setFaid(file.getFaid());
        propertyRequest.setFileId(file.getFileid());
        propertyRequest.setName(file.getName());
        propertyRequest.setFile(file);
        propertyRequest.setIsFoShare(file.getIsFoShare());
        propertyRequest.asyncPost(this);
    }

    /**
     * Joins the names of every pathStack entry that has a non-null name onto the personal-area
     * label. Example: a root with a null name, then "Docs", then "Photos" gives "个人区/Docs/Photos".
     */
    private String buildPathString(){
        String path="个人区";
        for (int i = 0; i <pathStack.size() ; i++) {
            if(pathStack.get(i).getName()!=null){
                path=path+"/"+pathStack.get(i).getName();
            }
        }
        return path;
    }

    /**
     * Resolves creator and last editor by lower-cased user id in ContactCache.contactMap, falling
     * back to "匿名" when not found; both ids must be non-null because toLowerCase is called on
     * them. A null size is formatted from the file's own size. The path is appended after "个人区/",
     * so "Docs" gives "个人区/Docs".
     */
    private String buildFileInfo(CsFileModel file,String size,String path){
        StringBuilder builder=new StringBuilder();
        String createUserName;
        ContactData createUser= ContactCache.contactMap.get(file.getCreateUser().toLowerCase());
        if(createUser!=null){
            createUserName=createUser.getUsername();
        }else{
            createUserName="匿名";
        }
        String updateUserName;
        ContactData udpateUser=ContactCache.contactMap.get(file.getUpdateUser().toLowerCase());
        if(udpateUser!=null){
            updateUserName=udpateUser.getUsername();
        }else{
            updateUserName="匿名";
        }
        if(size==null){
            size= FileSizeFormatter.format(file.getSize());
        }
        builder.append("创建者："+createUserName+"\n")
                .append("文件大小："+size+"\n")
                .append("创建时间："+ DateFormatter.format(file.getCreateDate())+"\n")
                .append("最后修改人："+updateUserName+"\n")
                .append("最后修改时间："+DateFormatter.format(file.getUpdateDate())+"\n")
                .append("所在目录："+"个人区/"+path);
        return builder.toString();

    }

    /**
     * Creates the folder under the folder on top of pathStack with mark "0" and type "0"; the
     * result is added locally in onRequestSuccess without reloading.
     */
    private void createFolder(String name){
        showLoadingView();
        createFolderRequest.setParentId(pathStack.peek().getFileid());
        createFolderRequest.setUserId(accountInfo.getUserId());
        createFolderRequest.setName(name);
        createFolderRequest.setMark("0");
        createFolderRequest.setType("0");
        createFolderRequest.asyncPost(this);
    }
    /**
     * Copies the target's ids, mark, owner, edit path and share flag into the reused request; the
     * response returns the file id that the adapter renames.
     */
    private void renameFile(CsFileModel file,String newName){
        showLoadingView();
        renameRequest.setFaid(file.getFaid());
        renameRequest.setFileId(file.getFileid());
        renameRequest.setMark(file.getMark());
        renameRequest.setUserId(file.getUserId());
        renameRequest.setNewName(newName);
        renameRequest.setUserName(accountInfo.getUserName());
        renameRequest.setEditPath(file.getEditPath());
        renameRequest.setIsFoShare(file.getIsFoShare());
        renameRequest.asyncPost(this);
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        // Listing results get the bucket name, the current user id, area 2, the edit path from
        // pathStack and a type derived from the suffix. They are then sorted by the current key
        // before being stored.
        if(request==fileListRequest){
            List<CsFileModel> fileList=fileListRequest.lastResult();
            for (int i = 0; i < fileList.size(); i++) {
                CsFileModel model= fileList.get(i);
                model.setBucketName("example-test-bucket");
                model.setUserId(accountInfo.getUserId());
                model.setArea(2);
                model.setEditPath(buildEditPath());
                model.setType(FileTypeUtil.getFileType(model.getFileSuffix()));
            }
            if(sortByTime){
                sortByTime(fileList);
            }else{
                sortByName(fileList);
            }
            // A refresh replaces the top list, so the stacks stay equal in size; a first load or a
            // folder open pushes a new level. A refresh with an empty listStack also pushes.
            if(fileListRequest.isRefresh()&&!listStack.isEmpty()){
                listStack.pop();
                listStack.push(fileList);
            }else {
                listStack.push(fileList);
            }
            // The adapter always shows the top list run through the active filter, so filtered and
            // unfiltered views come from the same stored list.
            fileAdapter.setItems(filterFilesByType(listStack.peek(),filterType));
            refreshLayout.refreshComplete();
        }else if (request==createFolderRequest){
            // The new folder gets the same local fields as listed files. A null suffix gives type
            // 7, the value tv_other filters on. It is shown only when it passes the current
            // filter, and it is added to the adapter, not to the list in listStack.
            CsFileModel newFolder= (CsFileModel) createFolderRequest.lastResult();
            newFolder.setArea(2);
            newFolder.setBucketName("example-test-bucket");
            newFolder.setUserId(accountInfo.getUserId());
            newFolder.setIsFoShare("0");
            newFolder.setIsFinished("6");
            if(newFolder.getFileSuffix()==null){
                newFolder.setType(7);
            }else{
                newFolder.setType(FileTypeUtil.getFileType(newFolder.getFileSuffix()));
            }
            if(filterType==-1||newFolder.getType()==filterType) {
                fileAdapter.addItem(newFolder);
            }
        }else if(request==renameRequest){
            String fileId= (String) renameRequest.lastResult();
            fileAdapter.renameItem(fileId,renameRequest.getNewName());
        }else if(request==deleteRequest){
            // The response's root id is written to the shared CsHomeActivity.cloudInfo; the
            // returned ids are removed from the adapter, and select mode ends whether or not it
            // was on.
            CsFileIdsResult result= (CsFileIdsResult) deleteRequest.lastResult();
            CsHomeActivity.cloudInfo.setRootId(result.getRootId());
            List<String> fileIds=result.getIdList();
            fileAdapter.removeByIds(fileIds);
            exitSelectMode();
        }else if(propertyRequest==request){
            // For mark "0" items the size comes from result[1] as a Long, since the server
            // computes it; other files use their own size. In both cases result[0] is the
            // directory text.
            Object[] result = propertyRequest.lastResult();
            if (propertyRequest.getFile().getMark().equals("0")) {
                String size = FileSizeFormatter.format(((Long) result[1]).longValue());
                String text = buildFileInfo(propertyRequest.getFile(), size, result[0].toString());
                showPropertyPopup(text);
            } else {
                String text = buildFileInfo(propertyRequest.getFile(), null, result[0].toString());
                showPropertyPopup(text);
            }
        }else if(shareRequest==request){
            toastMessage("共享成功");
        }
        // Runs after every successful branch. The failure callback also closes the loading view,
        // ends the refresh and drops a pushed folder whose list never arrived.
        dismissLoadingView();
    }

    /**
     * Also ends a pull-to-refresh. If a folder was pushed onto pathStack but its list never
     * arrived, the folder entry is popped so the two stacks match again and the previous list
     * stays on screen.
     */
    @Override
    public void onRequestFailed(Exception e, String msg) {
        dismissLoadingView();
        refreshLayout.refreshComplete();
        if(pathStack.size()>1&&pathStack.size()>listStack.size()){
            pathStack.pop();
        }
    }

    /**
     * A pull starts only when the file list is scrolled to the top, as the cptr default check
     * decides.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout,fileListView,header);
    }

    /**
     * Each pull reloads the folder shown with isRefresh true, so the top list is replaced rather
     * than stacked.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadFileList(true);
        if(!firstRefresh){
            if(!isFromShareArea){
                requestUploadList();
            }
        }
        firstRefresh=false;
    }

    /**
     * Sorts in place by create date, newest first: dates 200 and 100 sort as 200, 100, and equal
     * dates compare as 0, keeping their order since Collections.sort is stable.
     */
    private void sortByTime(List<CsFileModel> list){
        Collections.sort(list, new Comparator<CsFileModel>() {
            public int compareCreateDate(CsFileModel t1,CsFileModel t2){
                long long1=t1.getCreateDate();
                long long2=t2.getCreateDate();
                return long1>long2?-1:(long1<long2?1:0);
            }
            @Override
            public int compare(CsFileModel t1, CsFileModel t2) {
                return compareCreateDate(t1,t2);
            }
        });
    }

    /**
     * Sorts in place by String.compareTo, which compares UTF-16 units, so "B" comes before "a".
     * Every name must be non-null.
     */
    private void sortByName(List<CsFileModel> list) {
        Collections.sort(list, new Comparator<CsFileModel>() {
            public int compareName(CsFileModel t1,CsFileModel t2){
                return t1.getName().compareTo(t2.getName());
            }
            @Override
            public int compare(CsFileModel t1, CsFileModel t2) {
                return compareName(t1,t2);
            }
        });
    }

    /**
     * Builds the same slash-joined path as buildPathString; listed files store it as their edit
     * path, which renameFile later sends.
     */
    private String buildEditPath(){
        String path="个人区";
        for (int i = 0; i <pathStack.size() ; i++) {
            if(pathStack.get(i).getName()!=null){
                path=path+"/"+pathStack.get(i).getName();
            }
        }
        return path;
    }

    /**
     * Lists the folder on top of pathStack; the root flag is true only while pathStack holds just
     * the synthetic root. Example: after opening one folder pathStack has two entries, so root is
     * false and that folder's id is sent.
     */
    private void loadFileList(boolean isRefresh){
        showLoadingView();
        fileListRequest=new FileListRequest4();
        fileListRequest.setUserId(accountInfo.getUserId());
        if(pathStack.size()<=1){
            fileListRequest.setRoot(true);
        }else{
            fileListRequest.setRoot(false);
        }
        fileListRequest.setFileId(pathStack.peek().getFileid());
        fileListRequest.setMark("0");
        fileListRequest.setRefresh(isRefresh);
        fileListRequest.asyncPost(this);
    }

    /**
     * Opens the move screen in collect mode with the doc-role id from CsHomeActivity.cloudInfo as
     * the starting folder; it uses startActivity, so no result comes back here.
     */
    private void collectFiles(ArrayList<CsFileModel> list){
        Intent intent=new Intent(CsPersonAreaActivity.this,CsFileMoveActivity.class);
        intent.putExtra("EXTRA_IS_PERSON",true);
        intent.putExtra("EXTRA_FAID",CsHomeActivity.cloudInfo.getDocRoleid());
        intent.putExtra("EXTRA_MOVE_FILE",list);
        intent.putExtra("EXTRA_IS_COLLECT",true);
        startActivity(intent);
    }

    /**
     * The root flag mirrors loadFileList's depth test. A fresh request object is built each time,
     * so only the latest delete's response is matched in onRequestSuccess.
     */
    private void deleteFiles(ArrayList<CsFileModel> files){
        showLoadingView();
        deleteRequest=new DeleteFilesRequest();
        boolean root=pathStack.size()<=1?true:false;
        deleteRequest.setRoot(root);
        deleteRequest.setUserId(accountInfo.getUserId());
        deleteRequest.setMark("0");
        deleteRequest.setUserName(accountInfo.getUserName());
        deleteRequest.setFiles(files);
        deleteRequest.asyncPost(this);
    }

    /**
     * Message 2 asks the service to pause the upload with this key; replies come to UploadHandler
     * through replyMessenger, and a RemoteException is only printed.
     */
    public void pauseUpload(String taskKey){
        Message msg=Message.obtain(null, 2);
        msg.replyTo=replyMessenger;
        msg.obj=taskKey;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 3 asks the service to resume the keyed upload, with the same reply path and error
     * handling as pauseUpload.
     */
    public void resumeUpload(String taskKey){
        Message msg=Message.obtain(null, 3);
        msg.replyTo=replyMessenger;
        msg.obj=taskKey;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 4 hands the whole upload list to the service as msg.obj.
     */
    public void startUploadTasks(ArrayList<CsUploadFileModel> tasks){
        Message msg=Message.obtain(null, 4);
        msg.replyTo=replyMessenger;
        msg.obj=tasks;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if(resultCode==RESULT_OK) {
            if (requestCode == REQUEST_CODE_MOVE) {
                // After a move the list is reloaded by auto-refresh, which goes through
                // onRefreshBegin and so also reloads the upload header once firstRefresh is past.
                exitSelectMode();
                refreshLayout.autoRefresh();
            } else if (requestCode == REQUEST_CODE_SHARE) {
                ArrayList<ContactData> contacts=data.getParcelableArrayListExtra("selected");
                boolean isAll=data.getBooleanExtra("isAll",false);
                shareFiles(contacts, isAll);
            } else if (requestCode == REQUEST_CODE_FORWARD) {
                // The forward selector may return a chosen contact list, a session id, or both;
                // each present target gets its own message, both using the returned session type.
                // The success toast shows whether or not anything was sent.
                ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                String sessionId = data.getStringExtra("sessionId");
                SessionTypeEnum sessionType = (SessionTypeEnum) data.getSerializableExtra("sessionType");
                if (selected != null && !selected.isEmpty()) {
                    this.sendFileMessage(forwardFile, selected.get(0), sessionType);
                }
                if (!TextUtils.isEmpty(sessionId) && sessionType != null) {
                    this.sendFileMessage(forwardFile, sessionId, sessionType);
                }
                toastMessage("发送成功");
            }
        }
    }

    /**
     * Builds a custom IM message whose remote extension holds an "OSSFile" map of the file's
     * string fields (size, name, create date, suffix, id, OSS key, mark). It is sent with the
     * resend flag false.
     */
    private void sendFileMessage(CsFileModel file, String sessionId,SessionTypeEnum sessionType) {
        IMMessage message= MessageBuilder.createCustomMessage(sessionId,sessionType,"一个文件消息",
                new FileMessageAttachment());
        Map<String,Object> content=new HashMap<>();
        Map<String,String> binary=new HashMap<>();

        binary.put("size",file.getSize()+"");
        binary.put("name",file.getName());
        binary.put("createDate",file.getCreateDate()+"");
        binary.put("fileSuffix",file.getFileSuffix());
        binary.put("fileid",file.getFileid()+"");
        binary.put("ossKey",file.getOssKey());
        binary.put("mark",file.getMark());
        content.put("OSSFile",binary);
        message.setRemoteExtension(content);
        //发送
        NIMClient.getService(MsgService.class).sendMessage(message,false);
    }

    /**
     * Uses the ShareFileRequest created when the share action was chosen, adding the picked
     * contacts, the all-members flag, and the file's id and mark.
     */
    private void shareFiles(ArrayList<ContactData> contacts,boolean isAll){
        showLoadingView();
        CsFileModel file=shareRequest.getFile();
        shareRequest.setAll(isAll);
        shareRequest.setFileId(file.getFileid());
        shareRequest.setMark(file.getMark());
        shareRequest.setContacts(contacts);
       shareRequest.asyncPost(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding is done only after a successful bind. The receiver is unregistered when
        // it was registered in initData.
        if(serviceBound){
            unbindService(serviceConnection);
        }
        if(uploadReceiver!=null){
            unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * Positions include the header view in the personal area, hence the shift by one there.
     * Example: the first file row is position 1 there and position 0 in the share area.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!inSelectMode) {
            int pos=position;
            if(!isFromShareArea){
                pos=position-1;
            }
            clickedFile = fileAdapter.getItem(pos);
            // Mark "0" items are opened as folders: search is hidden, the folder is pushed, and
            // its list loads with isRefresh false so that a success pushes a matching list level.
            if (clickedFile.getMark().equals("0")) {
                searchIcon.setVisibility(View.INVISIBLE);
                pathStack.push(clickedFile);
                loadFileList(false);
              if(!isFromShareArea) {
                    requestUploadList();
                }
            } else {
                ArrayList<Map<String, String>> imageSource = new ArrayList<>();
                Map<String, String> map = new HashMap<String, String>();
                // Images open in the image and video viewer with an OSS URL built from the bucket
                // name and key; every other file opens in CsShowFileActivity with the model
                // itself.
                if (FileTypeUtil.isImageFile(clickedFile.getFileSuffix())) {
                    map.put("file_type_key", "type_image");
                    map.put("file_path_key", OssUrlUtil.buildUrl("example-test-bucket",clickedFile.getOssKey()));
                    map.put("file_fiel_key", "1");
                    imageSource.add(map);
                    Intent imageDetail = new Intent(this, CsShowImageAndVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_source", imageSource);
                    imageDetail.putExtra("extra_bundle", bundle);
                    imageDetail.putExtra("extra_is_show_num", false);
                    startActivity(imageDetail);
                } else {
                    Intent intent = new Intent(this, CsShowFileActivity.class);
                    intent.putExtra("EXTRA_FILE", clickedFile);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Material header with 40 px top and bottom padding; the layout reports pulls back to this
     * activity through setPtrHandler.
     */
    private void initRefreshHeader() {
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFooterView(new com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter());
        refreshLayout.setPtrHandler(this);
    }

    /**
     * One receiver listens for three upload actions: the queue, a finished personal-area upload,
     * and personal-area progress. It gets this activity as its constructor argument and is
     * unregistered in onDestroy.
     */
    private void registerUploadReceiver(){
        uploadReceiver=new PersonalAreaUploadReceiver(this);
        IntentFilter getFile=new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_GET_UPLOADING_FILE");
        getFile.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_PERSON");
        getFile.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_UPLOAD_PROGRESS_CHANGE_PERSON");
        registerReceiver(uploadReceiver,getFile);
    }

    /**
     * Updates a progress bar in place without a full redraw. Only visible rows have child views:
     * with adapter index 5, first visible position 3 and no headers, child 2 is used, and
     * off-screen rows give null and are skipped. The tag check skips a recycled row now bound to
     * another upload.
     */
    public void updateUploadProgress(int progress,String fileId){
        int index=uploadAdapter.indexOfKey(fileId);
        if(index!=-1){
            int firstVisiblePosition=headerListView.getFirstVisiblePosition();
            View itemView=headerListView.getChildAt(index- firstVisiblePosition +headerListView.getHeaderViewsCount());
            if(itemView!=null){
                Object tag=itemView.getTag();
                if(tag!=null){
                    if(fileId.equals(((CsUploadFileModel)tag).getObjectKey())) {
                        ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.pb_progress);
                        pb.setProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * Derives each upload's type from its file suffix, in place, with the same mapping used for
     * listed files.
     */
    public void setUploadFileTypes(Vector<CsUploadFileModel> list){
        for (int i = 0; i <list.size(); i++) {
            CsUploadFileModel model=list.get(i);
            int type=FileTypeUtil.getFileType(model.getFileSuffix());
            model.setType(type);
        }
    }

    /**
     * The finished upload is dropped from the upload header by its OSS key, then joins the file
     * list only if it belongs to the folder shown and passes the active type filter. It is added
     * without re-sorting.
     */
    public synchronized void addFileToList(CsFileModel file){
        // The OSS key is the lookup key for removing the finished upload from the header adapter.
        Log.e("hhhh","aaaa:"+file.getOssKey());
        uploadAdapter.removeByKey(file.getOssKey());
        if(TextUtils.equals(file.getFaid(),pathStack.peek().getFileid())&&(filterType==-1||file.getType()==filterType)) {
            fileAdapter.addItem(file);
        }
    }


    /**
     * Message 1 asks for the full upload queue; the reply is handled in UploadHandler case 1.
     */
    public void requestUploadList(){
        Message msg= Message.obtain(null, 1);
        msg.replyTo=replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; serviceBound reflects whether the bind call
     * was accepted.
     */
    private void bindFileService(){
        Intent intent=new Intent(CsPersonAreaActivity.this,FileLoadService.class);
        serviceBound=bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Undoes showSelectModeViews; search and upload return only in the personal area.
     */
    private void showNormalViews(){
        titleReturnButton.setVisibility(View.VISIBLE);
        if(!isFromShareArea){
            searchIcon.setVisibility(View.VISIBLE);
            uploadIcon.setVisibility(View.VISIBLE);
        }
        cancelText.setVisibility(View.GONE);
        selectText.setVisibility(View.GONE);
        setTitle("个人区");
    }

    /**
     * Hides navigation, search and upload and shows cancel and select-all, with the title reset to
     * a count of zero.
     */
    private void showSelectModeViews(){
        titleReturnButton.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        uploadIcon.setVisibility(View.GONE);
        cancelText.setVisibility(View.VISIBLE);
        selectText.setVisibility(View.VISIBLE);
        updateSelectedCount(0);
    }

    /**
     * Swaps the new-folder and multi-select controls for the delete and move bar;
     * showNormalBottomBar reverses it.
     */
    private void showMoveDeleteBar(){
        newFolderLayout.setVisibility(View.GONE);
        multipleText.setVisibility(View.GONE);
        deleteMoveLayout.setVisibility(View.VISIBLE);
    }

    private void showNormalBottomBar(){
        newFolderLayout.setVisibility(View.VISIBLE);
        multipleText.setVisibility(View.VISIBLE);
        deleteMoveLayout.setVisibility(View.GONE);
    }

    /**
     * Only the adapter's select-mode flag changes; checked state is reset separately in
     * enterSelectMode.
     */
    private void showCheckBoxes(){
        fileAdapter.setSelectMode(true);
    }

    private void hideCheckBoxes(){
        fileAdapter.setSelectMode(false);
    }

}
