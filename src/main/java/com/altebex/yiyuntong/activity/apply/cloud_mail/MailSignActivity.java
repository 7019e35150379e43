/*
 * Edits the signature of one mail account and saves it through UpdateMailSignRequest. The account
 * arrives as the mailInfo extra. On success the new text is stored on that object and on
 * ContactRepository.currentUser, and it is returned to the caller as the sign result extra.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.UpdateMailSignRequest;
import com.altebex.yiyuntong.session.ContactRepository;

public class MailSignActivity extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener {
    private EditText signEdit;
    private MailAccount mailInfo;
    private UpdateMailSignRequest signRequest;

    public static void start(Context context, MailAccount mailInfo) {
        Intent intent = new Intent(context, MailSignActivity.class);
        intent.putExtra("mailInfo", mailInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_sign_layout);
        showReturnButton();
        setPageTitle("邮件签名");
        setSubmitButton("确定", this);
        signEdit = (EditText) findViewById(R.id.sign_edt);
        // Without the extra, the form stays empty and onClick sends nothing.
        mailInfo = (MailAccount) getIntent().getSerializableExtra("mailInfo");
        if (mailInfo != null) {
            signEdit.setText(mailInfo.getSign());
            signEdit.setSelection(mailInfo.getSign().length());
        }
        signRequest = new UpdateMailSignRequest();
    }

    @Override
    public void onClick(View v) {
        if (mailInfo != null) {
            showLoading2();
            signRequest.setMailId(mailInfo.getId());
            // The account's getSendPortText value is sent as the sign name, and the trimmed edit
            // text as the content.
            signRequest.setSignName(mailInfo.getSendPortText());
            signRequest.setSignContent(getTrimmedInput(signEdit));
            signRequest.asyncPost(this);
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        showToast("更新成功");
        mailInfo.setSign(getTrimmedInput(signEdit));
        // The extra arrives as a deserialized object separate from the shared current user, so the
        // current user is updated on its own.
        ContactRepository.currentUser.setSign(getTrimmedInput(signEdit));
        Intent intent = new Intent();
        intent.putExtra("sign", mailInfo.getSign());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        // A failure only hides the loading indicator, and the screen stays open for another try.
        hideLoading2();
    }
}
