/*
 * Wraps the network calls behind a forms screen: a permission check, adding a form to or removing
 * it from the common list, and adding it to quick entries. Each call shows the activity's loading
 * indicator before posting an asynchronous request and hides it in both the success and failure
 * listeners. Results return in different ways. CommonFormsView.refreshCommonForms receives the
 * common-list results, PermissionCallback receives the permission result, and an EventBus
 * QuickEntryChangedMessage reports the shortcut result.
 */
package com.altebex.yiyuntong.mvp.presenter.form;

import com.altebex.sdk.event.QuickEntryChangedMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.view.CommonFormsView;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AppJurisdictionApi;
import com.altebex.yiyuntong.request.DeleteCommonRequest;
import com.altebex.yiyuntong.request.SaveQuickEntryRequest;
import com.altebex.yiyuntong.request.SetCommonApi;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CommonFormModel {
    private BaseActivity activity;
    private CommonFormsView view;

    public CommonFormModel(BaseActivity a, CommonFormsView v) {
        activity = a;
        view = v;
    }

    /**
     * Posts the check with app id 1 and reads the API's own lastResult rather than the response
     * argument. A denial shows a toast. A request failure only prints the stack trace, so in that
     * case the callback never runs.
     */
    public void checkPermission(PermissionCallback callback) {
        final AppJurisdictionApi api = new AppJurisdictionApi();
        api.setAppId(1);
        activity.showLoading2();
        api.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                activity.hideLoading2();
                // "1" means the form permission is granted
                if ("1".equals(api.lastResult())) {
                    callback.allow();
                } else {
                    activity.showToast("请联系管理员开通表单权限");
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                activity.hideLoading2();
                e.printStackTrace();
            }
        });
    }

    /**
     * Invoked by checkPermission only when access is granted; never on denial or request failure.
     */
    public interface PermissionCallback {
        void allow();
    }

    /**
     * Posts the category's mentid through SetCommonApi. On success, the response's last result is
     * cast to a List and passed to the view as the new common list, so the server reply must be a
     * list of FormCategoryData.
     */
    public void addToCommon(FormCategoryData category) {
        activity.showLoading2();
        SetCommonApi api = new SetCommonApi(category.getMentid());
        api.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                activity.hideLoading2();
                activity.showToast("已加入到常用表单！");
                view.refreshCommonForms((List<FormCategoryData>) response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                activity.hideLoading2();
            }
        });
    }

    /**
     * Package-private counterpart of addToCommon that uses DeleteCommonRequest; the view is
     * refreshed from the list in the response in the same way.
     */
    void removeFromCommon(FormCategoryData category) {
        activity.showLoading2();
        DeleteCommonRequest request = new DeleteCommonRequest(category.getMentid());
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                activity.hideLoading2();
                activity.showToast("已从常用表单中删除！");
                view.refreshCommonForms((List<FormCategoryData>) response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                activity.hideLoading2();
            }
        });
    }


    /**
     * Unlike the other calls, a failure here shows the error message as a toast. Success is
     * broadcast through EventBus as QuickEntryChangedMessage(0) instead of updating the view
     * directly.
     */
    public void addToShortcut(FormCategoryData category) {
        activity.showLoading2();
        SaveQuickEntryRequest request = new SaveQuickEntryRequest();
        request.setMentid(category.getMentid());
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                activity.hideLoading2();
                activity.showToast("已加入到快捷入口！");
                EventBus.getDefault().post(new QuickEntryChangedMessage(0));
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                activity.hideLoading2();
                activity.showToast(message);
            }
        });
    }

    void onCategoryClick(FormCategoryData category) {
    }
}
