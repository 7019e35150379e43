/*
 * Lets the user rename the company: the field starts with the name from the session's company
 * info, and the button posts the trimmed text with ChangeCompanyNameRequest. On success it sets
 * RESULT_OK, broadcasts "kMessageCompanyNameChanged" so a listening screen such as
 * OrganizationInfomationActivity can redraw the name, and finishes.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.network.api.ChangeCompanyNameRequest;
import com.altebex.yiyuntong.network.RequestException;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.utils.BroadcastSender;

import java.net.SocketTimeoutException;

/**
 * 更改公司名称
 */
public class CompanyChangeNameActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_info_layout);
        setPageTitle("更换公司名称");
        backActivity();
        Button submit_btn = (Button) findViewById(R.id.submit_btn);
        nameInput = (EditText) findViewById(R.id.change_info_edit);
        nameInput.setHint("请输入公司名");
        submit_btn.setText("确定");
        nameInput.setText(SessionManager.getInstance().getCompanyInfo().getCompanyname());
        submit_btn.setOnClickListener(this);
    }

    private EditText nameInput;

    @Override
    public void onClick(View v) {
        // Blank or whitespace-only input only shows a toast; no request is made and the loading
        // view is not shown.
        if (TextUtils.isEmpty(getEditStringWithTrim(nameInput))) {
            toastMessage("请输入公司名称");
        } else {
            ChangeCompanyNameRequest request = new ChangeCompanyNameRequest();
            request.setCompanyName(getEditStringWithTrim(nameInput));
            showLoadingView();
            request.asyncPost(new ApiRequest.RequestCallback2() {
                @Override
                public void onRequestFailed(Exception t, String message) {
                    dismissLoadingView();
                    // A RequestException shows the server's message; failures that are neither
                    // this nor a socket timeout show no toast.
                    if (t instanceof RequestException){
                        toastMessage(message);
                    }else if (t instanceof SocketTimeoutException){
                        toastMessage("");
                    }
                }

                @Override
                public void onRequestSuccess(ApiRequest<?> request) {
                    dismissLoadingView();
                    toastMessage("修改成功");
                    // The activity closes after reporting success.
                    setResult(RESULT_OK);
                    // The broadcast carries no name; OrganizationInfomationActivity reads it back
                    // from SessionManager.
                    BroadcastSender.getInstance().sendBroadcast("kMessageCompanyNameChanged");
                    finish();
                }
            });
        }
    }
}
