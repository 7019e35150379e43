/*
 * Drives a file search screen over one cloud-storage area: keystrokes are trimmed and handed to a
 * DelayedKeywordPoster, and its EventBus delivery to search() builds the query parameters and asks
 * the presenter for the result list. The presenter answers through the AreaFileView callbacks,
 * which fill the sectioned list, open previews, queue transfers or launch follow-up screens. A
 * long-press style selection mode collects files into selectedFiles, whose first entry drives the
 * single-file actions (rename, encrypt, share). Subclasses adjust the adapter, single-select
 * behaviour, transfer-service use and extra views through the empty protected hooks at the end.
 */
package com.altebex.yiyuntong.activity.apply.cs.search;

import android.content.ComponentName;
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
import com.altebex.yiyuntong.activity.FilePreviewActivity;
import com.altebex.yiyuntong.activity.apply.cs.VideoPreviewActivity;
import com.altebex.yiyuntong.activity.apply.cs.option.CsMoveFileActivity;
import com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.adapter.cs.CsPersonAreaListAdapter;
import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkModel;
import com.altebex.yiyuntong.model.cs.SearchHistoryModel;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileContract;
import com.altebex.yiyuntong.mvp.filepresenter.SearchFilePresenter;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.InputDialog;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.filter.CsAllSelectActionView;
import com.altebex.yiyuntong.widget.filter.CsBottomActionView;
import com.altebex.yiyuntong.widget.filter.FileOptionsMorePopup;
import com.altebex.yiyuntong.widget.filter.FileSharePopup;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.tencent.smtt.sdk.TbsVideo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract only so subclasses can override the hooks; every hook has a working default, so an
 * empty subclass behaves as a plain multi-select search without the transfer service.
 */
public abstract class CsFileSearchActivity extends BaseActivity implements AreaFileContract.AreaFileView {

    private EditText searchEdit;
    private TextView cancelSearchText;
    private ImageView clearTextView;
    private TagFlowLayout tagFlowLayout;
    private ImageView clearHistoryView;
    private LinearLayout historyLayout;
    private TextView searchResultText;
    private RecyclerView fileListView;
    /**
     * Created lazily on the first non-empty keyword and then reused, so each later keystroke only
     * replaces the keyword on the same poster.
     */
    private DelayedKeywordPoster searchRequest;
    /**
     * Stays null until the service binds, and the service is bound only when isServiceEnabled()
     * returns true.
     */
    private FileTransferService.TransferBinder transferService;

    protected int areaType;
    protected CFileModel currentDir;
    protected CFileModel secondDir;
    /**
     * Set when areaType is -1 or -2; in this mode tapping an item does nothing, deletes are
     * permanent and updateBottomActions leaves the action bar untouched.
     */
    protected boolean rootMode;

    protected boolean selectMode;
    private CsAllSelectActionView selectAllView;
    /**
     * Tracks which label the select-all button shows; it is reset to false whenever select mode is
     * left.
     */
    private boolean allSelected;
    protected CsBottomActionView bottomActionView;
    /**
     * Keeps the binder once connected; a disconnect leaves the last binder in place.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            transferService = (FileTransferService.TransferBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Null until the first search; hideLoading passes whatever value it holds to the presenter.
     */
    protected CsAreaFileParamsModel fileParams = null;
    protected AreaFileContract.AreaFileModel presenter;
    protected CsPersonAreaListAdapter fileAdapter;
    /**
     * Order matters: index 0 is the file used by rename, encrypt and share link, and the entry
     * evicted in single-select mode.
     */
    protected List<CFileModel> selectedFiles = new ArrayList<>();
    protected FileOptionsMorePopup fileMenuView;
    protected FileSharePopup fileFilterView;

    protected LinearLayout mainLayout;

