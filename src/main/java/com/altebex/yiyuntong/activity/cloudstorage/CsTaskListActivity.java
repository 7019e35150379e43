/*
 * Shows upload and download transfer tasks in a three-group list that stays expanded, and keeps
 * the rows current from a bound FileProgressService. Requests reach the service through a
 * Messenger, with mReplyTo as the reply address, and TaskMessageHandler applies the replies. A
 * reply either replaces all task lists or patches single visible rows. A receiver built with this
 * activity is registered for the upload and download progress and finish broadcasts. Row patches
 * find the on-screen view by arithmetic on the group layout: group 0 holds uploads and group 1
 * downloads, and every group stays expanded.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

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
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.adapter.TaskListAdapter;
import com.altebex.yiyuntong.activity.cloudstorage.view.TaskListView;
import com.altebex.yiyuntong.activity.cloudstorage.presenter.TaskPresenter;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSAllTaskFileModel;
import com.altebex.yiyuntong.activity.cloudstorage.receiver.UploadAndDownloadServiceReceiver;
import com.altebex.yiyuntong.activity.cloudstorage.service.FileProgressService;
import com.dinuscxj.progressbar.CircleProgressBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Vector;

/**
 * 任务列表
 */
public class CsTaskListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemLongClickListener
        , ExpandableListView.OnChildClickListener
        , ExpandableListView.OnGroupClickListener, TaskListView, PtrHandler {

    private PtrClassicFrameLayout taskRefreshLayout;
    private ExpandableListView taskListView;
    private View emptyView;

    private UploadAndDownloadServiceReceiver localReceiver;
    private TaskListAdapter adapter;
    private TaskPresenter presenter;

    /**
     * Null until onServiceConnected, and null again after onServiceDisconnected. Presenter calls
     * made in between receive null.
     */
    private Messenger messenger;
    private Handler handler = new TaskMessageHandler();
    /**
     * Handed to the service with each request, so replies arrive in TaskMessageHandler.
     */
    private Messenger mReplyTo = new Messenger(handler);
    private boolean mBound = false;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mBound is set when bindService succeeds and again here. onDestroy unbinds only when it is set.
            mBound = true;
            messenger = new Messenger(service);
            // The first full load waits for the connection, because presenter requests need the
            // service messenger.
            presenter.queryAllTasks(mReplyTo, messenger);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messenger = null;
        }
    };

    //绑定Service
    private void bindProgressService() {
        Intent intent = new Intent(this, FileProgressService.class);
        // The return value of bindService sets mBound, so onDestroy unbinds only a binding that
        // was accepted.
        mBound = bindService(intent, connection, BIND_AUTO_CREATE);
    }

    private void initViews() {
        findViewById(R.id.header_back).setOnClickListener(this);
        taskRefreshLayout = (PtrClassicFrameLayout)findViewById(R.id.ptr);
        taskListView = (ExpandableListView)findViewById(R.id.list);
        emptyView = findViewById(R.id.emptyPh);

        taskListView.setOnGroupClickListener(this);
        taskListView.setOnChildClickListener(this);
        taskListView.setOnItemLongClickListener(this);
    }

    private void initTaskList() {
        // Created before binding, because onServiceConnected calls it.
        presenter = new TaskPresenter();
        taskRefreshLayout.setPtrHandler(this);
        setupAdapter();
        //展开所有Group
        expandAllGroups();
        //初始化广播接收者
        registerTaskReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_task_list);
        initViews();
        initTaskList();
        bindProgressService();
    }

    //给列表设置Adapter
    private void setupAdapter(){
        // Starts with three empty vectors. setTasks fills them when a reply with what equal to 10
        // arrives.
        adapter = new TaskListAdapter(this,
                this,
                new Vector<CSAllTaskFileModel>(),
                new Vector<CSAllTaskFileModel>(),
                new Vector<CSAllTaskFileModel>());
        taskListView.setEmptyView(emptyView);
        taskListView.setAdapter(adapter);
    }
    //展开所有Group
    private void expandAllGroups(){
        // Expands the three groups once. onGroupClick consumes group clicks, so they never
        // collapse, which keeps the row-index arithmetic below valid.
        for(int i = 0; i < 3; i++){
            taskListView.expandGroup(i);
        }
        //隐藏Group指示器
        taskListView.setGroupIndicator(null);
    }

    private void registerTaskReceiver() {
        localReceiver = new UploadAndDownloadServiceReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_DOWNLOAD_FILE_FINISH");
        filter.addAction("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_DOWNLOAD_PROGRESS_CHANGE");
        filter.addAction("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_UPLOAD_FILE_FINISH");
        filter.addAction("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_UPLOAD_PROGRESS_CHANGE");
        //注册广播接收者
        registerReceiver(localReceiver, filter);
    }

    //刷新上传和下载队列
    @Override
    public void refreshAllTasks() {
        presenter.queryAllTasks(mReplyTo, messenger);
    }

    //刷新下载任务的开始和暂停状态
    public void updatePausedAndRunningByKey(Bundle bundle){
        //获取当前的暂停和开始任务
        String pausedObjectKey = bundle.getString("EXTRA_PAUSE_FILE_OBJECT_KEY");
        String runningObjectKey = bundle.getString("EXTRA_RUNNING_FILE_OBJECT_KEY");

        //更新暂停View
        int pausePosition;
        // The task's position within the download group, or -1 when no download has that key.
        pausePosition = adapter.getDownloadStatusPosition(pausedObjectKey);
        // The string OBJECT_KEY_NULL is excluded, as is a key the adapter cannot find.
        if(!pausedObjectKey.equals("OBJECT_KEY_NULL") && pausePosition != -1){
            //获取View的索引
            int firstVisible = taskListView.getFirstVisiblePosition();
            // Group 0's header, the upload children and group 1's header come before the
            // downloads, hence the +uploadCount+2. Subtracting the first visible position gives
            // the index among the views on screen. Example: 3 uploads, download 1, first visible
            // 4, no header views gives 1+3+2-4 = 2.
            int index = pausePosition + adapter.getUploadCount() + 2 - firstVisible + taskListView.getHeaderViewsCount();
            // Rows that are off screen return null and are skipped.
            View view = taskListView.getChildAt(index);
            if(view != null){
                Object tag = view.getTag(R.id.tag_task_file);
                // The tag check makes sure the view at that index really holds this task before
                // its text changes.
                if(tag != null && pausedObjectKey.equals(((CSAllTaskFileModel)tag).getObjectKey())){
                    ((TextView)view.findViewById(R.id.fileLog)).setText("暂停");
                }
            }
        }

        //更新开始View
        int runningPosition;
        runningPosition = adapter.getDownloadStatusPosition(runningObjectKey);
        if(!runningObjectKey.equals("OBJECT_KEY_NULL") && runningPosition != -1){
            //获取View的索引
            int firstVisible = taskListView.getFirstVisiblePosition();
            int index = runningPosition + adapter.getUploadCount() + 2 - firstVisible + taskListView.getHeaderViewsCount();
            View view = taskListView.getChildAt(index);
            if(view != null){
                Object tag = view.getTag(R.id.tag_task_file);
                if(tag != null && runningObjectKey.equals(((CSAllTaskFileModel)tag).getObjectKey())){
                    ((TextView)view.findViewById(R.id.fileLog)).setText("正在下载");
                }
            }
        }

    }

    //下载文件，更新下载进度
    @Override
    public void updateDownloadProgress(String mObjectKey, int progress) {
        int down = adapter.getDownloadProgressPosition(mObjectKey);
        if(down != -1){
            //根据objectkey获取实体类，更新进度
            adapter.getDownloadFile(mObjectKey).setProgress(progress);
            //获取View的索引
            int firstVisible = taskListView.getFirstVisiblePosition();
            int index = down + adapter.getUploadCount() + 2 - firstVisible + taskListView.getHeaderViewsCount();
            View view = taskListView.getChildAt(index);
            if(view != null){
                Object tag = view.getTag(R.id.tag_task_file);
                if(tag != null && mObjectKey.equals(((CSAllTaskFileModel)tag).getObjectKey())){
                    ((CircleProgressBar)view.findViewById(R.id.cp_progress)).setProgress(progress);
                }
            }
        }
    }

    //刷新任务状态
    @Override
    public void refreshTaskStatus() {
        presenter.queryTaskStatus(mReplyTo, messenger);
    }

    //刷新上传任务的状态
    public void updateStatusTextByKey(Bundle bundle){
        //获取当前的暂停和开始任务
        String pausedObjectKey = bundle.getString("EXTRA_PAUSE_FILE_OBJECT_KEY");
        String runningObjectKey = bundle.getString("EXTRA_RUNNING_FILE_OBJECT_KEY");

        //更新暂停View
        int pausePosition;
        pausePosition = adapter.getUploadStatusPosition(pausedObjectKey);
        if(!pausedObjectKey.equals("OBJECT_KEY_NULL") && pausePosition != -1){
            //获取View的索引
            int firstVisible = taskListView.getFirstVisiblePosition();
            // Uploads follow only group 0's header, so just 1 is added. Example: upload 2 with
            // first visible 0 and no header views gives child 3.
            int index = pausePosition + 1 - firstVisible + taskListView.getHeaderViewsCount();
            View view = taskListView.getChildAt(index);
            if(view != null){
                Object tag = view.getTag(R.id.tag_task_file);
                if(tag != null && pausedObjectKey.equals(((CSAllTaskFileModel)tag).getObjectKey())){
                    ((TextView)view.findViewById(R.id.fileLog)).setText("暂停");
                }
            }
        }

        //更新开始View
        int runningPosition;
        runningPosition = adapter.getUploadStatusPosition(runningObjectKey);
        if(!runningObjectKey.equals("OBJECT_KEY_NULL") && runningPosition != -1){
            //获取View的索引
            int firstVisible = taskListView.getFirstVisiblePosition();
            int index = runningPosition + 1 - firstVisible + taskListView.getHeaderViewsCount();
            View view = taskListView.getChildAt(index);
            if(view != null){
                Object tag = view.getTag(R.id.tag_task_file);
                if(tag != null && runningObjectKey.equals(((CSAllTaskFileModel)tag).getObjectKey())){
                    ((TextView)view.findViewById(R.id.fileLog)).setText("正在上传");
                }
            }
        }
    }

    //上传文件，更新上传进度
    @Override
    public void updateUploadProgress(String mObjectKey, int progress) {
        int up = adapter.getUploadProgressPosition(mObjectKey);
        if(up != -1){
            //根据objectkey获取实体类，更新进度
            adapter.getUploadFile(mObjectKey).setProgress(progress);
            //获取View的索引
            int firstVisible = taskListView.getFirstVisiblePosition();
            // Same upload-group index as in updateStatusTextByKey.
            int index = up + 1 - firstVisible + taskListView.getHeaderViewsCount();
            View view = taskListView.getChildAt(index);
            if(view != null){
                Object tag = view.getTag(R.id.tag_task_file);
                if(tag != null && mObjectKey.equals(((CSAllTaskFileModel)tag).getObjectKey())){
                    ((CircleProgressBar)view.findViewById(R.id.cp_progress)).setProgress(progress);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back:
                finish();
                break;
        }
    }

    //任务列表点击事件
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        //设置任务的开始和暂停状态
        CSAllTaskFileModel model;
        try {
            // A stale position makes getTaskFile throw; the click is then ignored.
            model = adapter.getTaskFile(groupPosition, childPosition);
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            return false;
        }
        if(model != null){
            // Group 1 toggles a download and group 0 an upload; a click in any other group does
            // nothing.
            if(groupPosition == 1){
                presenter.toggleDownloadTask(mReplyTo, messenger, model);
            }else if(groupPosition == 0){
                presenter.toggleUploadTask(mReplyTo, messenger, model);
            }
        }
        return false;
    }

    //任务列表长按删除事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a task tag are ignored, but the long click is still consumed.
        if(view.getTag(R.id.tag_task_file) != null){
            //删除当前任务
            final CSAllTaskFileModel model = (CSAllTaskFileModel)view.getTag(R.id.tag_task_file);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("是否删除当前任务?");
            dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A task whose status equals 2 is not deleted; the user is asked to pause it
                    // first.
                    if(model.getStatus() == 2){
                        toastMessage("请先暂停该任务");
                    }else{
                        presenter.deleteTask(mReplyTo, messenger, model);
                    }
                }
            });
            dialog.setNegativeButton("否", null);
            dialog.create().show();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerTaskReceiver in onCreate. The unbind runs only when mBound is set.
        unregisterReceiver(localReceiver);
        if(mBound){
            unbindService(connection);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consumes every group click, so the groups stay expanded.
        return true;
    }
    //根据不同的handler处理信息
    private class TaskMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replaces the download, upload and finished lists at once, then ends any
                // pull-to-refresh in progress.
                case 10://查询所有任务
                    Bundle bundle = msg.getData();
                    //下载队列、上传队列、完成队列
                    Vector<CSAllTaskFileModel> downloadTasks = (Vector<CSAllTaskFileModel>) bundle.getSerializable("EXTRA_DOWNLOAD_FLIES");
                    Vector<CSAllTaskFileModel> uploadTasks = (Vector<CSAllTaskFileModel>) bundle.getSerializable("EXTRA_UPLOAD_FILES");
                    Vector<CSAllTaskFileModel> finishTasks = (Vector<CSAllTaskFileModel>) bundle.getSerializable("EXTRA_FINISHED_FILES");
                    adapter.setTasks(downloadTasks, uploadTasks, finishTasks);
                    taskRefreshLayout.refreshComplete();
                    break;
                case 21:
                    Bundle b = msg.getData();
                    //刷新下载任务的开始和暂停状态
                    updatePausedAndRunningByKey(b);
                    break;
                case 31:
                    Bundle bu = msg.getData();
                    //刷新上传状态变化：正在上传、暂停
                    updateStatusTextByKey(bu);
                    break;
                // These codes only redraw the list from the adapter's current data.
                case 22:
                case 32:
                case 41:
                case 42:
                    //刷新列表数据，更新列表
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the task list itself can be pulled down, which the
        // library decides from the list's scroll state.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, taskListView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Sends the same full query as on connect. The reply's case 10 calls refreshComplete to
        // end the refresh.
        presenter.queryAllTasks(mReplyTo, messenger);
    }
}
