/*
 * Sends three contact changes (update, delete and main-contact update) and maps each reply to a
 * Callback2 outcome. Each method builds a BusinessApiBase whose parseJson turns the body into a
 * ServerResponse, posts a JSON body, and then branches on CommonUtils.isSuccess. Accepted replies
 * go to onSuccess with that ServerResponse. Rejected ones go to onFailure with a generic exception
 * and a fixed message, and transport errors pass through. updateLinkman sends the full DisLinkman,
 * while the other two send only its linkid.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.DisLinkmanOperationContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.BusinessApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkmanRepository implements DisLinkmanOperationContract.DisLinkmanOperationModel{

    @Override
    public void updateLinkman(DisLinkman linkman, final Callback2 callback) {
        // The body is the full DisLinkman serialized with its own class.
        String url = "/PlinkmanController/updateLinkman";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return JsonHelper.fromJson(jsonObj.toString(), ServerResponse.class);
            }
        };
        api.asyncPostJson(JsonHelper.toJson(DisLinkman.class, linkman), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                if (CommonUtils.isSuccess((ServerResponse) baseHttpApi.lastResult())) {
                    callback.onSuccess(baseHttpApi.lastResult());
                } else {
                    // The server answered but refused the change, so a new exception is made up to
                    // let the caller treat this like any other failure.
                    callback.onFailure(new Exception("Request rejected by server"), "服务器异常");
                }
            }

            @Override
            public void onRequestFailed(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }

    @Override
    public void deleteLinkman(DisLinkman linkman, final Callback2 callback) {
        String url = "/PlinkmanController/deleteLinkman";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return JsonHelper.fromJson(jsonObj.toString(), ServerResponse.class);
            }
        };
        // The body is a one-field object holding only the contact's linkid.
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put is declared to throw JSONException, so the send sits inside the try. If
        // put throws, asyncPostJson is never reached and the callback is never called.
        try {
            jsonObject.put("linkid", linkman.getLinkid());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                    if (CommonUtils.isSuccess((ServerResponse) baseHttpApi.lastResult())) {
                        callback.onSuccess(baseHttpApi.lastResult());
                    } else {
                        callback.onFailure(new Exception("Request rejected by server"), "服务器异常");
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String s) {
                    callback.onFailure(e, s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateMainLinkman(DisLinkman linkman, final Callback2 callback) {
        // Same shape as deleteLinkman; only the endpoint differs, and the body again holds just
        // the linkid.
        String url = "/PlinkmanController/updateLinkmanMain";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                return JsonHelper.fromJson(jsonObj.toString(), ServerResponse.class);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("linkid", linkman.getLinkid());
            api.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                    // The success check and both outcomes match deleteLinkman, so callers can
                    // handle the two results the same way.
                    if (CommonUtils.isSuccess((ServerResponse) baseHttpApi.lastResult())) {
                        callback.onSuccess(baseHttpApi.lastResult());
                    } else {
                        callback.onFailure(new Exception("Request rejected by server"), "服务器异常");
                    }
                }

                @Override
                public void onRequestFailed(Exception e, String s) {
                    callback.onFailure(e, s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
