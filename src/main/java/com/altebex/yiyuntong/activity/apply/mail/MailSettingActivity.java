/*
 * Runs the mail settings screen: an account list backed by MailSettingAccountAdapter, buttons that
 * open the add-account and clear-cache screens, and a set of switches. Tapping an account opens
 * MailSetActivity for it. The avatar switch writes the debug-mode flag in AppSettings and posts a
 * MailRefreshEvent so open mail lists can redraw.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailRefreshEvent;
import com.altebex.yiyuntong.session.AppSettings;

import org.greenrobot.eventbus.EventBus;

public class MailSettingActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private MailSettingAccountAdapter accountAdapter;
    private ListView accountList;

    /**
     * Static entry point for other screens; it passes no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,MailSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_setting);
        initViews();
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("设置");
        accountList = (ListView) findViewById(R.id.mail_account_list);
        accountAdapter = new MailSettingAccountAdapter(this);
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(this);
        findViewById(R.id.add_account_btn).setOnClickListener(this);
        findViewById(R.id.use_help_btn).setOnClickListener(this);
        findViewById(R.id.clear_cache_btn).setOnClickListener(this);

        ToggleButton newMailTip = (ToggleButton) findViewById(R.id.new_mail_notify);
        ToggleButton privateModelBtn = (ToggleButton) findViewById(R.id.show_mail_avatar);
        ToggleButton folderSetBtn = (ToggleButton) findViewById(R.id.folder_mail_btn);
        // The switch is set before its listener is attached, so restoring the saved value does not
        // post a refresh event.
        privateModelBtn.setChecked(AppSettings.getInstance().isDebugMode());
        newMailTip.setOnCheckedChangeListener(this);
        privateModelBtn.setOnCheckedChangeListener(this);
        folderSetBtn.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, so the list reflects accounts changed in the
        // screens opened from here.
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position i indexes the adapter's accounts directly, since no header views are
        // added to the list.
        MailSetActivity.start(this,accountAdapter.getAccount(i));
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.add_account_btn){
            MailAddAccountActivity.start((Context) MailSettingActivity.this);
        }else if(view.getId() == R.id.use_help_btn){
        }else if(view.getId() == R.id.clear_cache_btn){
            MailClearCacheActivity.start((Context) this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(compoundButton.getId() == R.id.new_mail_notify){
        }else if(compoundButton.getId() == R.id.show_mail_avatar){
            // Only the avatar switch changes state: MailListAdapter reads the flag stored here to
            // show or hide avatars, and the event tells subscribers to refresh.
            AppSettings.getInstance().setDebugMode(b);
            EventBus.getDefault().post(new MailRefreshEvent(1));
        }else if(compoundButton.getId() == R.id.folder_mail_btn){
        }
    }
}
