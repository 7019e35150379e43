/*
 * Transfer-list screen with a download tab at index 0 and an upload tab at index 1, backed by
 * FileLoadService. On create it binds to the service and registers a receiver for upload and
 * download broadcasts. Once connected, it registers replyMessenger with the service and asks for
 * the download list. Replies from the service land in MessageHandler, which forwards them to the
 * matching fragment's Messenger. The public methods either send coded messages to the service or
 * pass updates straight to a fragment. A header edit mode swaps the back and menu controls for
 * select, cancel and delete, and is kept in step with the fragments' own edit mode.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.ComponentName;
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
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.TaskPagerAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.fragment.DownloadListFragment;
import com.altebex.yiyuntong.activity.cloudstorage2.fragment.UploadListFragment;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsUploadFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.receiver.TaskUploadReceiver;
import com.altebex.yiyuntong.activity.cloudstorage2.service.FileLoadService;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 传输列表界面
 */
public class CsTaskActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Button backButton;
    private ImageView menuImage;
    private TextView selectText;
    private TextView deleteText;
    private TextView cancelText;

    private TaskUploadReceiver uploadReceiver;

    /**
     * Set from the result of bindService and again on connect. onDestroy unbinds only when it is
     * true.
     */
    private boolean serviceBound;

    /**
     * Fixed order: the download fragment is at 0 and the upload fragment at 1. Every
     * getCurrentItem() check and cast in this class depends on that order.
     */
    private List<BaseFragment> fragments;

    private UploadListFragment uploadFragment;
    private DownloadListFragment downloadFragment;

    /**
     * Tab titles, in the same order as fragments.
     */
    private String[] tabTitles = new String[]{"下载列表", "上传列表"};

    /**
     * Null until onServiceConnected runs. Every method that sends to the service must run after
     * connection, or it throws a NullPointerException.
     */
    private Messenger serviceMessenger;
    private Handler handler = new MessageHandler();
    /**
     * Sent to the service as replyTo on each request, so replies are handled by MessageHandler on
     * the thread that created handler.
     */
    private Messenger replyMessenger = new Messenger(handler);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_task);

        // Views are bound first because setupTabs uses viewPager and tabLayout.
        bindViews();
        setupTabs();
    }

    /**
     * @Description: 设置TabLayout
     */
    private void setupTabs() {
        showTitle("传输列表");
        // onServiceConnected is delivered later on the main thread, and by then the fragments
        // below have been created.
        bindFileService();
        registerUploadReceiver();

        downloadFragment = new DownloadListFragment();
        uploadFragment = new UploadListFragment();
        fragments = new ArrayList<BaseFragment>();
        fragments.add(downloadFragment);
        fragments.add(uploadFragment);

        TaskPagerAdapter adapter = new TaskPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // Tab labels come from the adapter, which is given tabTitles.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Moving to downloads refreshes that list and clears upload edit mode; moving to
                // uploads clears download edit mode. exitEditMode then resets the header and the
                // current page's fragment, so any page change leaves edit mode.
                if (index == 0) {
                    ((DownloadListFragment) fragments.get(0)).refreshList();
                    ((UploadListFragment) fragments.get(1)).setEditMode(false);
                } else {
                    ((DownloadListFragment) fragments.get(0)).setEditMode(false);
                }
                exitEditMode();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    /**
     * @Description: 绑定view
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_contains);
        tabLayout = (TabLayout) findViewById(R.id.tl_title);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btn_title_return);
        backButton.setOnClickListener(this);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
        menuImage = (ImageView) findViewById(R.id.iv_right_1);
        menuImage.setOnClickListener(this);
        selectText = (TextView) findViewById(R.id.tv_select);
        selectText.setOnClickListener(this);
    }

    /**
     * @Description: 展示标题
     */
    private void showTitle(String title) {
        TextView titleText = (TextView) findViewById(R.id.tv_title_name);
        titleText.setText(title);
    }

    /**
     * @Description: 进入编辑模式
     */
    private void enterEditMode() {
        backButton.setVisibility(View.GONE);
        menuImage.setVisibility(View.GONE);
        selectText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        deleteText.setVisibility(View.VISIBLE);
        // Resets the delete label to 删除(0) each time edit mode is entered.
        updateDeleteCount(0);

        // Only the fragment of the visible tab enters edit mode.
        if (viewPager.getCurrentItem() == 1) {
            ((UploadListFragment) fragments.get(1)).setEditMode(true);
        } else if (viewPager.getCurrentItem() == 0) {
            ((DownloadListFragment) fragments.get(0)).setEditMode(true);
        }
    }

    /**
     * @Description: 退出编辑模式
     */
    private void exitEditMode() {
        backButton.setVisibility(View.VISIBLE);
        menuImage.setVisibility(View.VISIBLE);
        selectText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);

        // Only the current tab is cleared here. The page-change listener is what clears the other
        // tab.
        if (viewPager.getCurrentItem() == 1) {
            ((UploadListFragment) fragments.get(1)).setEditMode(false);
        } else if (viewPager.getCurrentItem() == 0) {
            ((DownloadListFragment) fragments.get(0)).setEditMode(false);
        }
    }

    /**
     * @Description: 绑定文件上传service
     */
    private void bindFileService() {
        // BIND_AUTO_CREATE starts the service if needed. serviceBound holds the result of
        // bindService, and onDestroy relies on it to decide whether to unbind.
        serviceBound = bindService(new Intent(this, FileLoadService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * @Description: 注册 文件传输广播接受器
     */
    private void registerUploadReceiver() {
        uploadReceiver = new TaskUploadReceiver();
        // Covers the upload finished and progress actions in their public and personal variants,
        // the upload failure action, and the two download actions.
        IntentFilter intentFilter = new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_PUBLIC");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_PERSON");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_UPLOAD_PROGRESS_CHANGE_PUBLIC");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_UPLOAD_PROGRESS_CHANGE_PERSON");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_FAIL");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_DOWNLOAD_PROGRESS_CHANGE");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_DOWNLOAD_FILE");
        registerReceiver(uploadReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Both the receiver and the service binding are released here, since either one would
        // otherwise stay attached after the activity is gone.
        super.onDestroy();

        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_return:
                finish();
                break;
            case R.id.tv_cancel:
                exitEditMode();
                break;
            case R.id.tv_select:
                // Selects all items in the visible tab only.
                if (viewPager.getCurrentItem() == 1) {
                    ((UploadListFragment) fragments.get(1)).setAllSelected(true);
                } else if (viewPager.getCurrentItem() == 0) {
                    ((DownloadListFragment) fragments.get(0)).setAllSelected(true);
                }
                break;
            case R.id.iv_right_1:
                enterEditMode();
                break;
            case R.id.tv_delete:
                // With nothing selected, a toast is shown and edit mode stays on. Otherwise this
                // branch only leaves edit mode.
                if (viewPager.getCurrentItem() == 1) {
                    if (((UploadListFragment) fragments.get(1)).getSelectedCount() == 0) {
                        toastMessage("请选择文件");
                        break;
                    }
                } else if (viewPager.getCurrentItem() == 0) {
                    if (((DownloadListFragment) fragments.get(0)).getSelectedCount() == 0) {
                        toastMessage("请选择文件");
                        break;
                    }
                }
                exitEditMode();
                break;
        }
    }

    /**
     * @Description: 传输列表可以处理的消息, 转发给上传或下载列表
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Codes 1 to 3 go to the upload fragment and codes 5 to 7 to the download
                // fragment. Codes 1 and 5 keep the incoming data bundle. Codes 6 and 7 are re-sent
                // as 2 and 3, so the download fragment gets the same codes as the upload fragment.
                // Any other code is dropped.
                switch (msg.what) {
                    case 1:
                        // A fresh Message is obtained because the incoming one is recycled by the
                        // looper once handleMessage returns.
                        Message registerMessage = Message.obtain(null, 1);
                        registerMessage.setData(msg.getData());
                        uploadFragment.getMessenger().send(registerMessage);
                        break;
                    case 2:
                        Message pauseMessage = Message.obtain(null, 2);
                        uploadFragment.getMessenger().send(pauseMessage);
                        break;
                    case 3:
                        Message deleteMessage = Message.obtain(null, 3);
                        uploadFragment.getMessenger().send(deleteMessage);
                        break;
                    case 5:
                        Message downloadRegisterMessage = Message.obtain(null, 5);
                        downloadRegisterMessage.setData(msg.getData());
                        downloadFragment.getMessenger().send(downloadRegisterMessage);
                        break;
                    case 6:
                        Message dpauseMessage = Message.obtain(null, 2);
                        downloadFragment.getMessenger().send(dpauseMessage);
                        break;
                    case 7:
                        Message ddeleteMessage = Message.obtain(null, 3);
                        downloadFragment.getMessenger().send(ddeleteMessage);
                        break;
                }
            } catch (RemoteException e) {
                // A forward that fails is only printed.
                e.printStackTrace();
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Marked bound again here, since the binding is live once this callback runs.
            serviceBound = true;
            serviceMessenger = new Messenger(service);
            // Registration is sent before the list request, and both carry replyMessenger.
            registerClient(); // 向服务注册
            requestDownloadList();  // 请求下载任务列表
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * @Description: 向服务注册
     */
    public void registerClient() {
        // Code 1, with only replyTo set.
        Message msg = Message.obtain(null, 1);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 更新待删除文件数量
     */
    public void updateDeleteCount(int count) {
        // For example, a count of 3 shows 删除(3).
        deleteText.setText("删除(" + count + ")");
    }

    /**
     * @Description: 更新上传进度
     */
    public synchronized void updateUploadProgress(int progress, String filesId) {
        // Synchronized on the activity, like the other methods that forward to a fragment, so
        // these updates run one at a time.
        uploadFragment.updateProgress(progress, filesId);
    }

    /**
     * @return void
     * @Description: 添加下载文件
     */
    public synchronized void addDownloadFile(CsFileModel file) {
        downloadFragment.addFile(file);
    }

    /**
     * @return void
     * @Description: 更新/添加上传文件
     */
    public synchronized void updateUploadFile(CsFileModel file, boolean roleTypeFlag) {
        // roleTypeFlag is passed through unchanged for the fragment to interpret.
        uploadFragment.updateFile(file, roleTypeFlag);
    }

    /**
     * @Description: 更新暂停上传状态
     */
    public void pauseUpload(String filesId) {
        // Code 2, with the file id as obj.
        Message msg = Message.obtain(null, 2);
        msg.replyTo = replyMessenger;
        msg.obj = filesId;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * @return void
     * @Description: 更新下载进度
     */
    public synchronized void updateDownloadProgress(String progress, String fileOssKey) {
        downloadFragment.updateProgress(progress, fileOssKey);
    }

    /**
     * @Description: 申请执行上传任务的消息
     */
    public void addUploadFiles(ArrayList<CsUploadFileModel> files) {
        // Code 4, with the list itself as obj. files2 refers to the same list, not a copy.
        Message msg = Message.obtain(null, 4);
        msg.replyTo = replyMessenger;
        ArrayList<CsUploadFileModel> files2 = files;
        msg.obj = files2;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return void
     * @Description: 申请执行下载任务列表的消息
     */
    public void requestDownloadList() {
        // Code 5 with no payload. If the service replies with code 5, MessageHandler forwards its
        // data to the download fragment.
        Message msg = Message.obtain(null, 5);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send((msg));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return void
     * @Description: 删除上传任务
     */
    public synchronized void removeUploadFile(CsFileModel file) {
        uploadFragment.removeFile(file);
    }

    /**
     * @return void
     * @Description: 下载界面暂停下载任务
     */
    public void pauseDownload(String ossKey) {
        // Code 6, with the oss key as obj.
        Message msg = Message.obtain(null, 6);
        msg.replyTo = replyMessenger;
        msg.obj = ossKey;
        try {
            serviceMessenger.send((msg));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void addDownloadFiles(ArrayList<CsFileModel> files) {
        // Code 8, with the list as obj.
        Message msg = Message.obtain(null, 8);
        msg.replyTo = replyMessenger;
        msg.obj = files;
        try {
            serviceMessenger.send((msg));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 申请执行上传任务列表的消息
     */
    public void requestUploadList() {
        // Code 9 with no payload.
        Message msg = Message.obtain(null, 9);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 申请删除一个任务的消息
     */
    public void removeUploadTask(String fileId) {
        // Code 3, with the file id as obj. The download counterpart below uses code 7 with an oss
        // key.
        Message msg = Message.obtain(null, 3);
        msg.replyTo = replyMessenger;
        msg.obj = fileId;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return void
     * @Description: 申请删除一个下载任务的消息
     */
    public void removeDownloadTask(String ossKey) {
        Message msg = Message.obtain(null, 7);
        msg.replyTo = replyMessenger;
        msg.obj = ossKey;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
