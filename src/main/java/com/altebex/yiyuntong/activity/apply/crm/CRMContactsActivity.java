/*
 * Lists one customer's contacts, fetched by company id, and opens EditContactActivity to add or
 * edit a contact, reloading the list when it returns RESULT_OK. start marks the customer as
 * formal, which hides the add button; with startForResult the button is hidden only when the
 * status is "f". Each successful non-empty load is also set as this activity's result under
 * "contact". requestContactAction stores a contact and an action and asks for a permission; once
 * it is granted, performContactAction opens an SMS or dial screen for that contact's phone.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.CRMContactAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.network.api.CustomerContactsRequest;
import com.altebex.yiyuntong.network.RequestException;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.model.CRMContactModel;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.util.ArrayList;
import java.util.List;

/**
 * CRM 客户详情-联系人
 */
public class CRMContactsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ApiRequest.RequestCallback2 {
    private ListView contactList;
    private CRMContactAdapter contactsAdapter;
    private List<CRMContactModel> contacts;
    private CustomerContactsRequest contactsRequest;
    /**
     * Request code passed to EditContactActivity and checked in onActivityResult.
     */
    private static final int REQUEST_EDIT_CONTACT = 11;
    /**
     * Request code that ties the permission request to the handlers annotated with it.
     */
    private static final int REQUEST_CALL_PERMISSION = 16;

    /**
     * Set by requestContactAction before the permission request and read once the permission is
     * granted.
     */
    private CRMContactModel selectedContact;
    /**
     * 0 opens SMS, 1 opens the dialer, and any other value does nothing.
     */
    private int actionType;

    public static void start(Activity context, String companyId, String status) {
        Intent intent = new Intent(context, CRMContactsActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("status", status);
        // Only this entry sets the formal flag; startForResult leaves it false.
        intent.putExtra("isFormalCustomer", true);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String companyId, String status, int code) {
        Intent intent = new Intent(activity, CRMContactsActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("status", status);
        activity.startActivityForResult(intent, code);
    }

    @OnMPermissionGranted(REQUEST_CALL_PERMISSION)
    public void performContactAction() {
        if (actionType == 0) {
            Uri smsToUri = Uri.parse("smsto:" + selectedContact.getPhone());
            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
            startActivity(intent);
        } else if (actionType == 1){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectedContact.getPhone()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void requestContactAction(CRMContactModel contact, int actionType) {
        this.selectedContact = contact;
        this.actionType = actionType;
        // A grant is delivered to performContactAction and a denial to onCallPermissionDenied,
        // through their REQUEST_CALL_PERMISSION annotations.
        MPermission.with(CRMContactsActivity.this)
                .setRequestCode(REQUEST_CALL_PERMISSION)
                .permissions(Manifest.permission.READ_PHONE_STATE)
                .request();
    }

    @OnMPermissionDenied(REQUEST_CALL_PERMISSION)
    public void onCallPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_CONTACT && resultCode == RESULT_OK) {
            // Reuses the same request, which still holds the company id set in onCreate.
            contactsRequest.asyncPost(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The only view with this listener is the top submit button, so any click opens the editor
        // in mode 1 with the company id; onItemClick uses mode 0 with a contact.
        EditContactActivity.start(this, 1, getIntent().getStringExtra("companyId"), REQUEST_EDIT_CONTACT);
    }

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.crm_contacts_layout);
        setPageTitle("联系人");
        backActivity();
        submitBtnVisible("新增", this);
        // Calling equalsIgnoreCase on the literal tolerates a null status extra.
        if ("f".equalsIgnoreCase(getIntent().getStringExtra("status"))) {
            findViewById(R.id.top_submit_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.top_submit_btn).setVisibility(View.VISIBLE);
        }
        // The formal flag overrides the status check and hides the button in every case.
        if (getIntent().getBooleanExtra("isFormalCustomer", false)) {
            findViewById(R.id.top_submit_btn).setVisibility(View.GONE);
        }
        contactList = (ListView) findViewById(R.id.lv_customer_contact);
        contacts = new ArrayList<>();
        contactsAdapter = new CRMContactAdapter(this, contacts);
        if (contacts.size() == 0) {
            // The empty view is shown while the adapter has no rows.
            contactList.setEmptyView(findViewById(R.id.empty_view));
        }
        contactList.setAdapter(contactsAdapter);
        contactList.setOnItemClickListener(this);


        contactsRequest = new CustomerContactsRequest();
        contactsRequest.setCompanyId(getIntent().getStringExtra("companyId"));
        showLoadingView();
        contactsRequest.asyncPost(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EditContactActivity.start(this, 0, contactsAdapter.getItemData(position), REQUEST_EDIT_CONTACT);
    }

    @Override
    public void onRequestFailed(Exception e, String errorMsg) {
        dismissLoadingView();
        if (e instanceof RequestException) {
            toastMessage(errorMsg);
        } else {
            toastMessage("获取联系人失败");
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> apiRequest) {
        dismissLoadingView();
        // The result replaces the contacts field and is handed to the adapter below.
        contacts = contactsRequest.lastResult();
        if (contacts.size() == 0) {
            contactList.setEmptyView(findViewById(R.id.empty_view));
        }
        // The result is set only for a non-empty list, so an empty load leaves whatever result was
        // set before.
        if (contacts.size() != 0) {
            Intent intent = new Intent();
            intent.putExtra("contact", (ArrayList) contacts);
            setResult(RESULT_OK, intent);
        }
        contactsAdapter.setData(contacts);
    }
}
