/*
 * Searches cloud-drive upload candidates by keyword and sends the chosen files to a background
 * transfer service. Typed text is handed to a DelayedKeywordPoster, and the search runs when that
 * poster arrives as an EventBus event; the presenter answers through showSearchResults, while an
 * empty box shows search history instead. Tapping an item's menu icon enters a selection mode that
 * the top and bottom panels control, with selectedFiles kept in step with each model's checked
 * flag. Upload goes through showFiles, optional name-conflict dialogs, a one-second notice and
 * then presenter.batchOperate or moveFile. It ends in showTransfers, which queues tasks on the
 * bound service binder and closes the page.
 */
package com.altebex.yiyuntong.activity.apply.cs.option;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.adapter.cs.CsUploadFilesAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.SearchHistoryModel;
import com.altebex.yiyuntong.mvp.cloudshare.FileSearchContract;
import com.altebex.yiyuntong.mvp.filepresenter.CloudSearchPresenter;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.filter.CsAllSelectActionView;
import com.altebex.yiyuntong.widget.filter.CsBottomUploadView;
import com.altebex.yiyuntong.widget.filter.UpgradeCoverDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 云盘上传文件搜索页面
 */
public class CsUploadFilesSearchActivity extends BaseActivity implements FileSearchContract.FileSearchView {

    //搜索框
    private TextView cancelSearchView;
    private EditText searchEditText;
    private ImageView clearTextButton;
    private CsAllSelectActionView selectAllView;
    protected CsBottomUploadView bottomUploadView;

    //选中文件
    private List<CFileModel> selectedFiles = new ArrayList<>();
    //是否选择模式
    private boolean isSelectMode;
    //是否全选
    private boolean isAllSelected;
    //是否更新文件（否就是上传文件）
    private boolean isUpdateFile;

    //搜索词
    private TagFlowLayout tagFlowLayout;
    private ImageView clearHistoryButton;
    private LinearLayout historyLayout;

    //搜索结果
    private TextView resultTextView;
    private RecyclerView fileRecyclerView;
    private CsUploadFilesAdapter fileAdapter;
    /**
     * Created on the first non-empty keyword and then reused, so later keystrokes update the same
     * poster instead of creating new ones.
     */
    private DelayedKeywordPoster searchHelper;
    //service与activity通信需要
    private FileTransferService.TransferBinder transferBinder;
    //dialog
    private OkCancelDialog loadingDialog;
    /**
     * Names still waiting for a conflict decision; the head entry is the one being asked about,
     * and one name is removed per resolved dialog.
     */
    private List<String> pendingNames;

    //需要上传的数据
    private int areaType;
    /**
     * Destination context read from the launching intent and passed unchanged to batchOperate or
     * moveFile; each may be null if the caller passed null.
     */
    private CFileModel currentDir;
    private CFileModel secondDir;
    private CFileModel companyPath;

    //presenter
    private FileSearchContract.FileSearchPresenter presenter;

