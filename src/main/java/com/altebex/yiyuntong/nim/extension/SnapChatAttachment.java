/*
 * Stores a burn-after-reading image as the SDK's file attachment rather than a CustomAttachment,
 * so it writes and reads the type 2 envelope itself. toJson puts md5, url and size into the data
 * object and adds the local path only when the JSON is not being sent. load reads the same keys
 * back when the parser hands over a data object.
 */
package com.altebex.yiyuntong.nim.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE="size";

    public SnapChatAttachment() {
        super();
    }

    public SnapChatAttachment(JSONObject object) {
        super();
        load(object);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // 本地 path
            if (!send) {
                if (!TextUtils.isEmpty(path)) {
                    data.put(KEY_PATH, path);
                }
            }

            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }

            // Unlike path and md5, url and size are written unconditionally.
            data.put(KEY_URL, url);
            data.put(KEY_SIZE,size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }

    private void load(JSONObject object) {
        path = object.getString(KEY_PATH);
        md5 = object.getString(KEY_MD5);
        url = object.getString(KEY_URL);

        // When a payload lacks "size", size becomes 0, which avoids unboxing a null Long.
        size = object.containsKey(KEY_SIZE) ? object.getLong(KEY_SIZE).longValue(): 0;
    }
}
