/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.cos.xml), which is not served.
 * Objects are kept in a local folder: <dir>/<bucket>/<key>, where <dir> is the system property
 * "cos.local.dir", or "cos" under the app's files dir.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.PresignedUrlRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.IOException;

public class CosXmlService {

    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;
    private final File rootDir;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
        String dir = System.getProperty("cos.local.dir");
        if (dir != null && dir.length() > 0) {
            rootDir = new File(dir);
        } else if (context != null) {
            rootDir = new File(context.getFilesDir(), "cos");
        } else {
            rootDir = new File(System.getProperty("java.io.tmpdir"), "cos");
        }
    }

    /** The folder that holds the buckets. */
    public File getRootDir() {
        return rootDir;
    }

    /** The local file of an object; the key may not leave its bucket's folder. */
    public File objectFile(String bucket, String cosPath) throws CosXmlClientException {
        if (bucket == null || bucket.length() == 0 || cosPath == null || cosPath.length() == 0) {
            throw new CosXmlClientException("bucket and key must not be empty");
        }
        File bucketDir = new File(rootDir, bucket);
        File file = new File(bucketDir, cosPath.startsWith("/") ? cosPath.substring(1) : cosPath);
        try {
            if (!file.getCanonicalPath().startsWith(bucketDir.getCanonicalPath() + File.separator)) {
                throw new CosXmlClientException("invalid key: " + cosPath);
            }
        } catch (IOException e) {
            throw new CosXmlClientException(e.getMessage(), e);
        }
        return file;
    }

    /** A URL that reads the object: the file: URL of its local copy. */
    public String getPresignedURL(PresignedUrlRequest request) throws CosXmlClientException {
        return Uri.fromFile(objectFile(request.getBucket(), request.getCosPath())).toString();
    }
}
