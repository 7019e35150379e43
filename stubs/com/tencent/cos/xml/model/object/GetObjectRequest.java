/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.cos.xml), which is not served.
 * Objects are kept in a local folder: <dir>/<bucket>/<key>, where <dir> is the system property
 * "cos.local.dir", or "cos" under the app's files dir.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetObjectRequest extends CosXmlRequest {

    private final String savePath;
    private final String saveFileName;

    public GetObjectRequest(String bucket, String cosPath, String savePath, String saveFileName) {
        super(bucket, cosPath);
        this.savePath = savePath;
        this.saveFileName = saveFileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveFileName() {
        return saveFileName;
    }
}
