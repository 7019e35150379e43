/*
 * Wraps a team-share message model as a custom attachment with type code 16. The whole payload
 * converts to and from CsTeamShareMsgModel through fastjson, so the JSON keys must match that
 * model's properties.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;
import com.altebex.yiyuntong.model.cs.CsTeamShareMsgModel;

public class TeamShareAttachment extends CustomAttachment {


    private CsTeamShareMsgModel teamShareMsg;

    public TeamShareAttachment() {
        super(16);
    }

    @Override
    protected void parseData(JSONObject data) {
        teamShareMsg= JSONObject.parseObject(data.toString(),CsTeamShareMsgModel.class);
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSONObject.toJSON(teamShareMsg);
    }

    public CsTeamShareMsgModel getTeamShareMsg() {
        return teamShareMsg;
    }

    public void setTeamShareMsg(CsTeamShareMsgModel teamShareMsg) {
        this.teamShareMsg = teamShareMsg;
    }
}
