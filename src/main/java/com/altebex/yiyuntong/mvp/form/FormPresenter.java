/*
 * Fetches the top notices and the standard form list through BaseHttpApi requests and reports the
 * results through Callback2. The form list response is saved as raw JSON under one cache tag. When
 * hasNetWork is false, that cached copy is parsed and delivered first, and the same request is
 * still sent afterwards, so onSuccess can be called twice for one call.
 */
package com.altebex.yiyuntong.mvp.form;

import com.altebex.yiyuntong.model.FormMainClassBean;
import com.altebex.yiyuntong.model.NoticeListData;
import com.altebex.yiyuntong.model.ReloadCache;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.formcategory.NoticeContract.NoticeCallback;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.ReloadCacheUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.callback.FindMultiCallback;

public class FormPresenter implements NoticeCallback {


	@Override
	public void loadNotices(final Callback2 callback) {
		BaseHttpApi<List<NoticeListData>> request = new BaseHttpApi<List<NoticeListData>>("/phone/PapproveAction/getNoticeTop2") {
			@Override
			protected List<NoticeListData> parseJson(JSONObject json) throws Exception {
				return parseNoticeList(json);
			}

			protected List<NoticeListData> parseNoticeList(JSONObject json) throws Exception {
				// The notice list must sit under a "data" array; parseJson throws if that key is
				// missing or holds some other type.
				JSONArray noticelistjs = json.getJSONArray("data");
				List<NoticeListData> list = JsonHelper.fromJsonArray(noticelistjs.toString(), NoticeListData[].class);
				return list;
			}
		};
		request.asyncGet(new ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> baseHttpApi) {
				// This is the list that parseNoticeList returned, passed on as an Object.
				Object object = baseHttpApi.lastResult();
				callback.onSuccess(object);
			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				callback.onFailure(exception, message);
			}
		});
	}

	@Override
	public void setNoticeRead(boolean hasNetWork, final Callback2 callback) {
		// The request is final so that the offline cache callback can reuse this same object once
		// the cache read finishes.
		final BaseHttpApi<FormMainClassBean> request = new BaseHttpApi<FormMainClassBean>("/nphone/cust/form/standardformlist") {
			@Override
			protected FormMainClassBean parseJson(JSONObject json) throws Exception {
				// The raw JSON is stored under oaMainActivityTag before conversion, so it is
				// cached even if fromJson then throws.
				ReloadCacheUtils.saveReloadCache(json.toString(), ReloadCacheUtils.oaMainActivityTag);
				return JsonHelper.fromJson(json.toString(), FormMainClassBean.class);
			}
		};
		if (hasNetWork) {
			request.asyncGet(new BaseHttpApi.ResponseListener() {
				@Override
				public void onRequestSuccess(BaseHttpApi<?> baseHttpApi) {
					Object object = baseHttpApi.lastResult();
					callback.onSuccess(object);
				}

				@Override
				public void onRequestFailed(Exception exception, String message) {
					callback.onFailure(exception, message);
				}
			});
		} else {
			// deliver the cached copy first, then request fresh data
			ReloadCacheUtils.loadReloadCache(ReloadCacheUtils.oaMainActivityTag, new FindMultiCallback() {
				@Override
				public <T> void onFinish(List<T> t) {
					// When the cache is null or empty, nothing is delivered from it and control
					// goes straight to the request below. Only the first cached row is ever used.
					if (t != null && t.size() > 0) {
						ReloadCache reloadCache = (ReloadCache) t.get(0);
						try {
							FormMainClassBean formData = JsonHelper.fromJson(reloadCache.getJson(), FormMainClassBean.class);
							callback.onSuccess(formData);
						} catch (Exception e) {
							// A cached copy that fails to parse is only logged; the callback is
							// not told, and the request below still runs.
							e.printStackTrace();
						}
					}
					// This runs after the cache lookup has finished, whether or not it found
					// anything. After a cache hit, a successful response calls onSuccess a second
					// time with fresh data, and parseJson overwrites the cache.
					request.asyncGet(new ResponseListener() {
						@Override
						public void onRequestSuccess(BaseHttpApi<?> baseHttpApi) {
							Object object = baseHttpApi.lastResult();
							callback.onSuccess(object);
						}

						@Override
						public void onRequestFailed(Exception exception, String message) {
							callback.onFailure(exception, message);
						}
					});
				}
			});
		}
	}
}
