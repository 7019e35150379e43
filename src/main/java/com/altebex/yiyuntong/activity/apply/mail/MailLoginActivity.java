/*
 * Logs a user into an external mailbox and registers it with the server. A click builds a
 * MailAccount from the typed name, the domain suffix and fixed settings, and
 * MailStoreProvider.checkLoginAsync then tests it. The result goes to LoginHandler, which reaches
 * this screen through the static weak reference set in onCreate. A non-null Session sends the
 * account with SaveMailInfoRequest, whose success stores the returned accounts in
 * ContactRepository and opens MailMainActivity. A null Session shows a dialog offering to retype
 * the password or open the IMAP settings screen.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailServiceSettingActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailStoreProvider;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.SaveMailInfoRequest;
import com.altebex.yiyuntong.session.ContactRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.Session;

public class MailLoginActivity extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener{

    private EditText accountEdit, pwdEdit;
    private String host;
    private MailAccount mailInfo;
    private SaveMailInfoRequest loginRequest;
    private Handler handler = new LoginHandler();
    /**
     * Runs on the main thread for message 15. mailInfo is null until the first click, so a stray
     * message is ignored. The Session in m.obj is the only signal of whether the login check
     * passed.
     */
    private void handleLoginResult(Message m){
        if(mailInfo == null){
            return;
        }
        Session session = (Session) m.obj;
        if(session != null){
            loginRequest.setMailInfo(mailInfo);
            loginRequest.asyncPost(MailLoginActivity.this);
        }else{
            hideLoading2();
            showToast("验证失败");
            new AlertDialog.Builder(this)
                    .setTitle("登录失败")
                    .setMessage(host+"个人邮箱默认关闭IMAP服务，导致无法登录账户")
                    .setPositiveButton("重新输入密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            pwdEdit.clearComposingText();
                            pwdEdit.requestFocus();
                        }
                    })
                    .setNegativeButton("开启IMAP服务", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent();
                            // The account built in onClick travels under the "mailInfo" key, and
                            // this screen closes after handing it over.
                            intent.putExtra("mailInfo", mailInfo);
                            MailServiceSettingActivity.start(MailLoginActivity.this,intent);
                            finish();
                        }
                    })
                    .create().show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_login);
        // Must be set before any login check completes, since LoginHandler drops results while the
        // reference is empty. A newer instance replaces it.
        activityRef = new WeakReference<MailLoginActivity>(this);
        initViews();
    }
    private void initViews(){
        showReturnButton();
        setPageTitle("登录");
        findViewById(R.id.login_btn).setOnClickListener(this);
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);

        accountEdit = (EditText) findViewById(R.id.mail_account);

        // The host extra maps a provider key to the suffix shown after the name field, and onClick
        // appends that suffix to the typed name. An unknown key leaves the layout's own text, and
        // a missing extra switches the hint to ask for a full address.
        host = getIntent().getStringExtra("host");
        if(host != null){
            switch (host){
                case "qq":
                    setTextById(R.id.host_text,"@qq.com");
                    break;
                case "163":
                    setTextById(R.id.host_text,"@163.com");
                    break;
                case "126":
                    setTextById(R.id.host_text,"@126.com");
                    break;
                case "gmail":
                    setTextById(R.id.host_text,"@gmail.com");
                    break;
            }
        }else {
            accountEdit.setHint("请输入邮箱账号");
        }
        loginRequest = new SaveMailInfoRequest();

        ToggleButton showPwdBtn = (ToggleButton) findViewById(R.id.show_pwd_btn);
        showPwdBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked) {
                    //设置EditText的显示方式为可见的
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    //设置EditText的显示方式为隐藏的
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //将光标置于文本的结尾
                Editable text = pwdEdit.getText();
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                pwdEdit.setSelection(text.length());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Stays up until the login check fails or the save request ends; each of those paths calls
        // hideLoading2.
        showBlockingLoading();
        mailInfo  = new MailAccount();
        String account = getTrimmedInput(accountEdit)+getTextById(R.id.host_text);
        String password = getTrimmedInput(pwdEdit);
        mailInfo.setSendPortText(account);
        mailInfo.setSignature(password);
        mailInfo.setReceivePort("993");
        mailInfo.setReceiveHost("imap."+account.substring(account.lastIndexOf("@")+1));
        mailInfo.setSendHost("smtp."+account.substring(account.lastIndexOf("@")+1));
        // These fields take the fixed values exactly as written; the typed password went in
        // through setSignature above.
        mailInfo.setNickname("465");
        mailInfo.setPassword("imap");
        mailInfo.setSendSecurity(1);
        mailInfo.setReceiveSecurity(1);
        mailInfo.setReceiveFolder("来自一云通");
        mailInfo.setRequiresAuth(true);
        mailInfo.setExtra(account.substring(account.lastIndexOf("@")+1,Math.max(account.lastIndexOf("@")+1,account.lastIndexOf("."))));
        MailStoreProvider.checkLoginAsync(mailInfo,handler);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        // Accounts are keyed by address, and a later duplicate replaces an earlier one. The last
        // account whose getReceiveTimeout() is 1 becomes the current user; if none is, currentUser
        // keeps its previous value.
        ArrayList<MailAccount> mailInfos = (ArrayList<MailAccount>) loginRequest.lastResult();
        HashMap<String , MailAccount> maps = new HashMap<>();
        for(MailAccount account : mailInfos){
            maps.put(account.getSendPortText(),account);
            if(account.getReceiveTimeout() == 1){
                ContactRepository.currentUser = account;
            }
        }
        ContactRepository.cloudMailUsers = maps;
        ContactRepository.cloudMailUserList = mailInfos;
        MailMainActivity.start((Context) this);
        finish();
    }

    private static WeakReference<MailLoginActivity> activityRef = null;
    /**
     * Static so it holds no strong reference to the activity. A message that arrives after the
     * activity is collected is dropped, and only the what value 15 is handled.
     */
    private static class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if(msg != null){
                MailLoginActivity loginActivity = activityRef.get();
                switch (msg.what){
                    case 15:
                        loginActivity.handleLoginResult(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        // Clears the blocking loader started in onClick so the form can be used again.
        hideLoading2();
        showToast("账号添加失败");
    }
}
