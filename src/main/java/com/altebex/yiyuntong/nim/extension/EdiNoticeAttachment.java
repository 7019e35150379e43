/*
 * Reads order notices of type 15 by re-serializing the data object and mapping it onto an
 * EDINoticeBean through JsonHelper. A mapping failure is caught and leaves getNoticeBean returning
 * null, and packing returns null, so nothing beyond the type is written back.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;
import com.altebex.yiyuntong.model.EDINoticeBean;
import com.altebex.yiyuntong.utils.JsonHelper;

public class EdiNoticeAttachment extends CustomAttachment {
    private EDINoticeBean noticeBean;

    public EDINoticeBean getNoticeBean() {
        return noticeBean;
    }

    EdiNoticeAttachment() {
        super(CustomAttachmentType.ediOrderNotice);
    }
    @Override
    protected void parseData(JSONObject data) {
        try {
            String orderStr=data.toJSONString();
            noticeBean = JsonHelper.fromJson(orderStr,EDINoticeBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
