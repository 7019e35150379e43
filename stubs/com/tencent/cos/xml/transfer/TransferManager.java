/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.cos.xml), which is not served.
 * Objects are kept in a local folder: <dir>/<bucket>/<key>, where <dir> is the system property
 * "cos.local.dir", or "cos" under the app's files dir.
 */
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.InputStream;

/** Starts uploads and downloads; each returned task starts once the caller's code has run. */
public class TransferManager {

    private final CosXmlService service;
    private final TransferConfig config;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** Uploads the request's file; a known uploadId goes on with that earlier upload. */
    public COSXMLUploadTask upload(PutObjectRequest request, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, request, uploadId, config);
        task.start();
        return task;
    }

    public COSXMLUploadTask upload(String bucket, String cosPath, InputStream inputStream) {
        return upload(new PutObjectRequest(bucket, cosPath, inputStream), null);
    }

    public COSXMLDownloadTask download(Context context, GetObjectRequest request) {
        COSXMLDownloadTask task = new COSXMLDownloadTask(service, request, config);
        task.start();
        return task;
    }
}
