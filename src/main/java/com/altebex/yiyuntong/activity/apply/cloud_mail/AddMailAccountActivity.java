/*
 * Adds a mail account from an address and password. A click builds a MailAccount whose server
 * hosts come from the address domain, and MailStoreProvider.checkLoginAsync tests the login and
 * answers through a Handler. A non-null Session starts a SaveMailInfoRequest with this activity as
 * listener; a null one sends the half-filled account to MailServiceSettingActivity. After a
 * successful save, the returned list replaces the ContactRepository caches and the mail main
 * screen opens.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.mail.MailMainActivity;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.SaveMailInfoRequest;
import com.altebex.yiyuntong.session.ContactRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.Session;

public class AddMailAccountActivity extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener {

    private EditText accountEdit;

    private EditText passwordEdit;

    private SaveMailInfoRequest requestTask;

    private MailAccount mailAccount;

    /**
     * Static and weak, so the static AccountHandler can reach the current screen without keeping a
     * destroyed one alive. onCreate overwrites it for each new screen.
     */
    private static WeakReference<AddMailAccountActivity> activityRef;

    private Handler handler = new AccountHandler();

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddMailAccountActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_account_layout);
        activityRef = new WeakReference<>(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.add_account_btn).setOnClickListener(this);
        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.password_edt);
        requestTask = new SaveMailInfoRequest();
        CheckBox showPwdBtn = findViewById(R.id.show_pwd_btn);
        showPwdBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type resets the caret, so it is put back at the end of the
                // typed password.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        });
    }

    /**
     * Reached only through AccountHandler after onClick has built mailAccount, so mailAccount is
     * never null here.
     */
    private void handleVerifyResult(Message msg) {
        Session session = (Session) msg.obj;
        if (session != null) {
            requestTask.setMailInfo(mailAccount);
            requestTask.asyncPost(this);
        } else {
            hideLoading2();
            showToast("验证失败");
            Intent i = new Intent();
            i.putExtra("mailInfo", mailAccount);
            MailServiceSettingActivity.start(this, i);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            finish();
        } else if (v.getId() == R.id.add_account_btn) {
            showLoading2();
            mailAccount = new MailAccount();
            String account = getTrimmedInput(accountEdit);
            String pwd = getTrimmedInput(passwordEdit);
            mailAccount.setSendPortText(account);
            mailAccount.setSignature(pwd);
            mailAccount.setReceivePort("993");
            mailAccount.setReceiveHost("imap." + account.substring(account.lastIndexOf("@") + 1));
            mailAccount.setSendHost("smtp." + account.substring(account.lastIndexOf("@") + 1));
            mailAccount.setNickname("465");
            mailAccount.setPassword("imap");
            mailAccount.setSendSecurity(1);
            mailAccount.setReceiveSecurity(1);
            mailAccount.setReceiveFolder("来自示例应用");
            mailAccount.setRequiresAuth(true);
            mailAccount.setExtra(account.substring(account.lastIndexOf("@") + 1, Math.max(account.lastIndexOf("@") + 1, account.lastIndexOf("."))));
            MailStoreProvider.checkLoginAsync(mailAccount, handler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a login result still queued, so handleVerifyResult does not run on a finished
        // screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        ArrayList<MailAccount> mailAccounts = (ArrayList<MailAccount>) requestTask.lastResult();
        //更新缓存
        HashMap<String, MailAccount> datas = new HashMap<>();
        // Rebuilds the cache keyed by the address text, and a repeated key keeps the later
        // account. If several accounts have getReceiveTimeout() equal to 1, the last becomes
        // currentUser; if none has it, currentUser keeps its old value.
        for (MailAccount ac : mailAccounts) {
            datas.put(ac.getSendPortText(), ac);
            if (ac.getReceiveTimeout() == 1) {
                ContactRepository.currentUser = ac;
            }
        }
        ContactRepository.cloudMailUsers = datas;
        ContactRepository.cloudMailUserList = mailAccounts;
        MailMainActivity.start(this);
        finish();
    }

    @Override
    public void onRequestFailed(Exception e, String apiName) {
        hideLoading2();
        showToast("账号添加失败");
    }

    private static class AccountHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Quits when no screen has registered yet or the last one has been collected.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (msg != null && msg.what == 15) {
                activityRef.get().handleVerifyResult(msg);
            }
        }
    }
}
