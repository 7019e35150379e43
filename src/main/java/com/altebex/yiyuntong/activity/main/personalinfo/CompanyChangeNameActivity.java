/*
 * Lets the user rename their company: the field starts with the session's current company name,
 * and confirming posts the trimmed name. On success it sets RESULT_OK, broadcasts the new name
 * under "kMessageCompanyNameChanged" and finishes; on failure it hides the loader and may show a
 * toast.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ChangeCompanyNameRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.BroadcastSender;

import java.net.SocketTimeoutException;

/**
 * 更换公司名称
 */
public class CompanyChangeNameActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_info_layout);
		setPageTitle("更换公司名称");
		showReturnButton();
		TextView topSubmit = (TextView) findViewById(R.id.top_submit_btn);
		nameEdit = (EditText) findViewById(R.id.change_info_edit);
		topSubmit.setVisibility(View.VISIBLE);
		nameEdit.setHint("请输入公司名");
		topSubmit.setText("确定");
		nameEdit.setText(UserSession.getInstance().getUserData().getCompanyname());
		// The submit button is the only view wired to this listener, so onClick does not check
		// which view was tapped.
		topSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Blank or whitespace-only names are refused before any request is made.
		if (TextUtils.isEmpty(getTrimmedInput(nameEdit))) {
			showToast("请输入公司名称");
			return;
		}

		ChangeCompanyNameRequest request = new ChangeCompanyNameRequest();
		request.setCompanyName(getTrimmedInput(nameEdit));
		showLoading2();
		request.asyncPost(new BaseHttpApi.ResponseListener() {

			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {
				hideLoading2();
				showToast("修改成功");
				setResult(RESULT_OK);
				// Reads the field again after the response, so the broadcast carries the text as
				// it stands at that moment.
				BroadcastSender.getInstance().sendBroadcastString(
						"kMessageCompanyNameChanged", getTrimmedInput(nameEdit));
				navigator.finishHost();

			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				hideLoading2();
				// A server error shows its own message and a timeout shows a toast; any other
				// exception shows nothing.
				if (exception instanceof ApiException) {
					showToast(message);
				} else if (exception instanceof SocketTimeoutException) {
					showToast("");
				}
			}
		});

	}

}