    /**
     * readIntent must run before bindViews and loadSearchHistory, because both read areaType and
     * the presenter it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_file_search);
        // The service is started as well as bound, so it keeps running after this activity
        // unbinds.
        if (isServiceEnabled()) {
            Intent intent = new Intent(this, FileTransferService.class);
            startService(intent);
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }
        readIntent();
        bindViews();
        loadSearchHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same condition as onCreate; isServiceEnabled must give the same answer both
        // times, since unbinding a connection that was never bound throws
        // IllegalArgumentException.
        if (isServiceEnabled()) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result code check so the share SDK also sees cancelled results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 59 is the request code used by showSelected for the move screen; a successful move
            // refreshes through showRetry.
            case 59:
                showRetry();
                break;
            // 60 is the request code used by chooseMembers; an empty or missing "selected" list
            // leaves nothing to send.
            case 60:
                ArrayList contacts = data.getParcelableArrayListExtra("selected");
                if (contacts != null && !contacts.isEmpty()) {
                    presenter.loadContactFiles(contacts, selectedFiles);
                }
                break;
            default:
                break;
        }
    }

    private void readIntent() {
        // Defaults to -1 when the extra is absent, which also switches on root mode.
        areaType = getIntent().getIntExtra("EXTRA_AREA_TYPE", -1);
        currentDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_DIR");
        secondDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_SECOND_DIR");
        if (areaType == -2 || areaType == -1) {
            rootMode = true;
        }

        // The activity passes itself as the view, so presenter results come back through the
        // AreaFileView overrides below.
        presenter = new SearchFilePresenter<>(this);
    }

    private void bindViews() {
        selectAllView = findViewById(R.id.person_select_all_action_view);
        bottomActionView = findViewById(R.id.person_bottom_action_view);
        mainLayout = findViewById(R.id.ll_main);
        cancelSearchText = findViewById(R.id.cancel_search);
        searchEdit = findViewById(R.id.search_view);
        clearTextView = findViewById(R.id.text_del);
        tagFlowLayout = findViewById(R.id.tfl_keyword_tags);
        clearHistoryView = findViewById(R.id.iv_clear_all_history);
        historyLayout = findViewById(R.id.ll_search_history);
        searchResultText = findViewById(R.id.tv_search_result);
        fileListView = findViewById(R.id.rv_file_search);

        cancelSearchText.setOnClickListener(v -> onCancelSearch(v));
        searchEdit.setHint("请输入文件名或文件类型");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s);
            }
        });
        clearTextView.setOnClickListener(v -> onClearText(v));
        // The keyboard is opened 500 ms later through a Handler on the main looper rather than
        // during onCreate.
        new Handler().postDelayed(() -> showKeyboard(), 500);

        selectAllView.setCallback(new CsAllSelectActionView.SelectAllListener() {
            @Override
            public void onCancel() {
                exitSelectMode();
            }

            @Override
            public void onSelectAll() {
                toggleSelectAll();
            }
        });

        // In single-select mode the select-all button is hidden, and toggleSelectAll also returns
        // early.
        if (isSingleSelect()) {
            selectAllView.hideSelectAll();
        }

        fileMenuView = new FileOptionsMorePopup(this);
        fileMenuView.show(areaType);
        fileFilterView = new FileSharePopup(this);
        // The picked tab index becomes the operate code for encryptFile.
        fileFilterView.setTabSelectListener((i, d) -> onOptionPicked(i, d));

        clearHistoryView.setOnClickListener(v -> onClearHistoryClick(v));
        fileListView.setLayoutManager(new LinearLayoutManager(this));
        fileListView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gray_DDDCDC)));
        // Item change animations take zero time, so the frequent notifyDataSetChanged calls after
        // checkbox toggles redraw at once.
        fileListView.getItemAnimator().setChangeDuration(0);
        fileAdapter = createAdapter();
        fileAdapter.setEmptyView(emptyView);
        // Child clicks are routed by view id in onItemChildClick.
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
        fileListView.setAdapter(fileAdapter);

        setupExtraViews();
    }

    private void onCancelSearch(View v) {
        // The keyboard is hidden before the host is finished so it does not stay on screen over
        // the previous page.
        KeyboardUtils.hideKeyboard(this);
        navigator.finishHost();
    }

    private void onClearText(View v) {
        searchEdit.setText("");
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(searchEdit, this);
    }

    private void onOptionPicked(int index, boolean days) {
        encryptFile(index);
    }

    private void onClearHistoryClick(View v) {
        showClearHistoryDialog();
    }

    /**
     * A content tap in select mode leaves select mode instead of toggling the item; outside select
     * mode it opens the item unless in root mode. The menu icon toggles selection and the delete
     * menu removes one item.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        if (v.getId() == R.id.content) {
            if (selectMode) {
                exitSelectMode();
            } else {
                if (rootMode) return;
                onItemClick(position);
            }
        } else if (v.getId() == R.id.iv_menu) {
            toggleItemSelection(position);
        } else if (v.getId() == R.id.right_menu_delete) {
            onItemDelete(position);
        }
    }

    /**
     * The same presenter call runs again whenever the search box is emptied, so the history view
     * is refilled each time.
     */
    private void loadSearchHistory() {
        presenter.startArea();
    }

