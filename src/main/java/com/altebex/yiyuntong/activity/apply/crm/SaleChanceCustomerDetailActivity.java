/*
 * Shows the detail page for one sales opportunity's customer and the actions on it. start() packs
 * a SaleChanceData into the launch intent. onCreate reads it back and posts a detail request keyed
 * by its change id and customer id. onRequestSuccess stores the result in detailModel and fills
 * the company, amount, first contact, activity log list and member grid; most click handlers and
 * onActivityResult then read that model. Child screens report back through request codes in
 * onActivityResult, member edits arrive as EventBus events, and calls or texts to the first
 * contact go through a runtime permission check, with callAction remembering which one was asked
 * for.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.DynamicLogAdapter;
import com.altebex.yiyuntong.adapter.MemberGridAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.crm.event_model.SaleChanceAddEvent;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.RequestException;
import com.altebex.yiyuntong.network.request.SaleChanceDetailRequest;
import com.altebex.yiyuntong.network.request.SaleChanceTransferRequest;
import com.altebex.yiyuntong.session.ContactCache;
import com.altebex.yiyuntong.session.SessionManager;
import com.altebex.yiyuntong.model.CRMContactModel;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.SaleChanceData;
import com.altebex.yiyuntong.model.SaleChanceDetailModel;
import com.altebex.yiyuntong.widget.NoScrollListView;
import com.netease.nim.uikit.permission.BaseMPermission;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 客户详情界面
 */
public class SaleChanceCustomerDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ApiRequest.RequestCallback2 {


    /**
     * Extra key written by start() and read back in onCreate, so both sides must use this same
     * constant.
     */
    private static final String SALE_CHANCE_DATA_KEY = "saleChanceData";
    /**
     * Request codes for the child screens; they must stay distinct because onActivityResult
     * switches on them to decide whether to reload, transfer, finish or replace contacts.
     */
    private static final int REQUEST_ADD_DYNAMIC = 10;
    private static final int REQUEST_TRANSFER_MEMBER = 11;
    private static final int REQUEST_FINISH = 12;
    private static final int REQUEST_CONTACT = 13;
    /**
     * The opportunity passed in by start(); its change id and customer id drive every request, and
     * its status decides which buttons are shown.
     */
    private SaleChanceData saleChanceData;

    private SaleChanceDetailRequest detailRequest;
    private SaleChanceTransferRequest transferRequest;
    private NoScrollListView dynamicListView;
    private DynamicLogAdapter dynamicAdapter;
    /**
     * Starts as an empty list for the adapter and is replaced by the model's log list after each
     * successful detail load.
     */
    private List<SaleChanceDetailModel.LogsBean> logs;
    private GridView memberGrid;
    private List<SaleChanceDetailModel.MemberBean> members;
    private MemberGridAdapter memberAdapter;
    /**
     * Null until the first detail request succeeds, which is why several click handlers check it
     * before use.
     */
    private SaleChanceDetailModel detailModel;
    private ScrollView scrollView;

    /**
     * A temp value of 1 shows the bottom action bar; any other value hides it, unless status rules
     * in onCreate hide more.
     */
    public static void start(Context context, SaleChanceData saleChanceData, int temp) {
        Intent intent = new Intent(context, SaleChanceCustomerDetailActivity.class);
        intent.putExtra(SALE_CHANCE_DATA_KEY, saleChanceData);
        intent.putExtra("temp", temp);
        context.startActivity(intent);
    }

