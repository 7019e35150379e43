/*
 * Holds a cloud-drive file reference as a plain map under type 5. FileAction fills the map before
 * sending, packing turns it into the data object, and parsing copies received data back into a
 * map, so the "CosFile" entry survives a round trip.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class NetFileAttachment extends CustomAttachment {

    private Map<String,Object> remoteMap;
    public NetFileAttachment(){
        super(CustomAttachmentType.NetFile);
    }
    public NetFileAttachment(Map<String,Object> remoteMap) {
        super(CustomAttachmentType.NetFile);
        this.remoteMap=remoteMap;
    }
    @Override
    protected void parseData(JSONObject data) {
        // Nested entries such as "CosFile" come back as maps built by fastjson, not necessarily
        // the HashMap that FileAction put in.
        remoteMap = JSON.parseObject(data.toJSONString(), Map.class);
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject(remoteMap);
    }

    public Map<String, Object> getRemoteMap() {
        return remoteMap;
    }

    public void setRemoteMap(Map<String, Object> remoteMap) {
        this.remoteMap = remoteMap;
    }
}
