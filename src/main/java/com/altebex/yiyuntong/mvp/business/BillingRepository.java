/*
 * Wraps four ticket operations (insert, update, detail fetch and file upload), each as a one-shot
 * async request whose listener forwards the outcome to a Callback2. saveBilling and deleteBilling
 * post the Billing serialized as JSON and map the reply onto a ServerResponse, calling onSuccess
 * only when CommonUtils.isSuccess accepts it. loadBillingList does its parsing inside parseJson,
 * so its listener only forwards lastResult. uploadBillingFiles uses FileUploadRequest instead of
 * BusinessApiBase. No state is kept between calls, because each method builds its own request
 * object.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.BillingContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.FileUploadRequest;
import com.altebex.yiyuntong.net.request.BusinessApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingRepository implements BillingContract.BillingModel {
    @Override
    public void saveBilling(Billing order, final Callback2 callback) {
        String url = "/pTicketController/insertTicket";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                // The raw body is passed through so the listener can map it onto ServerResponse.
                return jsonObj;
            }
        };
        // Billing.class is given to toJson so the body is serialized according to that type.
        api.asyncPostJson(JsonHelper.toJson(Billing.class, order), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                JSONObject jsonObject = (JSONObject) baseHttpApi.lastResult();
                try {
                    // The reply is turned back into text and mapped onto ServerResponse so its
                    // status can be checked.
                    ServerResponse serverResponse = JsonHelper.fromJson(jsonObject.toString(), ServerResponse.class);
                    if (CommonUtils.isSuccess(serverResponse)) {
                        // The caller receives the whole ServerResponse, not a Billing.
                        callback.onSuccess(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void deleteBilling(Billing order, final Callback2 callback) {
        // Posts the full Billing to the ticket update endpoint and handles the reply exactly as
        // saveBilling does.
        String url = "/pTicketController/updateTicket";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return jsonObj;
            }
        };
        api.asyncPostJson(JsonHelper.toJson(Billing.class, order), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                JSONObject jsonObject = (JSONObject) baseHttpApi.lastResult();
                try {
                    ServerResponse serverResponse = JsonHelper.fromJson(jsonObject.toString(), ServerResponse.class);
                    if (CommonUtils.isSuccess(serverResponse)) {
                        callback.onSuccess(serverResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void loadBillingList(final int id, final Callback2 callback) {
        String url = "/pTicketController/selectTicket/details";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                // parseJson runs before the listener, so lastResult in onRequestSuccess is already
                // a Billing built from the data field.
                String data = jsonObj.getString("data");
                return JsonHelper.fromJson(data, Billing.class);
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // The ticket id is sent as a query parameter in decimal text, for example 35
                // becomes "35".
                params.put("id", String.valueOf(id));
                super.replenishUrlParams(params);
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                // The value forwarded is the Billing that parseJson produced, not the raw reply.
                callback.onSuccess(baseHttpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void uploadBillingFiles(List<File> files, final Callback2 callback) {
        FileUploadRequest request = new FileUploadRequest();
        // The whole list is attached to one request, so all files go up together in a single POST.
        request.setFiles(files);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                // Whatever FileUploadRequest parsed from the reply is forwarded unchanged.
                callback.onSuccess(baseHttpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }
}
