/*
 * Shows upload tasks in two lists, one for uploads still in progress and one for finished uploads,
 * and lets the user pause, resume, cancel, preview and batch-delete them. It binds to
 * FileTransferService in onCreate and unbinds in onDestroy; on connection the binder supplies the
 * in-progress list and afterwards takes the pause, start and cancel commands. The presenter is
 * created in onActivityCreated and started by loadData; it is asked to resume, cancel and save
 * records, and finished records arrive through showCompleted. EventBus transfer events on the main
 * thread redraw a row or move a finished item into the success list. checkedModels holds the
 * selection across both lists, and each change in its size is reported to CsTaskListActivity.
 */
package com.altebex.yiyuntong.activity.apply.cs.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.transfer.FileTransferEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.FilePreviewActivity;
import com.altebex.yiyuntong.activity.apply.cs.VideoPreviewActivity;
import com.altebex.yiyuntong.adapter.cs.UploadTaskAdapter;
import com.altebex.yiyuntong.adapter.cs.UploadTaskSuccessAdapter;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.cloudshare.UploadTaskContract;
import com.altebex.yiyuntong.mvp.filepresenter.TransferListPresenter;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.tencent.smtt.sdk.TbsVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CsTaskUploadFragment extends BaseFragment implements UploadTaskContract.FileTransferView {

  private UploadTaskContract.FileTransferPresenter presenter;

  private TextView loadNumText;

  private TextView uploadAllText;

  private RecyclerView uploadListView;

  private UploadTaskAdapter uploadAdapter;

  private TextView successCountText;

  private RecyclerView successListView;

  private UploadTaskSuccessAdapter successAdapter;
  /**
   * Stays null until the service connects; the upload-all and upload-row click handlers return
   * early while it is null.
   */
  private FileTransferService.TransferBinder transferBinder;

  /**
   * Stays null until the first showTransfers, which also hands this list to uploadAdapter.
   * Removals from it are followed by remove notifications on uploadAdapter.
   */
  private List<CFileTransferModel> uploadingModels = null;

  /**
   * showCompleted appends to this list rather than replacing it. updateProgress inserts newly
   * finished items at index 0.
   */
  private List<CFileTransferModel> successModels = new ArrayList<>();

  /**
   * A single selection that spans both adapters and keeps items in the order they were checked.
   */
  private List<CFileTransferModel> checkedModels = new ArrayList<>();

  /**
   * Kept equal to successModels.size() by hand: it is set in showCompleted, incremented in
   * updateProgress and decremented on each deletion.
   */
  private int successCount = 0;

  /**
   * True when the binder reports uploads idle. While true the button reads "全部上传" and offers to
   * start; while false it reads "全部暂停" and offers to pause.
   */
  private boolean uploadAllRunning = false;
  protected LinearLayout mainLayout;

  public static CsTaskUploadFragment newInstance() {
    return new CsTaskUploadFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);

    Intent intent = new Intent(getActivity(), FileTransferService.class);
    // BIND_AUTO_CREATE creates the service if it is not running. requireNonNull throws if the
    // fragment has no activity yet. The uploading list is filled later, in onServiceConnected.
    Objects.requireNonNull(getActivity()).bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  private ServiceConnection serviceConnection =
      new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
          transferBinder = (FileTransferService.TransferBinder) service;
          // For example, an idle binder gives true, so the button reads "全部上传", and the binder's
          // current tasks are then shown.
          uploadAllRunning = transferBinder.isUploadIdle();
          if (uploadAllRunning) {
            uploadAllText.setText("全部上传");
          } else {
            uploadAllText.setText("全部暂停");
          }
          showTransfers(transferBinder.getUploadTasks());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
      };

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);

    // Pairs with the bindService call in onCreate, using the same connection object.
    Objects.requireNonNull(getActivity()).unbindService(serviceConnection);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cs_upload_task, container, false);
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initPresenter();
    initViews();
    loadData();
  }

  private void initPresenter() {
    this.presenter = new TransferListPresenter<>(this);
  }

  private void initViews() {
    mainLayout = (LinearLayout) findView(R.id.ll_main);
    loadNumText = (TextView) findView(R.id.tv_load_num);
    uploadAllText = (TextView) findView(R.id.tv_upload_all);
    uploadListView = (RecyclerView) findView(R.id.rv_upload_list);
    successCountText = (TextView) findView(R.id.tv_load_success);
    successListView = (RecyclerView) findView(R.id.rv_upload_success_list);

    uploadAllText.setOnClickListener(this::onUploadAllClick);

    uploadListView.setLayoutManager(new LinearLayoutManager(getActivity()));
    uploadListView.addItemDecoration(
        new RecycleViewDivider(
            getActivity(),
            LinearLayout.HORIZONTAL,
            1,
            getResources().getColor(R.color.gray_DDDCDC)));
    // A zero change duration stops the default item animator from cross-fading rows on each
    // notifyItemChanged from progress events.
    uploadListView.getItemAnimator().setChangeDuration(0);
    uploadListView.setNestedScrollingEnabled(false);
    uploadAdapter = new UploadTaskAdapter(R.layout.item_cs_area_file_upload);
    uploadAdapter.setOnItemChildClickListener(this::onUploadItemChildClick);
    uploadListView.setAdapter(uploadAdapter);

    successListView.setLayoutManager(new LinearLayoutManager(getActivity()));
    successListView.addItemDecoration(
        new RecycleViewDivider(
            getActivity(),
            LinearLayout.HORIZONTAL,
            1,
            getResources().getColor(R.color.gray_DDDCDC)));
    successListView.getItemAnimator().setChangeDuration(0);
    successListView.setNestedScrollingEnabled(false);
    successAdapter = new UploadTaskSuccessAdapter(R.layout.item_cs_area_file_show_list);
    successAdapter.setOnItemChildClickListener(this::onSuccessItemChildClick);
    successListView.setAdapter(successAdapter);
  }

  private void onUploadAllClick(View v) {
    if (transferBinder == null) {
      return;
    }

    // A null list means the service has not delivered tasks yet; an empty list means there are no
    // uploads. Both cases only show a toast.
    if (uploadingModels == null || uploadingModels.isEmpty()) {
      // 没有任务
      showToast("当前没有任何任务");
      return;
    }

    // The flag flips first and the label and command follow the new value. From false, a tap makes
    // it true, relabels the button "全部上传" and pauses the current upload. From true, a tap makes it
    // false, relabels the button "全部暂停" and starts uploading from index 0.
    uploadAllRunning = !uploadAllRunning;
    if (uploadAllRunning) {
      uploadAllText.setText("全部上传");
    } else {
      uploadAllText.setText("全部暂停");
    }

    if (uploadAllRunning) {
      transferBinder.pauseCurrentUpload();
    } else {
      transferBinder.startUpload(0);
    }
  }

  private void onUploadItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if (transferBinder == null) {
      return;
    }

    // In select mode the state button works as a checkbox, and type 0 marks a row of the upload
    // list.
    if (view.getId() == R.id.iv_upload_state_btn) {
      if (!uploadAdapter.isSelectMode()) {
        onUploadStateClick(position);
      } else {
        toggleChecked(position, 0);
      }
    } else if (view.getId() == R.id.right_menu_delete) {
      confirmCancelUpload(position);
    }
  }

  private void onSuccessItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Tapping the body of a finished row asks the presenter to resume that record. The iv_menu
    // button toggles its check with type 1, which marks a row of the success list.
    if (view.getId() == R.id.content) {
      CFileTransferModel item = successAdapter.getItem(position);
      if (item != null) {
        presenter.resumeTransfer(item);
      }
    } else if (view.getId() == R.id.iv_menu) {
      toggleChecked(position, 1);
    } else if (view.getId() == R.id.right_menu_delete) {
      confirmDelete(position);
    }
  }

  private void loadData() {
    presenter.onStart();
  }

  @Override
  public void showTransfers(List<CFileTransferModel> transfers) {
    uploadingModels = transfers;
    uploadAdapter.setNewData(uploadingModels);

    // Throws if the service returns a null list, since size() is called directly.
    updateUploadingCount(uploadingModels.size());
  }

  @Override
  public void showCompleted(List<CFileTransferModel> completed) {
    if (completed != null) {
      // A null argument adds nothing, but the adapter and the count are still refreshed.
      successModels.addAll(completed);
    }

    successAdapter.setNewData(successModels);
    successCount = successModels.size();
    updateSuccessCount(successCount);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTransferEvent(FileTransferEvent event) {
    // The event data is cast straight to an int row position. Only transfer type 0 is handled:
    // event type 3 redraws that row, event type 4 moves the row to the success list, and other
    // types are ignored.
    int position = (int) event.getData();
    if (event.getTransferType() == 0) {

      switch (event.getEventType()) {
        case 3:
          uploadAdapter.notifyItemChanged(position);
          break;
        case 4:
          updateProgress(position);
          break;
      }
    }
  }

  @Override
  public void updateProgress(int position) {
    // The row at position is treated as finished. It is removed from the uploading list and
    // inserted at the top of the success list, and both counts are refreshed. For example, with 3
    // uploading and 5 successful, finishing position 1 leaves 2 uploading and 6 successful, and
    // the item is at success index 0.
    CFileTransferModel item = uploadAdapter.getItem(position);
    if (item != null) {
      // 就是上传完成
      uploadingModels.remove(position);
      uploadAdapter.notifyItemRemoved(position);
      updateUploadingCount(uploadingModels.size());

      successModels.add(0, item);
      successAdapter.notifyItemInserted(0);
      successCount++;
      updateSuccessCount(successCount);
    }
  }

  private void updateUploadingCount(int count) {
    loadNumText.setText(String.format("正在上传(%s)", count));
  }

  private void updateSuccessCount(int count) {
    successCountText.setText(String.format("上传成功(%s)", count));
  }

  private void onUploadStateClick(int position) {
    CFileTransferModel item = uploadAdapter.getItem(position);
    if (item != null) {
      // 状态 1 时暂停，状态 0、2、4 时重新开始上传
      switch (item.getTransferState()) {
        case 0:
          transferBinder.startUploadOnly(position);
          break;

        case 1:
          transferBinder.pauseUpload();
          break;

        case 2:
          transferBinder.startUploadOnly(position);
          break;

        case 4:
          transferBinder.startUploadOnly(position);
          break;

        case 3:
          break;

        default:
          break;
      }
      uploadAdapter.notifyItemChanged(position);
    }
  }

  @Override
  public void showTransferProgress(CFileTransferModel transfer, String path) {
    // The preview starts activities and dialogs, so it is posted to the UI thread. requireNonNull
    // throws if the fragment is detached.
    Objects.requireNonNull(getActivity()).runOnUiThread(() -> previewFile(transfer, path));
  }

  private void previewFile(CFileTransferModel transfer, String path) {
    String name = transfer.getName();
    // Lower-casing the extension lets "PDF" match "pdf". Office documents, PDF and text files go
    // to FilePreviewActivity, the four image types to the image browser, and three video types to
    // a player. Every other extension shows a not-supported dialog.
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
        FilePreviewActivity.start(getActivity(), path, name, true);
        break;

      case "jpg":
      case "jpeg":
      case "png":
      case "gif":
        ArrayList<String> imagePaths = new ArrayList<>();
        imagePaths.add(path);
        ImageUtils.openImageBrowser(getActivity(), 0, mainLayout, imagePaths);
        break;

      case "mp4":
      case "avi":
      case "3gp":
        // Uses the TBS player when TbsVideo reports it can, and falls back to VideoPreviewActivity
        // otherwise.
        if (TbsVideo.canUseTbsPlayer(getActivity())) {
          TbsVideo.openVideo(getActivity(), path);
        } else {
          VideoPreviewActivity.start(getActivity(), path);
        }
        break;
      default:
        OkCancelDialog unsupportedDialog = new OkCancelDialog(getActivity());
        unsupportedDialog.setTitle(getResources().getString(R.string.tip));
        unsupportedDialog.setMessage("该文件不支持预览，可下载后查看");
        unsupportedDialog.show();
        break;
    }
  }

  private void confirmCancelUpload(int position) {
    OkCancelDialog dialog = new OkCancelDialog(getActivity());
    dialog.setTitle("提示");
    dialog.setMessage("确定取消上传吗？");
    // The row position is captured when the dialog is built and used unchanged when OK is pressed.
    dialog.setOkListener((OkCancelDialog.OnOkClickListener) () -> cancelUpload(position));
    dialog.show();
  }

  private void cancelUpload(int position) {
    CFileTransferModel item = uploadAdapter.getItem(position);
    if (item != null) {
      // The binder call takes no argument, while the presenter receives the specific record.
      transferBinder.cancelUpload();
      presenter.cancelTransfer(item);

      // Removal is by object, and the adapter is notified by the position that was tapped.
      uploadingModels.remove(item);
      uploadAdapter.notifyItemRemoved(position);
      updateUploadingCount(uploadingModels.size());
      showToast("取消成功");
    }
  }

  private void confirmDelete(int position) {
    OkCancelDialog dialog = new OkCancelDialog(getActivity());
    dialog.setTitle("提示");
    dialog.setMessage("确定删除上传记录吗？");
    dialog.setOkListener((OkCancelDialog.OnOkClickListener) () -> deleteSuccessRecord(position));
    dialog.show();
  }

  private void deleteSuccessRecord(int position) {
    CFileTransferModel item = successAdapter.getItem(position);
    if (item != null) {
      presenter.cancelTransfer(item);

      successModels.remove(item);
      successAdapter.notifyItemRemoved(position);

      // Decremented together with the removal so the count matches successModels.
      successCount--;
      updateSuccessCount(successCount);
      showToast("删除成功");
    }
  }

  private void toggleChecked(int position, int type) {
    if (type == 0) {
      CFileTransferModel item = uploadAdapter.getItem(position);
      if (item != null) {
        // The checked flag is read before it is toggled, so membership in checkedModels follows
        // the old state. For example, an unchecked item is added, the count goes from 0 to 1, and
        // only then is the item flipped to checked.
        if (item.isChecked()) {
          checkedModels.remove(item);
        } else {
          checkedModels.add(item);
        }

        updateCheckedCount(checkedModels.size());
        item.toggle();
        uploadAdapter.notifyItemChanged(position);
      }
    } else {
      CFileTransferModel item = successAdapter.getItem(position);
      if (item != null) {
        if (item.isChecked()) {
          checkedModels.remove(item);
        } else {
          checkedModels.add(item);
        }

        updateCheckedCount(checkedModels.size());
        item.toggle();
        successAdapter.notifyItemChanged(position);
      }
    }
  }

  private void updateCheckedCount(int size) {
    // The cast throws ClassCastException if the host is another activity; a null activity while
    // detached is skipped.
    CsTaskListActivity activity = (CsTaskListActivity) getActivity();
    if (activity != null) {
      activity.updateSelectedCount(size);
    }
  }

  public void setEditMode(boolean editMode) {
    uploadAdapter.setSelectMode(editMode);
    // Both adapters are switched and fully redrawn, so select mode covers the uploading and
    // finished rows together.
    uploadAdapter.notifyDataSetChanged();
    successAdapter.setSelectMode(editMode);
    successAdapter.notifyDataSetChanged();
  }

  public void selectAll() {

    // Items that are already checked are skipped, so select-all never adds a duplicate to
    // checkedModels.
    List<CFileTransferModel> uploadData = uploadAdapter.getData();
    for (CFileTransferModel model : uploadData) {
      if (!model.isChecked()) {
        model.setChecked(true);
        checkedModels.add(model);
      }
    }
    uploadAdapter.notifyDataSetChanged();

    List<CFileTransferModel> successData = successAdapter.getData();
    for (CFileTransferModel model : successData) {
      if (!model.isChecked()) {
        model.setChecked(true);
        checkedModels.add(model);
      }
    }
    successAdapter.notifyDataSetChanged();

    updateCheckedCount(checkedModels.size());
  }

  public void deselectAll() {
    // The loop walks backwards because it removes entries as it goes, which keeps the indices it
    // has yet to visit valid. Only entries still flagged as checked are unflagged and removed.
    for (int i = checkedModels.size() - 1; i >= 0; i--) {
      CFileTransferModel model = checkedModels.get(i);
      if (model.isChecked()) {
        model.setChecked(false);
        checkedModels.remove(model);
      }
    }

    uploadAdapter.notifyDataSetChanged();
    successAdapter.notifyDataSetChanged();

    updateCheckedCount(checkedModels.size());
  }

  public void deleteChecked() {
    // With nothing checked, no dialog is shown.
    if (checkedModels.isEmpty()) {
      return;
    }

    List<CFileTransferModel> uploads = new ArrayList<>();
    List<CFileTransferModel> successes = new ArrayList<>();

    // 状态 3 为已上传成功的记录
    for (CFileTransferModel model : checkedModels) {
      if (model.getTransferState() != 3) {
        uploads.add(model);
      } else {
        successes.add(model);
      }
    }

    // The selection is split into the two groups before the dialog opens, and OK applies exactly
    // that split.
    OkCancelDialog dialog = new OkCancelDialog(getActivity());
    dialog.setTitle("提示");
    dialog.setMessage("确定删除上传记录吗？");
    dialog.setOkListener((OkCancelDialog.OnOkClickListener) () -> deleteCheckedRecords(uploads, successes));
    dialog.show();
  }

  private void deleteCheckedRecords(
      List<CFileTransferModel> uploads, List<CFileTransferModel> successes) {
    // The binder's cancelUpload is called once, and only when an uploading item was selected.
    if (!uploads.isEmpty()) {
      transferBinder.cancelUpload();
    }
    for (int i = 0; i < uploads.size(); i++) {
      CFileTransferModel up = uploads.get(i);
      for (int j = 0; j < uploadingModels.size(); j++) {
        CFileTransferModel model = uploadingModels.get(j);
        // Matching is by identity, so exactly the selected item is removed.
        if (up == model) {
          uploadingModels.remove(model);
          break;
        }
      }
    }
    // One full refresh follows the batch removal, instead of per-row notifications, since the
    // removed positions are not tracked.
    uploadAdapter.notifyDataSetChanged();
    updateUploadingCount(uploadingModels.size());

    for (int i = 0; i < successes.size(); i++) {
      CFileTransferModel su = successes.get(i);
      for (int j = 0; j < successModels.size(); j++) {
        CFileTransferModel model = successModels.get(j);
        if (su == model) {
          successModels.remove(model);
          // Drops once per removal, in step with successModels.
          successCount--;
          break;
        }
      }
    }
    successAdapter.notifyDataSetChanged();
    updateSuccessCount(successCount);

    // A copy of checkedModels is passed, then the selection is cleared and the activity is sent
    // the emptied count.
    presenter.saveTransfers(new ArrayList<>(checkedModels));
    // Each remaining model is unchecked before the list is emptied, so no model still reports
    // itself as checked afterwards.
    for (CFileTransferModel model : checkedModels) {
      model.setChecked(false);
    }
    checkedModels.clear();
    updateCheckedCount(checkedModels.size());
    showToast("删除成功");
  }
}
