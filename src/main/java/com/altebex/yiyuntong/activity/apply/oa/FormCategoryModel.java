/*
 * Backs the quick-entry Model with two asynchronous network calls, each reporting back through a
 * Callback2: a GET that turns the response's "data" field into FormCategoryData objects, and a
 * POST that saves one category as a quick entry. Results arrive only through the callback's
 * onSuccess or onFailure. The setNoticeRead call that QuickEntryPresenter also makes on this
 * object is not declared here and comes from FormPresenter.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.form.FormPresenter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.SaveQuickEntryRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;

public class FormCategoryModel extends FormPresenter implements QuickEntryContract.Model {

    @Override
    public void loadCategories(Callback2 callback) {
        // The parser reads "data" as a JSON string and hands it to JsonHelper as an array of
        // FormCategoryData; a response without that key makes getString throw inside parseJson.
        new BaseHttpApi("/phone/PformAction/company/function/zhiyuan") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return JsonHelper.fromJsonArray(jsonObject.getString("data"), FormCategoryData[].class);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                callback.onSuccess(response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exception, String errorMsg) {
                callback.onFailure(exception, errorMsg);
            }
        });
    }

    @Override
    public void addQuickEntry(FormCategoryData category, Callback2 callback) {
        SaveQuickEntryRequest request = new SaveQuickEntryRequest();
        // Only the category's mentid is put on the request; the rest of the object is not sent.
        request.setMentid(category.getMentid());
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                callback.onSuccess(response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception exception, String errorMsg) {
                callback.onFailure(exception, errorMsg);
            }
        });
    }

}
