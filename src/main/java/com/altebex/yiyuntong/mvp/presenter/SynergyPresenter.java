/*
 * Approves or rejects the collaboration request held in the SynergyBean from the hosting
 * activity's intent, through SynergyApplyModel. Both actions show the loading indicator before the
 * request and hide it in both callbacks. After an approval, it writes a local notice into the chat
 * with the applicant, posts SynergyMessage(51), and opens MainActivity followed by that chat.
 * After a rejection, it posts SynergyMessage(52) and asks the view to hide its apply loading.
 */
package com.altebex.yiyuntong.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.altebex.sdk.event.SynergyMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.model.SynergyBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyApplyContract;
import com.altebex.yiyuntong.mvp.group.SynergyApplyModel;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * V must be both a BaseActivity and a View2, so the same object serves as the Context for Intents
 * and Glide-free UI calls and as the contract view.
 */
public class SynergyPresenter<V extends BaseActivity & SynergyApplyContract.View2> extends SynergyApplyContract.Presenter {


    private V view;
    private SynergyBean synergyBean;
    private SynergyApplyModel model;


    public SynergyPresenter(V view) {
        this.view = view;
        this.model = new SynergyApplyModel();
        // The bean is read from the extra keyed by SynergyBean's simple class name. If the extra
        // is absent it stays null, and both actions dereference it.
        this.synergyBean = (SynergyBean) view.getIntent().getSerializableExtra(SynergyBean.class.getSimpleName());


    }

    @Override
    public void loadSynergyApply() {
        view.showLoading2();
        model.approve(synergyBean.getSynergyApply(), new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showToast("");
                String myself = "";
                // Builds the applicant's chat account. With no company code it is the lowercased
                // user id. Otherwise it is userId + "_" + companycode, lowercased; for example
                // "Ab" and "C1" give "ab_c1".
                if (TextUtils.isEmpty(synergyBean.getCompanycode())) {
                    myself = synergyBean.getSynergyApply().getUserId().toLowerCase();
                } else {
                    myself = synergyBean.getSynergyApply().getUserId() + "_" + synergyBean.getCompanycode();
                    myself = myself.toLowerCase();
                }
                // The warning text is stored both as the remote extension under "content" and as
                // the message content.
                Map<String,Object> objectMap = new HashMap<>(1);
                objectMap.put("content","你们已建立协同关系，如对话中涉及发送企业内部资料或者转账汇款等信息需要引起注意");
                IMMessage im = MessageBuilder.createTipMessage(myself, SessionTypeEnum.P2P);
                im.setRemoteExtension(objectMap);
                im.setContent("你们已建立协同关系，如对话中涉及发送企业内部资料或者转账汇款等信息需要引起注意");
                CustomMessageConfig config = new CustomMessageConfig();
                // The tip does not raise the unread badge, and it is marked as successfully sent
                // so it displays as delivered.
                config.enableUnreadCount = false;
                im.setConfig(config);
                im.setStatus(MsgStatusEnum.success);
                NIMClient.getService(MsgService.class).sendMessage(im, true);
                // Code 51 tells subscribers that the request was approved.
                org.greenrobot.eventbus.EventBus.getDefault().post(new SynergyMessage(51));
                // MainActivity is started before the P2P session, so the chat opens on top of the
                // main screen.
                view.startActivity(new Intent(view, MainActivity.class));
                SessionHelper.startP2PSession(view, myself, true, "");

            }

            @Override
            public void onFailure(Exception e, String tip) {
                view.showToast(tip);
                view.hideLoading2();
            }
        });
    }

    @Override
    public void refreshSynergyApply() {
        view.showLoading2();
        model.reject(synergyBean.getSynergyApply(), new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                view.showToast("");
                // Code 52 tells subscribers that the request was rejected.
                org.greenrobot.eventbus.EventBus.getDefault().post(new SynergyMessage(52));
                view.hideApplyLoading();
            }

            @Override
            public void onFailure(Exception e, String tip) {
                view.hideLoading2();
                view.showToast(tip);
            }
        });
    }
}
