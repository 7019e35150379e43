/*
 * Implements the customer tag model with five requests against the tag endpoints: a GET that lists
 * a customer's tags, and POSTs that insert, edit, update and delete a tag. Apart from the listing,
 * parseJson returns the raw JSONObject and the success listener does the parsing: it reads a
 * ServerResponse, checks it with CommonUtils.isSuccess and only then calls onSuccess. A reply that
 * parses but is not successful becomes onFailure with a generic exception and a fixed user-facing
 * message, and a parse error becomes onFailure with that exception. Nothing is kept between calls.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.CustomerTagContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.AppApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑标签
 */


public class CustomerTagApi implements CustomerTagContract.CustomerTagModel {
    @Override
    public void deleteTag(long custId, Callback2 callback2) {
        new AppApiBase("/tag/select/tag/user") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // getString throws when data is missing, so an absent list fails inside parseJson
                // instead of yielding an empty string.
                return JsonHelper.fromJsonArray(json.getString("data"), DMSCustomerTag[].class);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // custId is added before the base parameters are filled, e.g. 42 is sent as
                // custId=42.
                urlParams.put("custId", String.valueOf(custId));
                super.replenishUrlParams(urlParams);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback2.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });
    }

    @Override
    public void addTag(DMSCustomerTag customerTag, final Callback2 callback2) {
        new AppApiBase("/tag/insert/tag/user") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Returning the raw JSON leaves parsing to the listener, which needs both the
                // status fields and the data object.
                return json;
            }
        }.asyncPostJson(JsonHelper.toJson(DMSCustomerTag.class, customerTag), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) api.lastResult();
                try {
                    // json.toString() throws if lastResult() is null; the outer catch turns that,
                    // and any ServerResponse parse error, into onFailure.
                    ServerResponse response = JsonHelper.fromJson(json.toString(), ServerResponse.class);
                    if (CommonUtils.isSuccess(response)) {
                        try {
                            // The inserted tag is read from data; a missing or malformed data
                            // field is reported by this inner catch rather than the outer one.
                            DMSCustomerTag dmsCustomerTag = JsonHelper.fromJson(json.getString("data"), DMSCustomerTag.class);
                            callback2.onSuccess(dmsCustomerTag);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback2.onFailure(e, e.getMessage());
                        }
                    } else {
                        callback2.onFailure(new Exception("Request was not successful"), "服务器异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback2.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });
    }

    @Override
    public void editTag(DMSCustomerTag customerTag, final Callback2 callback2) {
        new AppApiBase("/tag/update/tag/user") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        }.asyncPostJson(JsonHelper.toJson(DMSCustomerTag.class, customerTag), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) api.lastResult();
                try {
                    ServerResponse response = JsonHelper.fromJson(json.toString(), ServerResponse.class);
                    if (CommonUtils.isSuccess(response)) {
                        // A successful edit delivers the ServerResponse itself, not a tag object.
                        callback2.onSuccess(response);
                    } else {
                        callback2.onFailure(new Exception("Request was not successful"), "服务器异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback2.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });
    }

    @Override
    public void updateTag(long custId, DMSCustomerTag customerTag, final Callback2 callback2) {
        BaseHttpApi httpApi = new AppApiBase("/tag/updateCustTag") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        try {
            // The tag is serialized, reparsed into a JSONObject and given an extra custId field,
            // so one body carries the tag fields plus the customer id.
            JSONObject jsonObject = new JSONObject(JsonHelper.toJson(DMSCustomerTag.class, customerTag));
            jsonObject.put("custId", custId);
            httpApi.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    JSONObject json = (JSONObject) api.lastResult();
                    try {
                        ServerResponse response = JsonHelper.fromJson(json.toString(), ServerResponse.class);
                        if (CommonUtils.isSuccess(response)) {
                            callback2.onSuccess(response);
                        } else {
                            callback2.onFailure(new Exception("Request was not successful"), "服务器异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback2.onFailure(e, e.getMessage());
                    }
                }

                @Override
                public void onRequestFailed(Exception exp, String error) {
                    callback2.onFailure(exp, error);
                }
            });
        } catch (JSONException e) {
            // If building the body fails, only the stack trace is printed: the request is not sent
            // and callback2 is never called.
            e.printStackTrace();
        }
    }

    @Override
    public void removeTag(DMSCustomerTag customerTag, final Callback2 callback2) {
        // Same flow as editTag, but posts the tag to the delete endpoint.
        new AppApiBase("/tag/delete/tag/user") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json;
            }
        }.asyncPostJson(JsonHelper.toJson(DMSCustomerTag.class, customerTag), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject json = (JSONObject) api.lastResult();
                try {
                    ServerResponse response = JsonHelper.fromJson(json.toString(), ServerResponse.class);
                    if (CommonUtils.isSuccess(response)) {
                        callback2.onSuccess(response);
                    } else {
                        callback2.onFailure(new Exception("Request was not successful"), "服务器异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback2.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception exp, String error) {
                callback2.onFailure(exp, error);
            }
        });
    }
}
