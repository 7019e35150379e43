/*
 * Reads the push message from the intent, parses its JSON payload into a Company, and fills in the
 * inviter's company name, user name, text and icon. Agree sends the acceptance at once, while
 * reject first asks for confirmation through a reused dialog; both actions go through
 * InvitePresenter.
 */
package com.altebex.yiyuntong.activity.main.groupmanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.sdk.event.GroupInviteHandledMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.InviteRecordBean;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.mvp.module.contacts.InviteContract;
import com.altebex.yiyuntong.mvp.presenter.InvitePresenter;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows one pushed group invitation and lets the user agree or reject it. Either outcome posts
 * GroupInviteHandledMessage(0) and closes the screen.
 */
public class GroupRlatOperationActivity extends BaseActivity implements InviteContract.View2 {
    private PushMent pushMessage;
    private ImageView userHeadView;
    private TextView companyNameView;
    private TextView userNameView;
    private InviteContract.Presenter presenter;
    private OkCancelDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synergy_rlat_operation);
        showReturnButton();
        // The extra under "args_push_ment" must be present; the next line reads it without a null
        // check.
        pushMessage = (PushMent) getIntent().getSerializableExtra("args_push_ment");
        setPageTitle(pushMessage.getPushname());
        companyNameView = findViewById(R.id.tv_company);
        userNameView = findViewById(R.id.tv_name);
        userHeadView = findViewById(R.id.iv_userhead);
        // The post and remark rows of this layout are not used for group invitations.
        findViewById(R.id.tv_post).setVisibility(View.GONE);
        findViewById(R.id.tv_remark).setVisibility(View.GONE);
        presenter = new InvitePresenter<>(this);
        // If parsing or any step below throws, the trace is printed and the rest is skipped, so
        // buttons reached after the failure get no click listener.
        try {
            Company company = JsonHelper.fromJson(pushMessage.getPushjson(), Company.class);
            companyNameView.setText(company.getName());
            userNameView.setText(company.getUsername());
            setTextById(R.id.tv_content, pushMessage.getPushcontent());
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_company_icon)
                    .error(R.drawable.ic_company_icon);
            Glide.with(this).load(company.getCompanyicon()).apply(options).into(userHeadView);

            // Each listener captures the parsed company, which is what the presenter receives.
            findViewById(R.id.v_agree).setOnClickListener(v -> onAgreeClick(company, v));
            findViewById(R.id.v_reject).setOnClickListener(v -> onRejectClick(company, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAgreeClick(Company company, View v) {
        // Agree has no confirmation step; the result comes back through the View2 callbacks.
        presenter.sendInvitation(company);
    }

    private void onRejectClick(Company company, View v) {
        if (dialog == null) {
            dialog = new OkCancelDialog(this);
        }
        // Only the later setTitle call takes effect, so the dialog title reads 确定拒绝？.
        dialog.setTitle("提示");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.setTitle("确定拒绝？");
        dialog.setMessage(String.format("%s邀请入集团", company.getName()));
        // The reused dialog gets a new listener each time; only OK cancels the invitation.
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                presenter.cancelInvitation(company);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Both presenter callbacks post GroupInviteHandledMessage(0) before finishing, so subscribers learn of the
     * result after this screen is gone.
     */
    @Override
    public void showInviteEmpty() {
        EventBus.getDefault().post(new GroupInviteHandledMessage(0));
        finish();
    }

    @Override
    public void hideInviteLoading() {
        EventBus.getDefault().post(new GroupInviteHandledMessage(0));
        finish();
    }

    /**
     * This screen does not show records, so this callback does nothing.
     */
    @Override
    public void showInviteRecord(InviteRecordBean inviteRecord) {

    }
}
