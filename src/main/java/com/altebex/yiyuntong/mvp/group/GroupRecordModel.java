/*
 * Handles company invitation records: listing them, and adding or refusing a company. The list
 * call unwraps the data object into an InviteRecordBean with JsonHelper. Add and refuse both send
 * the company's dbcId as parentDbcId and its companyId as groupId in an async GET, then check the
 * response status. All three methods report through the caller's Callback2.
 */
package com.altebex.yiyuntong.mvp.group;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.InviteRecordBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.InviteContract;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 *组群记录
 *
 */

public class GroupRecordModel implements InviteContract.Model{

    @Override
    public void loadInviteRecords(final Callback2 callback) {
        new BaseHttpApi("/phone/com/group/company/record/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Keeps only the data object; the listener turns it back into text for JsonHelper.
                return json.optJSONObject("data");
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                try {
                    // A mapping error, or a missing data object failing at toString, is caught
                    // below and reported with the exception text.
                    InviteRecordBean ir = JsonHelper.fromJson(
                            api.lastResult().toString(), InviteRecordBean.class);
                    callback.onSuccess(ir);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onFailure(ex, ex.toString());
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);
            }
        });
    }

    @Override
    public void addCompany(final Company company, final Callback2 callback) {
        new BaseHttpApi("/phone/com/group/company/add") {
            @Override
            protected void replenishUrlParams(Map params) {
                // Both values come from the captured Company and are read only when the base class
                // builds the request parameters, so company must be non-null at that point.
                params.put("parentDbcId", company.getDbcId());
                params.put("groupId", company.getCompanyId());
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) api.lastResult();
                // A failed status yields an ApiException with an empty message, so the server's
                // text is not passed on; success passes an empty string.
                if (CommonUtils.isResponseOk(json)) {
                    callback.onSuccess("");
                } else {
                    callback.onFailure(new ApiException(), "");
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);
            }
        });
    }

    @Override
    public void refuseCompany(final Company company, final Callback2 callback) {
        BaseHttpApi api = new BaseHttpApi("/phone/com/group/company/refuse") {
            @Override
            protected void replenishUrlParams(Map params) {
                // Uses the same parameter pair as addCompany; only the endpoint differs.
                params.put("parentDbcId", company.getDbcId());
                params.put("groupId", company.getCompanyId());
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) api.lastResult();
                // Applies the same status check as addCompany: success passes an empty string, and
                // anything else gives a bare ApiException.
                if (CommonUtils.isResponseOk(json)) {
                    callback.onSuccess("");
                } else {
                    callback.onFailure(new ApiException(), "");
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);
            }
        });

    }
}
