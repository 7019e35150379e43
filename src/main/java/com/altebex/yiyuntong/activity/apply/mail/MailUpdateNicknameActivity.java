/*
 * Edits a mail account's nickname and saves it to the server. onCreate reads the MailAccount from
 * the "mailInfo" extra, fills the field from getReplyTo and fixes the address on an
 * UpdateSysMailNameRequest. The submit button adds the trimmed text to the request and posts it,
 * and on success that text is returned to the caller.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.UpdateSysMailNameRequest;

public class MailUpdateNicknameActivity extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener {
    private EditText nicknameEdit;
    private UpdateSysMailNameRequest nicknameRequest;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_update_nickname_layout);
        setPageTitle("邮箱昵称");
        setSubmitButton("确定",this);
        showReturnButton();

        // The caller must pass the account under "mailInfo". Its address is fixed here, while the
        // nickname is read only at submit time.
        MailAccount mailInfo = (MailAccount) getIntent().getSerializableExtra("mailInfo");
        nicknameEdit = (EditText) findViewById(R.id.nickname_et);
        nicknameEdit.setText(mailInfo.getReplyTo());
        nicknameEdit.setSelection(nicknameEdit.getText().length());

        nicknameRequest = new UpdateSysMailNameRequest();
        nicknameRequest.setEmailAddress(mailInfo.getSendPortText());
    }

    @Override
    public void onClick(View view) {
        showLoading2();
        nicknameRequest.setNickname(getTrimmedInput(nicknameEdit));
        nicknameRequest.asyncPost(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        showToast("修改成功");
        Intent intent = new Intent();
        // The field is read again so the caller gets the trimmed value under "nick" with
        // RESULT_OK.
        intent.putExtra("nick",getTrimmedInput(nicknameEdit));
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        hideLoading2();
        // API errors show the server's own message; any other failure shows a generic server
        // error.
        if(e instanceof ApiException){
            showToast(message);
        }else{
            showToast("服务器异常");
        }
    }
}
