/*
 * Searches companies by name with a single GET and passes the parsed DmsCompanyInfoData list, or
 * the request failure, to the callback.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.dms.DmsCompanyInfoData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.CompanyListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.AppApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EyeListApi implements CompanyListContract.CompanyListModel {

    @Override
    public void searchCompanies(final String name, final Callback2 callback) {
        AppApiBase eyeListApi = new AppApiBase("/eye/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseEyeList(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                // The search name is added unchanged after the base parameters.
                urlParams.put("name", name);
            }

            protected List<DmsCompanyInfoData> parseEyeList(JSONObject json) throws Exception {
                JSONArray array = json.optJSONArray("data");
                // A missing or non-array data field yields null, which reaches onSuccess as is, so
                // callers must handle null as well as an empty list.
                return array == null ? null : JsonHelper.fromJsonArray(array.toString(), DmsCompanyInfoData[].class);
            }
        };
        eyeListApi.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Unchecked cast to the list type parseEyeList builds.
                List<DmsCompanyInfoData> eyeList = (List<DmsCompanyInfoData>) eyeListApi.lastResult();
                callback.onSuccess(eyeList);
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback.onFailure(exp, error);
            }
        });
    }
}
