/*
 * Lets the user edit incoming (IMAP or POP3) and SMTP server settings for a mail account, proves
 * them by logging in to both servers, and only then saves them through SaveMailInfoRequest.
 * onCreate fills the form from the passed account or from a deep copy of the current user. The
 * submit button runs verifyAndSave, which connects on a worker thread and returns to the UI thread
 * to post the request or report failure. A successful save replaces the shared account list and
 * current user in ContactRepository and opens MailMainActivity.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.mail.MailMainActivity;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.SaveMailInfoRequest;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;

public class MailServiceSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseHttpApi.ResponseListener {
    private EditText imapServerEdt;
    private EditText imapAccountEdt;
    private EditText imapPasswordEdt;
    private EditText imapPortEdt;

    private EditText smtpServerEdt;
    private EditText smtpAccountEdt;
    private EditText smtpPasswordEdt;
    private EditText smtpPortEdt;

    private ToggleButton imapSslToggle;
    /**
     * These mirror the two SSL toggles. They are kept up to date in onCheckedChanged and read by
     * verifyAndSave on its worker thread.
     */
    private boolean imapSsl;
    private boolean smtpSsl;
    private SaveMailInfoRequest saveRequest;


    /**
     * The account being edited. It is filled from the form and sent to the server only after both
     * logins succeed.
     */
    private MailAccount mailInfo;

    /**
     * Copies all extras of the given intent, so a caller passes the account under the key
     * mailInfo. With null the activity starts without it, and onCreate falls back to the current
     * user.
     */
    public static void start(Context context, Intent intent) {
        Intent starter = new Intent(context, MailServiceSettingActivity.class);
        if (intent != null) {
            starter.putExtras(intent);
        }
        context.startActivity(starter);
    }

    private ToggleButton smtpSslToggle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_service_setting_layout);
        setPageTitle("服务器设置");
        showReturnButton();
        setSubmitButton("确定", this);
        bindViews();
        // Without the extra, mailInfo is a copy of ContactRepository.currentUser, so the edits made
        // in verifyAndSave leave the current user as it is until the server has accepted them.
        mailInfo = (MailAccount) getIntent().getSerializableExtra("mailInfo");
        if (mailInfo == null) {
            mailInfo = (MailAccount) MiscUtils.deepCopy(ContactRepository.currentUser);
        }
        if (mailInfo != null) {
            imapServerEdt.setText(mailInfo.getImapServer());
            // The same getSendPortText and getSignature values fill both the IMAP and SMTP account
            // and password fields. verifyAndSave reads the IMAP pair back and uses it for both
            // logins.
            imapAccountEdt.setText(mailInfo.getSendPortText());
            imapPasswordEdt.setText(mailInfo.getSignature());
            imapPortEdt.setText(mailInfo.getImapPort());
            imapSslToggle.setChecked(mailInfo.getImapSsl() == 1);
            // Set directly rather than through the listener, since setChecked only calls the
            // listener when the checked state actually changes.
            imapSsl = mailInfo.getImapSsl() == 1;

            smtpServerEdt.setText(mailInfo.getSmtpServer());
            smtpAccountEdt.setText(mailInfo.getSendPortText());
            smtpPasswordEdt.setText(mailInfo.getSignature());
            smtpPortEdt.setText(mailInfo.getSmtpPort());
            smtpSsl = mailInfo.getSmtpSsl() == 1;
            smtpSslToggle.setChecked(mailInfo.getSmtpSsl() == 1);
            imapServerEdt.setSelection(mailInfo.getImapServer().length());
        }
        saveRequest = new SaveMailInfoRequest();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_submit_btn) {
            verifyAndSave();
        }
    }

    private void bindViews() {
        imapServerEdt = (EditText) findViewById(R.id.imap_server_edt);
        imapAccountEdt = (EditText) findViewById(R.id.imap_account_edt);
        imapPasswordEdt = (EditText) findViewById(R.id.imap_pswd_edt);
        imapPortEdt = (EditText) findViewById(R.id.imap_port_edt);
        imapSslToggle = (ToggleButton) findViewById(R.id.imap_ssl_toggle);

        smtpServerEdt = (EditText) findViewById(R.id.smtp_server_edt);
        smtpAccountEdt = (EditText) findViewById(R.id.smtp_account_edt);
        smtpPasswordEdt = (EditText) findViewById(R.id.smtp_pswd_edt);
        smtpPortEdt = (EditText) findViewById(R.id.smtp_port_edt);
        smtpSslToggle = (ToggleButton) findViewById(R.id.smtp_ssl_toggle);

        // Listeners are attached before onCreate calls setChecked, so restoring the saved SSL
        // state can also reach onCheckedChanged.
        imapSslToggle.setOnCheckedChangeListener(this);
        smtpSslToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.imap_ssl_toggle) {
            imapSsl = isChecked;
        } else if (buttonView.getId() == R.id.smtp_ssl_toggle) {
            smtpSsl = isChecked;
        }
    }


    /**
     * Runs on a new thread because javax.mail connects with blocking network calls, which Android
     * does not allow on the main thread. The form values are copied into mailInfo first. Then the
     * incoming store is connected, then the SMTP transport. Only when both connects return is the
     * save request posted from the UI thread. Either exception shows a failure toast, and both
     * connections are closed in finally whatever the outcome, since they serve only to test the
     * login.
     */
    private void verifyAndSave() {
        showLoading2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mailInfo.setSmtpSsl(smtpSsl ? 1 : 0);
                mailInfo.setImapSsl(imapSsl ? 1 : 0);
                // The signature is taken from the current user so that saving settings keeps it.
                // With no current user, a fixed default text is stored.
                if (ContactRepository.currentUser == null) {
                    mailInfo.setSign("来自示例应用");
                } else {
                    mailInfo.setSign(ContactRepository.currentUser.getSign());
                }

                mailInfo.setSendPortText(getTrimmedInput(imapAccountEdt));
                mailInfo.setSignature(getTrimmedInput(imapPasswordEdt));
                mailInfo.setCustomServer(true);
                mailInfo.setImapServer(getTrimmedInput(imapServerEdt));
                mailInfo.setImapPort(getTrimmedInput(imapPortEdt));
                Properties imapProps = null;
                // The protocol picks IMAP or POP3 properties for the incoming session, and the
                // same imapSsl flag drives both.
                if (mailInfo.getProtocol().equalsIgnoreCase("imap")) {
                    imapProps = mailInfo.getImapProperties(imapSsl);
                } else if (mailInfo.getProtocol().equalsIgnoreCase("pop3")) {
                    imapProps = mailInfo.getPop3Properties(imapSsl);
                }

                // 取账号中 @ 与最后一个 . 之间的部分作为邮箱类型
                String accountName = mailInfo.getSendPortText();
                mailInfo.setMailType(accountName.substring(accountName.lastIndexOf("@") + 1, accountName.lastIndexOf(".") > accountName.lastIndexOf("@") ? accountName.lastIndexOf(".") : accountName.length()));
                mailInfo.setSmtpServer(getTrimmedInput(smtpServerEdt));
                mailInfo.setSmtpPort(getTrimmedInput(smtpPortEdt));
                Properties smtpProps = mailInfo.getSmtpProperties(smtpSsl);
                // These authenticators return the same user and password pair that connect
                // receives explicitly below.
                Session imapSession = Session.getInstance(imapProps, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(mailInfo.getSendPortText(), mailInfo.getSignature());
                    }
                });
                Session smtpSession = Session.getInstance(smtpProps, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(mailInfo.getSendPortText(), mailInfo.getSignature());
                    }
                });
                Store store = null;
                Transport transport = null;
                try {
                    // The store is connected before the transport, so a failure on the incoming
                    // server skips the SMTP attempt.
                    store = imapSession.getStore();
                    store.connect(mailInfo.getSendPortText(), mailInfo.getSignature());
                    transport = smtpSession.getTransport();
                    transport.connect(mailInfo.getSendPortText(), mailInfo.getSignature());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveRequest.setMailInfo(mailInfo);
                            saveRequest.asyncPost(MailServiceSettingActivity.this);
                        }
                    });

                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading2();
                            showToast("验证失败");
                        }
                    });
                } catch (MessagingException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading2();
                            showToast("验证失败");
                        }
                    });
                } finally {
                    // closeService skips a null service, which is what remains when connecting
                    // failed before that service was obtained.
                    closeService(store);
                    closeService(transport);
                }
            }
        }).start();
    }

    /**
     * Close errors are only printed, so closing the transport still runs when closing the store
     * fails.
     */
    private static void closeService(Service service) {
        if (service != null) {
            try {
                service.close();
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        showToast("验证成功");
        // The server answers with the full account list. It is indexed by getAccount, with a later
        // duplicate replacing an earlier one. Each account flagged isDefault == 1 becomes the
        // current user, so with several the last one wins, and with none the current user is kept.
        ArrayList<MailAccount> accountList = (ArrayList<MailAccount>) saveRequest.lastResult();
        HashMap<String, MailAccount> addressMap = new HashMap<>();
        for (MailAccount account : accountList) {
            addressMap.put(account.getAccount(), account);
            if (account.getIsDefault() == 1) {
                ContactRepository.currentUser = account;
            }
        }
        ContactRepository.cloudMailUsers = addressMap;
        ContactRepository.cloudMailUserList = accountList;
        MailMainActivity.start(this);
        finish();
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        hideLoading2();
        showToast("邮箱添加失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that the form's edit fields may have opened.
        KeyboardUtils.hideKeyboard(this);
    }
}
