// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: a file sent in a message. The
// in-process NosService puts the file's copy at url (an http URL on its loopback file host).
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {

    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;
    protected String extension;

    public FileAttachment() {
    }

    /** Rebuilds the attachment from its toJson(false). */
    public FileAttachment(String attach) {
        try {
            load(new JSONObject(attach));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void load(JSONObject json) {
        path = json.optString("path", null);
        size = json.optLong("size");
        md5 = json.optString("md5", null);
        url = json.optString("url", null);
        displayName = json.optString("name", null);
        extension = json.optString("ext", null);
    }

    protected void save(JSONObject json, boolean send) throws JSONException {
        if (!send && !TextUtils.isEmpty(path)) {
            json.put("path", path);
        }
        json.put("size", size);
        json.put("md5", md5);
        json.put("url", url);
        json.put("name", displayName);
        json.put("ext", extension);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            save(json, send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** The name of the stored file, without folder. */
    public String getFileName() {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).getName();
        }
        return displayName;
    }
}
