/*
 * Manages the group's company list through three endpoints: listing the companies, saving a new
 * display order, and relieving a relation. Listing unwraps the data object and maps it with
 * JsonHelper into a GroupManagementBean. Relieving sends relationDbcId and type as URL parameters
 * and checks the response status. Every method is asynchronous and reports failures through the
 * given Callback2.
 */
package com.altebex.yiyuntong.mvp.group;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.GroupManagementBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.GroupContract;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组群公司模型
 *
 */

public class GroupCompanyModel implements GroupContract.Model {


    @Override
    public void loadGroupCompanies(final Callback2 callback) {
        new BaseHttpApi("/phone/com/group/company/son/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Keeps only the data object; the listener turns it back into text and maps that
                // into a bean.
                return json.optJSONObject("data");
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                try {
                    // A mapping error, or a null data object reaching toString, is caught below
                    // and reported as a failure with the exception text.
                    GroupManagementBean gc = JsonHelper.fromJson(
                            api.lastResult().toString(), GroupManagementBean.class);
                    callback.onSuccess(gc);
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
    public void sortCompanies(List<Company> companies, Callback2 callback) {
        BaseHttpApi api = new BaseHttpApi("/phone/com/group/company/son/sort") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        // Builds one object per company and sets grouporder to the list position plus one; for
        // companies A, B and C in that order, the payload is their ids with grouporder 1, 2 and 3.
        JSONArray array = new JSONArray();
        for (int i = 0; i < companies.size(); i++) {
            Company gc = companies.get(i);
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", gc.getCompanyId());
                obj.put("grouporder", i + 1);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        api.asyncPostJson(array.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {

            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);
            }
        });
    }

    @Override
    public void relieveCompany(final String relationDbcId, final int type, final Callback2 callback) {
        BaseHttpApi api = new BaseHttpApi("/phone/com/group/company/relieve") {
            @Override
            protected void replenishUrlParams(Map params) {
                params.put("relationDbcId", relationDbcId);
                // The int type is sent as its decimal string, matching the string values of the
                // other parameters.
                params.put("type", String.valueOf(type));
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
                JSONObject object = (JSONObject) api.lastResult();
                // A response that fails isResponseOk is reported as a bare ApiException with an
                // empty message, so the caller receives no server text.
                if (CommonUtils.isResponseOk(object)) {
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