    private void initView() {
        backActivity();
        setPageTitle("客户详情");
        // The title-bar submit button becomes the add-log button; its clicks arrive in onClick as
        // R.id.top_submit_btn.
        submitBtnVisible("添加动态", this);

        findViewById(R.id.ib_message).setOnClickListener(this);
        findViewById(R.id.ib_photo).setOnClickListener(this);
        findViewById(R.id.tv_success_sign).setOnClickListener(this);
        findViewById(R.id.tv_transfer).setOnClickListener(this);
        findViewById(R.id.ll_contact).setOnClickListener(this);
        findViewById(R.id.ll_company).setOnClickListener(this);
        findViewById(R.id.ll_member).setOnClickListener(this);
        findViewById(R.id.ll_mail).setOnClickListener(this);
        dynamicListView = (NoScrollListView) findViewById(R.id.dynamic_lv);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        dynamicListView.setOnItemClickListener(this);
        memberGrid = (GridView) findViewById(R.id.menber_grid);
        // The grid is only a display of members and takes no taps; editing goes through the
        // ll_member row instead.
        memberGrid.setEnabled(false);

        // The adapters get empty lists first, so the page can render before the detail request
        // returns.
        logs = new ArrayList<>();
        dynamicAdapter = new DynamicLogAdapter(this, logs);
        dynamicListView.setAdapter(dynamicAdapter);

        members = new ArrayList<>();
        memberAdapter = new MemberGridAdapter(this, members);
        memberGrid.setAdapter(memberAdapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_chance_customer_layout);
        // Registered here and unregistered in onDestroy, so member updates are only received while
        // the page exists.
        EventBus.getDefault().register(this);
        // initView must run after setContentView, since it looks up views in that layout.
        initView();
        saleChanceData = (SaleChanceData) getIntent().getSerializableExtra(SALE_CHANCE_DATA_KEY);
        int temp = getIntent().getIntExtra("temp",0);
        // The status checks below run after this, so a status of "f" hides the bottom bar even
        // when temp is 1.
        if (temp == 1 ){
            findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);

        }else {
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);

        }

        // equalsIgnoreCase means "s" and "S" both hide the sign button, and "F" and "f" both hide
        // the bottom bar and the add-log button.
        if (saleChanceData.getStatus().equalsIgnoreCase("S")){
            findViewById(R.id.tv_success_sign).setVisibility(View.GONE);
        }else if (saleChanceData.getStatus().equalsIgnoreCase("f")){
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
            findViewById(R.id.top_submit_btn).setVisibility(View.GONE);
        }

        transferRequest = new SaleChanceTransferRequest();
        detailRequest = new SaleChanceDetailRequest();
        // Ids are turned into strings by appending an empty string, for example a change id of 123
        // becomes "123".
        detailRequest.setChangeId(saleChanceData.getChangeId() + "");
        detailRequest.setCustId(saleChanceData.getCustId() + "");
        detailRequest.asyncPost(this);
        showLoadingView();
    }

    @OnMPermissionGranted(PHONE_PERMISSION_REQUEST)
    public void callOrMessageContact() {
        if (callAction == 0) {//短信
            Uri smsToUri = Uri.parse("smsto:" + detailModel.getCrmLinkmans().get(0).getPhone());
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
            startActivity(intent);
        } else if (callAction == 1) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detailModel.getCrmLinkmans().get(0).getPhone()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @OnMPermissionDenied(PHONE_PERMISSION_REQUEST)
    public void onCallPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 means send a text and 1 means place a call; it is set in onClick before a permission
     * request and read again after the grant.
     */
    private int callAction;
    private static final int PHONE_PERMISSION_REQUEST = 15;

    private void requestPhonePermission() {
        // Asks for CALL_PHONE when callAction is 1 and SEND_SMS otherwise, under the same request
        // code that both annotated handlers listen on.
        MPermission.with(SaleChanceCustomerDetailActivity.this).setRequestCode(PHONE_PERMISSION_REQUEST)
                .permissions(callAction == 1 ? Manifest.permission.CALL_PHONE : Manifest.permission.SEND_SMS).request();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a back press, leave the page unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_DYNAMIC:
                    // Reposts the same request object, which still holds this opportunity's ids,
                    // so the log list reloads after a dynamic is added.
                    detailRequest.asyncPost(this);
                    break;
                case REQUEST_TRANSFER_MEMBER:
                    ArrayList<ContactData> selected = data.getParcelableArrayListExtra("selected");
                    // Only the first chosen contact is used as the transfer target; an empty
                    // selection sends nothing.
                    if (selected.size() > 0) {
                        ContactData contactData = selected.get(0);
                        transferRequest.setChangeId(saleChanceData.getChangeId() + "");
                        transferRequest.setUsername(SessionManager.getInstance().getCurrentUser().getUsername());
                        transferRequest.setTargetUserId(contactData.getUserid());
                        showLoadingView();
                        transferRequest.asyncPost(this);
                    }
                    break;
                case REQUEST_FINISH:
                    finish();
                    break;
                case REQUEST_CONTACT:
                    ArrayList<CRMContactModel> arrayList = (ArrayList<CRMContactModel>) data.getSerializableExtra("contact");
                    // The contacts screen returns the full linkman list, which replaces the
                    // model's list; the name label changes only when the first entry has a name.
                    detailModel.setCrmLinkmans(arrayList);
                    if (detailModel.getCrmLinkmans() != null && detailModel.getCrmLinkmans().size()>0 &&detailModel.getCrmLinkmans().get(0).getName() != null) {
                        setText(R.id.tv_contact_name, detailModel.getCrmLinkmans().get(0).getName());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_submit_btn:
                //跳转添加动态
                AddDynamicActivity.startForResult(this, saleChanceData, null, REQUEST_ADD_DYNAMIC, false, 0);
                break;
            case R.id.tv_transfer:
                Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
                intent.putExtra("count", 1);
                // The chooser gets a count of 1 and the current user's id in lower case under
                // "selectedMember".
                intent.putExtra("selectedMember", SessionManager.getInstance().getCurrentUser().getUserid().toLowerCase());
                startActivityForResult(intent, REQUEST_TRANSFER_MEMBER);
                break;
            case R.id.tv_success_sign:
                if (detailModel !=null){
                    // The sign screen is opened for a result, so a RESULT_OK from it closes this
                    // page through REQUEST_FINISH.
                    CRMSignBillActivity.start(this, detailModel.getChance(), REQUEST_FINISH);
                }
                break;
            case R.id.ll_member:
                if (detailModel != null) {
                    OperateMemberActivity.start(this, (ArrayList) detailModel.getMember(),saleChanceData.getStatus(),
                            detailModel.getChance().getChangeId()+"");
                }
                break;
            case R.id.ll_contact:
                CRMContactsActivity.startForResult(this, saleChanceData.getCustId() + "", saleChanceData.getStatus(), REQUEST_CONTACT);

                break;
            case R.id.ll_company:
                if (detailModel != null) {
                    PrivateCustomerDetailActivity.start(this, detailModel.getCompany(), false);
                }
                break;
            case R.id.ib_photo:
                //打电话
                if (detailModel == null || detailModel.getCrmLinkmans() == null || detailModel.getCrmLinkmans().size() == 0) {
                    toastMessage("联系人不存在");
                    break;
                }
                // Below API 23, permissions are granted at install time, so the dial screen is
                // opened straight away.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    List<String> deniedList = BaseMPermission.findDeniedPermissions(this, Manifest.permission.CALL_PHONE);
                    // A denied CALL_PHONE permission defers the dial to callOrMessageContact,
                    // after the permission is granted.
                    if (deniedList.size() > 0) {
                        callAction = 1;
                        requestPhonePermission();
                    } else {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detailModel.getCrmLinkmans().get(0).getPhone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detailModel.getCrmLinkmans().get(0).getPhone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.ib_message:
                //发短信
                if (detailModel == null || detailModel.getCrmLinkmans() == null || detailModel.getCrmLinkmans().size() == 0) {
                    toastMessage("联系人不存在");
                    break;
                }
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    List<String> deniedList = BaseMPermission.findDeniedPermissions(this, Manifest.permission.SEND_SMS);
                    // Same flow as calling, but for SEND_SMS; callAction 0 makes the granted
                    // handler open an smsto: view instead.
                    if (deniedList.size() > 0) {
                        callAction = 0;
                        requestPhonePermission();
                    } else {
                        Uri smsToUri = Uri.parse("smsto:" + detailModel.getCrmLinkmans().get(0).getPhone());
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, smsToUri);
                        startActivity(intent2);
                    }
                } else {
                    Uri smsToUri = Uri.parse("smsto:" + detailModel.getCrmLinkmans().get(0).getPhone());
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, smsToUri);
                    startActivity(intent2);
                }
                break;
            case R.id.ll_mail:
                // Three checks in order: a contact exists, the first contact has an email address,
                // and a mail account is set in ContactCache; only then does the mail list open for
                // that address.
                if (detailModel.getCrmLinkmans() != null &&detailModel.getCrmLinkmans().size()!=0){
                    if (TextUtils.isEmpty(detailModel.getCrmLinkmans().get(0).getEmail())){
                        toastMessage("联系人邮箱地址为空");
                    }else {
                        if (ContactCache.mailAccount ==null){
                            toastMessage("请前往云邮件添加邮箱账号");
                        }else {
                            CRMMailListActivity.start(this,detailModel.getCrmLinkmans().get(0).getEmail() );
                        }
                    }
                }else {
                    toastMessage("联系人不存在");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the model's log list, which is the same list the adapter
        // shows; entries with a visit id of 0 do not open.
        SaleChanceDetailModel.LogsBean visitLog = detailModel.getLogs().get(position);
        if (visitLog.getVisitid() != 0) {
            //跳转动态详情
            AddDynamicActivity.startForResult(this, null, detailModel, REQUEST_ADD_DYNAMIC, true, position);
        }
    }


    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        // Both requests show the loading view when posted, so it is dismissed before telling them
        // apart by identity.
        dismissLoadingView();
        if (request == detailRequest) {
            detailModel = detailRequest.lastResult();
            // Company name and product are written only when present, so a null keeps the layout's
            // default text.
            if (detailModel.getCompany().getCompanyName() != null) {
                setText(R.id.tv_company_name, detailModel.getCompany().getCompanyName());
            }
            if (detailModel.getCompany().getProduct() != null) {
                setText(R.id.tv_production, "销售产品:" + detailModel.getCompany().getProduct());
            }
            // Amount is shown in units of ten thousand, for example 50 gives "预计金额：50万元".
            setText(R.id.tv_prise, "预计金额：" + detailModel.getChance().getSuccessMoney() + "万元");
            if (detailModel.getCrmLinkmans() != null && detailModel.getCrmLinkmans().size()>0 && detailModel.getCrmLinkmans().get(0).getName() != null) {
                setText(R.id.tv_contact_name, detailModel.getCrmLinkmans().get(0).getName());
            }
            logs = detailModel.getLogs();
            dynamicAdapter.setData(logs);
            members = detailModel.getMember();
            memberAdapter.setData(members);
            // Brings the page back to the top once the lists have been refilled.
            scrollView.scrollTo(0,0);
        } else if (request == transferRequest) {
            // Posts SaleChanceAddEvent(2) on EventBus before closing this page, since the
            // opportunity now belongs to another user.
            EventBus.getDefault().post(new SaleChanceAddEvent(2));
            toastMessage("转交成功");
            finish();
        }
    }
    @Subscribe
    public void onOperateMemberUpdate(ArrayList<SaleChanceDetailModel.MemberBean> memberBeans){
        members = memberBeans;
        memberAdapter.setData(members);
        detailModel.setMember(members);
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        dismissLoadingView();
        // A RequestException's own message is shown as given; any other failure gets a generic
        // toast.
        if (e instanceof RequestException) {
            toastMessage(message);
        } else {
            toastMessage("请求失败");
        }
    }
}
