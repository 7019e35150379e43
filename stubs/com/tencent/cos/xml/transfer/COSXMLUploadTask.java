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
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Copies a file or stream into <dir>/<bucket>/<key>. The bytes gather in <dir>/.uploads/<uploadId>,
 * so an upload started again with the same uploadId goes on from where it stopped.
 */
public class COSXMLUploadTask extends COSXMLTask {

    private final CosXmlService service;
    private final PutObjectRequest putRequest;
    private final String uploadId;
    private InputStream source;
    private long sourcePosition;
    private long length = -1;

    COSXMLUploadTask(CosXmlService service, PutObjectRequest request, String uploadId, TransferConfig config) {
        super(request, config);
        this.service = service;
        this.putRequest = request;
        this.uploadId = uploadId != null && uploadId.length() > 0
                ? uploadId : UUID.randomUUID().toString().replace("-", "");
    }

    public String getUploadId() {
        return uploadId;
    }

    @Override
    File partFile() {
        return new File(new File(service.getRootDir(), ".uploads"), uploadId);
    }

    @Override
    InputStream openSource(long offset) throws IOException, CosXmlClientException, CosXmlServiceException {
        service.objectFile(putRequest.getBucket(), putRequest.getCosPath());
        if (source == null) {
            if (putRequest.getSrcPath() != null) {
                File file = new File(putRequest.getSrcPath());
                if (!file.isFile()) {
                    throw new CosXmlClientException("upload file does not exist: " + file);
                }
                length = file.length();
                source = new FileInputStream(file);
            } else if (putRequest.getInputStream() != null) {
                source = putRequest.getInputStream();
                length = offset + source.available();
            } else {
                throw new CosXmlClientException("nothing to upload");
            }
            sourcePosition = 0;
        }
        while (sourcePosition < offset) {
            long skipped = source.skip(offset - sourcePosition);
            if (skipped <= 0) {
                break;
            }
            sourcePosition += skipped;
        }
        // From here on the stream only moves forward together with the part file.
        sourcePosition = Long.MAX_VALUE;
        return source;
    }

    @Override
    long sourceLength() {
        return length;
    }

    @Override
    void closeSource() {
        if (source != null && putRequest.getSrcPath() != null) {
            try {
                source.close();
            } catch (IOException ignored) {
                // nothing to do
            }
            source = null;
        }
    }

    @Override
    CosXmlResult commit(File part) throws IOException, CosXmlClientException {
        File target = service.objectFile(putRequest.getBucket(), putRequest.getCosPath());
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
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
