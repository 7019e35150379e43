/*
 * Presents group-company management through GroupCompanyModel. loadGroups fetches the management
 * data while a loading indicator is shown. saveCompanies submits a new company order, and
 * loadGroupPage releases a member company. refreshGroups simply calls loadGroups again, so both a
 * failed save and a successful release redraw the screen from the server.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.GroupManagementBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.GroupContract;
import com.altebex.yiyuntong.mvp.group.GroupCompanyModel;

import java.util.List;

public class GroupPresenter<V extends BaseActivity & GroupContract.View2> extends GroupContract.Presenter {

    private V view;
    private GroupContract.Model model;

    public GroupPresenter(V view) {
        this.view = view;
        model = new GroupCompanyModel();
    }

    @Override
    public void loadGroups() {
        view.showLoading2();
        model.loadGroupCompanies(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showGroupManagement((GroupManagementBean) result);
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                // On failure the previous data stays on screen and no message is shown.
                view.hideLoading2();
            }
        });
    }

    @Override
    public void refreshGroups() {
        // Reuses the full load, including showing and hiding the loading indicator.
        loadGroups();
    }

    @Override
    public void saveCompanies(List<Company> items) {
        // No loading indicator is shown and a successful save changes nothing on screen, since the
        // reordered list is already displayed.
        model.sortCompanies(items, new Callback2() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                view.showToast("保存失败");
                // After a failed save, the list is reloaded so the screen returns to the server's
                // order.
                refreshGroups();
            }
        });
    }

    @Override
    public void loadGroupPage(String dbcid, int memberId) {
        view.showLoading2();
        // Despite the method name, this releases the company identified by dbcid and memberId
        // rather than loading a page.
        model.relieveCompany(dbcid, memberId, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showToast("解除成功");
                refreshGroups();
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                view.hideLoading2();
            }
        });
    }
}
