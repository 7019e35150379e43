/*
 * Drives a screen that shows form categories passed in through the launching intent and saves a
 * new arrangement of them. load reads the category list from the intent and hands it to the
 * activity unchanged. loadCategories sends a list to the FormPositionPresenter model and shows the
 * activity's loading indicator until either callback hides it.
 */
package com.altebex.yiyuntong.mvp.presenter.form;

import com.altebex.sdk.event.CommonFormsChangedMessage;
import com.altebex.yiyuntong.activity.apply.oa.CommonFormManageActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.formcategory.FormCategoryContract;
import com.altebex.yiyuntong.mvp.form.FormPositionPresenter;
import com.altebex.yiyuntong.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CommonFormManagePresenter extends FormCategoryContract.FormCategoryPresenter {
    private CommonFormManageActivity activity;
    private FormCategoryContract.FormCategoryCallback model;

    public CommonFormManagePresenter(CommonFormManageActivity a) {
        activity = a;
        model = new FormPositionPresenter();
    }

    @Override
    public void load() {
        // The extra is looked up under the simple class name of FormCategoryData, so the launching
        // code must use that same key; if the extra is absent, getSerializableExtra returns null
        // and the activity receives null.
        List<FormCategoryData> categories = (List<FormCategoryData>) activity.getIntent().getSerializableExtra(FormCategoryData.class.getSimpleName());
        activity.showFormCategories(categories);
    }

    @Override
    public void loadCategories(List<FormCategoryData> categories) {
        activity.showLoading2();
        model.insertPositions(categories, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                activity.hideLoading2();
                // The success toast, the CommonFormsChangedMessage(1, categories) event and finish() happen
                // only when the server reports success. Otherwise the screen stays open without
                // any message.
                if (CommonUtils.isSuccess((ServerResponse) info)) {
                    activity.showToast("修改成功！");
                    EventBus.getDefault().post(new CommonFormsChangedMessage(1, categories));
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Exception e, String message) {
                activity.hideLoading2();
            }
        });
    }
}
