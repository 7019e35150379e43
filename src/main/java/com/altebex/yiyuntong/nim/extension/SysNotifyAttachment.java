/*
 * Reads a system notification attachment, type code 11, from its JSON payload into fields exposed
 * through getters. parseData fills each field from the key of the same name, except the upgrade
 * link, which it takes from the "android" entry of a nested "upgradeurl" object.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;

public class SysNotifyAttachment extends CustomAttachment {
    private String iconurl;
    private String msgtitle;
    private String msgcontent;
    private int msgtype;
    private String msgurl;
    private String upgradeurl;

    SysNotifyAttachment() {
        super(11);
    }

    @Override
    protected void parseData(JSONObject data) {
        iconurl = data.getString("iconurl");
        msgtitle = data.getString("msgtitle");
        msgcontent = data.getString("msgcontent");
        // getIntValue gives 0 when "msgtype" is absent.
        msgtype = data.getIntValue("msgtype");
        msgurl = data.getString("msgurl");
        // Requires "upgradeurl" to hold a JSON object; if the key is missing, getJSONObject
        // returns null and the chained call throws.
        upgradeurl = data.getJSONObject("upgradeurl").getString("android");
    }

    @Override
    protected JSONObject packData() {
        return null;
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
}
