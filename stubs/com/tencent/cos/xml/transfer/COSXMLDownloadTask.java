/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.cos.xml), which is not served.
 * Objects are kept in a local folder: <dir>/<bucket>/<key>, where <dir> is the system property
 * "cos.local.dir", or "cos" under the app's files dir.
 */
package com.tencent.cos.xml.transfer;

import android.net.Uri;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Copies <dir>/<bucket>/<key> to <savePath>/<saveFileName>; a missing object fails with 404. */
public class COSXMLDownloadTask extends COSXMLTask {

    private final CosXmlService service;
    private final GetObjectRequest getRequest;
    private InputStream source;
    private long length = -1;

    COSXMLDownloadTask(CosXmlService service, GetObjectRequest request, TransferConfig config) {
        super(request, config);
        this.service = service;
        this.getRequest = request;
    }

    private File target() {
        return new File(getRequest.getSavePath(), getRequest.getSaveFileName());
    }

    @Override
    File partFile() {
        return new File(getRequest.getSavePath(), getRequest.getSaveFileName() + ".part");
    }

    /**
     * Unlike the SDK, which sends a GET to COS and learns the size from the answer, this reads the
     * object's file in the local folder. So the 404 comes only from that file being absent, and
     * the length is the file's size when the source is opened.
     */
    @Override
    InputStream openSource(long offset) throws IOException, CosXmlClientException, CosXmlServiceException {
        File object = service.objectFile(getRequest.getBucket(), getRequest.getCosPath());
        if (!object.isFile()) {
            CosXmlServiceException e = new CosXmlServiceException("NoSuchKey: The specified key does not exist.");
            e.setStatusCode(404);
            throw e;
        }
        length = object.length();
        closeSource();
        source = new FileInputStream(object);
        long skipped = 0;
        while (skipped < offset) {
            long n = source.skip(offset - skipped);
            if (n <= 0) {
                break;
            }
            skipped += n;
        }
        return source;
    }

    @Override
    long sourceLength() {
        return length;
    }

    @Override
    void closeSource() {
        if (source != null) {
            try {
                source.close();
            } catch (IOException ignored) {
                // nothing to do
            }
            source = null;
        }
    }

    @Override
    CosXmlResult commit(File part) throws IOException {
        File target = target();
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot store " + target);
        }
        CosXmlResult result = new CosXmlResult();
        result.accessUrl = Uri.fromFile(target).toString();
        return result;
    }
}
