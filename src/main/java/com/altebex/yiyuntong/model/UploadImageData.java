/*
 * An uploaded image identified by id and OSS key, with an in-memory Bitmap attached.
 */
package com.altebex.yiyuntong.model;

import android.graphics.Bitmap;
import java.io.Serializable;

public class UploadImageData implements Serializable {
    private String id;
    private String ossKey;
    /**
     * transient keeps the Bitmap out of Java serialization, so it is null after deserialization.
     * This class has no getter for it.
     */
    private transient Bitmap bitmap;

    public String getId() {
        return id;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }
}
