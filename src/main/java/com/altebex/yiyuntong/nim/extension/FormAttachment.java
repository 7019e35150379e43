/*
 * Carries a single "msg" string for type 100 forms, read from data and never written back, since
 * packData returns null.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;

public class FormAttachment extends CustomAttachment {
    private String msg;
    FormAttachment() {
        super(CustomAttachmentType.form);
    }


    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString("msg");
    }

    public String getMsg() {
        return msg;
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
