/*
 * Runs cloud-disk uploads and downloads through the COS SDK's TransferManager inside a bound
 * Android service, with at most one upload task and one download task held at a time. A client
 * binds, receives the TransferBinder, appends CFileTransferModel items to the upload or download
 * list and starts one by index. The binder first asks the presenter to clear the item, then builds
 * a COS task, attaches state, progress and result listeners and promotes the service to the
 * foreground. Every listener callback is reposted to mainHandler, which updates the model, the
 * notification and EventBus subscribers. When a transfer succeeds its item leaves the list and, if
 * chaining was requested, the item that shifted into the same index starts next.
 */
package com.altebex.yiyuntong.activity.apply.cs.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.altebex.sdk.event.transfer.FileTransferEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.activity.apply.cs.storage.CosClientManager;
import com.altebex.yiyuntong.activity.apply.cs.storage.CpcArchiver;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TransferContract;
import com.altebex.yiyuntong.mvp.cloudfile.FileTransferRepository;
import com.altebex.yiyuntong.net.ApiClient;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds both queues and the current task for each direction. onCreate fills the queues from the
 * presenter, and after that they are reached through the binder returned by onBind and through the
 * listener posts.
 */
public class FileTransferService extends Service {

    private static final String TAG = "FileTransferService";
    /**
     * Upload and download use separate ids so both notifications can be shown at once. Each id
     * serves first as the foreground notification and then for the progress and final notify calls
     * that replace it.
     */
    private static final int UPLOAD_NOTIFY_ID = 1;
    private static final int DOWNLOAD_NOTIFY_ID = 2;
    /**
     * Channel used by buildNotification on Android O and later; createNotificationChannel
     * registers it once in onCreate.
     */
    private static final String DEFAULT_CHANNEL_ID = "other";

    private CosXmlService cosXmlService;
    private TransferManager transferManager;
    private TransferContract.TransferPresenter presenter;
    private Handler mainHandler;
    private MediaScannerConnection mediaScanner;
    /**
     * Handed from addToMediaStore to the scanner client; onMediaScannerConnected scans it and
     * clears it.
     */
    private File pendingScanFile;

    //上传文件的任务队列
    private List<CFileTransferModel> uploadList = new ArrayList<>();
    //当前上传是否空闲
    private boolean uploadIdle = true;
    /**
     * Non-null while an upload is running or paused, and doUpload refuses to start another while
     * it is set. It is cleared on the PAUSED, COMPLETED and FAILED states and by cancelUpload.
     */
    private COSXMLUploadTask uploadTask;

    //下载文件的任务队列
    private List<CFileTransferModel> downloadList = new ArrayList<>();
    //当前下载是否空闲
    private boolean downloadIdle = true;
    /**
     * Same role as uploadTask for downloads: doDownload refuses to start while it is set, and it
     * is cleared on PAUSED, COMPLETED, FAILED and by cancelDownload.
     */
    private COSXMLDownloadTask downloadTask;

    /**
     * One binder instance is returned to every onBind, so all bound clients share the same queues
     * and tasks.
     */
    private TransferBinder binder = new TransferBinder();


    public class TransferBinder extends Binder {

        /**
         * Appends without checking for duplicates; a null or empty list is ignored.
         */
        public void addUploadTasks(List<CFileTransferModel> tasks){
            if (tasks != null && !tasks.isEmpty()) {
                uploadList.addAll(tasks);
            }
        }

        /**
         * 获取上传任务列表
         */
        public List<CFileTransferModel> getUploadTasks(){
            // Returns the live queue rather than a copy, so a caller that changes it also changes
            // which model a given index refers to.
            return uploadList;
        }

        /**
         * 获取上传线程状态,如果在上传中,则为false,否则为true
         */
        boolean isUploadIdle(){
            // Rewritten on every state change: set to true first, then back to false only for
            // IN_PROGRESS.
            return uploadIdle;
        }

        /**
         * 开始上传
         */
        public void startUpload(int index){
            // Passing true chains uploads, so after a success the next item at the same index
            // starts automatically.
            requestUpload(index, true);
        }

        /**
         * 只开始上传
         */
        void startUploadOnly(int index){
            requestUpload(index, false);
        }

        /**
         * 暂停上传
         */
        void pauseCurrentUpload(){
            pauseUpload();
        }

