/*
 * Records the start or end of a real-time session as a one-byte flag under type 4, kept in the
 * "flag" key. getContent turns the flag into display text, giving the start-record string for 0
 * and the end-record string for any other value, through the context held by UserSession.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.session.UserSession;

/**
 * 实时信号附件
 */
public class RTSAttachment extends CustomAttachment {
    private byte flag;


    public RTSAttachment() {
        super(CustomAttachmentType.RTS);
    }

    public RTSAttachment(byte flag) {
        this();
        this.flag = flag;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("flag", flag);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getByteValue gives 0 when "flag" is absent, so such a payload reads as a start.
        flag = data.getByteValue("flag");
    }

    public byte getFlag() {
        return flag;
    }

    public String getContent(){
        return UserSession.getInstance().getContext().getString(getFlag() == 0 ? R.string.start_session_record : R.string.session_end_record);
    }
}
