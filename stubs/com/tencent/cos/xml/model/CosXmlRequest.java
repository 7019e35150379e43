/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.cos.xml), which is not served.
 * Objects are kept in a local folder: <dir>/<bucket>/<key>, where <dir> is the system property
 * "cos.local.dir", or "cos" under the app's files dir.
 */
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {

    protected final String bucket;
    protected final String cosPath;

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }
}
