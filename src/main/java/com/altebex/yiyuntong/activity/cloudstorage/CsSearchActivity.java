/*
 * Searches the user's cloud-storage files as the query text changes and lets the user act on the
 * hits. Each edit of the search box goes to a SearchPresenter method picked by the type extra. The
 * presenter reports back through setSearchResults and addSearchResults, which replace or extend
 * the list adapter. File actions chosen in FileOperationDialog arrive as onRename, onDelete,
 * onDownload, onShare and onMove. Share and move go through child activities whose results come
 * back in onActivityResult, and the success callbacks hide the loading view and broadcast an
 * action string.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.adapter.FileListAdapter;
import com.altebex.yiyuntong.activity.cloudstorage.view.CsSearchView;
import com.altebex.yiyuntong.activity.cloudstorage.presenter.SearchPresenter;
import com.altebex.yiyuntong.activity.cloudstorage.utils.CsCloudUtils;
import com.altebex.yiyuntong.activity.cloudstorage.utils.FileNameUtils;
import com.altebex.yiyuntong.activity.cloudstorage.dialog.FileActionDialog;
import com.altebex.yiyuntong.activity.cloudstorage.dialog.FileOperationDialog;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.model.CsUserRequestParam;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索界面
 */
public class CsSearchActivity extends BaseActivity implements TextWatcher
        , View.OnClickListener, AdapterView.OnItemClickListener, CsSearchView
        , FileOperationDialog.FileOperationTaskListener
        , FileOperationDialog.FileOperationResultListener
        , FileOperationDialog.FileOperationCancelListener
        , FileOperationDialog.FileOperationRefreshListener
        , FileOperationDialog.FileOperationErrorListener
        , FileActionDialog.FileNameDialogListener {

    private ImageView clearImageView;
    private EditText searchEditText;
    private ListView fileListView;

    /**
     * Replaced, not refilled, on every setSearchResults call. initData creates it with an empty
     * list, so afterTextChanged can call clearData on it before any search has returned.
     */
    private FileListAdapter fileAdapter;
    /**
     * Supplies the user id and org id sent with the presenter's search, rename, delete and share
     * requests.
     */
    private CsUserRequestParam requestParam;
    private SearchPresenter presenter;
    /**
     * Holds the files picked in onShare until the member chooser returns, so onActivityResult can
     * hand them to shareFiles. It is cleared at the start of each share.
     */
    private List<CSFileModel> selectedFiles = new ArrayList<>();

    //Intent Extra Key
    public static final String EXTRA_TYPE_KEY = "EXTRA_TYPE";
    public static final String EXTRA_FILE_REMARK_KEY = "EXTRA_FILE_REMARK";
    //Intent Type
    public static final int NO_TYPE = -2;
    /**
     * Values read from EXTRA_TYPE_KEY. afterTextChanged starts a search only for TYPE_MY_FILES,
     * TYPE_FOLDERS and TYPE_PUBLIC_FILES, and setSearchResults passes the type to
     * presenter.getFragmentTag to tag the adapter.
     */
    public static final int TYPE_MY_FILES = 1;
    public static final int TYPE_SHARE_FILES = 2;
    public static final int TYPE_PUBLIC_FILES = 3;
    public static final int TYPE_FOLDERS = 4;

    /**
     * Read once in initData. It is NO_TYPE when the starting intent carries no type extra.
     */
    private int type;
    private String fileRemark;

    /**
     * Request codes that let onActivityResult tell the member chooser's result from the move
     * screen's.
     */
    private static final int REQUEST_CODE_CHOOSE_MEMBER = 1;
    private static final int REQUEST_CODE_MOVE_FILE = 2;

    //设置搜索EditText文本
    private void setSearchText(String text){
        // The stopped flag is set before setText because setText runs afterTextChanged straight
        // away. With an empty string, that call takes the else branch, which clears the list and
        // hides the clear button.
        presenter.setSearchStopped(true);
        searchEditText.setText(text);
    }

    private void initViews(){
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchEditText = (EditText)findViewById(R.id.et_search);
        clearImageView = (ImageView)findViewById(R.id.iv_clear);
        fileListView = (ListView)findViewById(R.id.lv_file);

        searchEditText.addTextChangedListener(this);
        clearImageView.setOnClickListener(this);
        fileListView.setOnItemClickListener(this);
    }

    private void initData(){
        // The presenter is built, and type is read, before setSearchResults below because that
        // call asks the presenter for the fragment tag of the current type.
        presenter = new SearchPresenter(this);
        requestParam = CsCloudUtils.getRequestParam(this);
        type = getIntent().getIntExtra(EXTRA_TYPE_KEY, NO_TYPE);
        fileRemark = getIntent().getStringExtra(EXTRA_FILE_REMARK_KEY);

        //给列表设置空布局
        fileListView.setEmptyView(findViewById(R.id.empty));
        // Starts with an empty adapter, so the list shows the empty view and fileAdapter is set
        // before any text arrives.
        setSearchResults(new ArrayList<CSFileModel>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_search);
        initViews();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same fade pair is applied on both pause and resume, so entering and leaving this
        // screen use the fade animations.
        applyTransition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyTransition();
    }

    private void applyTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text starts a new search on every edit. Empty text stops searching and empties
        // the list.
        if(s.length() > 0){
            // Resets the flag that setSearchText and the empty-text branch below set to true.
            presenter.setSearchStopped(false);
            //显示清理搜索文本按钮
            clearImageView.setVisibility(View.VISIBLE);
            //根据不同类型进行搜索
            if(type == TYPE_MY_FILES){
                // The text is trimmed, then each backslash is doubled. For example, typed " a\b "
                // becomes the key a\\b.
                String key = s.toString().trim().replace("\\", "\\\\");
                // A null remark or the string "-1" is sent as an empty string. The normalised
                // value is stored back into the field, so later edits reuse it.
                fileRemark = (fileRemark == null || fileRemark.equals("-1")) ? "" : fileRemark;
                presenter.searchMyFiles(key, fileRemark, requestParam.getUserId(), requestParam.getOrgid());
            }else if (type == TYPE_FOLDERS){
                String key = s.toString().trim().replace("\\", "\\\\");
                fileRemark = (fileRemark == null || fileRemark.equals("-1")) ? "" : fileRemark;
                presenter.searchFolderFiles(key, fileRemark);
            }else if (type == TYPE_PUBLIC_FILES){
                String key = s.toString().trim().replace("\\", "\\\\");
                // Public search takes no remark, only the key and the user and org ids.
                presenter.searchPublicFiles(key, requestParam.getUserId(), requestParam.getOrgid());
            }
        }else {
            presenter.setSearchStopped(true);
            //清理列表集合数据
            fileAdapter.clearData();
            //隐藏清理搜索按钮
            clearImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSearchResults(List<CSFileModel> results) {
        // Each new result set gets a fresh adapter, tagged for the current type.
        String fragmentTag = presenter.getFragmentTag(type);
        fileAdapter = new FileListAdapter(this, results, fragmentTag);
        fileListView.setAdapter(fileAdapter);
    }

    @Override
    public void addSearchResults(List<CSFileModel> results) {
        // Appends to whichever adapter the last setSearchResults call installed.
        fileAdapter.addData(results);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CSFileModel file = fileAdapter.getFile(position);
        // Only entries with a non-zero file mark open the download screen; other taps do nothing.
        if(file != null && file.getFileMark() != 0){
            //跳转到文件下载界面
            CsDownloadActivity.start(this, file);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel://取消
                finish();
                break;
            case R.id.iv_clear://清理搜索框文本
                // Clearing goes through setSearchText, so searching is stopped before the empty
                // text empties the list.
                setSearchText("");
                break;
        }
    }

    @Override
    public void onRename(CSFileModel file, String tag) {
        // Renaming is offered only for the two my-file tags; other tags do nothing.
        if("PW_TYPE_SEARCH_MY_FILE_FILE".equals(tag)
                || "PW_TYPE_SEARCH_MY_FILE_FOLDER".equals(tag)){
            FileActionDialog actionDialog = new FileActionDialog(this, true, file, tag);
            actionDialog.setFileNameDialogListener(this);
            actionDialog.show();
        }
    }

    @Override
    public void onFileNameConfirm(CSFileModel file, String name, boolean isFile, String type) {
        // The checks run in order: empty name, forbidden characters, then unchanged name. Only a
        // name that passes all three can reach the presenter.
        if(TextUtils.isEmpty(name)){
            toastMessage("不能为空");
        }else{
            // Refuses only characters that are not allowed in file names: \ / : * ? " < > |.
            // Chinese characters, dots, spaces and hyphens pass.
            Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
            if(pattern.matcher(name).find()){
                toastMessage("不能含有特殊字符");
            }else if(name.equals(FileNameUtils.splitFileName(file.getFileName())[1])){
                toastMessage("文件名与原来相同");
            }else{
                if(isFile){
                    //显示加载视图
                    showLoadingView();
                    //文件重命名
                    presenter.renameFile(requestParam.getUserId(), requestParam.getOrgid(), file.getFileid(), file.getFileMark() + "", name);
                }
            }
        }
    }

    @Override
    public void onRenameSuccess(String objectKey, String action) {
        // Updates the matching row in place by object key, then announces the rename by broadcast.
        fileAdapter.updateFileName(objectKey, action);
        //隐藏加载视图
        dismissLoadingView();
        //发送刷新广播
        sendBroadcast(new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_MY_FILE_RENAME_SUCCESS"));
    }

    @Override
    public void onShareSuccess() {
        //隐藏加载视图
        dismissLoadingView();
        //发送刷新广播
        sendBroadcast(new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_MY_FILE_SHARE_SUCCESS"));
    }

    /**
     * Hides the soft keyboard of the search box. It then builds the dialog in R.id.ll_main and
     * registers this activity for all five listener roles before display is called.
     */
    public void showFileOperation(String action, List<CSFileModel> files) {
        //隐藏虚拟键盘
        InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        //创建文件操作类
        FileOperationDialog operationDialog = new FileOperationDialog(this, R.id.ll_main, action, files);
        operationDialog.setTaskListener((FileOperationDialog.FileOperationTaskListener)this);
        operationDialog.setResultListener((FileOperationDialog.FileOperationResultListener)this);
        operationDialog.setRefreshListener((FileOperationDialog.FileOperationRefreshListener)this);
        operationDialog.setErrorListener((FileOperationDialog.FileOperationErrorListener)this);
        operationDialog.setCancelListener((FileOperationDialog.FileOperationCancelListener)this);
        operationDialog.display();
    }

    @Override
    public void onMyFileDeleteSuccess(List<CSFileModel> files) {
        // Drops the deleted entries from the shown results. The three delete callbacks differ only
        // in the broadcast action they send.
        fileAdapter.removeFiles(files);
        //关闭加载视图
        dismissLoadingView();
        //发送刷新列表广播
        sendBroadcast(new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_MY_FILE_DELETE_SUCCESS"));
    }

    @Override
    public void onShareFileDeleteSuccess(List<CSFileModel> files) {
        fileAdapter.removeFiles(files);
        //关闭加载视图
        dismissLoadingView();
        //发送刷新列表广播
        sendBroadcast(new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_SHARE_FILE_DELETE_SUCCESS"));
    }

    @Override
    public void onPublicFileDeleteSuccess(List<CSFileModel> files) {
        fileAdapter.removeFiles(files);
        //关闭加载视图
        dismissLoadingView();
        //发送刷新列表广播
        sendBroadcast(new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_SHARE_FILE_PUBLIC_DELETE_SUCCESS"));
    }

    @Override
    public void onDelete(List<CSFileModel> files, String tag) {
        //根据不同类型删除文件
        if("PW_TYPE_SEARCH_MY_FILE_FILE".equals(tag)
                || "PW_TYPE_SEARCH_MY_FILE_FOLDER".equals(tag)){
            showLoadingView();
            presenter.deleteMyFiles(requestParam.getUserId(), requestParam.getOrgid(), files);
        }else if("PW_TYPE_SEARCH_SHARE_FILE_FILE_MINE".equals(tag)
                || "PW_TYPE_SEARCH_SHARE_FILE_FOLDER_MINE".equals(tag)){
            showLoadingView();
            presenter.deleteShareFiles(requestParam.getUserId(), requestParam.getOrgid(), files);
        }else if("PW_TYPE_SEARCH_SHARE_FILE_PUBLIC_FOLDER_ADMIN".equals(tag)
                || "PW_TYPE_SEARCH_SHARE_FILE_PUBLIC_FILE_ADMIN".equals(tag)){
            showLoadingView();
            presenter.deletePublicFiles(requestParam.getUserId(), files);
        }
    }

    @Override
    public void onDownload(List<CSFileModel> files, String tag) {
        //添加文件到下载队列
        if("PW_TYPE_SEARCH_MY_FILE_FILE".equals(tag)
                || "PW_TYPE_SEARCH_SHARE_FILE_FILE_MINE".equals(tag)
                || "PW_TYPE_SEARCH_SHARE_FILE_FILE_NO_MINE".equals(tag)
                || "PW_TYPE_SEARCH_SHARE_FILE_PUBLIC_FILE_ADMIN".equals(tag)
                || "PW_TYPE_SEARCH_SHARE_FILE_PUBLIC_FILE_NOT_ADMIN".equals(tag)){
            //下载文件
            Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_ADD_DOWNLOAD_FILES");
            // The cast requires the list handed over to be an ArrayList. It is sent whole as one
            // serializable extra.
            intent.putExtra("EXTRA_DOWNLOAD_FILE", (ArrayList<CSFileModel>)files);
            sendBroadcast(intent);
            toastMessage("已加入下载队列");
        }
    }

    @Override
    public void onShare(List<CSFileModel> files, String tag) {
        if("PW_TYPE_SEARCH_MY_FILE_FOLDER".equals(tag)
                || "PW_TYPE_SEARCH_MY_FILE_FILE".equals(tag)){
            // Replaces any earlier selection, so the later share covers exactly these files.
            selectedFiles.clear();
            selectedFiles.addAll(files);
            Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
            // The chooser receives the current session user's id as memberIds, along with ep1 set
            // to true.
            intent.putExtra("memberIds", SessionManager.getInstance().getUser().getUserid());
            intent.putExtra("ep1", true);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_MEMBER);
        }
    }

    @Override
    public void onMove(List<CSFileModel> files, String tag) {
        // Moving is offered only for the my-file file tag. The ids come from presenter.getFileIds.
        if("PW_TYPE_SEARCH_MY_FILE_FILE".equals(tag)){
            //跳转到文件移动界面
            Intent intent = new Intent(this, CsMoveListActivity.class);
            intent.putExtra("EXTRA_MOVE_FILE_IDS", presenter.getFileIds(files));
            startActivityForResult(intent, REQUEST_CODE_MOVE_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_CHOOSE_MEMBER://分享文件
                    //类型
                    String fromType = data.getStringExtra("fromType");
                    //分享对象
                    List members = (ArrayList) data.getSerializableExtra("selected");
                    // A missing or empty selection shows a toast and returns before the loading
                    // view appears.
                    if(members == null || members.size() == 0){
                        toastMessage("您还没有选择分享对象");
                        return;
                    }
                    //显示加载视图
                    showLoadingView();
                    //选择组织
                    boolean isOrg = data.getBooleanExtra("isAll", false);
                    presenter.shareFiles(requestParam.getUserId(), fromType
                            , isOrg, members
                            , selectedFiles);
                    break;
                case REQUEST_CODE_MOVE_FILE://文件移动
                    // A move changes no row here; only the broadcast is sent.
                    sendBroadcast(new Intent("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_MY_FILE_MOVE_SUCCESS"));
                    break;
            }
        }
    }
}
