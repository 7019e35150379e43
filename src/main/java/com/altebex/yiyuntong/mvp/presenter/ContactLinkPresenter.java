/*
 * Connects a contact-linking screen to ClientSupplierModel. loadUser passes the search text and
 * flag straight to the model and gives the returned list to the view. loadUserDetail packs four
 * fields into a JSON body, submits it, and on success clears the view and posts an EventBus
 * message so other screens can react. Both requests report back through Callback2, and the
 * callbacks write to the view held since construction.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.sdk.event.SynergyMessage;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.UserContract;
import com.altebex.yiyuntong.mvp.group.ClientSupplierModel;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactLinkPresenter<V extends BaseView & UserContract.View2> extends UserContract.Presenter {

    private V view;
    private ClientSupplierModel model;
    public ContactLinkPresenter(V view) {
        this.view=view;
        model=new ClientSupplierModel();
    }

    @Override
    public void loadUser(String content, String isDbcid) {
        // The raw List from the model goes to showUsers unchecked. A failed lookup leaves the
        // current list on screen.
        model.findUserByMobile(content, isDbcid, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showUsers((List) result);
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {

            }
        });
    }

    @Override
    public void loadUserDetail(String linkUserId, String linkDbcid, String groupType,String remark) {
        // The loading indicator is shown before the request, and each branch of the callback hides
        // it again.
        view.showLoading2();
        JSONObject params=new JSONObject();

        try {
            params.put("linkUserId",linkUserId);
            params.put("type",groupType);
            params.put("linkDbcid",linkDbcid);
            params.put("remark",remark);
            // The JSON object is sent as a string, so field names here must match what the server
            // expects.
            model.addClientSupplier(params.toString(), new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    view.hideLoading2();
                    view.showEmpty();
                    // Posts a SynergyMessage built with code 53 on the default EventBus.
                    // Subscribers elsewhere decide what that code triggers.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SynergyMessage(53));
                }

                @Override
                public void onFailure(Exception ex, String errMsg) {
                    view.hideLoading2();
                    view.showToast(errMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
