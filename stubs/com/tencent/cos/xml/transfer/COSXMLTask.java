/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.cos.xml), which is not served.
 * Objects are kept in a local folder: <dir>/<bucket>/<key>, where <dir> is the system property
 * "cos.local.dir", or "cos" under the app's files dir.
 */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A transfer copied part by part into a ".part" file on its own thread, which can be paused
 * (between parts), resumed from where it stopped, or cancelled. When it starts, it waits for the
 * caller to set its listeners: it begins from the main looper.
 */
public abstract class COSXMLTask {

    protected final CosXmlRequest request;
    private final long sliceSize;
    private volatile TransferState taskState = TransferState.WAITING;
    private volatile boolean pauseRequested;
    private volatile boolean cancelRequested;
    private volatile CosXmlResultListener resultListener;
    private volatile CosXmlProgressListener progressListener;
    private volatile TransferStateListener stateListener;

    COSXMLTask(CosXmlRequest request, TransferConfig config) {
        this.request = request;
        // The upload slice size is used for downloads too, and it is clamped to between 8 KiB and
        // 1 MiB, so a configured 5 MiB slice is read as 1 MiB. divisionForUpload is never
        // consulted here, whereas the Tencent SDK sends a file below that size in a single request
        // and a larger one in parts of the slice size.
        long slice = config == null ? 1024 * 1024 : config.getSliceSizeForUpload();
        sliceSize = Math.max(8 * 1024, Math.min(slice, 1024 * 1024));
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public TransferState getTaskState() {
        return taskState;
    }

    public void pause() {
        if (taskState == TransferState.IN_PROGRESS || taskState == TransferState.WAITING) {
            pauseRequested = true;
        }
    }

    public void resume() {
        if (taskState == TransferState.PAUSED) {
            start();
        }
    }

    public void cancel() {
        cancelRequested = true;
        if (taskState == TransferState.PAUSED) {
            partFile().delete();
            updateState(TransferState.CANCELED);
        }
    }

    void start() {
        pauseRequested = false;
        updateState(TransferState.WAITING);
        new Handler(Looper.getMainLooper()).post(() -> new Thread(this::run, "cos-transfer").start());
    }

    private void updateState(TransferState state) {
        taskState = state;
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void run() {
        if (cancelRequested) {
            partFile().delete();
            updateState(TransferState.CANCELED);
            return;
        }
        updateState(TransferState.IN_PROGRESS);
        File part = partFile();
        try {
            if (part.getParentFile() != null) {
                part.getParentFile().mkdirs();
            }
            long done = part.exists() ? part.length() : 0;
            InputStream in = openSource(done);
            long total = sourceLength();
            byte[] buffer = new byte[(int) sliceSize];
            try (OutputStream out = new FileOutputStream(part, true)) {
                int n;
                while ((n = readFully(in, buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    CosXmlProgressListener listener = progressListener;
                    if (listener != null) {
                        listener.onProgress(done, total);
                    }
                    if (pauseRequested || cancelRequested) {
                        break;
                    }
                }
            }
            if (cancelRequested) {
                closeSource();
                part.delete();
                updateState(TransferState.CANCELED);
                return;
            }
            if (pauseRequested) {
                updateState(TransferState.PAUSED);
                return;
            }
            closeSource();
            CosXmlResult result = commit(part);
            updateState(TransferState.COMPLETED);
            CosXmlResultListener listener = resultListener;
            if (listener != null) {
                listener.onSuccess(request, result);
            }
        } catch (CosXmlServiceException e) {
            fail(null, e);
        } catch (CosXmlClientException e) {
            fail(e, null);
        } catch (IOException e) {
            fail(new CosXmlClientException(e.getMessage(), e), null);
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return read;
    }

    private void fail(CosXmlClientException clientException, CosXmlServiceException serviceException) {
        closeSource();
        updateState(TransferState.FAILED);
        CosXmlResultListener listener = resultListener;
        if (listener != null) {
            listener.onFail(request, clientException, serviceException);
        }
    }

    /** Where the bytes copied so far are kept. */
    abstract File partFile();

    /** The source, positioned at offset bytes. */
    abstract InputStream openSource(long offset) throws IOException, CosXmlClientException, CosXmlServiceException;

    /** The source's length in bytes, -1 when unknown. */
    abstract long sourceLength();

    abstract void closeSource();

    /** Moves the finished part to its place. */
    abstract CosXmlResult commit(File part) throws IOException, CosXmlClientException;
}
