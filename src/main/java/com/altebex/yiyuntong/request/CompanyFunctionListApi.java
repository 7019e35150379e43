/*
 * Fetches the company's app list. Gson maps the "data" array to AppModel objects, and each one is
 * stamped with the logged-in user's id before the list is returned.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.AppModel;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 获取公司的应用列表
 *
 */

public class CompanyFunctionListApi extends BaseHttpApi {
    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseAppList(jsonObject);
    }

    public CompanyFunctionListApi() {
        super("/phone/PloginAction/getCompanyFunctionList");
    }
    protected List<AppModel> parseAppList(JSONObject jsonObject) throws Exception {
        JSONArray array=jsonObject.getJSONArray("data");
        Gson gson=new Gson();
        List<AppModel> apps=new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic type List<AppModel> for Gson. An
        // empty "data" array gives an empty list.
        apps.addAll(gson.fromJson(array.toString(),
                new TypeToken<List<AppModel>>() {}.getType()));
        // Stamping the userid ties each model to the user who loaded it, since the server data
        // does not carry it here.
        for (AppModel model:apps){
            model.setUserid(UserSession.getInstance().getUserData().getUserid());
        }
        return apps;
    }
}
