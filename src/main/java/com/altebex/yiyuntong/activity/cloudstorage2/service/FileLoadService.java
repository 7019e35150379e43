/*
 * Runs a background service that keeps one upload queue and one download queue, starts at most one
 * transfer per queue through TransferManager, and reports queue contents, progress and results to
 * the UI. Bound clients send Messenger messages that IncomingHandler hands to dispatchMessage
 * through the static weak reference. AddTaskServiceReceiver is registered for add-task broadcasts,
 * and TransferManager calls back into the listener methods. Each queue entry carries a load state:
 * startNext* promotes the first entry in state 4 to state 3 only when none is in state 3, pausing
 * or failing moves an entry to 5, and resuming moves 5 back to 4. Both queues are read from
 * storage in onCreate and written back in onDestroy, and finished transfers are reported to the
 * server and saved through LitePal.
 */
package com.altebex.yiyuntong.activity.cloudstorage2.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.altebex.yiyuntong.activity.cloudstorage2.CsHomeActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.request.UploadRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.DownloadRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.util.TransferManager;
import com.altebex.yiyuntong.activity.cloudstorage2.util.NetworkUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.CsFileDownloader;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsUploadFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.receiver.AddTaskServiceReceiver;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.utils.SharedPrefUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.litepal.crud.DataSupport;

/**
 * 下载上传队列
 */
public class FileLoadService extends Service implements TransferManager.DownloadListener, TransferManager.UploadListener {

    /**
     * Set in onCreate and read by the static IncomingHandler, so the handler can reach the live
     * service without holding it; messages that arrive while it is null or cleared are dropped.
     */
    private static WeakReference<FileLoadService> sInstance;
    /**
     * onBind returns this Messenger's binder, so every client message lands in IncomingHandler on
     * the thread whose Looper was current when the service object was constructed.
     */
    private Messenger messenger = new Messenger(new IncomingHandler());
    public static final String TAG = FileLoadService.class.getSimpleName();
    /**
     * Message codes read from msg.what in dispatchMessage; each reply reuses its request's code,
     * so a client can match an answer to what it asked.
     */
    public static final int MSG_GET_UPLOAD_FILES = 1;
    public static final int MSG_PAUSE_UPLOAD = 2;
    public static final int MSG_RESUME_UPLOAD = 3;
    public static final int MSG_ADD_UPLOAD_FILES = 4;
    public static final int MSG_GET_DOWNLOAD_FILES = 5;
    public static final int MSG_PAUSE_DOWNLOAD = 6;
    public static final int MSG_RESUME_DOWNLOAD = 7;
    public static final int MSG_ADD_DOWNLOAD_FILES = 8;
    public static final int MSG_PAUSE_ALL_DOWNLOADS = 9;

    /**
     * Keys for bundles sent to Messenger clients and for broadcast intents; the upload rate extra
     * holds an int percentage, while the download rate extra holds a formatted size string.
     */
    public static final String EXTRA_DOWNLOAD_FILE = "EXTRA_DOWNLOAD_FILE";
    public static final String EXTRA_UPLOAD_FILE = "EXTRA_UPLOAD_FILE";
    public static final String EXTRA_GET_UPLOAD_FILE = "EXTRA_GET_UPLOAD_FILE";
    public static final String EXTRA_FINISHED_UPLOAD_FILE = "EXTRA_FINISHED_UPLOAD_FILE";
    public static final String EXTRA_UPLOAD_RATE = "EXTRA_UPLOAD_RATE";
    public static final String EXTRA_OBJECT_KEY = "EXTRA_OBJECT_KEY";
    public static final String EXTRA_FINISHED_UPLOAD_FILE_FAIL = "EXTRA_FINISHED_UPLOAD_FILE_FAIL";
    public static final String EXTRA_FINISHED_DOWNLOAD_FILE = "EXTRA_FINISHED_DOWNLOAD_FILE";
    public static final String EXTRA_GET_DOWNLOAD_FILE = "EXTRA_GET_DOWNLOAD_FILE";
    public static final String EXTRA_DOWNLOAD_RATE = "EXTRA_DOWNLOAD_RATE";

