/*
 * Asks the server for the web page address tied to a mentid and opens it in WebViewActivity. The
 * view's loading indicator shows for the length of the request and is hidden on both success and
 * failure.
 */
package com.altebex.yiyuntong.mvp.presenter.misc;

import android.content.Context;

import com.altebex.yiyuntong.activity.WebViewActivity;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class ZhiyuanWebPresenter {
    private BaseView view;

    public ZhiyuanWebPresenter(BaseView view) {
        this.view = view;
    }

    public void openZhiyuanPage(final Context context, String mentId) {
        view.showLoading();
        new BaseHttpApi("/phone/PformAction/company/function/zhiyuan/mentid") {
            @Override
            protected void replenishUrlParams(Map urlParams) {
                urlParams.put("mentid", mentId);
                super.replenishUrlParams(urlParams);
            }

            @Override
            protected String parseJson(JSONObject jsonObject) throws Exception {
                // The data field holds the page address. getString throws when it is missing.
                return jsonObject.getString("data");
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                view.dismissLoading();
                // URL-decodes the address, e.g. %2F becomes / and + becomes a space. The
                // one-argument decode uses the platform default charset.
                String url = URLDecoder.decode(api.lastResult().toString());
                WebViewActivity.start(context,url,"","");
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                view.dismissLoading();
            }
        });
    }
}
