/*
 * Shows a web page whose title and address are picked in onCreate from the launching intent's
 * "viewType" extra, falling back to the "url" and "name" extras for types with no case of their
 * own. Some types load a fixed relative path or a path joined to ApiClient's base URL. Three of
 * them only set a title and start a VersionInfoPresenter request. Type 122 first posts a
 * DecisionRootRequest and builds the final address from its result. Every load goes through the
 * overridden loadUrl, which stores the address in the inherited url field, logs it with the
 * password value masked, and calls loadPage.
 */
package com.altebex.yiyuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.mvp.presenter5.VersionInfoPresenter;
import com.altebex.yiyuntong.mvp.view.WebUrlView;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DecisionRootRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AppWebActivity extends WebViewActivity implements WebUrlView {


    /**
     * Puts only "url" and "name" in the intent and no "viewType", so onCreate reads -1 and takes
     * the inner default branch, which uses exactly these two extras.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, AppWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", title);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but the caller's onActivityResult gets requestCode when this activity
     * finishes.
     */
    public static void startForResult(Activity context, String url, String title, int requestCode) {
        Intent intent = new Intent(context, AppWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", title);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which no case lists, so it ends in the inner default branch.
        viewType = getIntent().getIntExtra("viewType", -1);
        // The default label comes first, but Java matches cases by value, not by position, so 120
        // and 122 still reach their own cases and every other value goes to the nested switch.
        switch (viewType) {
            default:
                switch (viewType) {
                    // -30 and -23 load the same relative path and differ only in the title.
                    case -30:
                        setPageTitle("功能介绍");
                        loadUrl("/help/index_m.html?id=2");
                        break;
                    case -29:
                        setPageTitle(getIntent().getStringExtra("name"));
                        loadUrl(getIntent().getStringExtra("url"));
                        break;
                    case -28:
                        setPageTitle(getIntent().getStringExtra("name"));
                        loadUrl(getIntent().getStringExtra("url"));
                        break;
                    case -26:
                        setPageTitle("详情");
                        loadUrl(getIntent().getStringExtra("url"));
                        break;
                    case -25:
                        setPageTitle("常见问题");
                        loadUrl(getIntent().getStringExtra("url"));
                        break;
                    case -24:
                        setPageTitle("详情");
                        // An absent annoid gives 0, which is still appended, e.g.
                        // "...getAnnoPage?annoid=0".
                        long annoid = getIntent().getLongExtra("annoid",0);
                        StringBuilder url = new StringBuilder();
                        url.append(ApiClient.getBaseUrl()).append("/phone/PloginAction/getAnnoPage").append("?annoid=").append(annoid);
                        loadUrl(url.toString());
                        break;
                    case -23:
                        setPageTitle("版本日志");
                        loadUrl("/help/index_m.html?id=2");
                        break;
                    case -19:
                        setPageTitle("意见反馈");
                        loadUrl("/phone/help-yyt/feedback.html");
                        break;
                    case -18:
                        setPageTitle("版本更新");
                        loadUrl(getIntent().getStringExtra("url"));
                        break;
                    case -17:
                        setPageTitle(getIntent().getStringExtra("name"));
                        loadUrl(getIntent().getStringExtra("url"));
                        break;
                    case -16:
                        setPageTitle("新手帮助");
                        loadUrl(ApiClient.getBaseUrl() + "/phone/help-yyt/index_m.html");
                        break;
                    case -15:
                        setPageTitle("版权信息");
                        // This branch sets only the title and makes no loadUrl call, so the page
                        // depends on the presenter's request; -14 and -13 work the same way with
                        // other paths.
                        VersionInfoPresenter versionInfoPresenter = new VersionInfoPresenter(this, this, "/phone/PindexAction/getCopyRightHtmlYYT");
                        versionInfoPresenter.startVersionUrlRequest();
                        break;
                    case -14:
                        setPageTitle("隐私政策");
                        VersionInfoPresenter privacyPresenter = new VersionInfoPresenter(this, this, "/phone/PindexAction/getPrivacyHtmlYYT");
                        privacyPresenter.startVersionUrlRequest();
                        break;
                    case -13:
                        setPageTitle("服务协议");
                        VersionInfoPresenter agreementPresenter = new VersionInfoPresenter(this, this, "/phone/PindexAction/getServiceHtmlYYT");
                        agreementPresenter.startVersionUrlRequest();
                        break;
                    case -12:
                        setPageTitle("官方网站");
                        loadUrl("https://www.company.example");
                        break;
                    default:
                        setPageTitle(getIntent().getStringExtra("name"));
                        loadUrl(getIntent().getStringExtra("url"));
                        break;
                }
                break;
            // Same as the inner default: title and address both come from the intent extras.
            case 120:
                setPageTitle(getIntent().getStringExtra("name"));
                loadUrl(getIntent().getStringExtra("url"));
                break;
            case 122:
                setPageTitle(getIntent().getStringExtra("name"));
                DecisionRootRequest request=new DecisionRootRequest();
                // A PolicyModel extra, keyed by its simple class name, supplies dbcid and userid;
                // without it both come from UserSession, whose user data must then be non-null.
                PolicyModel code = (PolicyModel) getIntent().getSerializableExtra(PolicyModel.class.getSimpleName());
                if (code!=null){
                    request.setDbcId(code.getDbcid());
                    request.setUserId(code.getUserid());
                }else {
                    request.setDbcId(UserSession.getInstance().getUserData().getDbcid());
                    request.setUserId(UserSession.getInstance().getUserData().getUserid());
                }
                request.asyncPost(new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        // lastResult is cast to a String map without a check; a key missing from
                        // it yields null.
                        Map<String,String> result= (Map<String, String>) request.lastResult();
                        // The "url" extra must already hold a query string, because each parameter
                        // is appended with "&". Username and password are URL-encoded and
                        // finserver is appended as is, e.g. "x?a=1" with fusername "u v" and
                        // fpassword "p&1" becomes
                        // "x?a=1&username=u+v&password=p%261&fineserver=...".
                        String url=getIntent().getStringExtra("url") +"&username=" + encodeParam(result.get("fusername")) +"&password=" + encodeParam(result.get("fpassword")) + "&fineserver=" +result.get("finserver");
                        loadUrl(url);
                    }

                    @Override
                    public void onRequestFailed(Exception e, String errorMsg) {
                        // The dialog hides its cancel button, and OK closes this activity, because
                        // without the request's result there is no page to load.
                        OkCancelDialog dialog = new OkCancelDialog(AppWebActivity.this);
                        dialog.setCancelHidden(true);
                        dialog.setMessage(errorMsg);
                        dialog.setTitle("提示");

                        dialog.setOkListener(new OkCancelDialog.OnOkClickListener() {
                            @Override
                            public void onOKClicked() {
                                finish();
                            }
                        });
                        dialog.show();
                    }
                });
                break;
        }
    }


    /**
     * String.valueOf turns null into the text "null", so a missing result key is sent as "null"
     * instead of throwing. UTF-8 is a charset every Java platform must support, so the catch
     * branch, which returns the unencoded text, is not taken.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public void loadUrl(String url) {
        // loadPage takes no argument, so the address has to be stored in the url field first. The
        // regex masks everything after "password=" up to the next "&", e.g. "a?password=p1&f=2" is
        // logged as "a?password=***&f=2"; a null address is logged as null.
        this.url = url;
        // 日志中隐去密码参数
        LogUtil.i("AppWebActivity", this.url == null ? null : this.url.replaceAll("password=[^&]*", "password=***"));
        loadPage();
    }
}
