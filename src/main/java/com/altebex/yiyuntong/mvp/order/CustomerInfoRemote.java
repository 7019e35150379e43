/*
 * Supplies the data for the customer form and sends new customers. Four independent calls each
 * build their own CrmApiBase. Source types and customer ranks come from plain GETs whose "data"
 * arrays are mapped to model lists. queryCustomerSources sends the company id as "crmCompanyid"
 * and maps the "data" object to CRMAllInfoData. addCustomer serializes CRMAddCustomerData and
 * posts it as JSON to a path the caller supplies. Each outcome goes to the Callback2: success with
 * the parsed value, failure with the exception and reason.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.crm_new.CRMAddCustomerData;
import com.altebex.yiyuntong.model.crm_new.CRMAllInfoData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerSourceData;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
表单中的客户信息获取请求类
 */
public class CustomerInfoRemote implements CrmCustomerContract.Model {
    /**
     * Requests the source-type list from /getSourceType, and the callback receives a List of
     * CRMCustomerSourceData.
     */
    @Override
    public void queryCustomerInfo(final Callback2 callback) {
        final CrmApiBase crmApiBase = new CrmApiBase("/getSourceType") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseSourceTypes(jsonObject);
            }

            protected List<CRMCustomerSourceData> parseSourceTypes(JSONObject json)
                    throws Exception {
                JSONArray jsonArray = json.optJSONArray("data");
                // The array is turned back into text because fromJsonArray takes a JSON string,
                // not a JSONArray.
                return JsonHelper.fromJsonArray(jsonArray.toString(), CRMCustomerSourceData[].class);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                // The cast matches the List returned by parseSourceTypes.
                List<CRMCustomerSourceData> list = (List<CRMCustomerSourceData>) crmApiBase
                        .lastResult();
                callback.onSuccess(list);

            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);

            }
        });
    }

    @Override
    public void queryCustomerRanks(final Callback2 callback) {
        final CrmApiBase crmApiBase = new CrmApiBase("/getCustRankList") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseCustomerRanks(jsonObject);
            }

            protected List<CrmDtCustRankModel> parseCustomerRanks(JSONObject json)
                    throws Exception {
                // Here "data" is read as raw text with optString and parsed directly, unlike the
                // source types, which pass through JSONArray first.
                String jsonArray = json.optString("data");
                return JsonHelper.fromJsonArray(jsonArray, CrmDtCustRankModel[].class);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                List<CrmDtCustRankModel> customRankList = (List<CrmDtCustRankModel>) crmApiBase
                        .lastResult();
                callback.onSuccess(customRankList);
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }


    /**
     * The response is a single CRMAllInfoData for the company, not a list. The id is passed as
     * given under the key "crmCompanyid".
     */
    @Override
    public void queryCustomerSources(final String companyId, final Callback2 callback) {

        final CrmApiBase crmApiBase = new CrmApiBase("/getAllInfoByCompanyId") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseAllInfo(jsonObject);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                // The entry is put after super, so it overrides any base entry with the same key.
                urlParams.put("crmCompanyid", companyId);
            }

            protected CRMAllInfoData parseAllInfo(JSONObject json) throws Exception {
                // getJSONObject throws when "data" is missing or is not an object, so this parse
                // never returns null.
                return JsonHelper.fromJson(json.getJSONObject("data").toString(), CRMAllInfoData.class);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                CRMAllInfoData list = (CRMAllInfoData) crmApiBase
                        .lastResult();
                callback.onSuccess(list);

            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }

    /**
     * The path comes from the caller, so the same method serves any endpoint that accepts a
     * CRMAddCustomerData body.
     */
    @Override
    public void addCustomer(final String url, final CRMAddCustomerData data, final Callback2 callback) {
        final CrmApiBase crmApiBase = new CrmApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseResponse(jsonObject);
            }

            protected JSONObject parseResponse(JSONObject json) throws Exception {
                // Returns the whole response unchanged, and the caller reads its fields from the
                // JSONObject passed to onSuccess.
                return json;
            }
        };
        // toJson is given the class explicitly, so the body is serialized as CRMAddCustomerData.
        crmApiBase.asyncPostJson(JsonHelper.toJson(CRMAddCustomerData.class, data), new BaseHttpApi.ResponseListener() {

            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                JSONObject json = (JSONObject) crmApiBase
                        .lastResult();
                callback.onSuccess(json);

            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }
}
