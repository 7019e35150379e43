/*
 * Manages the tags of one customer through CustomerTagModelImpl for an activity view. The customer
 * id is read once from the launching intent in the constructor and used by the list-loading and
 * update calls. Each change that succeeds posts a RefreshEvent(0) on the default EventBus so other
 * subscribers can reload. Failures only hide the loading indicator and show no message.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.common.RefreshEvent;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerTagEditContract;
import com.altebex.yiyuntong.mvp.order.CustomerTagModelImpl;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 标签内容
 */
public class CustomerTagPresenter<V extends BaseActivity & CrmCustomerTagEditContract.View2> extends CrmCustomerTagEditContract.Presenter {
    private V view;
    private CrmCustomerTagEditContract.Model model;
    private long customerId;

    public CustomerTagPresenter(V view) {
        this.view = view;
        this.model = new CustomerTagModelImpl();
        // If the intent carries no "customerId" extra the id is 0, and that 0 is sent to the model
        // as is.
        this.customerId = view.getIntent().getLongExtra("customerId", 0);
    }

    @Override
    public void loadTags() {
        view.showLoading2();
        // The tag list comes from the model's deleteTag call with the customer id; its result is
        // cast to a raw List and shown as the full tag set.
        model.deleteTag(customerId, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                view.showTags((List) data);
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void addTag(CrmCustomerTagData tagData) {
        view.showLoading2();
        model.addTag(tagData, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                // Here the toast is shown before the indicator is hidden; the returned object is
                // cast to CrmCustomerTagData and passed to showTag as the single new tag.
                view.showToast("添加成功!");
                view.hideLoading2();
                CrmCustomerTagData tagData = (CrmCustomerTagData) data;
                view.showTag(tagData);
                EventBus.getDefault().post(new RefreshEvent(0));
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void enableTag(CrmCustomerTagData tagData) {
        view.showLoading2();
        model.enableTag(tagData, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                view.showToast("修改成功!");
                EventBus.getDefault().post(new RefreshEvent(0));
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void disableTag(CrmCustomerTagData customerTagData) {
        view.showLoading2();
        model.disableTag(customerTagData, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                view.showToast("标签已删除!");
                EventBus.getDefault().post(new RefreshEvent(0));
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void deleteTag(CrmCustomerTagData tagData) {
        // The type flip happens on the caller's object before the request: 1 becomes 0 and any
        // other value, for example 0 or 2, becomes 1; a failed request leaves the flipped value in
        // place.
        tagData.setType(1 == tagData.getType() ? 0 : 1);
        view.showLoading2();
        model.updateTag(customerId, tagData, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading2();
                // The response replaces the whole displayed list rather than patching the one tag.
                List<CrmCustomerTagData> tagDataList = (List) data;
                view.showTags(tagDataList);
                EventBus.getDefault().post(new RefreshEvent(0));
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.hideLoading2();
            }
        });
    }
}