    /**
     * Each tag shows its key; clicking one writes the key into the search box, which fires
     * afterTextChanged and so starts a search for it.
     */
    @Override
    public void showHistory(List<SearchHistoryModel> histories) {
        TagAdapter<SearchHistoryModel> tagAdapter = new TagAdapter<SearchHistoryModel>(histories) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistoryModel t) {
                TextView text = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_layout_tv, tagFlowLayout, false);
                text.setText(t.getKey());
                return text;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener((view, position, parent) -> {
            onHistoryTagClick(histories, view, position, parent);
            return true;
        });
    }

    /**
     * The cursor is moved to the end of the inserted key so further typing appends to it.
     */
    private boolean onHistoryTagClick(List histories, View view, int position, FlowLayout parent) {
        if (histories != null) {
            String key = ((SearchHistoryModel) histories.get(position)).getKey();
            searchEdit.setText(key);
            searchEdit.setSelection(key.length());
        }
        return true;
    }

    /**
     * Only the OK button clears the history; cancelling leaves it untouched.
     */
    private void showClearHistoryDialog() {
        OkCancelDialog okCancelDialog = new OkCancelDialog(this);
        okCancelDialog.setTitle(getResources().getString(R.string.tip));
        okCancelDialog.setMessage("确认删除全部历史搜索记录？");
        okCancelDialog.setOkListener(() -> clearSearchHistory());
        okCancelDialog.show();
    }

    private void clearSearchHistory() {
        presenter.stopArea();
    }

    /**
     * The text is trimmed, so input of spaces only counts as empty: the list data is cleared to
     * null and the history view returns. Any other text goes to the delayed search.
     */
    private void onSearchTextChanged(Editable s) {
        String keyword = s.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            clearTextView.setVisibility(View.GONE);
            fileAdapter.setNewData(null);
            fileListView.setVisibility(View.GONE);
            searchResultText.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            presenter.startArea();
        } else {
            clearTextView.setVisibility(View.VISIBLE);
            requestSearch(keyword);
        }
    }

    /**
     * Only the keyword is updated here; the query itself starts when the poster is delivered to
     * search().
     */
    private void requestSearch(String keyword) {
        if (searchRequest == null) {
            searchRequest = new DelayedKeywordPoster();
        }
        searchRequest.setKeyword(keyword);
    }

    /**
     * Runs on the main thread; the keyword is first passed to presenter.startKeyword, then the
     * list query is built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster poster) {
        String keyword = poster.getKeyword();
        presenter.startKeyword(keyword);

        startSearch(keyword);
    }

    /**
     * currentDir comes from the intent and must be non-null here, since its workspace id and id
     * path go into the parameters. The query is sent through hideLoading, which passes fileParams
     * to the presenter.
     */
    protected void startSearch(String keyword) {
        fileParams = new CsAreaFileParamsModel(areaType, currentDir.getWsId(), currentDir.getIdPath());
        fileParams.setSearch(keyword);
        hideLoading();
    }

    /**
     * Switches from the history view to the result list and builds the header text; for keyword
     * "abc" and count 3 the header reads the template with "abc" and "(3)", with every "abc"
     * highlighted in blue.
     */
    @Override
    public void showSections(List<CsAreaFileSectionModel> sections, String keyword, int count) {
        historyLayout.setVisibility(View.GONE);
        fileListView.setVisibility(View.VISIBLE);
        searchResultText.setVisibility(View.VISIBLE);
        fileAdapter.setNewData(sections);
        String resultText = String.format("包含%s的文件/文件夹(%s)", keyword, count);
        final CharSequence styledResultText = CommonUtils.highlightText(getResources().getColor(R.color.mail_blue_text), resultText, keyword);
        searchResultText.setText(styledResultText);
    }

    /**
     * getItem may return null and the entry's file may be null, so both are checked. Non-folders
     * are sent to presenter.loadFile, whose answer arrives in showFileName.
     */
    protected void onItemClick(int position) {
        CsAreaFileSectionModel item = fileAdapter.getItem(position);
        CFileModel model = item != null ? item.t : null;
        if (model != null) {
            // folders (type 0) are not opened
            if (model.getType() != 0) {
                presenter.loadFile(model);
            }
        }
    }

    /**
     * runOnUiThread runs the body at once when already on the main thread and posts it otherwise,
     * so the presenter may call this from any thread.
     */
    @Override
    public void showFileName(CFileModel fileModel, String fileName) {
        runOnUiThread(() -> {
            openFile(fileModel, fileName);
        });
    }

    /**
     * The extension comes from the model's name and is lowercased, while fileName is what the
     * viewers open; for "Report.PDF" the extension "pdf" goes to FilePreviewActivity. Extensions
     * not listed fall to the default branch and only show a dialog.
     */
    private void openFile(CFileModel fileModel, String fileName) {
        String name = fileModel.getName();
        String ext = FileUtil.getExtensionName(name).toLowerCase();
        switch (ext) {
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "pdf":
            case "txt":
                FilePreviewActivity.start(this, fileName, name, true);
                break;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                // The image browser gets a one-element list and starts at index 0.
                ArrayList<String> urls = new ArrayList<>();
                urls.add(fileName);
                ImageUtils.openImageBrowser(this, 0, mainLayout, urls);
                break;
            case "mp4":
            case "avi":
            case "3gp":
                // TbsVideo is used when its player is available; otherwise the in-app
                // VideoPreviewActivity plays the file.
                if (TbsVideo.canUseTbsPlayer(this)) {
                    TbsVideo.openVideo(this, fileName);
                } else {
                    VideoPreviewActivity.start(this, fileName);
                }
                break;
            default:
                OkCancelDialog okCancelDialog = new OkCancelDialog(this);
                okCancelDialog.setTitle(getResources().getString(R.string.tip));
                okCancelDialog.setMessage("该文件不支持预览，可下载后查看");
                okCancelDialog.show();
                break;
        }
    }

    /**
     * The first toggle enters select mode with this file checked; later toggles flip the file. The
     * checked state is read before toggle(), so an unchecked file is added and a checked one
     * removed. onFileChecked runs only when a file becomes checked.
     */
    protected void toggleItemSelection(int position) {
        CsAreaFileSectionModel item = fileAdapter.getItem(position);
        CFileModel file = item != null ? item.t : null;
        if (file != null) {
            if (!selectMode) {
                // 进入选择模式
                selectMode = true;
                fileAdapter.setSelectMode(true);
                file.setChecked(true);
                selectedFiles.add(file);
                fileAdapter.notifyDataSetChanged();
                onFileChecked(file);

                selectAllView.showPanel();
                selectAllView.setSelectPageTitle(selectedFiles.size());
                bottomActionView.setOptions(areaType);
                bottomActionView.showPanel();
            } else {
                if (file.isChecked()) {
                    selectedFiles.remove(file);
                } else {
                    selectedFiles.add(file);
                    onFileChecked(file);
                }
                file.toggle();

                // 单选模式
                if (isSingleSelect() && selectedFiles.size() > 1) {
                    CFileModel c = selectedFiles.get(0);
                    c.toggle();
                    selectedFiles.remove(c);
                }

                selectAllView.setSelectPageTitle(selectedFiles.size());
                fileAdapter.notifyDataSetChanged();

                // 全部取消，退出选择模式
                if (selectedFiles.isEmpty()) {
                    exitSelectMode();
                }
            }
            // Runs even after exitSelectMode, so the bottom actions match the now empty selection.
            updateBottomActions();
        }
    }

    /**
     * Wraps the single file in a list for the shared confirm dialogs; root mode asks for permanent
     * deletion instead of the recoverable one.
     */
    protected void onItemDelete(int position) {
        CsAreaFileSectionModel item = fileAdapter.getItem(position);
        CFileModel file = item != null ? item.t : null;
        if (file != null) {
            List<CFileModel> models = new ArrayList<>();
            models.add(file);
            if (!rootMode) {
                showDeleteConfirm(models);
            } else {
                showPermanentDeleteConfirm(models);
            }
        }
    }

    /**
     * Resets every select-mode flag, unchecks the selected files and restores the select-all label
     * before hiding both panels.
     */
    protected void exitSelectMode() {
        selectMode = false;
        fileAdapter.setSelectMode(false);
        clearSelection();
        allSelected = false;
        selectAllView.setSelectAllText(getResources().getString(R.string.selectAll));
        selectAllView.hidePanel();
        bottomActionView.hidePanel();
    }

    /**
     * The label is switched to the opposite action first, then allSelected is flipped, so it
     * always describes what the next tap will do.
     */
    private void toggleSelectAll() {
        if (isSingleSelect()) return;
        if (!allSelected) {
            selectAllView.setSelectAllText(getResources().getString(R.string.cancelSelectAll));
            selectAllItems();
        } else {
            selectAllView.setSelectAllText(getResources().getString(R.string.selectAll));
            clearSelection();
        }
        allSelected = !allSelected;
        selectAllView.setSelectPageTitle(selectedFiles.size());
        updateBottomActions();
    }

    private void clearSelection() {
        // Walks backwards so remove() does not shift entries not yet visited; only entries still
        // marked checked are unchecked and dropped.
        for (int i = selectedFiles.size() - 1; i >= 0; i--) {
            CFileModel file = selectedFiles.get(i);
            if (file.isChecked()) {
                file.setChecked(false);
                selectedFiles.remove(file);
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Section headers are skipped, and already checked files are skipped so selectedFiles gets no
     * duplicates.
     */
    private void selectAllItems() {
        for (CsAreaFileSectionModel item : fileAdapter.getData()) {
            if (item.isHeader) continue;
            if (item.t.isChecked()) continue;
            item.t.setChecked(true);
            selectedFiles.add(item.t);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Trace: one plain file enables actions 0, 2 and 3; one folder enables 3 but disables 0 and 2;
     * two or more entries disable 2 and 3, and 0 stays enabled only if no folder is among them.
     */
    protected void updateBottomActions() {
        if (!rootMode) {
            boolean folder = containsFolder();
            if (selectedFiles.size() > 1) {
                bottomActionView.setEnable(2, false);
                bottomActionView.setEnable(3, false);
            } else {
                bottomActionView.setEnable(3, true);
                bottomActionView.setEnable(2, !folder);
            }
            bottomActionView.setEnable(0, !folder);
        }
    }

    /**
     * Type 0 marks a folder, matching the check in onItemClick; an empty selection returns false.
     */
    protected boolean containsFolder() {
        for (CFileModel c : selectedFiles) {
            if (c.getType() == 0) {
                return true;
            }
        }
        return false;
    }

    protected boolean containsFile() {
        for (CFileModel c : selectedFiles) {
            if (c.getType() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every selected entry must be a CFileCollectModel or the cast throws; an empty selection
     * returns true.
     */
    protected boolean allValidCollect() {
        for (CFileModel c : selectedFiles) {
            if (!((CFileCollectModel) c).isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a button-less notice, then after 1000 ms dismisses it and passes the current selection
     * with option to presenter.loadListAt.
     */
    protected void showTransferTip(int option) {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setButtonsHidden(true);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("已添加至任务列表");
        dialog.show();
        new Handler().postDelayed(() -> finishTransfer(dialog, option), 1000);
    }

    private void finishTransfer(OkCancelDialog dialog, int option) {
        dialog.dismiss();
        presenter.loadListAt(selectedFiles, option);
    }

    /**
     * Transfers are dropped when the service is not bound. The count is taken before adding, so
     * with 3 tasks already queued startDownload receives 3.
     */
    @Override
    public void showTransfers(List<CFileTransferModel> transfers) {
        if (transferService == null) {
            return;
        }
        int count = transferService.getDownloadTasks().size();
        transferService.addDownloadTasks(transfers);
        transferService.startDownload(count);
    }

    /**
     * Uses request code 59, so a successful move is handled in onActivityResult.
     */
    @Override
    public void showSelected(List<CFileModel> datas) {
        Intent intent = CsMoveFileActivity.createIntent(this, areaType, currentDir, datas);
        startActivityForResult(intent, 59);
    }

    /**
     * Acts on the first selected file and prefills the dialog with its name without the extension.
     */
    protected void onRenameClick(int operate) {
        CFileModel file = selectedFiles.get(0);
        InputDialog dialog = new InputDialog(this);
        dialog.setTitle(getResources().getString(R.string.rename))
                .setHint("").setContent(FileUtil.getFileNameNoEx(file.getName()))
                .setOnConfirmListener((name) -> renameFile(file, operate, name))
                .show();
    }

    /**
     * An empty name does nothing; folders and files go to different presenter calls with the same
     * arguments.
     */
    private void renameFile(CFileModel file, int operate, String name) {
        if (!TextUtils.isEmpty(name)) {
            if (file.getType() == 0) {
                // 文件夹
                presenter.loadNamed(currentDir, file, name, operate);
            } else {
                // 文件
                presenter.removeNamed(currentDir, file, name, operate);
            }
        }
    }

    /**
     * The branch follows the type of dist, with folders and files again sent to different
     * presenter calls.
     */
    @Override
    public void showShareResult(CFileModel source, CFileModel dist, String name, int operate) {
        if (dist.getType() == 0) {
            // 文件夹
            presenter.saveNamed(source, dist, name, operate);
        } else {
            // 文件
            presenter.moveNamed(source, dist, name, operate);
        }
    }

    /**
     * Recoverable delete; the OK button sends the files with currentDir to presenter.loadWithList.
     */
    protected void showDeleteConfirm(List<CFileModel> files) {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定删除文件吗？");
        dialog.setDetailContent("可在回收站中找回已删除文件");
        dialog.setOkListener(() -> deleteFiles(files));
        dialog.show();
    }

    private void deleteFiles(List<CFileModel> files) {
        presenter.loadWithList(currentDir, files);
    }

    /**
     * Permanent delete used in root mode; the OK button sends the files to presenter.saveWithList.
     */
    protected void showPermanentDeleteConfirm(List<CFileModel> files) {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定删除文件吗？");
        dialog.setDetailContent("删除后将无法恢复！");
        dialog.setOkListener(() -> permanentlyDelete(files));
        dialog.show();
    }

    private void permanentlyDelete(List<CFileModel> files) {
        presenter.saveWithList(currentDir, files);
    }

    /**
     * Acts on the whole selection, passing both currentDir and secondDir from the intent.
     */
    protected void showFavoriteConfirm() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定收藏文件吗？");
        dialog.setDetailContent("收藏文件在个人区查看");
        dialog.setOkListener(() -> favoriteFiles());
        dialog.show();
    }

    private void favoriteFiles() {
        presenter.loadPairList(selectedFiles, currentDir, secondDir);
    }

    protected void showCancelFavoriteConfirm(List<CFileModel> files) {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage("确定取消收藏文件吗？");
        dialog.setOkListener(() -> cancelFavorite(files));
        dialog.show();
    }

    private void cancelFavorite(List<CFileModel> files) {
        presenter.removeWithList(currentDir, files);
    }

    /**
     * Information only: the cancel button is hidden and no OK listener is set, so the dialog
     * simply closes.
     */
    protected void showInvalidFileTip() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setMessage("已失效");
        dialog.setDetailContent("目标文件已失效，无法操作");
        dialog.setCancelHidden(true);
        dialog.show();
    }

    /**
     * Lets the user choose: OK sends flag 1 and cancel sends flag 0, both with the days value read
     * from the filter popup.
     */
    @Deprecated
    protected void showEncryptDialog(int operate) {
        int option = fileFilterView.getSelectedDays();
        CFileModel file = selectedFiles.get(0);
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle(getResources().getString(R.string.tip));
        dialog.setMessage(file.getName());
        dialog.setOkText("加密");
        dialog.setCancelText("不加密");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                presenter.loadSized(operate, file, option, 1);
            }

            @Override
            public void onCancel() {
                presenter.loadSized(operate, file, option, 0);
            }
        });
        dialog.show();
    }

    /**
     * Needs at least one selected file. Operate code 4 sends flag 1 and every other code sends 0,
     * both with the days value from the filter popup.
     */
    protected void encryptFile(int operate) {
        int option = fileFilterView.getSelectedDays();
        CFileModel file = selectedFiles.get(0);
        if (operate != 4) {
            presenter.loadSized(operate, file, option, 0);
        } else {
            presenter.loadSized(operate, file, option, 1);
        }

    }

    /**
     * Passes a count of 9 to the member picker; its result returns under request code 60.
     */
    protected void chooseMembers() {
        Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
        intent.putExtra("count", 9);
        startActivityForResult(intent, 60);
    }

    /**
     * Redraws the list and marks the result OK so the launching screen receives RESULT_OK.
     */
    @Override
    public void showProgress() {
        fileAdapter.notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    /**
     * Repeats the last query through hideLoading; in select mode the selection list is emptied and
     * the title and bottom actions are updated to match.
     */
    @Override
    public void showRetry() {
        hideLoading();
        if (selectMode) {
            selectedFiles.clear();
            selectAllView.setSelectPageTitle(selectedFiles.size());
            updateBottomActions();
        }
        setResult(RESULT_OK);
    }

    /**
     * Share limit 1 adds the extraction code to the text. Channels 0 to 2 go to the social
     * platforms, 3 sends the text by SMS, 4 copies it to the clipboard; other values do nothing.
     */
    @Override
    public void showShareLink(int shareChannel, CsShareLinkModel shareLink, int shareLimit) {
        CFileModel file = selectedFiles.get(0);
        String shareText;
        if (shareLimit == 1) {
            shareText = String.format("云盘链接：%s 提取码：%s", shareLink.getShareLink(), shareLink.getShareCode());
        } else {
            shareText = String.format("云盘链接：%s", shareLink.getShareLink());
        }
        switch (shareChannel) {
            case 0:
                shareToPlatform(SHARE_MEDIA.WEIXIN, shareLink, file, shareLimit);
                break;
            case 1:
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, shareLink, file, shareLimit);
                break;
            case 2:
                shareToPlatform(SHARE_MEDIA.QQ, shareLink, file, shareLimit);
                break;
            case 3:
                CommonUtils.shareText(this, SHARE_MEDIA.SMS, shareText);
                break;
            case 4:
                ClipboardUtil.clipboardCopyText(this, shareText);
                showToast("复制成功");
                break;
            default:
                break;
        }
    }

    /**
     * The platform card uses the link as target and the first selected file's name as title, with
     * the code line only when the limit is 1.
     */
    private void shareToPlatform(SHARE_MEDIA channel, CsShareLinkModel shareLink, CFileModel file, int shareLimit) {
        if (shareLimit == 1) {
            CommonUtils.sharePlatform(this, channel, shareLink.getShareLink(), file.getName(), String.format("提取码：%s", shareLink.getShareCode()), R.mipmap.app_icon);
        } else {
            CommonUtils.sharePlatform(this, channel, shareLink.getShareLink(), file.getName(), "", R.mipmap.app_icon);
        }
    }

    /**
     * Operate 0 shows the transfer notice with areaType as option, 1 opens the member picker, and
     * 2 opens the first returned file through presenter.loadFile, which ends in showFileName.
     */
    @Override
    public void showFileCount(List<CFileModel> collections, int operate) {
        switch (operate) {
            case 0:
                showTransferTip(areaType);
                break;
            case 1:
                chooseMembers();
                break;
            case 2:
                presenter.loadFile(collections.get(0));
                break;
            default:
                break;
        }
    }

    /**
     * Sends fileParams to the presenter; it runs at the end of startSearch and from showRetry, and
     * fileParams is still null before the first search.
     */
    @Override
    public void hideLoading() {
        // 获取List
        presenter.startAreaWith(fileParams);
    }

    /**
     * Default adapter with item and white header layouts and no initial data; subclasses may
     * supply another.
     */
    protected CsPersonAreaListAdapter createAdapter() {
        return new CsPersonAreaListAdapter(R.layout.item_cs_area_file_show_list, R.layout.header_cs_area_file_show_list_white, null);
    }

    /**
     * Called only when a file becomes checked, both on entering select mode and on later checks.
     */
    protected void onFileChecked(CFileModel c) {

    }

    /**
     * Returning true hides select-all and keeps at most one file in selectedFiles.
     */
    protected boolean isSingleSelect() {
        return false;
    }

    @Override
    public void showOwnerFile(String path, CFileModel secondDir) {

    }

    protected void setupExtraViews() {

    }

    /**
     * Checked in both onCreate and onDestroy; returning true starts and binds the transfer service
     * so showTransfers can queue downloads.
     */
    protected boolean isServiceEnabled() {
        return false;
    }
}
