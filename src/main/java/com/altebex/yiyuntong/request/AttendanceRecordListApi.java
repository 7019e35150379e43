/*
 * Fetches attendance records for the query in params and groups them by sign type. Each item under
 * data.list is mapped by JsonHelper into MyAttendanceData and labelled with a day string from
 * formatDayLabel applied to its sinedate. It is then appended to one of two lists, which are
 * returned in a map that keeps insertion order.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.MyAttendanceData;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 获取记录考勤列表
 */

public class AttendanceRecordListApi extends BaseHttpApi {

    private JSONObject params;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseRecords(jsonObject);
    }

    public AttendanceRecordListApi() {
        super("/phone/PattendanceAction/getAttdList");
    }

    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        // params is added as a JSONObject, not a string, and is null if setParams was not called.
        paramMap.put("json", params);
    }

    protected LinkedHashMap<String, List<MyAttendanceData>> parseRecords(JSONObject jsonObject)throws Exception {
        // getJSONObject and getJSONArray throw if data or data.list is missing, which fails the
        // parse.
        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
        LinkedHashMap<String, List<MyAttendanceData>> attendanceDataList = new LinkedHashMap<>();
        List<MyAttendanceData>  daka =  new ArrayList<>();
        List<MyAttendanceData>  waifang =  new ArrayList<>();
        // An empty list returns an empty map with neither key. Callers must handle missing keys,
        // not just empty lists.
        if(array.length()>0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject dataObj = array.getJSONObject(i);
                MyAttendanceData transactData = JsonHelper.fromJson(dataObj.toString(), MyAttendanceData.class);
                transactData.setSineday(DateUtils.formatDayLabel(transactData.getSinedate()));
                // Only sinetype "0" goes to the 外访签到 list, and any other value, including null,
                // goes to 签到. For example, types "0", "1", "2" give one record under 外访签到 and two
                // under 签到.
                if ("0".equals(transactData.getSinetype())) {
                    waifang.add(transactData);
                } else {
                    daka.add(transactData);
                }
            }
            // The map keeps 签到 first and 外访签到 second, and both keys are present even when one list
            // is empty.
            attendanceDataList.put("签到",daka);
            attendanceDataList.put("外访签到",waifang);
        }
        return attendanceDataList;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
