/*
 * Edits one profile field of the current user, chosen by the changeType extra: 0x01 name, 0x02
 * email or 0x03 office phone. onCreate sets up the form, the submit tap passes the trimmed input
 * to a UserInfoUpdatePresenter, and onInfoUpdated is the view callback that ends the flow. A name
 * change is also written to the local ContactData row and to the NIM user profile. Each finishing
 * path sets RESULT_OK, sends the modifyInfo broadcast and closes through the navigator.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.contract3.ProfileFieldView;
import com.altebex.yiyuntong.mvp.presenter5.UserInfoUpdatePresenter;
import com.altebex.yiyuntong.mvp.view.UserChangeInformationView;
import com.altebex.yiyuntong.session.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class UserChangeInformationActivity extends BaseActivity implements
		View.OnClickListener, UserChangeInformationView {

	private EditText inputEdit;
	private int changeType;
	private ProfileFieldView presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_info_layout);
		showReturnButton();
		// A missing extra gives 0, which matches no case below. The title and hint then stay
		// unset, and onClick does nothing after its empty check.
		changeType = getIntent().getIntExtra("changeType", 0);

		inputEdit = (EditText) findViewById(R.id.change_info_edit);

		setSubmitButton("完成", this);

		switch (changeType) {
		case 0x01:
			setPageTitle("更换姓名");
			inputEdit.setHint("输入新姓名");
			inputEdit.setText(UserSession.getInstance().getUserData().getUsername());
			inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 0x02:
			setPageTitle("更换邮箱");
			inputEdit.setHint("输入新邮箱");
			inputEdit.setText(UserSession.getInstance().getUserData().getEmail());
			inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		// The office phone is not prefilled, unlike the name and the email.
		case 0x03:
			setPageTitle("更换办公电话");
			inputEdit.setHint("输入新办公电话");
			inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		}
		// Puts the cursor after any prefilled text. With no prefill the length is 0, so the cursor
		// sits at the start.
		inputEdit.setSelection(inputEdit.getText().length());
		presenter = new UserInfoUpdatePresenter(this, this, navigator);
	}

	@Override
	public void onClick(View v) {
		// Empty or whitespace-only input is rejected with a toast before any presenter call.
		if (TextUtils.isEmpty(getTrimmedInput(inputEdit))) {
			showToast("请输入新的信息");
			return;
		}

		switch (changeType) {
		case 0x01: // 更换姓名
			presenter.setEmail2(getTrimmedInput(inputEdit));
			break;
		case 0x02: // 更换邮箱
			presenter.setName(getTrimmedInput(inputEdit));
			break;
		case 0x03: // 更换电话
			presenter.setPhone(getTrimmedInput(inputEdit));
			break;
		}
	}

	@Override
	public void onInfoUpdated() {
		if (changeType == 0x01) {
			// Only a name change is synced elsewhere. The local row update runs on its own thread,
			// independent of the NIM call below, and matches the lower-cased userid plus dbcid, so
			// differences in case in the stored id do not prevent a match.
			Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>();
			fields.put(UserInfoFieldEnum.Name, getTrimmedInput(inputEdit));
			new Thread(new Runnable() {
				@Override
				public void run() {
					ContactData user = DataSupport
							.where("lower(userid)=? and dbcid=?", UserSession.getInstance().getUserData()
									.getUserid().toLowerCase(), UserSession.getInstance().getUserData().getDbcid())
							.findFirst(ContactData.class);
					user.setUsername(getTrimmedInput(inputEdit));
					user.save();

				}
			}).start();
			NIMClient.getService(UserService.class)
					.updateUserInfo(fields)
					.setCallback(
							new RequestCallbackWrapper<Void>() {

								@Override
								public void onResult(int code, Void result,
										Throwable exception) {
									handleUpdateUserInfoResult(code, result,
											exception);
								}

								public void handleUpdateUserInfoResult(int code,
										Void result, Throwable exception) {
									// Only code 200 finishes the screen. Any other code or an
									// exception leaves it open with no message.
									if (code == 200) {
										showToast("姓名更换成功!");
										// 更换姓名成功
										setResult(RESULT_OK);

										Intent broadcastIntent = new Intent(
												"com.alteBex.microSalary.modifyInfo");
										sendBroadcast(broadcastIntent);

										navigator.finishHost();
									}
								}
							});
		} else {
			// Email and phone changes finish at once, with the same result and broadcast as the
			// name path.
			setResult(RESULT_OK);
			Intent broadcastIntent = new Intent("com.alteBex.microSalary.modifyInfo");
			sendBroadcast(broadcastIntent);
			navigator.finishHost();
		}
	}

	/**
	 * Messages from the presenter are dropped here.
	 */
	@Override
	public void showMessage(String msg) {
	}

}
