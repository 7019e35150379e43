/*
 * Shows download tasks in two lists: tasks still in progress, supplied by the bound
 * FileTransferService binder, and finished tasks, delivered to showFinished. onCreate subscribes
 * to EventBus and binds the service, and onDestroy undoes both. onActivityCreated creates the
 * presenter, the views and then requests data, in that order. When onServiceConnected runs, it
 * reads whether the downloader is idle and fills the in-progress list. FileTransferEvent messages
 * of category 1 either refresh a row (type 3) or move it into the finished list (type 4). Checked
 * models from both lists are kept in the shared selectedItems list, and the count is reported to
 * the host CsTaskListActivity; deletions can also remove files at DOWNLOAD_PATH/name.
 */
package com.altebex.yiyuntong.activity.apply.cs.task;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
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
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.cloudshare.TransferListContract;
import com.altebex.yiyuntong.mvp.filepresenter.TransferPresenter;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载任务界面
 *
 */
public class CsTaskDownloadFragment extends BaseFragment implements TransferListContract.TransferListView {
    /**
     * This layout is passed to the image browser as its anchor view when a finished image is
     * opened.
     */
    protected LinearLayout mainLayout;

    /**
     * 传输列表操作协议接口
     */
    private TransferListContract.TransferListModel presenter;

    private TextView pathText;

    private TextView downloadingCountText;

    private TextView successCountText;

    /**
     * 全部下载/全部暂停按钮
     */
    private TextView downloadAllButton;
    /**
     * showCount and the delete methods remove entries from downloadingItems and then notify this
     * adapter by position, so the list and the adapter must index the same rows.
     */
    private RecyclerView downloadingList;
    private UploadTaskAdapter downloadingAdapter;

    private RecyclerView successList;
    private UploadTaskSuccessAdapter successAdapter;

    /**
     * 文件传输服务的绑定器
     */
    private FileTransferService.TransferBinder transferBinder;

    /**
     * 正在下载的数据列表
     */
    private List<CFileTransferModel> downloadingItems = null;

    /**
     * 下载成功的数据列表
     */
    private List<CFileTransferModel> successItems = new ArrayList<>();

    /**
     * Holds the checked models from both lists. toggleSelected, selectAll and deselectAll keep it
     * in step with each model's checked flag, and its size is the count shown by the host
     * activity.
     */
    private List<CFileTransferModel> selectedItems = new ArrayList<>();

    /**
     * 传输成功的数量
     */
    private int successCount = 0;

    /*
     * 下载是否处于暂停状态
     */
    private boolean downloadingAll = false;

    public static CsTaskDownloadFragment newInstance() {
        return new CsTaskDownloadFragment();
    }

    /**
     * 服务连接对象
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        /**
         * 服务连接
         *
         * @param name 名称
         * @param service 服务
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //获取绑定服务的连接对象
            transferBinder = (FileTransferService.TransferBinder) service;

            //获取当前下载状态
            downloadingAll = transferBinder.isDownloadIdle();
            // The binder's idle flag goes straight into downloadingAll, so true means nothing is
            // downloading and the button offers to start all; false means a download is running
            // and the button offers to pause all. This callback sets the button text and the
            // adapter, so the views must already exist when it runs.
            if (downloadingAll) {
                //设置为全部下载
                downloadAllButton.setText("全部下载");
            } else {
                //设置为全部暂停
                downloadAllButton.setText("全部暂停");
            }

            //显示下载任务列表
            showTransferList(transferBinder.getDownloadTasks());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 视图创建之前
     *
     * @param savedInstanceState 实例状态对象
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Binding here with BIND_AUTO_CREATE creates the service if it is not running;
        // requireNonNull throws if the fragment is not attached to an activity.
        super.onCreate(savedInstanceState);

        //订阅事件
        EventBus.getDefault().register(this);

        //绑定文件下载的后台服务
        Intent service = new Intent(getActivity(), FileTransferService.class);
        Objects.requireNonNull(getActivity()).bindService(service, serviceConnection,
                Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // The unregister and unbind calls must pair with the register and bind done in onCreate.
        super.onDestroy();

        //取消事件的订阅
        EventBus.getDefault().unregister(this);

        //解除服务连接
        Objects.requireNonNull(getActivity()).unbindService(serviceConnection);
    }

    /**
     * 创建当前Fragment的视图
     *
     * @param inflater 待创建的图层对象
     * @param container 包含所有活动的容器
     * @param savedInstanceState 实例状态数据
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cs_download_v_task, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: loadData uses the presenter, and the view callbacks it triggers
        // (showFinished, for example) use the adapters that initViews creates.
        super.onActivityCreated(savedInstanceState);

        //初始化presenter
        initPresenter();

        //初始化视图
        initViews();

        //加载数据
        loadData();
    }

    private void initPresenter() {
        //创建presenter
        presenter = new TransferPresenter<>(this);
    }

    /**
     * 初始化界面视图
     */
    private void initViews() {
        mainLayout = findView(R.id.ll_main);
        pathText = findView(R.id.tv_download_path);
        downloadingCountText =  findView(R.id.tv_load_num);
        downloadAllButton = findView(R.id.tv_download_all);
        downloadingList = findView(R.id.rv_download_list);
        successCountText = findView(R.id.tv_load_success);
        successList = findView(R.id.rv_download_success_list);

        //显示保存路径
        String path = Constants.DOWNLOAD_PATH.replace(Environment
                .getExternalStorageDirectory().toString(), "手机");
        // The external storage root in the path is replaced with the label "手机"; for example, with
        // a root of /sdcard and a path of /sdcard/dl, the text reads 文件下载至：手机/dl.
        pathText.setText(String.format("文件下载至：%s",path));

        //设置下载全部的单击监听器
        downloadAllButton.setOnClickListener(v -> onDownloadAllClick(v));

        //设置列表的线性布局管理器
        downloadingList.setLayoutManager(new LinearLayoutManager(getActivity()));

        //设置项的间隔
        downloadingList.addItemDecoration(
                new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1,
                        getResources().getColor(R.color.gray_DDDCDC)));