    /**
     * Queues shared by the Messenger handler, the broadcast receiver and the TransferManager
     * callbacks; Vector synchronizes each single call. onCreate replaces both with the stored
     * lists.
     */
    private Vector<CsUploadFileModel> uploadList = new Vector<>();
    private Vector<CsFileModel> downloadList = new Vector<>();
    private AddTaskServiceReceiver addTaskReceiver;
    private UserInfo userModel;
    /**
     * Holds the request built by the latest onUploadFinished; the callbacks there read their own
     * final local copy, not this field.
     */
    private UploadRequest uploadRequest;

    // 通过弱引用把消息转交给当前服务实例
    static class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both checks are needed: sInstance is null before the first onCreate, and get()
            // returns null once the service object has been collected.
            if (sInstance != null && sInstance.get() != null) {
                sInstance.get().dispatchMessage(msg);
            }
        }
    }

    /**
     * Routes a client message by its code; every branch replies through msg.replyTo, so a sender
     * must set it or the send throws NullPointerException.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_UPLOAD_FILES:
                sendUploadList(msg.replyTo);
                break;
            case MSG_PAUSE_UPLOAD:
                // msg.obj is turned into a String by concatenation, so a null obj becomes "null"
                // and matches no key.
                pauseUpload(msg.replyTo, msg.obj + "");
                break;
            case MSG_RESUME_UPLOAD:
                resumeUpload(msg.replyTo, msg.obj + "");
                break;
            case MSG_ADD_UPLOAD_FILES:
                // msg.obj must be an ArrayList of CsUploadFileModel; the cast is unchecked. The
                // listed entries are taken out of the queue through removeUploadFiles, and the
                // reduced queue is sent back.
                ArrayList<CsUploadFileModel> uploadFiles = (ArrayList<CsUploadFileModel>) msg.obj;
                removeUploadFiles(uploadFiles);
                sendUploadList(msg.replyTo);
                break;
            case MSG_GET_DOWNLOAD_FILES:
                sendDownloadList(msg.replyTo);
                break;
            case MSG_PAUSE_DOWNLOAD:
                pauseDownload(msg.replyTo, msg.obj + "");
                break;
            case MSG_RESUME_DOWNLOAD:
                resumeDownload(msg.replyTo, msg.obj + "");
                break;
            case MSG_ADD_DOWNLOAD_FILES:
                // Same flow for downloads: the listed CsFileModel entries are removed by ossKey
                // and the remaining queue is returned.
                ArrayList<CsFileModel> downloadFiles = (ArrayList<CsFileModel>) msg.obj;
                removeDownloadFiles(downloadFiles);
                sendDownloadList(msg.replyTo);
                break;
            // Every download is paused, then the whole queue is sent back so the client can redraw
            // all states at once.
            case MSG_PAUSE_ALL_DOWNLOADS:
                pauseAllDownloads();
                sendDownloadList(msg.replyTo);
                break;
        }
    }

    /**
     * Replies with the entire upload queue, entries in every state, under MSG_GET_UPLOAD_FILES; a
     * RemoteException, such as when the client process has died, is only printed.
     */
    private void sendUploadList(Messenger replyTo) {
        Message msg;
        Bundle bundle;
        msg = Message.obtain(null, MSG_GET_UPLOAD_FILES);
        bundle = new Bundle();
        bundle.putSerializable(EXTRA_GET_UPLOAD_FILE, uploadList);
        msg.setData(bundle);
        try {
            replyTo.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an entry that matches objectKey and is in state 3 is paused, and the first such match
     * ends the search. TransferManager.pauseUpload takes no key and is called only when the
     * matched entry is the active one.
     */
    public void pauseUpload(Messenger messenger, String objectKey) {
        for (int i = 0; i < uploadList.size(); i++) {
            CsUploadFileModel model = uploadList.get(i);
            if (model.getObjectKey().equals(objectKey) && model.getLoadState() == 3) {
                TransferManager.pauseUpload();
                model.setLoadState(5);
                break;
            }
        }
        // The paused entry is now in state 5, so the first entry in state 4 can start at once; for
        // example, pausing A in [A:3, B:4] gives [A:5, B:3].
        startNextUpload(uploadList);

        // The acknowledgement carries no data and is sent even when no entry matched.
        Message msg = Message.obtain(null, MSG_PAUSE_UPLOAD);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resuming does not start the entry directly: it goes back to state 4 and waits its turn. With
     * [A:5, B:3], resuming A gives [A:4, B:3], and A starts only after B finishes or stops. With
     * [A:5] alone, startNextUpload starts A at once.
     */
    public void resumeUpload(Messenger messenger, String objectKey) {
        for (int i = 0; i < uploadList.size(); i++) {
            CsUploadFileModel model = uploadList.get(i);
            if (model.getObjectKey().equals(objectKey) && model.getLoadState() == 5) {
                model.setLoadState(4);
                break;
            }
        }
        startNextUpload(uploadList);
        Message msg = Message.obtain(null, MSG_RESUME_UPLOAD);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the service, and removes only the first entry whose key equals objectKey;
     * onUploadFinished calls it.
     */
    private synchronized void removeUploadFile(String objectKey) {
        for (int i = 0; i < uploadList.size(); i++) {
            if (objectKey.equals(uploadList.get(i).getObjectKey())) {
                uploadList.remove(i);
                break;
            }
        }
    }

    /**
     * Each listed entry found by objectKey is removed unless it is in state 3, so the running
     * upload is never removed here, and keys not in the queue are ignored. startNextUpload then
     * starts the first waiting entry only if no upload is active.
     */
    private void removeUploadFiles(ArrayList<CsUploadFileModel> modelList) {
        for (int i = 0; i < modelList.size(); i++) {
            CsUploadFileModel downloadFileModel = findUploadFile(modelList.get(i).getObjectKey());
            if (downloadFileModel != null && downloadFileModel.getLoadState() != 3) {
                Log.e(TAG + "1", "remove:" + downloadFileModel.getObjectKey());
                uploadList.remove(downloadFileModel);
                Log.e(TAG, downloadFileModel.getObjectKey() + "start . name:" + downloadFileModel.getFileName());
            }
        }
        startNextUpload(uploadList);
    }

    /**
     * Download counterpart of sendUploadList; it replies with the full download queue under
     * MSG_GET_DOWNLOAD_FILES.
     */
    private void sendDownloadList(Messenger replyTo) {
        Message msg;
        Bundle bundle;
        msg = Message.obtain(null, MSG_GET_DOWNLOAD_FILES);
        bundle = new Bundle();
        bundle.putSerializable(EXTRA_GET_DOWNLOAD_FILE, downloadList);
        msg.setData(bundle);
        try {
            replyTo.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same rules as pauseUpload but matches on ossKey: only an active (state 3) entry
     * is paused, and then the next waiting download may start.
     */
    public void pauseDownload(Messenger messenger, String objectKey) {
        for (int i = 0; i < downloadList.size(); i++) {
            CsFileModel model = downloadList.get(i);
            if (model.getOssKey().equals(objectKey) && model.getLoadState() == 3) {
                TransferManager.pauseDownload();
                model.setLoadState(5);
                break;
            }
        }
        startNextDownload(downloadList);

        Message msg = Message.obtain(null, MSG_PAUSE_DOWNLOAD);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a matching state-5 download back to 4; it starts now only if no download is in state
     * 3.
     */
    public void resumeDownload(Messenger messenger, String objectKey) {
        for (int i = 0; i < downloadList.size(); i++) {
            CsFileModel model = downloadList.get(i);
            if (model.getOssKey().equals(objectKey) && model.getLoadState() == 5) {
                model.setLoadState(4);
                break;
            }
        }
        startNextDownload(downloadList);
        Message msg = Message.obtain(null, MSG_RESUME_DOWNLOAD);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将所有下载任务置为暂停状态
     */
    public void pauseAllDownloads() {
        // The active transfer is paused in TransferManager and every entry goes to 5, so
        // startNextDownload finds no waiting entry to start.
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getLoadState() == 3) {
                TransferManager.pauseDownload();
            }
            downloadList.get(i).setLoadState(5);
        }
        startNextDownload(downloadList);
    }

    /**
     * Synchronized counterpart of removeUploadFile, keyed by ossKey; onDownloadFinished calls it.
     */
    private synchronized void removeDownloadFile(String objectKey) {
        for (int i = 0; i < downloadList.size(); i++) {
            if (objectKey.equals(downloadList.get(i).getOssKey())) {
                downloadList.remove(i);
                break;
            }
        }
    }

    /**
     * Follows the rules of removeUploadFiles: a download in state 3 stays, other matching entries
     * are removed, and then the next waiting download may start.
     */
    private void removeDownloadFiles(ArrayList<CsFileModel> modelList) {
        for (int i = 0; i < modelList.size(); i++) {
            CsFileModel downloadFileModel = findDownloadFile(modelList.get(i).getOssKey());
            if (downloadFileModel != null && downloadFileModel.getLoadState() != 3) {
                Log.e(TAG + "1", "remove:" + downloadFileModel.getOssKey());
                downloadList.remove(downloadFileModel);
                Log.e(TAG, downloadFileModel.getOssKey() + "  download start . name:" + downloadFileModel.getName());
            }
        }
        startNextDownload(downloadList);
    }

    /**
     * 增加上传文件
     */
    public void addUploadFiles(List<CsUploadFileModel> uploadTasks) {
        for (int i = 0; i < uploadTasks.size(); i++) {
            Log.e(TAG + "1", uploadTasks.get(i).getObjectKey());
        }
        // addUploadTasks skips any task whose objectKey is already queued, so adding the same file
        // twice leaves one entry.
        addUploadTasks(uploadTasks);

        // The broadcast goes out after the new entries are queued. The first waiting entry then
        // starts if none is active, and tasks added in a state other than 4 are queued but not
        // started.
        sendBroadcast(new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_GET_UPLOADING_FILE"));
        startNextUpload(uploadList);
    }

    /**
     * Linear search by objectKey that returns the first match, or null when the key is absent;
     * removeUploadFiles uses it to resolve incoming models to queued ones.
     */
    private CsUploadFileModel findUploadFile(String key) {
        for (int i = 0; i < uploadList.size(); i++) {
            CsUploadFileModel model = uploadList.get(i);
            if (model.getObjectKey().equals(key)) {
                return model;
            }
        }
        return null;
    }

    private CsFileModel findDownloadFile(String key) {
        for (int i = 0; i < downloadList.size(); i++) {
            CsFileModel model = downloadList.get(i);
            if (model.getOssKey().equals(key)) {
                return model;
            }
        }
        return null;
    }

    /**
     * The receiver gets a reference to this service, one receiver handles both add actions, and
     * onDestroy unregisters it.
     */
    private void registerAddTaskReceiver() {
        addTaskReceiver = new AddTaskServiceReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
        intentFilter.addAction("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_UPLOAD_FILES");
        registerReceiver(addTaskReceiver, intentFilter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.w(TAG, "service onBind");
        // All clients share the one Messenger, so each reply goes only to the replyTo carried by
        // its own message.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The stored queues are loaded before sInstance is set and before the listeners are
        // attached, so the first message or callback already sees them.
        uploadList = CsFileDownloader.loadUploadFiles("example-test-bucket");
        downloadList = CsFileDownloader.loadDownloadFiles("example-test-bucket");

        sInstance = new WeakReference<FileLoadService>(this);
        // Registers this service as TransferManager's upload and download listener, so progress,
        // finish and failure events for both queues come back to the methods below.
        TransferManager.getInstance().setUploadListener((TransferManager.UploadListener) this);
        TransferManager.getInstance().setDownloadListener((TransferManager.DownloadListener) this);
        registerAddTaskReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stored rows are deleted first. clearSavedState marks each LitePal model as unsaved,
        // so saveAll inserts the current queue as fresh rows instead of updating the deleted ones.
        CsFileDownloader.deleteUploadFiles("example-test-bucket");
        for (CsUploadFileModel uploadFile : uploadList) {
            uploadFile.clearSavedState();
        }
        DataSupport.saveAll(uploadList);
        CsFileDownloader.deleteDownloadFiles("example-test-bucket");
        for (CsFileModel csFileModel : downloadList) {
            // Every download still in the queue is written with isFinished "3", whatever load
            // state it had.
            csFileModel.setIsFinished("3");
            csFileModel.clearSavedState();
        }
        DataSupport.saveAll(downloadList);

        // This is null only if onCreate did not reach registerAddTaskReceiver.
        if (addTaskReceiver != null) {
            unregisterReceiver(addTaskReceiver);
        }
    }


    /**
     * 批量添加文件到队列
     */
    public void addUploadTasks(List<CsUploadFileModel> uploadTasks) {
        // Each model is checked against the queue as it grows, so duplicates inside uploadTasks
        // are dropped too; input order is kept and new entries go to the end.
        for (int i = 0; i < uploadTasks.size(); i++) {
            CsUploadFileModel model = uploadTasks.get(i);
            Log.e(TAG, model.getLoadState() + "---" + model.getObjectKey());
            if (!containsUpload(uploadList, model)) {
                uploadList.add(model);
            }
        }
    }

    /**
     * Matches on objectKey only; the other fields of the two models may differ.
     */
    public boolean containsUpload(List<CsUploadFileModel> list, CsUploadFileModel fileModel) {
        for (CsUploadFileModel model : list) {
            if (model.getObjectKey().equals(fileModel.getObjectKey())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps at most one upload in state 3. If one is running, nothing happens; otherwise the first
     * state-4 entry in queue order is set to 3 before TransferManager starts it, so a second call
     * made before any callback already sees it as active.
     */
    public void startNextUpload(Vector<CsUploadFileModel> uploadList) {
        if (!hasUploading(uploadList)) {
            CsUploadFileModel uploadingFile = nextPendingUpload(uploadList);
            if (uploadingFile != null) {
                uploadingFile.setLoadState(3);
                TransferManager.getInstance().startUpload(uploadingFile);
                Log.e(TAG, uploadingFile.getObjectKey() + "start . name:" + uploadingFile.getFileName());
            }
        }
    }

    public boolean hasUploading(Vector<CsUploadFileModel> models) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getLoadState() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the earliest entry in state 4, skipping states 3 and 5; null means nothing is
     * waiting.
     */
    public CsUploadFileModel nextPendingUpload(Vector<CsUploadFileModel> models) {
        for (int i = 0; i < models.size(); i++) {
            CsUploadFileModel curUploadFile = models.get(i);
            if (curUploadFile.getLoadState() == 4) {
                return curUploadFile;
            }
        }
        return null;
    }

    @Override
    public void onUploadProgress(CsUploadFileModel uploadFile, long currentSize, long totalSize) {
        // Only uploads with isFoShare "0" or "2" produce a broadcast, each on its own action; any
        // other value sends nothing.
        if ("0".equals(uploadFile.getIsFoShare())) {
            Intent intentProgress = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_UPLOAD_PROGRESS_CHANGE_PERSON");
            // Integer percentage, rounded down: 512 of 2048 bytes gives 100*512/2048 = 25.
            // Multiplying before dividing keeps small fractions from becoming 0, and a totalSize
            // of 0 throws ArithmeticException.
            intentProgress.putExtra(EXTRA_UPLOAD_RATE, (int) (100 * currentSize / totalSize));
            intentProgress.putExtra(EXTRA_OBJECT_KEY, uploadFile.getObjectKey());
            sendBroadcast(intentProgress);
        } else if ("2".equals(uploadFile.getIsFoShare())) {
            Intent intentProgress = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_UPLOAD_PROGRESS_CHANGE_PUBLIC");
            intentProgress.putExtra(EXTRA_UPLOAD_RATE, (int) (100 * currentSize / totalSize));
            intentProgress.putExtra(EXTRA_OBJECT_KEY, uploadFile.getObjectKey());
            sendBroadcast(intentProgress);
        }
    }

    @Override
    public void onUploadFinished(CsUploadFileModel uploadFile) {
        Log.e(TAG, "upload success:" + uploadFile.getFileName());
        // The entry leaves the queue and the next waiting upload starts before the server is told,
        // so the queue keeps moving whether or not the request below succeeds.
        removeUploadFile(uploadFile.getObjectKey());
        startNextUpload(uploadList);

        // The callbacks read this final local copy, so a later finish that overwrites the field
        // does not change what they see.
        final UploadRequest uploadRequest = new UploadRequest();
        this.uploadRequest = uploadRequest;
        uploadRequest.setObjectKey(uploadFile.getObjectKey());
        uploadRequest.setFaid(uploadFile.getFaid());
        uploadRequest.setUserId(uploadFile.getUserId());
        uploadRequest.setFileName(FileSizeFormatter.formatFileName(uploadFile.getFileName()));
        uploadRequest.setMark(uploadFile.getMark() + "");
        uploadRequest.setFileSize(uploadFile.getFileSize());
        uploadRequest.setIsFoShare(uploadFile.getIsFoShare());
        uploadRequest.setFileSuffix(uploadFile.getFileSuffix());
        uploadRequest.setUploadFilePath(uploadFile.getUploadFilePath());
        uploadRequest.setEditPath(uploadFile.getEditPath());

        uploadRequest.asyncPost(new ApiRequest.RequestCallback() {
            @Override
            public void onRequestFailed(Exception e, String msg) {
                // On failure, a CsFileModel with isFinished "2" is built from the request,
                // broadcast to the UI and saved, so the failed upload stays in the stored file
                // records.
                CsFileModel model = new CsFileModel();
                model.setMark(uploadRequest.getMark());
                model.setFileSuffix(uploadRequest.getFileSuffix());
                model.setIsFinished("2");
                model.setOssKey(uploadRequest.getObjectKey());
                model.setLocalAddress(uploadRequest.getLocalAddress());
                model.setName(uploadRequest.getFileName());
                model.setCreateUser(uploadRequest.getCreateUser());
                model.setCreateDate(System.currentTimeMillis());
                model.setSize(uploadRequest.getFileSize());

                Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_FAIL");
                intent.putExtra(EXTRA_FINISHED_UPLOAD_FILE_FAIL, model);
                sendBroadcast(intent);
                Toast.makeText(getApplication(), "上传文件失败", Toast.LENGTH_SHORT).show();
                //保存数据库
                model.save();
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                // lastResult is cast to the CsFileModel built from the server reply; isFoShare and
                // localAddress are copied over from the request.
                CsFileModel csFileModel = (CsFileModel) ((UploadRequest) request).lastResult();
                csFileModel.setIsFoShare(((UploadRequest) request).getIsFoShare());
                csFileModel.setLocalAddress(((UploadRequest) request).getLocalAddress());
                csFileModel.setIsFinished("1");
                // Area 2 goes with isFoShare "0" and area 1 with "2". Each branch broadcasts on
                // its own action and updates the matching used-space total in
                // CsHomeActivity.cloudInfo, while any other value is saved without a broadcast.
                if ("0".equals(csFileModel.getIsFoShare())) {
                    //上传到个人存储
                    csFileModel.setArea(2);
                    csFileModel.setBucketName("example-test-bucket");
                    csFileModel.setUserId(userModel.getUserId());
                    csFileModel.setType(FileTypeUtil.getFileType(csFileModel.getFileSuffix()));
                    Intent intentSuccess = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_PERSON");
                    intentSuccess.putExtra(EXTRA_FINISHED_UPLOAD_FILE, csFileModel);
                    sendBroadcast(intentSuccess);
                    CsHomeActivity.cloudInfo.updatePersonUsedSpace(csFileModel.getUseSpac());
                } else if ("2".equals(csFileModel.getIsFoShare())) {
                    //上传到公共存储
                    csFileModel.setArea(1);
                    csFileModel.setBucketName("example-test-bucket");
                    csFileModel.setUserId(userModel.getUserId());
                    csFileModel.setType(FileTypeUtil.getFileType(csFileModel.getFileSuffix()));
                    Intent intentSuccess = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_PUBLIC");
                    intentSuccess.putExtra(EXTRA_FINISHED_UPLOAD_FILE, csFileModel);
                    sendBroadcast(intentSuccess);
                    CsHomeActivity.cloudInfo.updatePublicUsedSpace(csFileModel.getUseSpac());
                }
                //保存数据库
                csFileModel.save();
                Toast.makeText(getApplication(), "上传文件成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onUploadFailed(CsUploadFileModel uploadFile) {
        Log.e(TAG, "upload fail:" + uploadFile.getFileName());
        // A failed upload goes to state 5, not back to 4, so it is not retried automatically until
        // a resume message returns it to 4; meanwhile the next waiting upload can start.
        uploadFile.setLoadState(5);
        startNextUpload(uploadList);
    }


    /**
     * 添加下载文件,从UI界面调用
     */
    public void addDownloadFiles(final List<CsFileModel> downloadTasks) {
        // For types 2, 3 and 4, the saved SP_DOWNLOAD_ARROW preference or a confirmation dialog
        // decides. Type -1 shows a toast and queues nothing, and any other type queues the files
        // at once.
        int netWorkType = NetworkUtil.getNetworkType(getApplication());
        if (netWorkType == -1) {
            Toast.makeText(getApplication(), "未连接网络", Toast.LENGTH_SHORT).show();
        } else if (netWorkType == 2 || netWorkType == 3 || netWorkType == 4) {
            boolean arrow = SharedPrefUtils.getBoolean(FileLoadService.this, "SP_DOWNLOAD_ARROW", "KEY_DOWNLOAD_ARROW", false);// true允许，false不允许
            if (arrow) {
                addDownloadTasks(downloadTasks);
                startNextDownload(downloadList);
            } else {
                // The files are queued only when the positive button is pressed; cancelling drops
                // the request.
                AlertDialog.Builder builder = new AlertDialog.Builder(getApplication());
                builder.setTitle("是否使用2G/3G/4G下载?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //则仍然将文件添加到队列
                        addDownloadTasks(downloadTasks);
                        startNextDownload(downloadList);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        } else {
            addDownloadTasks(downloadTasks);
            startNextDownload(downloadList);
        }
    }

    /**
     * Skips files whose ossKey is already queued, checking against the growing queue just as
     * addUploadTasks does.
     */
    public void addDownloadTasks(List<CsFileModel> downloadTasks) {
        for (int i = 0; i < downloadTasks.size(); i++) {
            CsFileModel curDownloadFile = downloadTasks.get(i);
            if (!containsDownload(downloadList, curDownloadFile)) {
                downloadList.add(curDownloadFile);
            }
        }
    }

    public boolean containsDownload(List<CsFileModel> list, CsFileModel fileModel) {
        for (CsFileModel model : list) {
            if (model.getOssKey().equals(fileModel.getOssKey())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Download counterpart of startNextUpload: the first state-4 entry is set to 3 and handed to
     * TransferManager only when no download is in state 3.
     */
    public void startNextDownload(Vector<CsFileModel> downloadList) {
        if (!hasDownloading(downloadList)) {
            CsFileModel downloadingFile = nextPendingDownload(downloadList);
            if (downloadingFile != null) {
                downloadingFile.setLoadState(3);
                TransferManager.getInstance().startDownload(downloadingFile);
                Log.e(TAG, downloadingFile.getOssKey() + "start download . name:" + downloadingFile.getName());
            }
        }
    }

    public boolean hasDownloading(Vector<CsFileModel> downloadList) {
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getLoadState() == 3) {
                return true;
            }
        }
        return false;
    }

    public CsFileModel nextPendingDownload(Vector<CsFileModel> downloadList) {
        for (int i = 0; i < downloadList.size(); i++) {
            CsFileModel curDownloadFile = downloadList.get(i);
            if (curDownloadFile.getLoadState() == 4) {
                return curDownloadFile;
            }
        }
        return null;
    }

    @Override
    public void onDownloadProgress(CsFileModel downloadFile, long currentSize, long totalSize) {
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_DOWNLOAD_PROGRESS_CHANGE");
        // The rate is text built as formatSize(current) + "/" + formatSize(total), not a
        // percentage as in the upload extra.
        intent.putExtra(EXTRA_DOWNLOAD_RATE, FileSizeFormatter.formatSize(currentSize) + "/" + FileSizeFormatter.formatSize(totalSize));
        intent.putExtra(EXTRA_OBJECT_KEY, downloadFile.getOssKey());
        sendBroadcast(intent);
    }

    @Override
    public void onDownloadFinished(CsFileModel downloadFile) {
        // As with uploads, the queue moves on before the finished file is recorded or reported.
        removeDownloadFile(downloadFile.getOssKey());
        startNextDownload(downloadList);

        // isFinished "4" marks the finished download, and clearSavedState before save makes
        // LitePal insert it as a new row.
        downloadFile.setIsFinished("4");
        downloadFile.setBucketName("example-test-bucket");
        downloadFile.setType(FileTypeUtil.getFileType(downloadFile.getFileSuffix()));
        Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_DOWNLOAD_FILE");
        intent.putExtra(EXTRA_FINISHED_DOWNLOAD_FILE, downloadFile);
        sendBroadcast(intent);
        //保存数据库
        downloadFile.clearSavedState();
        downloadFile.save();


        // Reports the finished download to the server; both callbacks only show a toast and change
        // no state.
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.setFileId(downloadFile.getFileid());
        downloadRequest.setFileModel(downloadFile);
        downloadRequest.setIsFoShare(downloadFile.getIsFoShare());
        downloadRequest.asyncPost(new ApiRequest.RequestCallback() {
            @Override
            public void onRequestFailed(Exception e, String msg) {
                Toast.makeText(getApplication(), "添加文件成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                Toast.makeText(getApplication(), "下载文件成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDownloadFailed(CsFileModel downloadFile) {
        // Like onUploadFailed, state 5 keeps the download out of automatic restarts and lets the
        // next waiting download start.
        downloadFile.setLoadState(5);
        startNextDownload(downloadList);
    }

}
