/*
 * Fetches and updates one company's detail record through the CRM API, and each call builds a
 * one-off CrmApiBase subclass bound to the given company id. Both methods work the same way. The
 * id is put into the URL parameters, the "data" object of the response is mapped to
 * CrmCompanyDetailData, and the listener hands that object (or null) to the Callback2.
 * queryCompanyDetail sends a GET to the detail path and updateCompany sends a POST to the update
 * path, and neither method keeps state between calls.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.crm_new.CrmCompanyDetailData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCompanyDetailContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/*
我的公海 查看客户详细信息
 */
public class CompanyDetailRemote implements CrmCompanyDetailContract.Model {
    /**
     * The result arrives asynchronously. companyId is rendered with String.valueOf(Object), so a
     * null id is sent as the text "null".
     */
    @Override
    public void queryCompanyDetail(final Long companyId, final Callback2 callback) {
        final CrmApiBase crmApiBase = new CrmApiBase("/eye/detail") {

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseCompanyDetail(jsonObject);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // Base parameters are added first, so if the base writes an "id" key, this put
                // replaces it.
                super.replenishUrlParams(urlParams);
                urlParams.put("id", String.valueOf(companyId));
            }

            protected CrmCompanyDetailData parseCompanyDetail(JSONObject json)
                    throws Exception {
                JSONObject jsonObject = json.optJSONObject("data");
                // If "data" is missing or is not an object, optJSONObject gives null, so onSuccess
                // receives null instead of a failure.
                if (jsonObject == null) {
                    return null;
                }
                return JsonHelper.fromJson(jsonObject.toString(), CrmCompanyDetailData.class);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                // The cast assumes lastResult holds the CrmCompanyDetailData, or null, built by
                // parseCompanyDetail.
                CrmCompanyDetailData companyDetailData = (CrmCompanyDetailData) crmApiBase
                        .lastResult();
                callback.onSuccess(companyDetailData);
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);

            }
        });
    }

    /**
     * Follows the same flow as queryCompanyDetail but sends with asyncPost. Only the id travels,
     * in the URL parameters, and no request body is built here.
     */
    @Override
    public void updateCompany(final Long companyId, final Callback2 callback) {
        final CrmApiBase crmApiBase = new CrmApiBase("/eye/update/detail") {

            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseUpdatedCompany(jsonObject);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // Keeps the same order as the detail query: base entries first, then "id", which
                // wins on a clash.
                super.replenishUrlParams(urlParams);
                urlParams.put("id", String.valueOf(companyId));
            }


            protected CrmCompanyDetailData parseUpdatedCompany(JSONObject json)
                    throws Exception {
                // Treats a missing or non-object "data" the same way, returning null so onSuccess
                // can receive null.
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    return null;
                }
                return JsonHelper.fromJson(jsonObject.toString(), CrmCompanyDetailData.class);
            }
        };
        crmApiBase.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                // The cast assumes lastResult holds the object returned by parseUpdatedCompany.
                CrmCompanyDetailData companyDetailData = (CrmCompanyDetailData) crmApiBase
                        .lastResult();
                callback.onSuccess(companyDetailData);
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);

            }
        });
    }
}
