/*
 * Carries a collaboration notice of type 17. parseData copies the icon, title, content, type code
 * and link fields from data and takes the Android entry from the nested "upgradeurl" object. The
 * notice is only read, since packData returns null.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;

public class SynergyAttachment extends CustomAttachment {
    private String iconurl;
    private String msgtitle;
    private String msgcontent;

    private int msgtype;

    private String msgurl;

    private String upgradeurl;

    SynergyAttachment() {
        super(CustomAttachmentType.synergyNotice);
    }

    @Override
    protected void parseData(JSONObject data) {
        iconurl =data.getString("iconurl");
        msgtitle =data.getString("msgtitle");
        msgcontent =data.getString("msgcontent");
        // getIntValue gives 0 when "msgtype" is missing, while the string fields stay null.
        msgtype =data.getIntValue("msgtype");
        msgurl =data.getString("msgurl");
        JSONObject upgradeurlJSON = data.getJSONObject("upgradeurl");
        // When "upgradeurl" is missing, the field is null; otherwise only its "android" entry is
        // kept, so {"android":"a","ios":"b"} yields "a".
        upgradeurl = upgradeurlJSON != null ? upgradeurlJSON.getString("android") : null;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public String getMsgurl() {
        return msgurl;
    }

    public String getUpgradeurl() {
        return upgradeurl;
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
