/*
 * Loads contacts in two ways: every contact with a plain GET, or the contacts of one company by
 * POSTing a small JSON body. Both methods parse the "data" field as a CrmLinkmanBean array with
 * JsonHelper and pass sender.lastResult() straight to the callback.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmLinkmanListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/*
联系人获取请求类
 */
public class LinkmanRemote implements CrmLinkmanListContract.Model {

    @Override
    public void queryAllLinkmen(final Callback2 callback) {
        // No parameters are added here, so the base request alone shapes the query.
        final CrmApiBase crmApiBase = new CrmApiBase("/getCrmLinkmanId") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // getString throws inside parseJson when "data" is missing.
                String array = jsonObject.getString("data");
                return JsonHelper.fromJsonArray(array, CrmLinkmanBean[].class);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                callback.onSuccess(sender.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }

    @Override
    public void queryLinkmen(final Long companyId, final Callback2 callback) {

        final CrmApiBase crmApiBase = new CrmApiBase("/getCompanyLinkmans") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // Parses the same way as queryAllLinkmen, so a missing "data" throws.
                String array = jsonObject.getString("data");
                return JsonHelper.fromJsonArray(array, CrmLinkmanBean[].class);
            }
        };
        // The body holds only companyid, so id 15 gives {"companyid":15}. JSONObject.put with a
        // null value removes the key, giving {}.
        JSONObject json = new JSONObject();
        // The request starts inside the try, so it is sent only after the body has been built. If
        // put throws, the stack trace is printed and no request is sent.
        try {
            json.put("companyid", companyId);
            crmApiBase.asyncPostJson(json.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> sender) {
                    callback.onSuccess(sender.lastResult());
                }

                @Override
                public void onRequestFailed(Exception e, String reason) {
                    callback.onFailure(e,reason);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
