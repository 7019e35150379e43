/*
 * Shows one other logged-in NIM client, passed in as a Serializable extra, with its OS and login
 * time. From here the user can kick that client off or toggle a checkbox tied to the multiport
 * push setting. The checkbox shows the inverse of isMultiportPushOpen, so checked means multiport
 * push is off, and each toggle sends the inverted value to SettingsService.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.settings.SettingsService;

public class ClientManageActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private OnlineClient client;
	private CheckBox mobileNotify;

	/**
	 * onCreate casts the "client" extra and reads from it at once, so callers must always supply a
	 * client.
	 */
	public static void start(Context context, OnlineClient client) {
        Intent intent = new Intent(context, ClientManageActivity.class);
        intent.putExtra("client", client);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_manage_layout);
		setPageTitle("多端登录管理");
		findViewById(R.id.close_btn).setOnClickListener(this);
		client = (OnlineClient) getIntent().getSerializableExtra("client");
		setTextById(R.id.client_type, "操作系统："+client.getOs());
		setTextById(R.id.login_time, "登录时间："+ DateUtils.formatDateTime(client.getLoginTime()));
		mobileNotify = (CheckBox) findViewById(R.id.mobile_notify_btn);
		// The checkbox is set before the listener is attached, so showing the initial state does
		// not send an update.
		mobileNotify.setChecked(!NIMClient.getService(SettingsService.class).isMultiportPushOpen());
		mobileNotify.setOnCheckedChangeListener(this);

		findViewById(R.id.login_out_clients).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.login_out_clients){
			// The screen finishes right after the kick request without waiting for its outcome.
			NIMClient.getService(AuthService.class).kickOtherClient(client);
			finish();

		}else if(v.getId() == R.id.close_btn){
			navigator.finishHost();

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

		// The value is inverted: checking the box sends false and unchecking sends true.
		NIMClient.getService(SettingsService.class).updateMultiportPushConfig(!isChecked).setCallback(new RequestCallbackWrapper<Void>() {
			@Override
			public void onResult(int code, Void result, Throwable exception) {
				// Only code 200 shows a toast; other codes leave the checkbox as toggled and show
				// no message.
				if (code == 200) {
					if(isChecked){
						showToast("通知打开");
					}else{
						showToast("通知关闭");
					}
				}
			}
		});

	}
}