        /**
         * Looks the model up by index before the presenter call, so the index must be valid at
         * call time. The presenter answers with a Boolean: true goes on to doUpload, false shows a
         * toast, and a failure shows the presenter's message.
         */
        private void requestUpload(final int index, final boolean pushNext){
            CFileTransferModel transferModel = uploadList.get(index);
            presenter.loadTransferItem(transferModel, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    if ((Boolean) result) {
                        doUpload(index, pushNext);
                    }else {
                        showToast("\u4e91\u76d8\u53ef\u7528\u7a7a\u95f4\u4e0d\u8db3");
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    showToast(msg);
                }
            });
        }

        /**
         * 暂停上传任务
         */
        void pauseUpload() {
            // Delegates to pauseTask, which pauses only a task that is IN_PROGRESS and otherwise
            // shows a toast.
            pauseTask(uploadTask);
        }

        /**
         * 恢复上传
         */
        public void resumeUpload() {
            // Delegates to resumeTask, which resumes only a PAUSED task.
            resumeTask(uploadTask);
        }

        /**
         * 取消上传
         */
        void cancelUpload() {
            // Clears uploadTask so a new doUpload is allowed. The notification is removed and
            // foreground is dropped even when no task existed.
            if (uploadTask != null) {
                cancelTask(uploadTask);
                uploadTask = null;
            }
            getNotificationManager().cancel(UPLOAD_NOTIFY_ID);
            stopForeground(true);
        }

