/*
 * Shows the contacts of one customer, passed in through the launching Intent, as a list loaded
 * from the server by that customer's custid. onCreate reads the customer, asks for call and SMS
 * permission, builds the list, then fetches the contacts. Tapping a row or the add button opens
 * DTContactsAddActivity under request code 0x38. Row child buttons text or dial the contact's
 * mobile number. When that screen returns RESULT_OK, the list is fetched again and RESULT_OK is
 * passed on to this screen's own caller.
 */
package com.altebex.yiyuntong.activity.apply.distributor.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.DTLinkmanAdapter;
import com.altebex.yiyuntong.net.request.TenantApiBase;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisLinkmanMore;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTContactsActivity extends BaseActivity {
    /**
     * Extra key under which newIntent stores the customer and loadCustFromIntent reads it back.
     */
    private static final String ARG_CUST = "args_cust";
    /**
     * Ties the permission request to the annotated granted and denied callbacks below, so the
     * annotation values must match it.
     */
    private final static int REQUEST_CODE_PERMISSIONS = 15;
    /**
     * Set once in onCreate and needed by every later step: requestLinkmen reads its custid and
     * custname, and both add and detail launches pass it on, so the Intent must carry it.
     */
    private DisCustMore cust;
    private RecyclerView recyclerView;
    private ImageView addCustomerButton;
    private DTLinkmanAdapter linkmanAdapter;

    /**
     * The customer travels as a Serializable extra, since loadCustFromIntent reads it with
     * getSerializableExtra.
     */
    public static Intent newIntent(Context context, DisCustMore disCustMore) {
        Intent intent = new Intent(context, DTContactsActivity.class);
        intent.putExtra(ARG_CUST, disCustMore);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_cust_contacts);
        // Must run before loadLinkmen, because the request parameters read cust.
        loadCustFromIntent();
        initViews();
        loadLinkmen();
    }

    private void loadCustFromIntent() {
        cust = (DisCustMore) getIntent().getSerializableExtra(ARG_CUST);
        // Fires on every creation of the screen; the outcome arrives through the methods annotated
        // with REQUEST_CODE_PERMISSIONS.
        requestCallPermissions();
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("联系人");
        addCustomerButton = findViewById(R.id.iv_add_customer);
        recyclerView = findViewById(R.id.rv_contacts);
        addCustomerButton.setOnClickListener(this::onAddClick);

        recyclerView = findViewById(R.id.rv_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, 1,
                getResources().getColor(R.color.gray_DDDCDC)));

        linkmanAdapter = new DTLinkmanAdapter(R.layout.item_crm_cust_contacts);
        recyclerView.setAdapter(linkmanAdapter);
        // The adapter shows this view instead of rows while its list is empty, for example when
        // the server returns no contacts.
        linkmanAdapter.setEmptyView(emptyView);
        linkmanAdapter.openLoadAnimation();
        linkmanAdapter.setOnItemClickListener(this::onItemClick);
        linkmanAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onAddClick(View v) {
        // A null contact makes DTContactsAddActivity open in add mode.
        Intent intent = DTContactsAddActivity.newIntent(this, cust, null);
        startActivityForResult(intent, 0x38);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DisLinkmanMore item = (DisLinkmanMore) linkmanAdapter.getItem(position);
        // Passing the tapped contact opens DTContactsAddActivity in detail mode; it uses the same
        // request code as adding, so either way a successful return triggers a reload.
        Intent intent = DTContactsAddActivity.newIntent(this, cust, item);
        startActivityForResult(intent, 0x38);
    }

    /**
     * Child clicks are told apart by view id; any other child id is ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_message) {
            messageLinkman(position);
        } else if (view.getId() == R.id.call_btn) {
            callLinkman(position);
        }
    }

    private void loadLinkmen() {
        requestLinkmen();
    }

    private void requestLinkmen() {
        // The anonymous subclass supplies parsing and URL parameters; whatever parseJson returns
        // is what lastResult gives back in onRequestSuccess.
        TenantApiBase api = new TenantApiBase("/PlinkmanController/getLinkmanByCustid") {
            @Override
            protected Object parseJson(JSONObject response) throws Exception {
                return parseLinkmen(response);
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // custid is put into the map before the base class adds its own parameters to it.
                params.put("custid", String.valueOf(cust.getCustid()));
                super.replenishUrlParams(params);
            }

            protected List<DisLinkmanMore> parseLinkmen(JSONObject response) throws Exception {
                JSONArray jarray = response.optJSONArray("data");
                Gson gson = new Gson();
                String json = jarray.toString();
                // The TypeToken keeps the generic List<DisLinkmanMore> type, so Gson builds typed
                // contact objects from the data array.
                return gson.fromJson(json, new TypeToken<List<DisLinkmanMore>>() {
                }.getType());
            }
        };
        // Stays up until one of the two callbacks hides it.
        showBlockingLoading();
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                hideLoading2();
                // Holds the list built by parseLinkmen for this request.
                List<DisLinkmanMore> datas = (List<DisLinkmanMore>) api.lastResult();
                // The customer name is handed to the adapter before the rows are replaced, so new
                // rows bind with it.
                linkmanAdapter.setCompany(cust.getCustname());
                linkmanAdapter.setNewData(datas);
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast(message);
            }
        });
    }

    /**
     * A null or empty mobile number shows a toast instead of opening SMS; the landline field is
     * not tried.
     */
    private void messageLinkman(int position) {
        DisLinkmanMore linkman = linkmanAdapter.getItem(position);
        String phone = linkman.getPhone();
        if (TextUtils.isEmpty(phone)) {
            showToast("未保存联系人手机号码");
            return;
        }
        CommonUtils.sendSms(this, phone);
    }

    /**
     * Same check as messageLinkman: with no mobile number nothing is dialled.
     */
    private void callLinkman(int position) {
        DisLinkmanMore linkman = linkmanAdapter.getItem(position);
        String phone = linkman.getPhone();
        if (TextUtils.isEmpty(phone)) {
            showToast("未保存联系人手机号码");
            return;
        }
        CommonUtils.dialPhone(this, phone);
    }

    /**
     * Both permissions go in one request under one code, so the single denied callback covers
     * either refusal.
     */
    private void requestCallPermissions() {
        MPermission.with(this)
                .setRequestCode(REQUEST_CODE_PERMISSIONS)
                .permissions(
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.SEND_SMS
                )
                .request();
    }

    @OnMPermissionGranted(REQUEST_CODE_PERMISSIONS)
    public void onCallPermissionGranted() {

    }

    @OnMPermissionDenied(REQUEST_CODE_PERMISSIONS)
    public void onCallPermissionDenied() {
        showToast("授权失败");
    }

    /**
     * Only an OK result for request 0x38 reloads the list; marking this screen OK lets its own
     * caller react as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == 0x38) {
            requestLinkmen();
            setResult(RESULT_OK);
        }
    }
}
