/*
 * Implements the company detail model with two requests keyed by a company id: loadCompanyDetail
 * reads the detail with a GET, and followCompany sends a POST to the update endpoint. Both parse
 * the data object of the reply into a CrmCompanyDetailData and pass it to onSuccess. A failed
 * request goes to onFailure.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.crm_new.CrmCompanyDetailData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.CompanyDetailContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.AppApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

public class EyeDetailApi implements CompanyDetailContract.CompanyDetailModel {

    @Override
    public void loadCompanyDetail(final Long id, final Callback2 callback) {
        AppApiBase eyeDetailApi = new AppApiBase("/eye/detail") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseCompanyDetail(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                // String.valueOf on a null Long yields the text "null", so a null id is still sent
                // as a parameter.
                urlParams.put("id", String.valueOf(id));
            }

            protected CrmCompanyDetailData parseCompanyDetail(JSONObject json) throws Exception {
                // optJSONObject returns null for a missing or non-object data field, and onSuccess
                // then receives null instead of a detail object.
                JSONObject object = json.optJSONObject("data");
                return object == null ? null : JsonHelper.fromJson(object.toString(), CrmCompanyDetailData.class);
            }
        };
        eyeDetailApi.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Cast to the type parseCompanyDetail returns; a null result passes through the
                // cast unchanged.
                CrmCompanyDetailData companyDetailData = (CrmCompanyDetailData) eyeDetailApi.lastResult();
                callback.onSuccess(companyDetailData);
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback.onFailure(exp, error);
            }
        });
    }

    @Override
    public void followCompany(final Long id, final Callback2 callback) {
        AppApiBase updateApi = new AppApiBase("/eye/update/detail") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Uses the same parsing as loadCompanyDetail, so the caller gets the detail from
                // the update reply, or null when it has none.
                return parseCompanyDetail(json);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                // id travels as a URL parameter; asyncPost below sends no JSON body.
                urlParams.put("id", String.valueOf(id));
            }

            protected CrmCompanyDetailData parseCompanyDetail(JSONObject json) throws Exception {
                JSONObject object = json.optJSONObject("data");
                return object == null ? null : JsonHelper.fromJson(object.toString(), CrmCompanyDetailData.class);
            }
        };
        updateApi.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                CrmCompanyDetailData companyDetailData = (CrmCompanyDetailData) updateApi.lastResult();
                callback.onSuccess(companyDetailData);
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback.onFailure(exp, error);
            }
        });
    }

}
