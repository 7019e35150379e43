/*
 * Shows one sale chance in detail. The launching Intent carries a serialized SaleChanceData, which
 * supplies the name, the product and the ids used to post a SaleChanceDetailRequest. When that
 * request succeeds, its result fills in the amount, the success date, the first linkman and the
 * dynamic log list. The message and phone buttons act on that first linkman. On API 23 and later,
 * a missing SEND_SMS or CALL_PHONE permission is requested first, and pendingAction records which
 * action callPendingAction should replay once the permission is granted. onCreate runs initViews
 * before the request is posted, so the adapter already exists when onRequestSuccess hands it the
 * logs.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.DynamicLogAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.net.api.SaleChanceDetailRequest;
import com.altebex.yiyuntong.model.CRMContactModel;
import com.altebex.yiyuntong.model.SaleChanceData;
import com.altebex.yiyuntong.model.SaleChanceDetailModel;
import com.altebex.yiyuntong.widget.NoScrollListView;
import com.netease.nim.uikit.permission.BaseMPermission;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormalCustomerDetailActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2 {

    /**
     * Key shared by start, which writes the extra, and initData, which reads it back.
     */
    private static final String saleChanceDataKey = "saleChanceData";

    private SaleChanceData saleChance;

    private ScrollView scrollView;


    /**
     * saleChanceData must not be null, because initData dereferences it at once and onCreate reads
     * its ids.
     */
    public static void start(Context context, SaleChanceData saleChanceData) {
        Intent intent = new Intent(context, FormalCustomerDetailActivity.class);
        intent.putExtra(saleChanceDataKey, saleChanceData);
        context.startActivity(intent);
    }

    /**
     * Must run before the request is built in onCreate, since it sets saleChance, whose ids go
     * into the request.
     */
    private void initData() {
        Intent intent = getIntent();
        saleChance = (SaleChanceData) intent.getSerializableExtra(saleChanceDataKey);
        setText(R.id.tv_company_name, saleChance.getChangeName());
        setText(R.id.tv_product, saleChance.getChangeProduct());
    }

    private void initViews() {
        backActivity();
        setPageTitle("客户详情");

        findViewById(R.id.ib_message).setOnClickListener(this);
        findViewById(R.id.ib_photo).setOnClickListener(this);
        findViewById(R.id.ll_company).setOnClickListener(this);
        findViewById(R.id.ll_contact).setOnClickListener(this);
        // The log list starts empty here and is replaced by the server's logs in onRequestSuccess.
        dynamicListView = (NoScrollListView) findViewById(R.id.dynamic_lv);
        scrollView = (ScrollView)findViewById(R.id.scrollView_ll);
        logs = new ArrayList<>();
        logAdapter = new DynamicLogAdapter(this, logs);
        dynamicListView.setAdapter(logAdapter);
    }

    /**
     * The same constant is used for the MPermission request and for both annotated callbacks,
     * which is how a grant or denial reaches callPendingAction or onPhonePermissionDenied.
     */
    private static final int permissionRequestCode = 15;

    /**
     * Requests exactly one permission: CALL_PHONE when pendingAction is 1 and SEND_SMS otherwise,
     * so callers set pendingAction first.
     */
    private void requestPhonePermission() {
        MPermission.with(this)
                .setRequestCode(permissionRequestCode).permissions(pendingAction == 1 ? Manifest.permission.CALL_PHONE : Manifest.permission.SEND_SMS).request();
    }

    /**
     * True only after the detail request has succeeded with at least one linkman. The buttons
     * return early otherwise, which keeps the get(0) calls below in range.
     */
    private boolean hasLinkman() {
        return detail != null && detail.getCrmLinkmans() != null && detail.getCrmLinkmans().size() > 0;
    }

    /**
     * 0 means send a message and 1 means dial; it is 0 until a button sets it.
     */
    private int pendingAction;

    /**
     * Replays the deferred action after the grant. It uses the same intents as onClick and also
     * reads the first linkman's phone.
     */
    @OnMPermissionGranted(permissionRequestCode)
    public void callPendingAction() {
        if (pendingAction == 0) {
            //短信发送
            Uri smsUri = Uri.parse("smsto:" + detail.getCrmLinkmans().get(0).getPhone());
            // ACTION_VIEW on an smsto URI opens a messaging screen addressed to the number; it
            // does not send anything by itself.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
            startActivity(sendIntent);
        } else if (pendingAction == 1) {
            //电话拨打
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + detail.getCrmLinkmans().get(0).getPhone()));
            // ACTION_DIAL only fills the number into the dialer; the user still places the call.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Only shows a toast. pendingAction is left as it is and gets overwritten on the next click.
     */
    @OnMPermissionDenied(permissionRequestCode)
    public void onPhonePermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_message:
                if (!hasLinkman()) {
                    break;
                }
                // Runtime permissions exist from API 23; below that the action starts directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    // findDeniedPermissions returns the permissions not yet granted, so a
                    // non-empty list means a request is needed.
                    List<String> mPermissionList = BaseMPermission.findDeniedPermissions(this, Manifest.permission.SEND_SMS);
                    if (mPermissionList.size() > 0) {
                        pendingAction = 0;
                        requestPhonePermission();
                        // Returns instead of running the action; it runs later in
                        // callPendingAction if the user grants the permission.
                        return;
                    } else {
                        //短信发送
                        Uri smsUri = Uri.parse("smsto:" + detail.getCrmLinkmans().get(0).getPhone());
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
                        startActivity(sendIntent);
                    }
                } else {
                    //短信发送
                    Uri smsUri = Uri.parse("smsto:" + detail.getCrmLinkmans().get(0).getPhone());
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
                    startActivity(sendIntent);
                }

                break;
            case R.id.ib_photo:
                if (!hasLinkman()) {
                    break;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    List<String> mPermissionList = BaseMPermission.findDeniedPermissions(FormalCustomerDetailActivity.this, Manifest.permission.CALL_PHONE);
                    if (mPermissionList.size() > 0) {
                        pendingAction = 1;
                        requestPhonePermission();
                        return;
                    } else {
                        //电话拨打
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + detail.getCrmLinkmans().get(0).getPhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    //电话拨打
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + detail.getCrmLinkmans().get(0).getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.ll_company:
                // Passes isPrivate as false, so the opened page hides its bottom bar.
                PrivateCustomerDetailActivity.start(this, detail.getCompany(),false);
                break;
            case R.id.ll_contact:
                // The customer id is turned into a String by concatenation.
                CRMContactsActivity.start(this, saleChance.getCustId() + "", saleChance.getStatus());
                break;
        }
    }

    /**
     * Formats the success time as a date only, in the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private NoScrollListView dynamicListView;

    private SaleChanceDetailRequest detailRequest;

    private List<SaleChanceDetailModel.LogsBean> logs;

    private DynamicLogAdapter logAdapter;

    /**
     * Null until the detail request succeeds; hasLinkman checks for that.
     */
    private SaleChanceDetailModel detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formal_customer_detail);
        initViews();
        initData();
        detailRequest = new SaleChanceDetailRequest();
        detailRequest.setChanceId(saleChance.getChangeId() + "");
        detailRequest.setCustomerId(saleChance.getCustId() + "");
        // The reply arrives through onRequestSuccess or onRequestFailed, and each dismisses the
        // loading view.
        detailRequest.asyncPost(this);
        showLoadingView();
    }

    @Override
    public void onRequestFailed(Exception e, String errorMessage) {
        dismissLoadingView();
        toastMessage(errorMessage);
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        // Identity check, so only the reply to this activity's request is applied.
        if (request == detailRequest) {
            detail = detailRequest.lastResult();
            // The success time is treated as epoch milliseconds. When it is missing, the time
            // keeps its layout text.
            String rawSuccessTime = "" + detail.getChance().getSuccessTime();
            // "" + null gives "null", which leaves successTime null. A numeric value such as
            // 86400000 formats as 1970-01-02 in a UTC zone. Any other non-numeric text makes
            // parseLong throw NumberFormatException.
            String successTime = "null".equals(rawSuccessTime) ? null : dateFormat.format(new Date(Long.parseLong(rawSuccessTime)));
            setText(R.id.tv_money, "" + detail.getChance().getSuccessMoney());
            if (successTime != null) {
                setText(R.id.tv_time, successTime);
            }
            if(detail.getCrmLinkmans()!=null&&detail.getCrmLinkmans().size()>0) {
                setText(R.id.tv_contact_name, detail.getCrmLinkmans().get(0).getName());
            }
            // The field is replaced by the server's list, so the empty list created in initViews
            // is dropped.
            logs = detail.getLogs();
            logAdapter.setLogs(logs);
            // Returns the page to the top after the detail fields and the log list change.
            scrollView.scrollTo(0,0);
        }
    }
}
