/*
 * Fetches one page of pending tasks, sending pageNo and pageSize as query parameters, and converts
 * the response into a ZhiyuanToDoListData holding a total and a list of ZhiyuanToDoData. The list
 * sits two levels down, under data.data.data, beside the total. Each task's text fields are copied
 * one by one, and its link comes from "iconUrl" when that is non-empty, otherwise from "tourl".
 */
package com.altebex.yiyuntong.request;

import android.text.TextUtils;

import com.altebex.yiyuntong.model.ZhiyuanToDoData;
import com.altebex.yiyuntong.model.ZhiyuanToDoListData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingTasksRequest extends BaseHttpApi<ZhiyuanToDoListData> {

    /**
     * Starts at 0 until setPageNo is called; the page numbering base is left to the endpoint.
     */
    private int pageNo;
    /**
     * Default page size of 10 items unless setPageSize changes it.
     */
    private int pageSize = 10;

    @Override
    protected ZhiyuanToDoListData parseJson(JSONObject json) throws Exception {
        return parsePending(json);
    }

    public PendingTasksRequest() {
        super("/phone/secret/zy/pending");
    }

    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        // Both numbers go out as decimal strings, e.g. pageNo 2 and pageSize 10 send
        // pageNo=2&pageSize=10.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
    }

    protected ZhiyuanToDoListData parsePending(JSONObject json) throws Exception {
        // Unwraps the nested envelope; a missing level throws a JSONException.
        json = json.getJSONObject("data").getJSONObject("data");
        ZhiyuanToDoListData zhiyuanToDoListData = new ZhiyuanToDoListData();
        // A missing total becomes 0 instead of failing the parse.
        int total = json.optInt("total", 0);
        zhiyuanToDoListData.setTotal(total);
        List<ZhiyuanToDoData> dataList = new ArrayList<>();
        JSONArray jsonArray = json.getJSONArray("data");
        if (jsonArray != null) {
            // Every listed field is read with getString, so a task lacking any one of them aborts
            // the whole parse with a JSONException.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject taskJson = jsonArray.getJSONObject(i);
                ZhiyuanToDoData data = new ZhiyuanToDoData();
                data.setContent(taskJson.getString("content"));
                data.setTitle(taskJson.getString("title"));
                data.setCreateTime(taskJson.getString("createTime"));
                data.setReceiveTime(taskJson.getString("receiveTime"));
                // Example: iconUrl "" makes the link fall back to tourl; iconUrl "a.png" uses
                // "a.png" and ignores tourl.
                if (!TextUtils.isEmpty(taskJson.getString("iconUrl"))) {
                    data.setTourl(taskJson.getString("iconUrl"));
                } else {
                    data.setTourl(taskJson.getString("tourl"));
                }
                data.setSenderName(taskJson.getString("senderName"));
                dataList.add(data);
            }
        }
        // An empty data array leaves an empty, non-null list on the result.
        zhiyuanToDoListData.setToDoDataList(dataList);
        return zhiyuanToDoListData;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
