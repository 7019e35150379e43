/*
 * Fetches the details of one share link by its uuid, adding the share code only when one is
 * present. The "data" object is delivered to the callback as a CsShareLinkDetailsInfoModel.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import android.text.TextUtils;

import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkDetailsInfoModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.ShareDetailContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 分享获取详情
 */
public class ShareDetailsPresenter implements ShareDetailContract.ShareDetailPresenter {
    @Override
    public void loadShareDetail(CFileShareModel shareModel, final Callback2 callback) {
        ApiRequest request = new ApiRequest("/share/details") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseDetails(json);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                super.replenishUrlParams(map);
                // The share uuid is sent under the key "share".
                map.put("share", shareModel.getShareUuid());
                // TextUtils.isEmpty is true for both null and "", so the code parameter is only
                // sent for a non-empty share code.
                if (!TextUtils.isEmpty(shareModel.getShareCode())) {
                    map.put("shareCode", shareModel.getShareCode());
                }
            }

            protected CsShareLinkDetailsInfoModel parseDetails(JSONObject paramsModel) throws Exception {
                JSONObject data = paramsModel.optJSONObject("data");
                if (null == data) return null;
                return JsonHelper.fromJson(data.toString(), CsShareLinkDetailsInfoModel.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> requestObj) {
                // There is no null check, so a response without "data" reaches onSuccess as null.
                CsShareLinkDetailsInfoModel result = (CsShareLinkDetailsInfoModel) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }
}