        //关闭列表项变化动画
        downloadingList.getItemAnimator().setChangeDuration(0);

        //禁用嵌套滚动
        downloadingList.setNestedScrollingEnabled(false);

        //创建适配器
        downloadingAdapter = new UploadTaskAdapter(R.layout.item_cs_area_file_upload);
        // Clicks on child views go to the state-button or delete handlers according to the view
        // id.
        downloadingAdapter.setOnItemChildClickListener((adapter, view, position) -> onDownloadingItemChildClick(adapter, view, position));
        downloadingList.setAdapter(downloadingAdapter);

        //设置列表的线性布局管理器
        successList.setLayoutManager(new LinearLayoutManager(getActivity()));

        //设置项的间隔
        successList.addItemDecoration(
                new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1,
                        getResources().getColor(R.color.gray_DDDCDC)));

        //关闭列表项变化动画
        successList.getItemAnimator().setChangeDuration(0);

        //禁用嵌套滚动
        successList.setNestedScrollingEnabled(false);

        //创建适配器
        successAdapter = new UploadTaskSuccessAdapter(R.layout.item_cs_area_file_show_list);
        successAdapter.setOnItemChildClickListener((adapter, view, position) -> onSuccessItemChildClick(adapter, view, position));
        successList.setAdapter(successAdapter);
    }

    /**
     * 单击全部下载按钮
     *
     * @param view 事件源视图
     */
    private void onDownloadAllClick(View view) {
        // transferBinder stays null until onServiceConnected runs, so taps that come earlier are
        // ignored.
        if (null == transferBinder) {
            //服务还未连接到后台
            return;
        }

        // The flag is flipped first, and then both the label and the action follow the new value.
        // For example, while downloads are running (false), a tap sets it to true, pauses the
        // current download and shows "全部下载"; the next tap sets it to false and restarts from task
        // 0.
        if (null != downloadingItems && !downloadingItems.isEmpty()) {
            downloadingAll = !downloadingAll;
            if (downloadingAll) {
                //设置为全部下载
                downloadAllButton.setText("全部下载");
            } else {
                //设置为全部暂停
                downloadAllButton.setText("全部暂停");
            }

            if (downloadingAll) {
                //暂停全部下载
                transferBinder.pauseCurrentDownload();
            } else {
                //开始全部下载
                transferBinder.startDownload(0);
            }
        } else {
            showToast("当前没有任何任务");
        }
    }

    /**
     * 单击下载列表项的子项
     *
     * @param adapter 适配器
     * @param view 事件源视图
     * @param position 位置
     */
    private void onDownloadingItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Both branches below reach the binder, either directly or through onDownloadStateClick
        // and deleteDownloadingItem.
        if (null == transferBinder ) {
            return;
        }

        // In select mode the same state icon toggles the row's selection instead of starting or
        // pausing the download.
        if (view.getId() == R.id.iv_upload_state_btn) {
            //点击状态图标
            if (!downloadingAdapter.isSelectMode()) {
                //不是多选模式
                onDownloadStateClick(position);
            } else {
                toggleSelected(position, 0);
            }
        } else if (view.getId() == R.id.right_menu_delete) {
            //删除下载记录
            confirmDeleteDownloading(position);
        }
    }

    /**
     * 单击完成列表项的子项
     *
     * @param adapter 适配器
     * @param view 事件源视图
     * @param position 位置
     */
    private void onSuccessItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on the row body hands the item to presenter.cancelTransfer, the menu icon toggles
        // selection in the finished list (flag 1), and the swipe delete button asks for
        // confirmation.
        if (view.getId() == R.id.content) {
            //打开文件
            CFileTransferModel item = successAdapter.getItem(position);
            if (null != item) {
                presenter.cancelTransfer(item);
            }
        } else if (view.getId() == R.id.iv_menu) {
            //多选
            toggleSelected(position, 1);
        }  else if (view.getId() == R.id.right_menu_delete) {
            //删除下载记录
            confirmDeleteSuccess(position);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        //请求传输列表
        presenter.fetchTransfers();
    }

    /**
     * 显示传输列表
     *
     * @param list 传输列表
     */
    @Override
    public void showTransferList(List<CFileTransferModel> list) {
        // The in-progress list is replaced with the list the binder supplies, and the count is
        // recomputed from its size.
        downloadingItems = list;
        downloadingAdapter.setNewData(downloadingItems);

        //修改正在下载的个数
        setDownloadingCount(downloadingItems.size());
    }

    /**
     * 显示完成列表
     *
     * @param list 传输列表
     */
    @Override
    public void showFinished(List<CFileTransferModel> list) {
        // A null list leaves the current entries alone; otherwise the new entries are appended to
        // what is already held, and the count is recomputed from the full list.
        if (null != list) {
            successItems.addAll(list);
        }

        successAdapter.setNewData(successItems);
        successCount = successItems.size();
        setSuccessCount(successCount);
    }

    /**
     * 文件传输事件
     *
     * @param event 传输事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferEvent(FileTransferEvent event) {
        // The event data is unboxed as the row position in the in-progress list; data that is not
        // an Integer throws ClassCastException. Only category 1 events are handled.
        int position = (int) event.getData();
        if (event.getCategory() == 1) {
            switch (event.getType()) {
                case 3:
                    //进度更新
                    downloadingAdapter.notifyItemChanged(position);
                    break;
                case 4:
                    //下载完成
                    showCount(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将下载完成的项从下载列表移至成功列表，并更新数量
     *
     * @param position 项的上标
     */
    @Override
    public void showCount(int position) {
        // The row moves to the top of the finished list. For example, with 3 downloading and 5
        // finished, completing position 1 leaves 2 and 6. The finished count is incremented here
        // rather than recomputed, so it relies on successCount matching successItems.
        CFileTransferModel item = downloadingAdapter.getItem(position);
        if (null != item) {
            downloadingItems.remove(item);
            downloadingAdapter.notifyItemRemoved(position);
            setDownloadingCount(downloadingItems.size());

            successItems.add(0, item);
            successAdapter.notifyItemInserted(0);
            successCount++;
            setSuccessCount(successCount);
        }
    }

    /**
     * 设置正在下载的个数
     *
     * @param num 正在下载的个数
     */
    private void setDownloadingCount(int num) {
        // An int formatted with %s prints as a plain decimal, for example 正在下载(3).
        downloadingCountText.setText(String.format("正在下载(%s)",num));
    }

    /**
     * 设置成功的数量
     *
     * @param num 下载成功的个数
     */
    private void setSuccessCount(int num) {
        successCountText.setText(String.format("下载成功(%s)",num));
    }

    /**
     * 单击下载状态按钮
     *
     * @param position 项的位置
     */
    private void onDownloadStateClick(int position) {
        //获取对应项
        CFileTransferModel item = downloadingAdapter.getItem(position);
        if (null == item) {
            return;
        }

        //根据状态执行不同的动作
        switch (item.getTransferState()) {
            // States 0, 2 and 4 restart only the tapped task, and state 1 pauses. State 3 is what
            // deleteSelected treats as finished, and it falls through to the default branch.
            case 0:
                //开始下载
                transferBinder.startDownloadOnly(position);
                break;
            case 1:
                //暂停下载
                transferBinder.pauseDownload();
                break;
            case 2:
                //重新下载
                transferBinder.startDownloadOnly(position);
                break;
            case 4:
                //重新下载
                transferBinder.startDownloadOnly(position);
                break;
            default:
                //其他状态不做处理
                break;
        }

        //刷新该条目，修改状态
        downloadingAdapter.notifyItemChanged(position);
    }

    /**
     * 显示传输的文件名
     *
     * @param model 传输的文件对象
     * @param localPath 本地文件路径全称
     */
    @Override
    public void showTransferName(CFileTransferModel model, String localPath) {
        // Opening the file starts activities or shows a dialog, so the work is posted to the UI
        // thread whatever thread called this method.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> openFile(model, localPath));
    }

    /**
     * 打开本地文件
     */
    private void openFile(CFileTransferModel model, String localPath) {
        //获取文件名
        String modelName = model.getName();
        //扩展名
        String ex = FileUtil.getExtensionName(modelName);
        // The extension is lower-cased, so "PDF" and "pdf" take the same branch. Office files, PDF
        // and text go to FilePreviewActivity, images open in the browser at index 0 of a one-item
        // list, videos go to a player, and anything else gets an information dialog.
        switch (ex.toLowerCase()) {
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "pdf":
            case "txt":
                //办公文档
                FilePreviewActivity.start(getActivity(), localPath, modelName, true);
                break;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                //图片
                ArrayList<String> picList = new ArrayList<>();
                picList.add(localPath);
                ImageUtils.openImageBrowser(getActivity(), 0, mainLayout, picList);
                break;
            case "mp4":
            case "avi":
            case "3gp": {
                //优先使用X5内核播放器
                if (TbsVideo.canUseTbsPlayer(getActivity())) {
                    TbsVideo.openVideo(getActivity(), localPath);
                } else {
                    //直接使用android视频播放器
                    VideoPreviewActivity.start(getActivity(), localPath);
                }
                break;
            }
            default: {
                //不支持预览的文件，给提示
                OkCancelDialog dialog = new OkCancelDialog(getActivity());
                dialog.setTitle(getResources().getString(R.string.tip));
                dialog.setMessage("该文件不支持预览，可下载后查看");
                dialog.show();
                break;
            }
        }
    }

    /**
     * 确认删除传输对象
     *
     * @param position 项的位置
     */
    private void confirmDeleteDownloading(int position) {
        //获取对应项
        CFileTransferModel item = downloadingAdapter.getItem(position);
        // Rows that no longer exist at this position are ignored.
        if (null == item) {
            return;
        }

        OkCancelDialog dialog = new OkCancelDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("确定删除下载记录吗？");
        //选中状态
        AtomicBoolean selected = new AtomicBoolean(false);

        //等待中的任务不提供删除本地文件的选项
        if (item.getTransferState() != 0) {
            // The flag sits in an AtomicBoolean so the lambdas can change it while the variable
            // itself stays effectively final. A waiting task gets no checkbox, so the flag stays
            // false and no local file is touched.
            dialog.setCheckContent("同时删除本地文件", checked -> selected.set(checked));
        }
        // The position is captured now and used after the user confirms, so the in-progress rows
        // must not shift while the dialog is open.
        dialog.setOkListener(() -> deleteDownloadingItem(item, position, selected));
        dialog.show();
    }

    /**
     * 删除下载中的传输对象
     *
     * @param item 传输对象
     * @param position 行位置
     * @param param 是否同时删除本地文件
     */
    private void deleteDownloadingItem(CFileTransferModel item, int position, AtomicBoolean param) {
        //先停止下载
        transferBinder.cancelDownload();

        //删除传输记录
        presenter.fetchTransfer(item);

        //从本地界面中删除数据
        downloadingItems.remove(item);
        // The row is removed at the position captured when the dialog opened, after the item has
        // been taken out of downloadingItems by identity.
        downloadingAdapter.notifyItemRemoved(position);
        setDownloadingCount(downloadingItems.size());

        if (param.get()) {
            // The local file is located only by name under DOWNLOAD_PATH; for example, an item
            // named a.pdf maps to DOWNLOAD_PATH + "/a.pdf".
            String path = String.format("%s/%s", Constants.DOWNLOAD_PATH, item.getName());
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

        showToast("删除成功");
    }

    /**
     * 确认删除传输对象
     *
     * @param position 项的位置
     */
    private void confirmDeleteSuccess(int position) {
        //获取对应项
        CFileTransferModel item = successAdapter.getItem(position);
        if (null == item) {
            return;
        }

        OkCancelDialog dialog = new OkCancelDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("确定删除下载记录吗？");
        //选中状态
        AtomicBoolean selected = new AtomicBoolean(false);

        // Unlike the in-progress list, finished rows always offer the option to delete the local
        // file as well.
        dialog.setCheckContent("同时删除本地文件", checked -> selected.set(checked));
        dialog.setOkListener(() -> deleteSuccessItem(item, position, selected));
        dialog.show();
    }

    /**
     * 删除下载成功的传输对象
     *
     * @param item 传输对象
     * @param position 行位置
     * @param param 是否同时删除本地文件
     */
    private void deleteSuccessItem(CFileTransferModel item, int position, AtomicBoolean param) {
        //删除传输记录
        presenter.fetchTransfer(item);

        //从本地界面中删除数据
        successItems.remove(item);
        successAdapter.notifyItemRemoved(position);
        // The count is decremented rather than recomputed, which keeps it in step with the single
        // removal from successItems.
        successCount--;
        setSuccessCount(successCount);

        if (param.get()) {
            String path = String.format("%s/%s", Constants.DOWNLOAD_PATH, item.getName());
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

        showToast("删除成功");
    }

    /**
     * 选中/取消选中当前
     *
     * @param position 位置
     * @param flag 0: 下载列表 1：传输成功
     */
    private void toggleSelected(int position, int flag) {
        // The selectedItems list is updated before the model's flag is flipped, so isChecked still
        // holds the old state. An unchecked model is added and then becomes checked; a checked one
        // is removed and then becomes unchecked.
        if (flag == 0) {
            CFileTransferModel model = downloadingAdapter.getItem(position);
            if (null != model) {
                //更新选中列表
                if (model.isChecked()) {
                    selectedItems.remove(model);
                } else {
                    selectedItems.add(model);
                }
                updateSelectedCount(selectedItems.size());

                //切换选中状态
                model.toggle();

                //刷新该条目
                downloadingAdapter.notifyItemChanged(position);
            }
        } else {
            CFileTransferModel model = successAdapter.getItem(position);
            if (null != model) {
                //更新选中列表
                if (model.isChecked()) {
                    selectedItems.remove(model);
                } else {
                    selectedItems.add(model);
                }
                updateSelectedCount(selectedItems.size());

                //切换选中状态
                model.toggle();

                //刷新该条目
                successAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 更新选中文件的数量
     *
     * @param selectedCount 已选中的数量
     */
    private void updateSelectedCount(int selectedCount) {
        // The host activity is cast to CsTaskListActivity; it is null when the fragment is
        // detached, and any other host type throws ClassCastException.
        CsTaskListActivity activity = (CsTaskListActivity) getActivity();
        if (null == activity) {
            return;
        }

        activity.updateSelectedCount(selectedCount);
    }

    /**
     * 设置多选模式
     *
     * @param value 是否多选模式
     */
    public void setEditMode(boolean value) {
        // Both adapters enter or leave select mode together, and each is fully redrawn so every
        // row shows or hides its selection state.
        downloadingAdapter.setSelectMode(value);
        downloadingAdapter.notifyDataSetChanged();

        successAdapter.setSelectMode(value);
        successAdapter.notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Only models that are not yet checked are added, so calling selectAll twice does not put
        // duplicates into selectedItems.
        for (CFileTransferModel model : downloadingAdapter.getData()) {
            if (!model.isChecked()) {
                model.setChecked(true);
                selectedItems.add(model);
            }
        }
        downloadingAdapter.notifyDataSetChanged();

        for (CFileTransferModel model : successAdapter.getData()) {
            if (!model.isChecked()) {
                model.setChecked(true);
                selectedItems.add(model);
            }
        }
        successAdapter.notifyDataSetChanged();

        updateSelectedCount(selectedItems.size());
    }

    /**
     * 全不选
     */
    public void deselectAll() {
        // The loop runs backwards because items are removed as it goes; counting forwards would
        // skip the element that moves into the removed slot. Models that are not checked stay in
        // the list.
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            CFileTransferModel model = selectedItems.get(i);
            if (model.isChecked()) {
                model.setChecked(false);
                selectedItems.remove(model);
            }
        }

        downloadingAdapter.notifyDataSetChanged();
        successAdapter.notifyDataSetChanged();

        updateSelectedCount(selectedItems.size());
    }

    /**
     * 删除选中文件
     */
    public void deleteSelected() {
        if (selectedItems.isEmpty()) {
            return;
        }

        //是否存在等待中的项
        boolean unfinished = false;
        // A single waiting task (state 0) among the selection is enough to hide the
        // delete-local-file option.
        for (CFileTransferModel model : selectedItems) {
            if (model.getTransferState() == 0) {
                unfinished = true;
                break;
            }
        }

        //选择的未完成的任务
        List<CFileTransferModel> unfinishedModel = new ArrayList<>();
        //选择的完成的任务
        List<CFileTransferModel> finishedModel = new ArrayList<>();
        //按是否完成拆分已选中的任务
        for (CFileTransferModel model : selectedItems) {
            // Only state 3 counts as finished; every other state, waiting included, goes into the
            // unfinished list.
            if (model.getTransferState() == 3) {
                //文件已经下载完成
                finishedModel.add(model);
            } else {
                //未完成
                unfinishedModel.add(model);
            }
        }

        OkCancelDialog dialog = new OkCancelDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("确定删除下载记录吗？");
        //选中状态
        AtomicBoolean selected = new AtomicBoolean(false);

        //没有等待中的任务时才提供删除本地文件的选项
        if (!unfinished) {
            dialog.setCheckContent("同时删除本地文件", checked -> selected.set(checked));
        }

        // Both split lists are built before the dialog opens, and the OK handler uses those
        // captured lists.
        dialog.setOkListener(() -> deleteSelectedItems(unfinishedModel, finishedModel, selected));
        dialog.show();
    }

    /**
     * 删除已经选中的下载记录
     *
     * @param list 未完成的任务
     * @param finishList 完成的任务
     * @param aboolean 是否删除本地
     */
    private void deleteSelectedItems(List list, List<CFileTransferModel> finishList, AtomicBoolean aboolean) {
        //取消服务当前运行的下载
        // Only when an unfinished task was selected; deleting finished records leaves it running.
        if (!list.isEmpty()) {
            transferBinder.cancelDownload();
        }

        //遍历要删除的选中项的时候，挨个遍历一下选中项是否在正在下载列表中
        for (int i = 0; i < list.size(); i++) {
            // The unfinished list is passed as a raw List, so each element is cast back to
            // CFileTransferModel.
            CFileTransferModel model = (CFileTransferModel) list.get(i);
            // downloadingItems is only set by showTransferList, so this loop needs the service to
            // have delivered its task list first.
            for (int j = 0; j < downloadingItems.size(); j++) {
                CFileTransferModel candidate = downloadingItems.get(j);
                // Tasks are matched by identity, so exactly the selected task is removed.
                if (model == candidate) {
                    // After one match the inner loop stops, so each selected model removes at most
                    // one row.
                    downloadingItems.remove(candidate);
                    break;
                }
            }
        }

        // Several rows may have gone, so the whole list is redrawn instead of notifying single
        // positions.
        downloadingAdapter.notifyDataSetChanged();
        //设置正在下载的个数
        setDownloadingCount(downloadingItems.size());

        //遍历要删除的选中项的时候，挨个遍历一下选中项是否在下载成功列表中
        for (int i = 0; i < finishList.size(); i++) {
            CFileTransferModel model = finishList.get(i);
            for (int j = 0; j < successItems.size(); j++) {
                CFileTransferModel candidate = successItems.get(j);
                // Finished rows are matched by identity as well, and successCount drops once for
                // each removal, which keeps it equal to the size of successItems.
                if (model == candidate) {
                    successItems.remove(candidate);
                    successCount--;
                    break;
                }
            }
        }

        successAdapter.notifyDataSetChanged();
        //设置完成数
        setSuccessCount(successCount);

        //删除本地项
        if (aboolean.get()) {
            // Local files are deleted for every selected model from both lists, each at
            // DOWNLOAD_PATH/name.
            for (CFileTransferModel model : selectedItems) {
                String path = String.format("%s/%s", Constants.DOWNLOAD_PATH, model.getName());
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        // The presenter receives a copy because selectedItems is cleared on the next line.
        presenter.fetchTransferList(new ArrayList<>(selectedItems));
        // Clearing the selection resets the count shown by the host activity to zero.
        selectedItems.clear();
        //设置选中项数量
        updateSelectedCount(selectedItems.size());

        showToast("删除成功");
    }
}
