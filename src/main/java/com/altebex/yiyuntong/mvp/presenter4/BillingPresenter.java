/*
 * Presenter for a billing screen hosted by a BaseActivity that also implements BillingView, backed
 * by a BillingRepository. onStart reads the Billing passed in the activity's intent and loads its
 * record by id. Saving and deleting post a BillingEvent(0) on the default EventBus and then finish
 * the activity. Uploading files returns attachments tagged for the view. Every call brackets the
 * model with showLoading2 and hideLoading2, and failures only hide the indicator without a
 * message.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.sdk.event.model.BillingEvent;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.BillingRepository;
import com.altebex.yiyuntong.mvp.contract2.BillingContract;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class BillingPresenter<V extends BaseActivity & BillingContract.BillingView> extends BillingContract.BillingPresenter {
    private V view;
    private BillingContract.BillingModel model;
    public BillingPresenter(V view) {
        this.view = view;
        model = new BillingRepository() ;
    }

    @Override
    public void onStart() {
        // The extra is keyed by the simple class name of Billing. If it is absent, vo is null and
        // getId throws before any loading indicator is shown.
        Billing vo = (Billing) view.getIntent().getSerializableExtra(Billing.class.getSimpleName());
        view.showLoading2();
        model.loadBillingList(vo.getId(),new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showBilling((Billing)object);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void saveBilling(Billing d) {
        view.showLoading2();
        model.saveBilling(d, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showToast("添加成功!") ;
                // The event is posted before finish, so subscribers on the default bus are
                // notified while the activity is still open.
                EventBus.getDefault().post(new BillingEvent(0));
                view.finish() ;
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });

    }

    @Override
    public void deleteBilling(Billing d) {
        view.showLoading2();
        model.deleteBilling(d, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                // Delete shares the save success path of toast, BillingEvent(0) and finish; only
                // the toast text differs.
                view.showToast("修改成功!") ;
                EventBus.getDefault().post(new BillingEvent(0));
                view.finish() ;
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void uploadFiles(List<File> files , final String tag) {
        view.showLoading2();
        // tag is final so it can be handed back with the uploaded attachment list, letting the
        // view tell which upload request the attachments answer.
        model.uploadBillingFiles(files, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showAttachments((List) object, tag);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }
        });
    }

}
