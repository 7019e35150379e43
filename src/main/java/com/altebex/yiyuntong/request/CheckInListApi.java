/*
 * Queries the attendance check-in list with caller-supplied params. Each entry under data.attd
 * becomes a CheckInData with date, state name, editable flag, text colour, url and title. The
 * resulting list is stored in UserSession and also returned.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.CheckInData;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 考勤记录查询
 */

public class CheckInListApi extends BaseHttpApi {
    private JSONObject params;
    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseCheckIns(jsonObject);
    }

    public CheckInListApi() {
        super("/phone/PattendActiveAction/getPattendActiveList");
    }

    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        // params must be set before the request, because toString is called on it directly.
        paramMap.put("json", params.toString());
    }

    protected List<CheckInData> parseCheckIns(JSONObject jsonObject)throws Exception {
        List<CheckInData> checkInList = new ArrayList<>();
        // The response must contain data.attd: optJSONObject and optJSONArray return null for
        // missing keys, and the next use of that null throws.
        JSONArray array = jsonObject.optJSONObject("data").optJSONArray("attd");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            CheckInData data = new CheckInData();
            // Each getString throws on a missing key, which aborts the whole parse. In that case
            // UserSession keeps its previous list.
            data.setDate(object.getString("date"));
            data.setStateName(object.getString("statename"));
            // editable is read as a boolean and stored as the text "true" or "false".
            data.setEditable(object.getBoolean("editable")+"");
            data.setTextColor(object.getString("textColor"));
            data.setUrl(object.getString("url"));
            data.setTitle(object.getString("title"));
            checkInList.add(data);
        }
        // Runs only after every entry parsed, and replaces whatever list the session held before.
        UserSession.getInstance().setCheckInData(checkInList);
        return checkInList;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
