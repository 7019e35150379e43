/*
 * Reads and changes a customer's tags through /tag endpoints. deleteTag GETs the user's tags and
 * parses them in parseJson. The other methods keep the raw JSONObject and, in the listener, turn
 * it into a ServerResponse that CommonUtils.isSuccess must accept before onSuccess runs. addTag
 * returns the created tag and updateTag the updated tag list, both read from "data". enableTag and
 * disableTag return the ServerResponse. A rejected response calls no callback in any of these four
 * methods.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerTagEditContract;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTagModelImpl implements CrmCustomerTagEditContract.Model {
    @Override
    public void deleteTag(long userId, Callback2 callback) {
        // deleteTag issues a GET to /tag/getUserAll with custId and delivers the parsed tag list;
        // it sends no delete request.
        CrmApiBase api = new CrmApiBase("/tag/getUserAll") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                String data = serverResponse.getString("data");
                List<CrmCustomerTagData> mTags = JsonHelper.fromJsonArray(data, CrmCustomerTagData[].class);
                return mTags;
            }

            @Override
            protected void replenishUrlParams(Map params) {
                params.put("custId", String.valueOf(userId));
                super.replenishUrlParams(params);
            }
        };

        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                callback.onSuccess(request.lastResult());
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }

    @Override
    public void addTag(CrmCustomerTagData customerTag, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/tag/insertUserTag") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                // The raw reply is kept so the listener can read both the envelope and its "data"
                // field.
                return serverResponse;
            }
        };
        api.asyncPostJson(JsonHelper.toJson(CrmCustomerTagData.class, customerTag), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                // The JSON is read twice: once as a ServerResponse for the success check and once
                // for the tag under "data".
                JSONObject data = (JSONObject) request.lastResult();
                try {

                    // If isSuccess rejects the response, neither callback runs.
                    if (CommonUtils.isSuccess(JsonHelper.fromJson(data.toString(), ServerResponse.class))) {
                        try {
                            // If "data" can't be parsed, the error is printed and passed to
                            // onFailure.
                            CrmCustomerTagData mTag = JsonHelper.fromJson(data.getString("data"), CrmCustomerTagData.class);
                            callback.onSuccess(mTag);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callback.onFailure(ex, ex.getMessage());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }

    @Override
    public void enableTag(CrmCustomerTagData crmTag, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/tag/updateUserTag") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                return serverResponse;
            }
        };

        // The whole tag is sent as the JSON body, with the fields JsonHelper.toJson writes for
        // CrmCustomerTagData.
        String json = JsonHelper.toJson(CrmCustomerTagData.class, crmTag);

        api.asyncPostJson(json, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {

                JSONObject data = (JSONObject) request.lastResult();
                try {
                    // A failed conversion or a rejected response leaves the callback uncalled; the
                    // error is only printed.
                    ServerResponse r = JsonHelper.fromJson(data.toString(), ServerResponse.class);
                    if (CommonUtils.isSuccess(r)) {
                        callback.onSuccess(r);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }

    @Override
    public void updateTag(long userId, CrmCustomerTagData crmTag, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/tag/updateCompanyTag") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                return serverResponse;
            }
        };
        try {
            // The tag is written to JSON, then custId is added. For example, a tag's fields plus
            // userId 7 give a body with all those fields and "custId": 7.
            String crmJson = JsonHelper.toJson(CrmCustomerTagData.class, crmTag);
            JSONObject json = new JSONObject(crmJson);
            json.put("custId", userId);
            api.asyncPostJson(json.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> request) {

                    JSONObject data = (JSONObject) request.lastResult();
                    try {
                        ServerResponse r = JsonHelper.fromJson(data.toString(), ServerResponse.class);
                        if (CommonUtils.isSuccess(r)) {
                            // On success, "data" holds a JSON array, which is parsed into the full
                            // tag list passed to onSuccess.
                            String json = data.getString("data");
                            List<CrmCustomerTagData> tags = JsonHelper.fromJsonArray(json, CrmCustomerTagData[].class);

                            callback.onSuccess(tags);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Here, unlike enableTag and disableTag, parse errors do reach onFailure.
                        callback.onFailure(e, e.getMessage());
                    }
                }

                @Override
                public void onRequestFailed(Exception error, String message) {
                    callback.onFailure(error, message);
                }
            });
        } catch (JSONException e) {
            // If the tag JSON can't be read back into a JSONObject, no request is sent and the
            // callback is never called.
            e.printStackTrace();
        }
    }

    @Override
    public void disableTag(CrmCustomerTagData crmTag, Callback2 callback) {
        CrmApiBase api = new CrmApiBase("/tag/deleteUserTag") {
            @Override
            protected Object parseJson(JSONObject serverResponse) throws Exception {
                return serverResponse;
            }
        };

        // The whole tag is the body, as in enableTag, but it is sent to /tag/deleteUserTag.
        String json = JsonHelper.toJson(CrmCustomerTagData.class, crmTag);

        api.asyncPostJson(json, new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {

                JSONObject data = (JSONObject) request.lastResult();
                try {
                    ServerResponse r = JsonHelper.fromJson(data.toString(), ServerResponse.class);
                    // A rejected response calls no callback; only transport errors reach
                    // onFailure.
                    if (CommonUtils.isSuccess(r)) {
                        callback.onSuccess(r);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                callback.onFailure(error, message);
            }
        });
    }
}
