/*
 * Switches the app between the public cloud and a private server. An empty field restores the
 * built-in public endpoints and client id and clears the saved URL. Otherwise a worker thread
 * opens a connection to the typed URL with a 5-second connect timeout and, only if that succeeds,
 * points the shared ApiEndpoints and Constants fields at it and saves it. Results are shown back
 * on the UI thread.
 */
package com.altebex.yiyuntong.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.session.AppPreferences;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class SetServerUrlActivity extends BaseActivity implements View.OnClickListener {

    private EditText urlEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_serverurl);
        showReturnButton();
        setPageTitle("设置私有云登录地址");
        urlEdt = (EditText) findViewById(R.id.server_url_edt);
        // Fills in the saved URL, with an empty default, and puts the cursor at its end.
        urlEdt.setText(AppPreferences.getServerUrl(this, ""));
        urlEdt.setSelection(urlEdt.getText().length());
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(getTrimmedInput(urlEdt))) {
            // These are static fields, so the change affects the whole process.
            ApiEndpoints.yiyuntongBaseUrl = "https://www.cloudapp.example";
            ApiEndpoints.openApiBaseUrl = "https://open.cloudapp.example";
            Constants.CLIENT_ID = "YOUR_CLIENT_ID";
            // Saving an empty string marks that no private server is set, so onCreate shows an
            // empty field next time.
            AppPreferences.setServerUrl(this, "");
            showToast("已切换回公有云服务器");
            finish();
        } else {
            // Android does not allow network calls on the main thread, so the connection test runs
            // on a plain thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    testConnectionAndSave(getTrimmedInput(urlEdt));
                }
            }).start();
        }
    }

    private void testConnectionAndSave(String url) {
        URLConnection connection = null;
        try {
            // A malformed URL throws here and ends in the failure toast, as does any connect error
            // or timeout.
            URL testUrl = new URL(url);
            connection = testUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.connect();
            ApiEndpoints.yiyuntongBaseUrl = getTrimmedInput(urlEdt);
            // The open API sits under "/open" on the same base, so the typed base plus "/open"
            // becomes openApiBaseUrl.
            ApiEndpoints.openApiBaseUrl = ApiEndpoints.yiyuntongBaseUrl + "/open";
            Constants.CLIENT_ID = "privatecloudmobile";
            AppPreferences.setServerUrl(this, ApiEndpoints.yiyuntongBaseUrl);
            // Toasts and finish must run on the UI thread, hence runOnUiThread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showToast("验证并保存成功");
                    finish();
                }
            });
        } catch (Exception e) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showToast("服务器验证失败，请重新输入");
                }
            });
        } finally {
            // Only HTTP connections are disconnected; other URLConnection types are left as they
            // are.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
