/*
 * Handles invitations to join a group through GroupRecordModel. loadInviteRecords fetches the
 * record list for the view. sendInvitation and cancelInvitation each show a loading indicator,
 * call the model, and on success reload the records. A successful join also posts an EventBus
 * message for other screens.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.sdk.event.GroupManagementMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.InviteRecordBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.InviteContract;
import com.altebex.yiyuntong.mvp.group.GroupRecordModel;

public class InvitePresenter<V extends BaseActivity & InviteContract.View2> extends InviteContract.Presenter {

    private V view;
    private InviteContract.Model model;
    public InvitePresenter(V view) {
        this.view=view;
        model=new GroupRecordModel();
    }

    @Override
    public void loadInviteRecords() {
        // A failed fetch leaves the current records and shows nothing.
        model.loadInviteRecords(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showInviteRecord((InviteRecordBean)result);
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {

            }
        });
    }

    @Override
    public void sendInvitation(Company item) {
        view.showLoading2();
        model.addCompany(item, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("加入集团成功");
                // After a successful join, the invite area is emptied and the records are fetched
                // again. Then GroupManagementMessage with code 51 is posted for listeners
                // elsewhere.
                view.showInviteEmpty();
                loadInviteRecords();
                org.greenrobot.eventbus.EventBus.getDefault().post(new GroupManagementMessage(51));
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                view.hideLoading2();
                view.showToast("加入集团失败");
            }
        });
    }

    @Override
    public void cancelInvitation(Company item) {
        view.showLoading2();
        // Calls refuseCompany, so the action declines the company's request.
        model.refuseCompany(item, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("已拒绝");
                // The invite-specific loading is hidden before the records are reloaded.
                view.hideInviteLoading();
                loadInviteRecords();
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                view.hideLoading2();
                view.showToast("请求失败");
            }
        });
    }
}
