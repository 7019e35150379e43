/*
 * Adds a contact by posting a DisLinkman as JSON to the add endpoint and reporting the server's
 * verdict through a Callback2. parseJson turns the reply into a ServerResponse, so the success
 * listener can cast lastResult directly and check it with CommonUtils.isSuccess. Transport
 * failures reach onFailure unchanged.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.DisLinkmanDeleteContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.BusinessApiBase;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;

public class LinkmanAddRepository implements DisLinkmanDeleteContract.DisLinkmanDeleteModel{
    @Override
    public void addLinkman(DisLinkman linkman, final Callback2 callback) {
        String url = "/PlinkmanController/addLinkman";
        BaseHttpApi api = new BusinessApiBase(url) {
            @Override
            protected Object parseJson(JSONObject jsonObj) throws Exception {
                // Converting here rather than in the listener means lastResult is already a
                // ServerResponse when onRequestSuccess runs.
                return JsonHelper.fromJson(jsonObj.toString(), ServerResponse.class);
            }
        };
        api.asyncPostJson(JsonHelper.toJson(DisLinkman.class, linkman), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi baseHttpApi) {
                if (CommonUtils.isSuccess((ServerResponse) baseHttpApi.lastResult())) {
                    // The caller receives the same ServerResponse that passed the isSuccess check.
                    callback.onSuccess(baseHttpApi.lastResult());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String s) {
                callback.onFailure(e, s);
            }
        });
    }
}
