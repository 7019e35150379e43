/*
 * Runs a customer's tag screen. It loads the tag list for the customer id read from the launch
 * intent, and adds, renames, removes or toggles tags through CustomerTagApi. Every call shows the
 * loading indicator first, and each callback hides it on success and on failure alike. Renames,
 * removals and toggles share RefreshCallback, which shows a toast and posts TagEvent(0). Adding
 * instead hands the created tag to showTag before posting the same event. Failures show no
 * message.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.sdk.event.model.TagEvent;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.CustomerTagApi;
import com.altebex.yiyuntong.mvp.contract2.CustomerTagContract;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 标签管理（经销商）：加载、新增、改名、删除用户标签，选中/取消客户标签
 */
public class CustomerTagPresenter<V extends BaseActivity & CustomerTagContract.CustomerTagView> extends CustomerTagContract.CustomerTagPresenter {
    private V view;
    private CustomerTagContract.CustomerTagModel model;
    /**
     * Taken from the "customerId" Intent extra; 0 when it is absent.
     */
    private long customerId;

    public CustomerTagPresenter(V view) {
        this.view = view;
        model = new CustomerTagApi();
        customerId = view.getIntent().getLongExtra("customerId", 0);
    }

    /**
     * Loads the user's tags with this customer's selection (the model names this call deleteTag).
     */
    @Override
    public void onStart() {
        view.showLoading2();
        // On success the result object is cast to List<DMSCustomerTag> and passed to showTags.
        model.deleteTag(customerId, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showTags((List<DMSCustomerTag>) object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void editTag(DMSCustomerTag tag) {
        view.showLoading2();
        model.editTag(tag, new RefreshCallback("修改成功!"));
    }

    @Override
    public void removeTag(DMSCustomerTag tag) {
        view.showLoading2();
        model.removeTag(tag, new RefreshCallback("标签已删除!"));
    }

    @Override
    public void addTag(DMSCustomerTag tag) {
        view.showLoading2();
        model.addTag(tag, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showToast("添加成功!");
                // The success object is treated as the single created tag, which showTag receives
                // before the event is posted.
                view.showTag((DMSCustomerTag) object);
                EventBus.getDefault().post(new TagEvent(0));
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

    /**
     * Selects or unselects the tag for this customer: state flips between 1 and 0 before sending.
     */
    @Override
    public void deleteTag(DMSCustomerTag tag) {
        // The state is flipped on the caller's own tag before the request, and a failed request
        // does not flip it back. A null state counts as unselected: null becomes 1, 1 becomes 0,
        // and any other value, such as 2, becomes 1.
        tag.setState(tag.getState() != null && 1 == tag.getState() ? 0 : 1);
        view.showLoading2();
        model.updateTag(customerId, tag, new RefreshCallback("修改成功!"));
    }

    /**
     * On success the tip is shown and TagEvent 0 makes the tag screens reload.
     */
    private class RefreshCallback implements Callback2 {
        /**
         * The toast text shown on success; each operation passes its own.
         */
        private final String tip;

        RefreshCallback(String tip) {
            this.tip = tip;
        }

        @Override
        public void onSuccess(Object object) {
            view.hideLoading2();
            view.showToast(tip);
            EventBus.getDefault().post(new TagEvent(0));
        }

        @Override
        public void onFailure(Exception e, String message) {
            view.hideLoading2();
        }
    }
}
