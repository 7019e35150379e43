/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.cos.xml), which is not served.
 * Objects are kept in a local folder: <dir>/<bucket>/<key>, where <dir> is the system property
 * "cos.local.dir", or "cos" under the app's files dir.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.InputStream;

public class PutObjectRequest extends CosXmlRequest {

    private final String srcPath;
    private final InputStream inputStream;
    private boolean serverSideEncryption;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        super(bucket, cosPath);
        this.srcPath = srcPath;
        this.inputStream = null;
    }

    public PutObjectRequest(String bucket, String cosPath, InputStream inputStream) {
        super(bucket, cosPath);
        this.srcPath = null;
        this.inputStream = inputStream;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /** Asks for server side (SSE-COS) encryption; the local folder keeps the bytes as they are. */
    public void setCOSServerSideEncryption() {
        serverSideEncryption = true;
    }
}
