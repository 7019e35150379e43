/*
 * Drives the detail screen for a linked contact. setDetailTitleAndHint loads details through
 * linkRequest, and addContactDetail collects the contact through postRequest; both report to this
 * presenter's shared listener, which tells them apart by identity. removeContact and updateContact
 * each build a one-off request with its own inline listener. updateContact removes the link and,
 * on an OK response, deletes the contact locally, posts an EventBus event, notifies the other user
 * and finishes the screen. The call, SMS and email methods only forward their string to the
 * navigator.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.app.Activity;
import android.os.Bundle;

import com.altebex.sdk.event.SynergyMessage;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.contract3.ContactDetailView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.ContactLinkView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.LinkUserRequest;
import com.altebex.yiyuntong.request.UserGroupDetailsRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CmdMessageSender;
import com.altebex.yiyuntong.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactLinkPresenter
        implements BaseHttpApi.ResponseListener, ContactDetailView
{
    private ContactLinkView view;
    private BaseView loadingView;
    private UserGroupDetailsRequest linkRequest;
    private LinkUserRequest postRequest;
    private ViewCallback navigator;

    public ContactLinkPresenter(ContactLinkView contactDetailView, BaseView loadingView, ViewCallback navController) {
        this.view = contactDetailView;
        this.loadingView = loadingView;
        this.navigator = navController;
        linkRequest = new UserGroupDetailsRequest();
        postRequest = new LinkUserRequest();
    }

    @Override
    public void setDetailTitleAndHint(String companyCode, String userId) {
        loadingView.showLoading();
        // companyCode is set as the user id and userId as the dbcid, as the parameters stand.
        linkRequest.setUserId(companyCode);
        linkRequest.setDbcid(userId);
        linkRequest.asyncGet(this);
    }

    @Override
    public void addContactDetail(ContactData contact){
        loadingView.showLoading();
        JSONObject json = new JSONObject();
        try {
            json.put("colUserId",contact.getUserid());
            String companyCode=contact.getDbcid();
            // The type is sent only when the contact's dbcid differs from the current user's
            // dbcid. For example, with the user in "A" and the contact in "B" the type is
            // included, while a contact in "A" omits it.
            if (!UserSession.getInstance().getUserData().getDbcid().equals(companyCode)){
                json.put("type",contact.getType());
            }
            json.put("colDbcid",contact.getDbcid());
            // If building the JSON throws, the post is skipped and only the stack trace is
            // printed.
            postRequest.asyncPostJson(json.toString(),this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeContact(ContactData contact) {
        loadingView.showLoading();
        JSONObject json=new JSONObject();
        try {
            json.put("colUserId", contact.getUserid());
            json.put("colDbcid", contact.getDbcid());

            // The type is left out when it equals "0".
            if(!"0".equals(contact.getType())){
                json.put( "type", contact.getType());
            }
            // This local request shadows the postRequest field and uses its own listener, so the
            // shared onRequestSuccess never sees it.
            BaseHttpApi postRequest = new BaseHttpApi("/phone/sys/link/delete/user/common") {
                @Override
                protected Object parseJson(JSONObject json) throws Exception {
                    // The body is ignored; only success or failure matters for cancelling a
                    // collection.
                    return null;
                }
            };
            postRequest.asyncPostJson(json.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    loadingView.hideLoading();
                    view.onCancelCollectSuccess();
                }

                @Override
                public void onRequestFailed(Exception exception, String message) {
                    // A failed removal only hides loading; no message is shown.
                    loadingView.hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadContacts() {
    }

    @Override
    public void setDetailTitle(String title) {
        navigator.callPhone(title);
    }

    @Override
    public void setDetailHint(String hint) {
        navigator.sendSms(hint);
    }

    @Override
    public void setDetailMessage(String tip) {
        navigator.sendEmail(tip);
    }

    @Override
    public void updateContact(ContactData contact) {
        loadingView.showLoading();
        BaseHttpApi api=new BaseHttpApi("/phone/sys/link/delete/client-supplier/link") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // The raw JSON is returned so that CommonUtils.isResponseOk can check it below.
                return json;
            }
        };
        JSONObject json=new JSONObject();
        try {
            json.put("linkUserId",contact.getUserid());
            json.put("linkDbcid",contact.getDbcid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.asyncPostJson(json.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                loadingView.hideLoading();
                JSONObject result= (JSONObject) api.lastResult();
                // Only an OK response triggers the cleanup below; any other reply just hides
                // loading.
                if (CommonUtils.isResponseOk(result)){
                    loadingView.showMessage("解除成功");
                    ContactRepository.deleteContact(contact);
                    //广播解除协同关系的事件
                    EventBus.getDefault().post(new SynergyMessage(54));
                    //通知对方解除协同关系
                    Bundle bundle=new Bundle();
                    bundle.putString("coordinationType",contact.getType());
                    // The recipient id is the contact's user id and company code joined by "_" and
                    // lowercased, so "U1" and "C9" give "u1_c9". After this notification the view
                    // is cast to Activity and finished, so the view must be an Activity.
                    CmdMessageSender.sendActionNotification("kMessageXietongUpdate",(contact.getUserid()+"_"+contact.getCompanyCode()).toLowerCase(),bundle);
                    ((Activity)view).finish();
                }
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                loadingView.hideLoading();
                loadingView.showMessage("解除失败");
            }
        });
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        loadingView.hideLoading();
        // Identity decides the result: linkRequest shows the contact data, and postRequest
        // confirms the collection.
        if (linkRequest == api) {
            view.showContactData(linkRequest.lastResult());
        } else if (postRequest == api) {
            view.onCollectSuccess();
        }
    }

    @Override
    public void onRequestFailed(Exception exception, String message) {
        loadingView.hideLoading();
        if (exception instanceof ApiException) {
            loadingView.showMessage(message);
        } else if (!(exception instanceof IllegalArgumentException)) {
            loadingView.showMessage("获取信息失败！");
        }
    }
}
