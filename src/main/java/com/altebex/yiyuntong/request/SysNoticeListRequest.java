/*
 * Loads the system notice list and converts the reply's "data" array into SysNotifyListModel
 * objects with Gson. A TypeToken is used because the target is a generic List.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.SysNotifyListModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysNoticeListRequest extends BaseHttpApi {

    public SysNoticeListRequest() {
        super("/phone/PloginAction/getSysNoticeList");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseNoticeList(json);
    }


    protected List<SysNotifyListModel> parseNoticeList(JSONObject json) throws Exception {
        Gson gson = new Gson();
        JSONArray jsonArray = json.optJSONArray("data");
        List<SysNotifyListModel> modelList = new ArrayList<>();
        // An empty array skips Gson and returns the new empty ArrayList. Otherwise the list is
        // whatever Gson builds from the array's text.
        if (jsonArray.length() > 0) {
            String jsonstr = jsonArray.toString();//string类型的数据
            // The anonymous TypeToken subclass keeps the List<SysNotifyListModel> element type at
            // runtime. Gson needs it to build model objects instead of plain maps.
            Type type = new TypeToken<List<SysNotifyListModel>>() {
            }.getType();
            modelList = gson.fromJson(jsonstr, type);
        }
        return modelList;
    }
}
