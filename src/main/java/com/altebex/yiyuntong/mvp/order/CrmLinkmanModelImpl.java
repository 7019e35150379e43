/*
 * Sends changes to a CRM contact person: update, delete, and marking it as the main contact. Each
 * method builds an anonymous CrmApiBase whose parseJson turns the reply into a ServerResponse,
 * posts a JSON body and calls onSuccess only when CommonUtils.isSuccess accepts that response. A
 * reply that is not accepted calls neither callback; only transport errors reach onFailure.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmLinkmanContract;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CrmLinkmanModelImpl implements CrmLinkmanContract.Model {
    @Override
    public void updateLinkman(CrmLinkmanBean crmLinkman, Callback2 callback) {
        crmLinkman.setLinkmanid(crmLinkman.getLinkmanid());
        crmLinkman.setCompanyid(crmLinkman.getCompanyid());
        // updateLinkman posts the whole CrmLinkmanBean to /updateLinkman.
        CrmApiBase api = new CrmApiBase("/updateLinkman") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                // The reply envelope is turned into a ServerResponse here, so request.lastResult()
                // in the listener is already that object.
                ServerResponse r = JsonHelper.fromJson(serverResponse.toString(), ServerResponse.class);
                return r;
            }
        };
        // JsonHelper.toJson writes the bean's fields as the request body.
        api.asyncPostJson(JsonHelper.toJson(CrmLinkmanBean.class, crmLinkman), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {

                ServerResponse r = (ServerResponse) request.lastResult();
                // onSuccess receives the ServerResponse itself; there is no else branch, so a
                // rejected update calls no callback.
                if (CommonUtils.isSuccess(r)) {
                    callback.onSuccess(request.lastResult());
                }
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }

    @Override
    public void deleteLinkman(CrmLinkmanBean crmLinkman, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/deleteCrmLinkMan") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                ServerResponse r = JsonHelper.fromJson(serverResponse.toString(), ServerResponse.class);
                return r;
            }
        };
        // The body holds only the contact id, e.g. {"linkmanid": …}; the other fields of the bean
        // are not sent.
        JSONObject body = new JSONObject();
        try {
            body.put("linkmanid", crmLinkman.getLinkmanid());
            api.asyncPostJson(body.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> request) {

                    ServerResponse r = (ServerResponse) request.lastResult();
                    // As in updateLinkman, a response that is not accepted calls no callback.
                    if (CommonUtils.isSuccess(r)) {
                        callback.onSuccess(request.lastResult());
                    }
                }

                @Override
                public void onRequestFailed(Exception error, String message) {
                    callback.onFailure(error, message);
                }
            });
        } catch (JSONException e) {
            // If the body can't be built, no request is sent and the callback is never called.
            e.printStackTrace();
        }
    }

    @Override
    public void setMainLinkman(CrmLinkmanBean crmLinkman, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/updateVisibleFromCrmLinkman") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                ServerResponse r = JsonHelper.fromJson(serverResponse.toString(), ServerResponse.class);
                return r;
            }
        };
        JSONObject body = new JSONObject();
        try {
            // Same one-field body as deleteLinkman, sent to /updateVisibleFromCrmLinkman.
            body.put("linkmanid", crmLinkman.getLinkmanid());
            api.asyncPostJson(body.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> request) {

                    ServerResponse r = (ServerResponse) request.lastResult();
                    if (CommonUtils.isSuccess(r)) {
                        callback.onSuccess(request.lastResult());
                    }
                }

                @Override
                public void onRequestFailed(Exception error, String message) {
                    callback.onFailure(error, message);
                }
            });
        } catch (JSONException e) {
            // As in deleteLinkman, a body that can't be built ends the call silently.
            e.printStackTrace();
        }
    }
}