    /**
     * The service is both started and bound, so it keeps running after onDestroy unbinds; the
     * binder arrives later in onServiceConnected. Extras are read before initViews because
     * initViews checks isUpdateFile, and loadSearchHistory needs the presenter created in
     * loadIntentExtras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_upload_files_search);
        //启动文件传输服务
        Intent service = new Intent(CsUploadFilesSearchActivity.this, FileTransferService.class);
        startService(service);
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
        loadIntentExtras();
        initViews();
        loadSearchHistory();
    }

    /**
     * 启动界面
     */
    public static void start(Context context, int areaType, CFileModel currentDir, CFileModel secondDir, CFileModel companyPath, boolean isUpdateFile) {
        // Extras are read back by loadIntentExtras under these same keys.
        Intent intent = new Intent(context, CsUploadFilesSearchActivity.class);
        intent.putExtra("EXTRA_AREA_TYPE", areaType);
        intent.putExtra("EXTRA_CURRENT_DIR", currentDir);
        intent.putExtra("EXTRA_SECOND_DIR", secondDir);
        intent.putExtra("EXTRA_COMPANY_PATH", companyPath);
        intent.putExtra("EXTRA_IS_UPDATE_FILE", isUpdateFile);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    /**
     * Stores the binder once binding completes; until then transferBinder is null and
     * showTransfers does nothing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            transferBinder = (FileTransferService.TransferBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    private void loadIntentExtras() {
        // Defaults to -1 when the extra is missing; a missing update flag means a normal upload.
        areaType = getIntent().getIntExtra("EXTRA_AREA_TYPE", -1);
        currentDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_DIR");
        secondDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_SECOND_DIR");
        companyPath = (CFileModel) getIntent().getSerializableExtra("EXTRA_COMPANY_PATH");
        isUpdateFile = getIntent().getBooleanExtra("EXTRA_IS_UPDATE_FILE", false);
        presenter = new CloudSearchPresenter<>(this);
    }

    private void initViews() {
        selectAllView = findViewById(R.id.person_select_all_action_view);
        bottomUploadView = findViewById(R.id.person_bottom_action_view);

        cancelSearchView = findViewById(R.id.cancel_search);
        searchEditText = findViewById(R.id.search_view);
        clearTextButton = findViewById(R.id.text_del);
        tagFlowLayout = findViewById(R.id.tfl_keyword_tags);
        clearHistoryButton = findViewById(R.id.iv_clear_all_history);
        historyLayout = findViewById(R.id.ll_search_history);
        resultTextView = findViewById(R.id.tv_search_result);
        fileRecyclerView = findViewById(R.id.rv_file_search);

        cancelSearchView.setOnClickListener(this::onCancelClick);
        searchEditText.setHint("请输入文件名或文件类型");
        // Every edit, including setText from a history tag or the clear button, reaches
        // onSearchTextChanged through afterTextChanged.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onSearchTextChanged(editable);
            }
        });
        clearTextButton.setOnClickListener(this::onClearTextClick);
        // The keyboard is requested 500 ms after setup, posted on a Handler of the calling thread.
        new Handler().postDelayed(this::showKeyboard, 500);

        selectAllView.setCallback(new CsAllSelectActionView.SelectAllListener() {
            @Override
            public void onCancel() {
                exitSelectMode();
            }

            @Override
            public void onSelectAll() {
                onSelectAllToggle();
            }
        });
        // Update mode allows only one file, so the select-all control is hidden; onSelectAllToggle
        // also returns early in that mode.
        if (isUpdateFile) {
            selectAllView.hideSelectAll();
        }
        bottomUploadView.setCallback(this::onUploadAllClick);

        clearHistoryButton.setOnClickListener(this::onClearHistoryClick);

        fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fileRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gray_DDDCDC)));
        // A zero change duration makes the notifyDataSetChanged calls after each toggle redraw
        // without the default change animation.
        fileRecyclerView.getItemAnimator().setChangeDuration(0);
        fileAdapter = new CsUploadFilesAdapter(R.layout.item_cs_area_file_base);
        fileAdapter.setEmptyView(emptyView);
        fileAdapter.setOnItemClickListener(this::onItemClick);
        fileAdapter.setOnItemChildClickListener(this::onItemChildClick);
        fileRecyclerView.setAdapter(fileAdapter);
    }

    private void onCancelClick(View view) {
        KeyboardUtils.hideKeyboard(this);
        navigator.finishHost();
    }

    private void onClearTextClick(View view) {
        searchEditText.setText("");
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(searchEditText, this);
    }

    /**
     * The position and page arguments from the bottom panel are ignored; the whole current
     * selection is uploaded.
     */
    private void onUploadAllClick(int position, boolean isSecondPage) {
        uploadSelected(selectedFiles);
    }

    private void onClearHistoryClick(View v) {
        showClearHistoryDialog();
    }

    /**
     * 点击item事件
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Outside selection mode a row tap does nothing here; inside it, any row tap cancels the
        // whole selection rather than toggling that row.
        if (isSelectMode) {
            // 选择模式下点击，退出选择模式
            exitSelectMode();
        }
    }

    /**
     * 点击菜单图标事件
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the menu icon toggles selection, and the first such tap is what enters selection
        // mode.
        if (view.getId() == R.id.iv_menu) {
            // 切换项目选择状态
            toggleItemSelection(position);
        }
    }

    private void loadSearchHistory() {
        // History is requested from the presenter and comes back through showSearchHistory.
        presenter.onStart();
    }

    /**
     * @param data 显示搜索历史
     */
    @Override
    public void showSearchHistory(List<SearchHistoryModel> data) {
        // Each call replaces the adapter, so the tags show only the latest list passed in.
        tagFlowLayout.setAdapter(
                new TagAdapter<SearchHistoryModel>(data) {
                    @Override
                    public View getView(FlowLayout parent, int position, SearchHistoryModel model) {
                        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.flow_layout_tv, tagFlowLayout, false);
                        tv.setText(model.getKey());
                        return tv;
                    }
                });
        // The listener captures this same list, so tag positions index into the data the tags were
        // built from.
        tagFlowLayout.setOnTagClickListener(
                (view, position, parent) -> onTagClick(data, view, position, parent));
    }

