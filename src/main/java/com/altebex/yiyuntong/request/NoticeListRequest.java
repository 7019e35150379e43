/*
 * Requests a page of notices, with an optional type filter, and builds a NoticeListData for each
 * element of the response "data" array.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.NoticeListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

public class NoticeListRequest extends BaseHttpApi {

    private int page;
    /**
     * size defaults to 10. type 2 stands for "no filter", see replenishBodyParams.
     */
    private int size = 10;
    private int type = 2;

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResponse(json);
    }

    public NoticeListRequest() {
        super("/phone/PtrendsAction/getNotiList");
    }

    /**
     * The type key is added only when type differs from 2. With the defaults the body is
     * {"page":0,"size":10}, and after setType(1) it also holds "type":1.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("size", size);
            if (type != 2) {
                jsonObject.put("type", type);
            }
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected List<NoticeListData> parseResponse(JSONObject json) throws Exception {
        JSONArray jsonArray = json.getJSONArray("data");
        return parseNotices(jsonArray);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * createdate, docid, title and createuser are required through getString. isread is parsed
     * from optString, so a missing isread gives "" and parseInt throws. Any such error ends the
     * loop, and the notices parsed before it are returned.
     */
    private List<NoticeListData> parseNotices(JSONArray jsonArray) {
        List<NoticeListData> dataList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                NoticeListData listData = new NoticeListData();
                listData.setCreatedate(jsonObject.getString("createdate"));
                listData.setDocid(jsonObject.getString("docid"));
                listData.setUserphoto(jsonObject.optString("userphoto"));
                listData.setTitle(jsonObject.getString("title"));
                listData.setObjid(jsonObject.optString("objid"));
                listData.setCreateuser(jsonObject.getString("createuser"));
                listData.setUsername(jsonObject.optString("username"));
                listData.setAltid(jsonObject.optString("altid"));
                listData.setIsread(Integer.parseInt(jsonObject.optString("isread")));
                dataList.add(listData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
