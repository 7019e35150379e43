/*
 * Loads the list of business types with a single GET and passes the parsed array result to the
 * callback unchanged.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.crm_new.BusinessType;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.BusinessTypeContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;

/*
商机类型请求类
 */
public class CrmBusinessTypeRemote implements BusinessTypeContract.Model {
    @Override
    public void queryBusinessTypes(final Callback2 callback) {
        // No URL parameters are added, so the request carries only what the base class supplies.
        final CrmApiBase crmApiBase = new CrmApiBase("/getCrmBusinessType") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                // getString throws when "data" is missing, so parseJson fails instead of producing
                // an empty list. The text is handed to fromJsonArray as a string.
                String array = jsonObject.getString("data");
                return JsonHelper.fromJsonArray(array, BusinessType[].class);
            }
        };
        crmApiBase.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> sender) {
                // sender.lastResult() is forwarded without a cast, so the callback receives
                // whatever parseJson built.
                callback.onSuccess(sender.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                callback.onFailure(e,reason);
            }
        });
    }
}
