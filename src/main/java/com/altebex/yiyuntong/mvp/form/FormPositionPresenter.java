/*
 * Posts a new ordering of form categories. Each category becomes a FormOrder that carries its
 * mentid and a 1-based position, and the list is sent as JSON. The callback receives either the
 * parsed ServerResponse or the failure.
 */
package com.altebex.yiyuntong.mvp.form;

import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.FormOrder;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.formcategory.FormCategoryContract.FormCategoryCallback;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FormPositionPresenter implements FormCategoryCallback {
	@Override
	public void insertPositions(List<FormCategoryData> formCategorys, final Callback2 callback) {
		List<FormOrder> list = new ArrayList<FormOrder>();
		for (int i = 0; i < formCategorys.size(); i++) {
			FormCategoryData bean = formCategorys.get(i);
			FormOrder formOrder = new FormOrder();
			formOrder.setMentid(bean.getMentid());
			// The position comes from the list index plus one, so three categories are sent with
			// indexid "1", "2" and "3" in the order of the input list.
			formOrder.setIndexid(String.valueOf(i + 1));
			list.add(formOrder);
		}
		BaseHttpApi<ServerResponse> baseApi = new BaseHttpApi<ServerResponse>("/phone/PformAction/InsertNewPosition") {
			@Override
			protected ServerResponse parseJson(JSONObject json) throws Exception {
				return JsonHelper.fromJson(json.toString(), ServerResponse.class);
			}
		};
		baseApi.asyncPostJson(JsonHelper.listToJson(list), new ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> baseHttpApi) {
				// lastResult holds the value that parseJson returned, so this cast matches the
				// BaseHttpApi<ServerResponse> type chosen above.
				ServerResponse serverResponse = (ServerResponse) baseHttpApi.lastResult();
				callback.onSuccess(serverResponse);
			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				callback.onFailure(exception, message);
			}
		});
	}
}