    private boolean onTagClick(List<SearchHistoryModel> data, View view, int position, FlowLayout parent) {
        if (data != null) {
            String key = data.get(position).getKey();
            searchEditText.setText(key);
            // Setting the text fires onSearchTextChanged and thus a search; the cursor is then
            // moved to the end of the key.
            searchEditText.setSelection(key.length());
        }
        // Returning true reports the tag click as handled.
        return true;
    }

    private void showClearHistoryDialog() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确认删除全部历史搜索记录？");
        // History is cleared only after the user confirms the dialog.
        dialog.setOkListener(() -> clearSearchHistory());
        dialog.show();
    }

    private void clearSearchHistory() {
        presenter.clearSearchHistory();
    }

    private void onSearchTextChanged(Editable editable) {
        // The keyword is trimmed, so whitespace-only input such as three spaces counts as empty
        // and shows history instead of searching.
        String keyword = editable.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            clearTextButton.setVisibility(View.GONE);
            // Passing null empties the old results before history is reloaded through
            // presenter.onStart.
            fileAdapter.setNewData(null);
            fileRecyclerView.setVisibility(View.GONE);
            resultTextView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            presenter.onStart();
        } else {
            clearTextButton.setVisibility(View.VISIBLE);
            searchFiles(keyword);
        }
    }

    /**
     * 延迟执行文件搜索操作
     */
    private void searchFiles(String keyword) {
        if (searchHelper == null) {
            searchHelper = new DelayedKeywordPoster();
        }
        // The poster only receives the keyword; the actual search runs in search when the poster
        // is delivered as an event.
        searchHelper.setKeyword(keyword);
    }

    /**
     * Runs on the main thread per the Subscribe annotation; the keyword's history entry is deleted
     * through the presenter before the search is issued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster poster) {
        String keyword = poster.getKeyword();
        presenter.deleteSearchHistory(keyword);
        presenter.searchFiles(this, keyword);
    }

    /**
     * @param result  文件列表
     * @param keyword 关键字
     * @param count   结果数量
     */
    @Override
    public void showSearchResults(List<CFileModel> result, String keyword, int count) {
        // runOnUiThread runs the update at once on the main thread and posts it from any other
        // thread, so the presenter may call from a worker.
        runOnUiThread(() -> updateResultView(result, keyword, count));
    }


    private void updateResultView(List<CFileModel> result, String keyword, int count) {
        historyLayout.setVisibility(View.GONE);
        fileRecyclerView.setVisibility(View.VISIBLE);
        resultTextView.setVisibility(View.VISIBLE);
        fileAdapter.setNewData(result);
        // For keyword "pdf" and count 3 the header contains "pdf" and ends with "(3)";
        // highlightText is then given the color and keyword to mark inside that text.
        String content = String.format("包含%s的文件/文件夹(%s)", keyword, count);
        CharSequence spannableString = CommonUtils.highlightText(getResources().getColor(R.color.mail_blue_text), content, keyword);
        resultTextView.setText(spannableString);
    }

    /**
     * 切换项目选择状态，进入选择模式
     */
    private void toggleItemSelection(int position) {
        // A null item is ignored.
        CFileModel item = (CFileModel) fileAdapter.getItem(position);
        if (item != null) {
            // The first tap enters selection mode with that item already checked and shows both
            // panels; the cancel button stays disabled until exitSelectMode.
            if (!isSelectMode) {
                isSelectMode = true; // 进入选择模式
                fileAdapter.setSelectMode(true);
                item.setChecked(true);
                selectedFiles.add(item);
                fileAdapter.notifyDataSetChanged();
                // 顶部
                selectAllView.showPanel();

                // 底部
                bottomUploadView.showPanel();
                selectAllView.setSelectPageFilesTitle(selectedFiles.size());

                cancelSearchView.setEnabled(false);
            } else {
                // Membership is updated from the checked flag before item.toggle flips it, so list
                // and flag move together.
                if (item.isChecked()) {
                    selectedFiles.remove(item);
                } else {
                    selectedFiles.add(item);
                }
                item.toggle();

                //替换文件时注意
                if (isUpdateFile && selectedFiles.size() > 1) {
                    CFileModel cFileModel = selectedFiles.get(0);
                    cFileModel.toggle();
                    selectedFiles.remove(cFileModel);
                }
                fileAdapter.notifyDataSetChanged();
                selectAllView.setSelectPageFilesTitle(selectedFiles.size());
                // Unchecking the last file leaves selection mode entirely.
                if (selectedFiles.isEmpty())
                    exitSelectMode();
            }
        }

    }

    /**
     * Reached from the top panel's cancel, a row tap in selection mode and the last deselect; it
     * is the only place isSelectMode becomes false.
     */
    private void exitSelectMode() {
        isSelectMode = false; // 退出选择模式
        fileAdapter.setSelectMode(false);
        deselectAll();
        isAllSelected = false;
        selectAllView.setSelectAllText(getResources().getString(R.string.selectAll));
        selectAllView.hidePanel();
        bottomUploadView.hidePanel();

        cancelSearchView.setEnabled(true);
    }

    /**
     * 全选或取消全选全部项目
     */
    private void onSelectAllToggle() {
        //替换文件时注意
        if (isUpdateFile) {
            return;
        }
        // The label switches to the opposite action before the list changes, then isAllSelected
        // flips so the next tap undoes this one.
        if (!isAllSelected) {
            selectAllView.setSelectAllText(getResources().getString(R.string.cancelSelectAll));
            selectAll();
        } else {
            selectAllView.setSelectAllText(getResources().getString(R.string.selectAll));
            deselectAll();
        }
        isAllSelected = !isAllSelected;
        // The count is taken after the change, e.g. two files already picked plus three more
        // eligible rows gives 5.
        selectAllView.setSelectPageFilesTitle(selectedFiles.size());
    }


    /**
     * 全选全部项目
     */
    private void selectAll() {
        // Rows of type 0 are never selected, and already-checked rows are skipped so they are not
        // added to selectedFiles twice.
        for (CFileModel fileModel : fileAdapter.getData()) {
            if (fileModel.getType() == 0 || fileModel.isChecked()) {
                continue;
            }
            fileModel.setChecked(true);
            selectedFiles.add(fileModel);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 取消全选全部项目
     */
    private void deselectAll() {
        // Walks backwards so removing an entry does not shift the entries still to be visited.
        for (int i = selectedFiles.size() - 1; i >= 0; i--) {
            CFileModel fileModel = selectedFiles.get(i);
            if (fileModel.isChecked()) {
                fileModel.setChecked(false);
                selectedFiles.remove(fileModel);
            }
        }
        fileAdapter.notifyDataSetChanged();
    }


    /**
     * An empty selection only shows a toast; otherwise it goes straight to showFiles, without the
     * name check that showFileSelection starts.
     */
    private void uploadSelected(List<CFileModel> selectedData) {
        //选择文件
        if (selectedData.isEmpty()) {
            //请选择文件
            showToast(getResources().getString(R.string.please_choose_file));
            return;
        }
        //开始上传
        showFiles(selectedData);
    }


    /**
     * @param names     名称列表
     * @param selectros 选择文件
     *                  开始检查文件重名通知
     */
    @Override
    public void showFileSelection(List<String> names, List<CFileModel> selectros) {
        // The names list is kept and consumed from its head, one conflict decision per name.
        this.pendingNames = names;
        checkNextConflict(selectros);
    }


    private void checkNextConflict(List<CFileModel> selecotors) {
        // Only the first pending name is checked; each selected model with exactly that name gets
        // its own dialog.
        String name = pendingNames.get(0);
        //1.检查是否文件重名
        for (CFileModel model : selecotors) {
            if (name.equals(model.getName())) {
                showConflictDialog(model, selecotors);
            }
        }
    }

    private void showConflictDialog(CFileModel fileModel, List<CFileModel> selecotors) {
        String selectName = fileModel.getName();
        UpgradeCoverDialog dialog = new UpgradeCoverDialog(this);
        dialog.setTipMessage(selectName);
        dialog.show();
        // The dialog's choice code and single-check flag are forwarded, and the flag is not used.
        dialog.setListener((data, singleChecked) -> onConflictChoice(fileModel, selectName, selecotors, data, singleChecked));
    }

    private void onConflictChoice(CFileModel fileModel, String selectName, List selecotors, int data, boolean singleChecked) {
        // Choice 0 marks the model with sign 1 and choice 1 with sign 2; any other choice leaves
        // the name pending and stops the flow.
        switch (data) {
            case 0:
                // 执行升级逻辑
                fileModel.setUpgradeOrCoverSign(1);
                handleConflictResolved(selectName, selecotors);
                break;
            case 1:
                // 执行覆盖逻辑
                fileModel.setUpgradeOrCoverSign(2);
                handleConflictResolved(selectName, selecotors);
                break;
            default:
                break;
        }
    }

    private void handleConflictResolved(String selectName, List<CFileModel> selecotors) {
        // With ["a.doc", "b.doc"] pending, resolving a.doc leaves ["b.doc"] and asks again;
        // resolving that empties the list and starts showFiles.
        pendingNames.remove(selectName);
        //还有数据需要检查重名
        if (!pendingNames.isEmpty()) {
            // 继续检查下一个冲突
            checkNextConflict(selecotors);
        } else {
            // 所有冲突已解决/检查
            showFiles(selecotors);
        }
    }


    /**
     * @param selectros 上传文件
     *                  开始上传
     */
    @Override
    public void showFiles(List<CFileModel> selectros) {
        // The notice dialog is built once and reused; its buttons are hidden, so it only informs.
        if (loadingDialog == null) {
            loadingDialog = new OkCancelDialog(this);
            loadingDialog.setButtonsHidden(true);
            loadingDialog.setTitle(getResources().getString(R.string.tip));
            loadingDialog.setMessage("已添加至任务列表");
        }
        loadingDialog.show();
        // The upload starts 1000 ms later, and doUpload dismisses the notice first.
        new Handler().postDelayed(() -> {
            doUpload(selectros);
        }, 1000);
    }

    private void doUpload(List selectros) {
        loadingDialog.dismiss();
        // Update mode sends only the first selected file to moveFile; the selection rules keep the
        // list at one entry.
        if (!isUpdateFile) {
            //上传
            presenter.batchOperate(selectros, areaType, currentDir, secondDir, companyPath);
        } else {
            //更新文件
            presenter.moveFile((CFileModel) selectros.get(0), currentDir, companyPath);

        }
    }

    /**
     * @param transferModels 返回传输数据，开启任务
     */
    @Override
    public void showTransfers(List<CFileTransferModel> transferModels) {
        if (transferBinder == null) {
            return;
        }
        // The task count is read before adding, so startUpload receives the number already queued,
        // e.g. 3 queued plus 2 new calls startUpload(3).
        int size = transferBinder.getUploadTasks().size();
        transferBinder.addUploadTasks(transferModels);
        transferBinder.startUpload(size);
        KeyboardUtils.hideKeyboard(CsUploadFilesSearchActivity.this);
        // The page closes only when the binder was present; otherwise it stays open.
        navigator.finishHost();
    }


}