        private void doUpload(int index, final boolean pushNext){
            // Enforces one upload at a time; a second start while a task is held only shows a
            // toast.
            if(uploadTask != null){
                showToast("\u4e0d\u80fd\u5f00\u59cb");
                return;
            }
            final CFileTransferModel model = uploadList.get(index);
            // A model without a COS key falls back to its COS path, and the key is saved on the
            // model so later calls reuse it.
            if (model.getCosKey() ==null) {
                model.setCosKey(model.getCosPath());
            }
            // Two upload sources: a plain file path when no Uri string is stored, otherwise a
            // content Uri read through the content resolver.
            if(TextUtils.isEmpty(model.getUriString())){
                PutObjectRequest putObjectRequest = new PutObjectRequest("yyt-disk-APPID", model.getCosKey(), model.getPath());
                putObjectRequest.setCOSServerSideEncryption();
                // Passes the upload id saved on an earlier PAUSED or FAILED state, which lets the
                // transfer manager continue that multipart upload for the same key.
                uploadTask = transferManager.upload(putObjectRequest, model.getUploadId());
            }else {
                //Android uri上传
                FileInputStream fileInputStream = null;
                try {
                    // Opens the Uri read-only. If it cannot be found, a toast is shown and the
                    // method returns with uploadTask still null, so a later start is not blocked.
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(Uri.parse(model.getUriString()), "r");
                    if (parcelFileDescriptor != null) {
                        fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    }
                    uploadTask = transferManager.upload("yyt-disk-APPID", model.getCosKey(), fileInputStream);
                }catch (FileNotFoundException e){
                    e.printStackTrace();
                    showToast(e.getMessage());
                    return;
                }
            }

            //设置上传任务状态监听器
            uploadTask.setTransferStateListener(state -> {
                onUploadStateChanged(model,index,state);
            });

            //设置上传进度监听器
            uploadTask.setCosXmlProgressListener((complete, target) -> {
                onUploadProgress(model,index,complete,target);
            });

            //设置上传结果回调监听器
            uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // A docId of 0 selects saveTransferItem, and any other value selects
                    // resumeTransferItem. onUploadSuccess runs only after the presenter call
                    // succeeds; a failure only shows a toast and leaves the item in the queue.
                    mainHandler.post(()->{
                        if(model.getDocId() == 0){
                            presenter.saveTransferItem(model, new Callback2() {
                                @Override
                                public void onSuccess(Object result) {
                                    onUploadSuccess(model,index,pushNext);
                                }

                                @Override
                                public void onFailure(Exception e, String msg) {
                                    showToast(msg);
                                }
                            });
                        }else {
                            presenter.resumeTransferItem(model, new Callback2() {
                                @Override
                                public void onSuccess(Object result) {
                                    onUploadSuccess(model,index,pushNext);
                                }

                                @Override
                                public void onFailure(Exception e, String msg) {
                                    showToast(msg);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                                   CosXmlServiceException serviceException) {
                    mainHandler.post(()-> {
                        // Drops the foreground state, then posts a final notification with
                        // progress -1 so no bar is drawn. A toast is shown for each exception that
                        // is non-null.
                        stopForeground(true);
                        getNotificationManager().notify(UPLOAD_NOTIFY_ID,
                                buildNotification(String.format("%s \u4e0a\u4f20\u5931\u8d25", model.getName()), -1));
                        if (clientException != null){
                            showToast(clientException.getMessage());
                        }
                        if (serviceException != null){
                            showToast(serviceException.getMessage());
                        }
                    });
                }
            });

            // Called after the listeners are attached. The initial bar comes from the model's
            // saved progress; a value of 0 shows the title alone because buildNotification draws a
            // bar only for positive values.
            startForeground(UPLOAD_NOTIFY_ID,buildNotification(
                    String.format("%s \u6b63\u5728\u4e0a\u4f20...", model.getName()), model.getProgress()));
        }

        /**
         * 上传任务状态变化
         */
        private void onUploadStateChanged(CFileTransferModel model, int index, TransferState state){
            mainHandler.post(() -> {
                // The flag is reset here so every state except IN_PROGRESS leaves the upload
                // marked idle.
                uploadIdle = true;
                switch (state) {
                    case IN_PROGRESS:
                        // The model stores states as numbers: 1 in progress, 2 paused, 3
                        // completed, 4 failed.
                        model.setTransferState(1);
                        uploadIdle = false;
                        EventBus.getDefault().post(new FileTransferEvent(3,0,index));
                        break;
                    case PAUSED:
                        model.setTransferState(2);
                        if (uploadTask != null) {
                            // The upload id is captured before uploadTask is cleared, so a later
                            // doUpload can hand it back to the transfer manager.
                            model.setUploadId(uploadTask.getUploadId());
                        }
                        uploadTask = null;
                        presenter.removeTransferItem(model);
                        EventBus.getDefault().post(new FileTransferEvent(3,0,index));
                        break;
                    // Unlike the other states, COMPLETED posts no event here; onUploadSuccess
                    // posts one once the presenter has saved or resumed the item.
                    case COMPLETED:
                        model.setTransferState(3);
                        model.setTransferCompleteTime(System.currentTimeMillis());
                        uploadTask = null;
                        presenter.removeTransferItem(model);
                        break;
                    case FAILED:
                        model.setTransferState(4);
                        if (uploadTask != null) {
                            model.setUploadId(uploadTask.getUploadId());
                        }
                        uploadTask = null;
                        presenter.removeTransferItem(model);
                        EventBus.getDefault().post(new FileTransferEvent(3,0,index));
                        break;
                    default:
                        break;
                }
            });
        }

        /**
         * 上传任务进度变化
         */
        private void onUploadProgress(CFileTransferModel model, int index,long complete,long target){
            mainHandler.post(() -> {
                // The multiplication happens in long before the division. For example, complete
                // 3,145,728 of target 10,485,760 gives 314,572,800 / 10,485,760 = 30 percent.
                int percent = (int) (100 * complete / target);
                // Reuses the foreground notification id, so each progress update replaces the
                // foreground notification in place.
                getNotificationManager().notify(UPLOAD_NOTIFY_ID, buildNotification(String.format("%s \u6b63\u5728\u4e0a\u4f20...", model.getName()), percent));
                model.setComplete(complete);
                model.setTarget(target);
                model.setProgress(percent);
                EventBus.getDefault().post(new FileTransferEvent(3,0,index));
            });
        }

        /**
         * 上传成功,移出队列,需要时继续上传下一个
         */
        private void onUploadSuccess(CFileTransferModel model, int index, boolean pushNext){
            stopForeground(true);
            getNotificationManager().notify(UPLOAD_NOTIFY_ID, buildNotification(String.format("%s \u4e0a\u4f20\u6210\u529f", model.getName()), -1));
            showToast(String.format("%s \u4e0a\u4f20\u6210\u529f", model.getName()));
            EventBus.getDefault().post(new FileTransferEvent(4,0,index));
            // The model is removed by object, so the next item shifts into the same index. With
            // [A, B, C] and B at index 1 finishing, the list becomes [A, C]; its size 2 differs
            // from 1, so C starts. If B had been last, the size would equal the index and chaining
            // would stop.
            uploadList.remove(model);
            if (pushNext && uploadList.size() != index) {
                requestUpload(index, true);
            }
        }

        /**
         * Builds the archive name from the file name without its extension plus ".cpc", stores the
         * name and full path on the model, then compresses the source path into that file.
         */
        private void compressForUpload(CFileTransferModel model) {
            //生成压缩文件保存的目录
            File compressDir = new File(Constants.COMPRESSED_DIR);
            if (!compressDir.exists()) {
                compressDir.mkdirs();
            }

            //生成压缩文件名(原文件名增加.cpc后缀)
            String zipName = String.format("%s%s", FileUtil.getFileNameNoEx(model.getName()), ".cpc");
            //生成压缩文件保存的全路径
            String zipPath = String.format("%s/%s", Constants.COMPRESSED_DIR, zipName);
            model.setZipName(zipName);
            model.setZipPath(zipPath);
            //文件压缩
            CpcArchiver.getInstance().compressFile(model.getPath(), model.getZipPath());

        }

        /**
         * Same rules as addUploadTasks: plain append, with a null or empty list ignored.
         */
        public void addDownloadTasks(List<CFileTransferModel> tasks){
            if (tasks != null && !tasks.isEmpty()) {
                downloadList.addAll(tasks);
            }
        }

        /**
         * 获取下载任务列表
         */
        public List<CFileTransferModel> getDownloadTasks() {
            return downloadList;
        }

        /**
         * 获取线程的状态,如果在下载中,则返回false,如果暂停或者是完成,则返回true
         */
        boolean isDownloadIdle() {
            // Follows the same rule as uploadIdle: reset to true on each state change and set to
            // false only for IN_PROGRESS.
            return downloadIdle;
        }

        /**
         * 开始下载
         */
        public void startDownload(int index){
            requestDownload(index,true);

        }

        /**
         * 暂停下载
         */
        void pauseCurrentDownload(){
            pauseDownload();
        }

        /**
         * 请求下载,成功后开始下载
         */
        private void requestDownload(final int index, final boolean pushNext){
            // Any presenter success proceeds to doDownload whatever the result value is; a failure
            // only shows the presenter's message.
            CFileTransferModel transferModel = downloadList.get(index);
            presenter.pauseTransferItem(transferModel, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    doDownload(index, pushNext);
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    showToast(msg);
                }
            });
        }

        /**
         * 只开始下载
         */
        void startDownloadOnly(int index){
            requestDownload(index, false);
        }

        private void doDownload(int index, boolean pushNext) {
            // Enforces one download at a time, in the same way doUpload does.
            if(downloadTask != null){
                showToast("\u4e0d\u80fd\u5f00\u59cb");
                return;
            }
            final CFileTransferModel model = downloadList.get(index);
            // Creates the download directory before the request, since the object is written into
            // it under the model's name.
            File downloadDir = new File(Constants.DOWNLOAD_DIR);
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // The local file is DOWNLOAD_DIR plus the model name; addToMediaStore rebuilds the
            // same path afterwards.
            GetObjectRequest getObjectRequest = new GetObjectRequest("yyt-disk-APPID", model.getCosKey(), Constants.DOWNLOAD_DIR, model.getName());
            downloadTask = transferManager.download(YiYunTongApplicationLike.getContext(), getObjectRequest);

            //设置下载状态监听器
            downloadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                    // Mirrors the upload state handling with 1 as the second event argument, where
                    // uploads use 0. No upload id is saved here.
                    mainHandler.post(() -> {
                    downloadIdle = true;
                    switch (state) {
                        case IN_PROGRESS:
                            model.setTransferState(1);
                            downloadIdle = false;
                            EventBus.getDefault().post(new FileTransferEvent(3,1,index));
                            break;
                        case PAUSED:
                            model.setTransferState(2);
                            downloadTask = null;
                            presenter.removeTransferItem(model);
                            EventBus.getDefault().post(new FileTransferEvent(3,1,index));
                            break;
                        case COMPLETED:
                            model.setTransferState(3);
                            model.setTransferCompleteTime(System.currentTimeMillis());
                            downloadTask = null;
                            presenter.removeTransferItem(model);
                            break;
                        case FAILED:
                            model.setTransferState(4);
                            downloadTask = null;
                            presenter.removeTransferItem(model);
                            EventBus.getDefault().post(new FileTransferEvent(3,1,index));
                            break;
                        default:
                            break;
                    }
                    });
                }
            });

            //设置下载进度监听器
            downloadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                    mainHandler.post(() -> {
                    // Same percentage rule as uploads: 100 * complete / target, computed in long.
                    int percent = (int) (100 * complete / target);
                    getNotificationManager().notify(DOWNLOAD_NOTIFY_ID, buildNotification(String.format("%s \u6b63\u5728\u4e0b\u8f7d...", model.getName()), percent));
                    model.setComplete(complete);
                    model.setTarget(target);
                    model.setProgress(percent);
                    EventBus.getDefault().post(new FileTransferEvent(3,1,index));
                    });
                }
            });

            //下载结果监听
            downloadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // On success the notification and toast are shown, images are added to the
                    // media store, and the item is removed. The next item is chained by the same
                    // index rule as uploads, without any presenter save.
                    mainHandler.post(() -> {
                        stopForeground(true);
                        getNotificationManager().notify(DOWNLOAD_NOTIFY_ID, buildNotification(String.format("%s \u4e0b\u8f7d\u6210\u529f", model.getName()), -1));
                        showToast(String.format("%s \u4e0b\u8f7d\u6210\u529f", model.getName()));
                        addToMediaStore(model);//添加到相册中
                        EventBus.getDefault().post(new FileTransferEvent(4,1,index));
                        downloadList.remove(model);
                        if (pushNext && downloadList.size() != index) {
                            requestDownload(index, true);
                        }
                    });
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    mainHandler.post(()-> {
                        stopForeground(true);
                        getNotificationManager().notify(DOWNLOAD_NOTIFY_ID, buildNotification(String.format("%s \u4e0b\u8f7d\u5931\u8d25", model.getName()), -1));
                        if (clientException != null) {
                            showToast(clientException.getMessage());
                        }
                        if (serviceException != null) {
                            showToast(serviceException.getMessage());
                        }
                    });
                }
            });
            // Promotes the service to the foreground under the download id, with the bar starting
            // at the model's saved progress.
            startForeground(DOWNLOAD_NOTIFY_ID,
                    buildNotification(String.format("%s \u6b63\u5728\u4e0b\u8f7d...", model.getName()), model.getProgress()));
        }

        /**
         * 暂停下载任务
         */
        void pauseDownload() {
            pauseTask(downloadTask);
        }

        /**
         * 恢复下载
         */
        public void resumeDownload() {
            resumeTask(downloadTask);
        }

        /**
         * 取消下载
         */
        void cancelDownload() {
            // Clears downloadTask so a new download can start, then removes the notification and
            // foreground state even if no task existed.
            if (downloadTask != null) {
                cancelTask(downloadTask);
                downloadTask = null;
            }
            getNotificationManager().cancel(DOWNLOAD_NOTIFY_ID);
            stopForeground(true);
        }

        private void addToMediaStore(CFileTransferModel model){
            String filename = model.getName();
            // Lower-casing the suffix lets names such as PHOTO.JPG match; only jpg, jpeg and png
            // are added.
            String fileSuffix = FileUtil.getExtensionName(filename).toLowerCase();
            if ("jpg".equals(fileSuffix) || "jpeg".equals(fileSuffix) || "png".equals(fileSuffix)) {
                pendingScanFile = new File(Constants.DOWNLOAD_DIR, filename);
                try {
                    // Inserts the image into the media store's images collection; a missing file
                    // is only logged.
                    MediaStore.Images.Media.insertImage(getContentResolver(), pendingScanFile.getAbsolutePath(), pendingScanFile.getName(), "");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Connecting starts the chain: onMediaScannerConnected scans pendingScanFile and
                // onScanCompleted disconnects, so each later image connects again.
                mediaScanner.connect();
            }
        }

    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the shared binder, so all bound clients control the same transfers.
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Lifecycle logging happens only when the test-server flag is on.
        if (ApiClient.useTestServer) {
            Log.d(TAG, "onCreate: ");
        }
        // initComponents must run first because loadPersistedTasks reads through the presenter it
        // creates.
        initComponents();
        loadPersistedTasks();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ApiClient.useTestServer) {
            Log.d(TAG, "onStartCommand: ");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ApiClient.useTestServer) {
            Log.d(TAG, "onDestroy: ");
        }
    }

    private void initComponents() {
        // Transfer settings: uploads larger than the 2 MiB threshold are split into 1 MiB parts,
        // so a 5 MiB file goes up as 5 parts. Copies use a 5 MiB threshold and 5 MiB parts.
        cosXmlService = CosClientManager.getInstance().getService(true);
        TransferConfig transferConfig = new TransferConfig.Builder()
                .setDividsionForCopy(5 * 1024 * 1024)
                .setSliceSizeForCopy(5 * 1024 * 1024)
                .setDivisionForUpload(2 * 1024 * 1024)
                .setSliceSizeForUpload(1 * 1024 * 1024)
                .build();
       transferManager = new TransferManager(cosXmlService, transferConfig);
        presenter = new FileTransferRepository();
        // Bound to the main looper so every listener post runs on the main thread, where the
        // queues and task fields are changed.
        mainHandler = new Handler(getMainLooper());
        createNotificationChannel();
        MediaScannerConnection.MediaScannerConnectionClient scannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {
                // The check ensures the scan runs only when addToMediaStore has left a file
                // pending.
                if (pendingScanFile != null) {
                    mediaScanner.scanFile(pendingScanFile.getAbsolutePath(), "image/*");
                    pendingScanFile = null;
                }
            }

            @Override
            public void onScanCompleted(String s, Uri uri) {
                // 断开连接
                mediaScanner.disconnect();
            }
        };
        mediaScanner = new MediaScannerConnection(this, scannerConnectionClient);
    }

    /**
     * Restores the upload queue from getTransferList and the download queue from getFinishedList;
     * a null or empty result leaves its queue unchanged.
     */
    private void loadPersistedTasks() {
        List<CFileTransferModel> uploadTasks = presenter.getTransferList();
        if (uploadTasks != null && !uploadTasks.isEmpty()) {
            uploadList.addAll(uploadTasks);
        }
        List<CFileTransferModel> downloadTasks = presenter.getFinishedList();
        if (downloadTasks != null && !downloadTasks.isEmpty()) {
            downloadList.addAll(downloadTasks);
        }
    }

    private void pauseTask(COSXMLTask task) {
        // Only a task that is IN_PROGRESS can be paused; a null task or any other state shows a
        // toast.
        if (task != null && task.getTaskState() == TransferState.IN_PROGRESS) {
            task.pause();
        } else {
            showToast("\u4e0d\u80fd\u6682\u505c");
        }
    }

    private void resumeTask(COSXMLTask task) {
        // Only a task that is PAUSED can be resumed; anything else shows a toast.
        if (task != null && task.getTaskState() == TransferState.PAUSED) {
            task.resume();
        } else {
            showToast("\u4e0d\u80fd\u6062\u590d");
        }
    }

    private void cancelTask(COSXMLTask task) {
        // Cancels a task in any state; only a null task shows a toast.
        if (task != null) {
            task.cancel();
        } else {
            showToast("\u4e0d\u80fd\u53d6\u6d88");
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O, so older versions skip registration and
        // buildNotification uses the channel-less builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID,"\u5176\u4ed6\u901a\u77e5", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if(notificationManager != null){
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private Notification buildNotification(String content,int progress){
        Intent intent = new Intent(this,FileTransferService.class);
        // Tapping the notification targets this service itself.
        PendingIntent pendingIntent =  PendingIntent.getService(this,0,intent,0);
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this,DEFAULT_CHANNEL_ID);
        }else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setContentTitle(content);
        builder.setWhen(System.currentTimeMillis());
        // Keeps repeated progress updates under the same id from alerting again.
        builder.setOnlyAlertOnce(true);
        builder.setContentIntent(pendingIntent);
        // Values of 0 or below, such as the -1 used for final messages, produce a title-only
        // notification without a bar.
        if (progress > 0) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, progress, false);
        }
        return builder.build();
    }

    private NotificationManager getNotificationManager(){
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
}
