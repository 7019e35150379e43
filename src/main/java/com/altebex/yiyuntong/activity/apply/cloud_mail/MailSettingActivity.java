/*
 * Settings screen for cloud mail accounts. It lists the accounts, switches or removes one, and
 * opens the signature, server settings and add-account screens. Switching first proves the chosen
 * account's login through MailStoreProvider.checkLoginAsync. Its result comes back through
 * MailHandler to handleLoginResult, which posts DefaultMailUpdateRequest or, on failure, sends the
 * user to MailServiceSettingActivity with that account. Both requests answer with the account
 * list, which onRequestSuccess writes back into ContactRepository.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.mail.MailMainActivity;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.MailAccountAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DefaultMailUpdateRequest;
import com.altebex.yiyuntong.request.RemoveMailRequest;
import com.altebex.yiyuntong.session.ContactRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.Session;

public class MailSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BaseHttpApi.ResponseListener {
    /**
     * Entries of the long-press dialog.
     */
    private String[] menuItems = {"删除"};
    private MailAccountAdapter accountAdapter;
    private DefaultMailUpdateRequest switchRequest;
    private RemoveMailRequest removeRequest;
    private MailAccount selectedMail;
    /**
     * Static so the static handler can reach the most recently created instance without holding a
     * strong reference to it. Once that activity has been collected, incoming messages are
     * ignored.
     */
    private static WeakReference<MailSettingActivity> activityRef;
    private Handler handler = new MailHandler();

    /**
     * A static nested class, so pending messages do not keep the activity alive. It forwards each
     * non-null message through activityRef.
     */
    private static class MailHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (msg != null) {
                activityRef.get().handleLoginResult(msg);
            }
        }
    }

    /**
     * 处理结果
     */
    private void handleLoginResult(Message msg) {
        // checkLoginAsync puts a Session in obj when the login worked and null when it failed.
        if (msg.what == MailStoreProvider.CHECK_MESSAGE) {
            Session session = (Session) msg.obj;
            if (session != null) {
                switchRequest.asyncPost(this);
            } else {
                hideLoading2();
                showToast("验证失败");
                Intent intent = new Intent();
                // The failed account is passed on as the mailInfo extra, so the server settings
                // screen edits it instead of a copy of the current user.
                intent.putExtra("mailInfo", selectedMail);
                MailServiceSettingActivity.start(this, intent);
                finish();
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MailSettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_setting_layout);
        activityRef = new WeakReference<>(this);
        showReturnButton();
        setPageTitle("设置");
        findViewById(R.id.mail_sign).setOnClickListener(this);
        findViewById(R.id.server_setting).setOnClickListener(this);
        findViewById(R.id.mail_login_out).setOnClickListener(this);
        ListView addressList = findViewById(R.id.address_listview);
        accountAdapter = new MailAccountAdapter(this);
        addressList.setAdapter(accountAdapter);
        View footerView = View.inflate(this, R.layout.add_mail_foot_view, null);
        addressList.addFooterView(footerView);
        footerView.setOnClickListener(this);
        addressList.setOnItemClickListener(this);
        addressList.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mail_sign) {
            MailSignActivity.start(this, ContactRepository.currentUser);
        } else if (v.getId() == R.id.server_setting) {
            MailServiceSettingActivity.start(this, null);
        } else if (v.getId() == R.id.mail_login_out) {
            // Logging out opens the add-account screen, clears the current user and broadcasts
            // mail_list_finish before closing this screen.
            AddMailAccountActivity.start((Context) this);
            ContactRepository.currentUser = null;
            sendBroadcast(new Intent("mail_list_finish"));
            finish();
        } else if (v.getId() == R.id.add_account_btn) {
            startActivity(new Intent(this, AddMailAccountActivity.class));
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedMail = accountAdapter.getAccount(position);
        // Tapping the account already in use does nothing.
        if (selectedMail.getAccount().equals(ContactRepository.currentUser.getAccount())) {
            return;
        }
        // Created once and reused, because onRequestSuccess tells the two requests apart by object
        // identity.
        if (switchRequest == null) {
            switchRequest = new DefaultMailUpdateRequest();
        }
        switchRequest.setEmailAddress(selectedMail.getSendPortText());
        showLoading2();
        // The switch request is posted only after the login check answers through handler.
        MailStoreProvider.checkLoginAsync(selectedMail, handler);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedMail = accountAdapter.getAccount(position);
        // The current account gets no menu. Returning false leaves the long press unconsumed.
        if (selectedMail.getAccount().equals(ContactRepository.currentUser.getAccount())) {
            return false;
        }
        // With only one menu entry, any choice removes the selected account without looking at
        // which.
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(menuItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (removeRequest == null) {
                    removeRequest = new RemoveMailRequest();
                }
                removeRequest.setEmailAddress(selectedMail.getSendPortText());
                removeRequest.asyncPost(MailSettingActivity.this);
            }
        }).create();
        dialog.show();
        // Consuming the long press keeps a normal item click from also firing.
        return true;
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        // Both branches rebuild the same state from the returned list: accounts are indexed by
        // getAccount and the one with isDefault == 1 is made current. A switch then reopens the
        // mail main screen, while a removal stays on this screen.
        if (request == switchRequest) {
            ArrayList<MailAccount> accountList = (ArrayList<MailAccount>) switchRequest.lastResult();
            HashMap<String, MailAccount> addressMap = new HashMap<>();
            for (MailAccount account : accountList) {
                addressMap.put(account.getAccount(), account);
                if (account.getIsDefault() == 1) {
                    ContactRepository.currentUser = account;
                }
            }
            ContactRepository.cloudMailUsers = addressMap;
            ContactRepository.cloudMailUserList = accountList;
            accountAdapter.notifyDataSetChanged();
            showToast("切换成功");
            MailMainActivity.start(this);
            finish();
        } else if (request == removeRequest) {
            ArrayList<MailAccount> accountList = (ArrayList<MailAccount>) removeRequest.lastResult();
            HashMap<String, MailAccount> addressMap = new HashMap<>();
            for (MailAccount account : accountList) {
                addressMap.put(account.getAccount(), account);
                if (account.getIsDefault() == 1) {
                    ContactRepository.currentUser = account;
                }
            }
            ContactRepository.cloudMailUsers = addressMap;
            ContactRepository.cloudMailUserList = accountList;
            accountAdapter.notifyDataSetChanged();
            showToast("移除成功");
        }
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        // Serves both the switch and the removal request.
        hideLoading2();
        showToast("操作失败");
    }
}
