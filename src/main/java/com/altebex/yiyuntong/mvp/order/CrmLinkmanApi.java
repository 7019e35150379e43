/*
 * Saves a CRM contact by posting the bean, serialized by JsonHelper, as the JSON body of a
 * CrmApiBase request. parseJson maps the whole reply to a ServerResponse. The success listener
 * tests it with CommonUtils.isSuccess before handing it to Callback2.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.LinkmanContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;

public class CrmLinkmanApi implements LinkmanContract.Model {

    @Override
    public void saveLinkman(final Callback2 callback, CrmLinkmanBean bean) {
        CrmApiBase crmApi = new CrmApiBase("/saveLinkman") {
            @Override
            protected ServerResponse parseJson(JSONObject jsonObject) throws Exception {
                // The reply is turned back into text and parsed again so that JsonHelper can map
                // it onto ServerResponse.
                return JsonHelper.fromJson(jsonObject.toString(), ServerResponse.class);
            }
        };
        String json = JsonHelper.toJson(CrmLinkmanBean.class, bean);
        crmApi.asyncPostJson(json, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                // lastResult is the ServerResponse built in parseJson, which is why this cast
                // holds.
                if (CommonUtils.isSuccess((ServerResponse) response.lastResult())) {
                    callback.onSuccess(response.lastResult());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e,errorMsg);
            }
        });
    }
}
