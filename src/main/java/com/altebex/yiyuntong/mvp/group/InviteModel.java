/*
 * Searches companies by name and sends an invitation from the current user to a chosen company.
 * The search passes name as a URL parameter and maps the data array into Company objects with
 * JsonHelper. The invitation posts a JSON body built from the session's dbcid and userid plus the
 * target company's ids. Results and failures reach the caller's Callback2.
 */
package com.altebex.yiyuntong.mvp.group;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.ContactContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司搜索与邀请的模型
 *
 */

public class InviteModel implements ContactContract.Model{
    @Override
    public void searchCompanies(String companyName, final Callback2 callback) {
        BaseHttpApi api = new BaseHttpApi("/phone/com/group/company/name/list") {
            @Override
            protected void replenishUrlParams(Map params) {
                params.put("name", companyName);
                super.replenishUrlParams(params);
            }

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Keeps only the data array; the listener turns it into text for JsonHelper.
                return json.optJSONArray("data");
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Converts the text through a Company array into the List<Company> handed to the
                // callback.
                List<Company> companies = JsonHelper
                        .fromJsonArray(api.lastResult().toString(),
                                Company[].class);
                callback.onSuccess(companies);
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);
            }
        });
    }

    @Override
    public void inviteCompany(Company company, final Callback2 callback) {
        BaseHttpApi api = new BaseHttpApi("/phone/com/group/company/invite/add") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        //发送邀请
        JSONObject obj = new JSONObject();
        try {
            // The sender ids are read from UserSession at call time, so the session must already
            // hold user data.
            obj.put("dbcid", UserSession.getInstance().getUserData().getDbcid());
            obj.put("userid", UserSession.getInstance().getUserData().getUserid());
            obj.put("childdbcid", company.getDbcId());
            obj.put("childuserid", company.getUserid());
            // The request is sent inside the try block, so it goes out only after all four fields
            // have been put.
            api.asyncPostJson(obj.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    JSONObject json = (JSONObject) api.lastResult();
                    if (CommonUtils.isResponseOk(json)) {
                        callback.onSuccess("");
                    } else {
                        // On a refusal, the server's msg becomes both the exception message and
                        // the error text.
                        String msg = json.optString("msg");
                        callback.onFailure(new Exception(msg), msg);
                    }
                }

                @Override
                public void onRequestFailed(Exception ex, String errorMsg) {
                    callback.onFailure(ex, errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
