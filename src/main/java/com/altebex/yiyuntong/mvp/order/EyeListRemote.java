/*
 * Requests the company list filtered by name with one GET, and delivers a List of
 * CrmCompanyInfoData, or null, to the callback. The name is added to the URL parameters after the
 * base entries, and a list is built only when "data" is a JSON array.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.crm_new.CrmCompanyInfoData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCompanyListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的公海获取列表数据请求类
 */

public class EyeListRemote implements CrmCompanyListContract.Model {
    @Override
    public void queryCompanies(final String name, final Callback2 callback) {
        final CrmApiBase crmApiBase = new CrmApiBase("/eye/list") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseEyeList(jsonObject);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                // The name is put after super, so this value wins over any base entry under
                // "name".
                urlParams.put("name", name);
            }

            protected List<CrmCompanyInfoData> parseEyeList(JSONObject json)
                    throws Exception {
                JSONArray array = json.optJSONArray("data");
                // A missing or non-array "data" gives null, which reaches onSuccess as a null list
                // rather than as a failure, so callers must check for it.
                if (array == null) {
                    return null;
                }
                // The array is turned back into text because fromJsonArray takes a string.
                return JsonHelper.fromJsonArray(array.toString(), CrmCompanyInfoData[].class);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                // The cast matches the return type of parseEyeList and also lets null through.
                List<CrmCompanyInfoData> list = (List<CrmCompanyInfoData>) crmApiBase
                        .lastResult();
                callback.onSuccess(list);

            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e, reason);
            }
        });
    }
}
