/*
 * Builds the side drawer that shows the signed-in user's avatar, name, position, admin flag and
 * company verification status, all read from UserSession, and turns taps on its rows into
 * navigation. Views are looked up in onActivityCreated, so the public refresh and badge methods
 * work only after that step has run. The verification label is redrawn from the cached session
 * value in three ways: by refreshUserInfo, by requestExamineStatus once the server answers, and by
 * the EventBus subscriber. That subscriber stays registered from onCreate until onDestroy.
 */
package com.altebex.yiyuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altebex.sdk.event.CompanyVerifyMessage;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.main.SysNotifyActivity;
import com.altebex.yiyuntong.activity.notice.WorkNoticeActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.BadgeViewNav;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bound in onActivityCreated; callers of updateTodoBadge and the refresh methods depend on
     * these fields being set there first.
     */
    private BadgeViewNav todoBadge, noticeBadge;
    private TextView verifyStatusText, avatarText, userNameText, positionText, adminText;
    private ImageView userHeadImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy so the bus drops its reference to
        // this fragment when it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drawer_frag_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        todoBadge = findView(R.id.todo_badge);
        // The to-do badge gets the grey text colour as its background instead of the badge's own
        // default.
        todoBadge.setBadgeBackgroundColor(getResources().getColor(R.color.mail_grey_text));

        userHeadImage = findView(R.id.iv_userhead);
        avatarText = findView(R.id.usericon_tv);
        userNameText = findView(R.id.user_name_text);
        positionText = findView(R.id.user_position_text);
        adminText = findView(R.id.admin_text);
        verifyStatusText = findView(R.id.verify_status);


        findView(R.id.todo_layout).setOnClickListener(this);
        findView(R.id.notice_layout).setOnClickListener(this);
        findView(R.id.swap_organization).setOnClickListener(this);
        findView(R.id.user_layout).setOnClickListener(this);
        findView(R.id.user_helper).setOnClickListener(this);
        findView(R.id.setting_btn).setOnClickListener(this);
        findView(R.id.kefu_btn).setOnClickListener(this);
        findView(R.id.verify_layout).setOnClickListener(this);
        // The status label gets its own click listener in addition to the verify row around it.
        verifyStatusText.setOnClickListener(this);

        // Fills the header from the session as soon as the views exist, so the drawer never shows
        // empty fields.
        refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id with no matching branch does nothing.
        if (v.getId() == R.id.user_layout) {
            new ActivityNavigator(getActivity()).openUserInformation();
        } else if (v.getId() == R.id.todo_layout) {
            //行政待办
            startActivity(new Intent(getActivity(), WorkNoticeActivity.class));
        } else if (v.getId() == R.id.swap_organization) {
            new ActivityNavigator(getActivity()).openSwapOrganization();
        } else if (v.getId() == R.id.notice_layout) {
            // 通知
            SysNotifyActivity.startWithTitle(getActivity(), "平台通知");
        } else if (v.getId() == R.id.user_helper) {
            new ActivityNavigator(getActivity()).onCollapse();
        } else if (v.getId() == R.id.setting_btn) {
            new ActivityNavigator(getActivity()).openSystemSetting();
        } else if (v.getId() == R.id.kefu_btn) {
            // 联系客服
            Intent serviceIntent = new Intent(getActivity(), AppWebActivity.class);
            // These extras are read by AppWebActivity, which opens the support chat page under the
            // given title.
            serviceIntent.putExtra("viewType", -29);
            serviceIntent.putExtra("url", "http://q.url.cn/abLb8e?_type=wpa&qidian=true");
            serviceIntent.putExtra("name", "客服咨询");
            startActivity(serviceIntent);
        } else if (v.getId() == R.id.verify_layout) {
            // 企业认证
            new ActivityNavigator(getActivity()).openCompanyVerify();
        }
    }

    /**
     * Zero hides the badge; larger counts are capped, so 150 shows "99+", 7 shows "7", and a
     * negative count such as -3 is shown as is.
     */
    public void updateTodoBadge(int todoSize) {
        if (todoSize == 0) {
            todoBadge.hide();
        } else {
            if (todoSize > 99) {
                todoBadge.setText("99+");
            } else {
                todoBadge.setText("" + todoSize);
            }
            todoBadge.show();
        }
    }

    /**
     * Only admins see the admin label and the verify row, and both are hidden for everyone else;
     * the method ends by redrawing the status label.
     */
    public void refreshUserInfo() {
        ImageUtils.showAvatar(getActivity(), UserSession.getInstance().getUserData().getUserphoto(),
                UserSession.getInstance().getUserData().getUsername(), userHeadImage, avatarText);
        userNameText.setText(UserSession.getInstance().getUserData().getUsername());
        positionText.setText(UserSession.getInstance().getUserData().getPostname());
        if (UserSession.getInstance().getUserData().isAdmin()) {
            adminText.setVisibility(View.VISIBLE);
            findView(R.id.verify_layout).setVisibility(View.VISIBLE);
        } else {
            adminText.setVisibility(View.GONE);
            findView(R.id.verify_layout).setVisibility(View.GONE);
        }
        refreshExamineStatus();
    }

    public void refreshExamineStatus() {
        // Maps the cached code to a label and colour: -1 is failure in red, 0 is pending in
        // yellow, 1 is verified in green, and any other value, such as 2, falls to the red
        // default.
        switch (UserSession.getInstance().getUserData().getExamine()) {
            case -1:
                verifyStatusText.setText("审核失败");
                verifyStatusText.setTextColor(getResources().getColor(R.color.red_FF2A00));
                break;
            case 0:
                verifyStatusText.setText("审核中");
                verifyStatusText.setTextColor(getResources().getColor(R.color.yellow_FF9402));
                break;
            case 1:
                verifyStatusText.setText("已认证");
                verifyStatusText.setTextColor(getResources().getColor(R.color.green_13CE66));
                break;
            default:
                verifyStatusText.setText("未审核");
                verifyStatusText.setTextColor(getResources().getColor(R.color.red_FF2A00));
                break;
        }

    }

    /**
     * Fetches the current status from the server and stores it in the session, so later local
     * refreshes show the new value too.
     */
    public void requestExamineStatus() {

        new BaseHttpApi<Object>("/phone/auth/enterprise/select/enterprise/examine") {
            @Override
            protected Object parseJson(JSONObject result) throws Exception {
                // The raw response object is kept whole so that the success callback can read the
                // nested data field.
                return result;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) api.lastResult();
                try {
                    JSONObject dataObj = result.getJSONObject("data");
                    String examine = dataObj.getString("examine");
                    // An empty status from the server is stored as 2, which refreshExamineStatus
                    // shows through its default branch.
                    if (PhoneUtils.isEmpty(examine)) {
                        UserSession.getInstance().getUserData().setExamine(2);
                    } else {
                        UserSession.getInstance().getUserData().setExamine(Integer.valueOf(examine));
                    }
                    refreshExamineStatus();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void companyVerifyEvent(CompanyVerifyMessage msg) {
        // 51: enterprise verification status changed
        if (msg.getCode() == 51) {
            // Redraws from the value already cached in the session; it does not ask the server
            // again.
            refreshExamineStatus();
        }
    }
}
