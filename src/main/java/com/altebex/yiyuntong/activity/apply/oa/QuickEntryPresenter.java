/*
 * Connects the quick-entry screen to FormCategoryModel: it loads the two category sources into the
 * view and saves a chosen category as a quick entry. The type bound on V lets one reference call
 * both the BaseActivity loading methods and the View2 callbacks.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import com.altebex.sdk.event.QuickEntryChangedMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.FormMainClass;
import com.altebex.yiyuntong.model.FormMainClassBean;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QuickEntryPresenter<V extends BaseActivity & QuickEntryContract.View2> extends QuickEntryContract.Presenter {

	private V view;
	private FormCategoryModel model;

	public QuickEntryPresenter(V view) {
		this.view = view;
		this.model = new FormCategoryModel();
	}

	@Override
	void loadOaCategories(boolean setRead) {
		model.setNoticeRead(setRead, new Callback2() {
			@Override
			public void onSuccess(Object lastResult) {
				// The result is cast to FormMainClassBean and each main class's subclasses are
				// appended in order, so main classes with 2 and 3 subclasses give one list of 5. A
				// failure leaves the grid unchanged with no message.
				FormMainClassBean d = (FormMainClassBean) lastResult;
				List<FormCategoryData> categories = new ArrayList<>();
				for (FormMainClass fmc : d.getFormMainClasses()) {
					categories.addAll(fmc.getSubclasses());
				}
				view.showYunOaList(categories);
			}

			@Override
			public void onFailure(Exception exception, String errorMsg) {

			}
		});
	}

	@Override
	void loadCategories() {
		model.loadCategories(new Callback2() {
			@Override
			public void onSuccess(Object lastResult) {
				List<FormCategoryData> data = (List<FormCategoryData>) lastResult;
				view.showZhiyuanList(data);
			}

			@Override
			public void onFailure(Exception exception, String errorMsg) {

			}
		});
	}

	@Override
	void addQuickEntry(FormCategoryData category) {
		// The loading indicator shown here is hidden on both outcomes; on failure no entry is
		// added and the view shows nothing more.
		view.showLoading2();
		model.addQuickEntry(category, new Callback2() {
			@Override
			public void onSuccess(Object lastResult) {
				JSONObject result = (JSONObject) lastResult;
				view.hideLoading2();
				view.onCategoryAdded(category);
				// Other screens are notified by handing a QuickEntryChangedMessage(0) to the default
				// EventBus.
				EventBus.getDefault().post(new QuickEntryChangedMessage(0));
			}

			@Override
			public void onFailure(Exception exception, String errorMsg) {
				view.hideLoading2();
			}
		});
	}
}
