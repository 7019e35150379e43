/*
 * Fetches the product list from /PorderController/productList with a GET and delivers it to the
 * callback as a list of DMSProduct. The data field of the reply is parsed inside parseJson, so the
 * success listener simply forwards lastResult. The request object is created and sent in one
 * expression and is not kept anywhere.
 */
package com.altebex.yiyuntong.mvp.business;

import com.altebex.yiyuntong.net.request.JsonApiRequest;
import com.altebex.yiyuntong.model.DMSProduct;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.ProductContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;

import org.json.JSONObject;

public class ProductListModel implements ProductContract.ProductCallback {

    @Override
    public void onResult(final Callback2 callback) {
       new JsonApiRequest("/PorderController/productList") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // data must hold a JSON array string, and each of its elements is mapped onto one
                // DMSProduct.
                String dataStr = json.getString("data");
                List list = JsonHelper.fromJsonArray(dataStr, DMSProduct[].class);
                return list;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
           @Override
           public void onRequestSuccess(BaseHttpApi<?> http) {
               callback.onSuccess(http.lastResult());
           }

           @Override
           public void onRequestFailed(Exception e, String reason) {
               callback.onFailure(e,reason);
           }
       });
    }

}
