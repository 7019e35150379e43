/*
 * Shows a customer company's details from a serialized CustomerModel passed in with an isPrivate
 * flag, which only toggles the bottom_bar view. onCreate binds the fields, then posts
 * CustomerContactsRequest for the company and shows the first contact's name, phone and mail. The
 * follow button posts FocusCustomerRequest with the opposite label, and customer.label and the
 * button text flip only after that request succeeds. The activity is registered on EventBus from
 * onCreate to onDestroy and closes when a SaleChanceAddEvent with code 1 arrives.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.crm.event_model.SaleChanceAddEvent;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.net.RequestException;
import com.altebex.yiyuntong.net.api.CustomerContactsRequest;
import com.altebex.yiyuntong.net.api.FocusCustomerRequest;
import com.altebex.yiyuntong.model.CRMContactModel;
import com.altebex.yiyuntong.model.CustomerModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivateCustomerDetailActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2 {

    private static final String customerModelKey = "customerModel";

    private static final String isPrivateKey = "isPrivate";

    private CustomerModel customer;

    private boolean isPrivate;

    /**
     * isPrivate true shows the bottom bar and false hides it; see bindCustomer.
     */
    public static void start(Context context, CustomerModel customerModel, boolean isPrivate) {
        Intent intent = new Intent(context, PrivateCustomerDetailActivity.class);
        intent.putExtra(customerModelKey, customerModel);
        intent.putExtra(isPrivateKey, isPrivate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_customer_detail_layout);
        backActivity();
        setPageTitle("客户详情");

        // Paired with unregister in onDestroy, so events reach the page only while it exists.
        EventBus.getDefault().register(this);

        // Must run before the contacts request, since it sets customer, whose company id the
        // request uses.
        bindCustomer();
        findViewById(R.id.tv_focus).setOnClickListener(this);
        findViewById(R.id.tv_add_chance).setOnClickListener(this);

        focusRequest = new FocusCustomerRequest();
        showLoadingView();
        contactsRequest = new CustomerContactsRequest();
        // With a null customer the request is posted without a company id.
        if (customer != null) {
            contactsRequest.setCompanyId(customer.getCompanyId());
        }
        contactsRequest.asyncPost(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private FocusCustomerRequest focusRequest;

    private CustomerContactsRequest contactsRequest;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_focus:
                focusRequest.setCompanyId(customer.getCompanyId());
                // Label 1 means followed, so 0 is sent to unfollow and any other value sends 1.
                // The local label is left unchanged until the request succeeds.
                if (customer.getLabel() == 1) {
                    focusRequest.setLabel("0");
                } else {
                    focusRequest.setLabel("1");
                }
                focusRequest.asyncPost(this);
                break;
            case R.id.tv_add_chance:
                // If the added chance produces a SaleChanceAddEvent with code 1, onSaleChanceAdded
                // closes this page.
                AddSaleChanceActivity.start(this, customer);
                break;
        }
    }

    @Override
    public void onRequestFailed(Exception e, String errorMessage) {
        dismissLoadingView();
        if (e instanceof RequestException) {
            toastMessage(errorMessage);
        } else {
            toastMessage("请求失败");
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        // Both requests report through this one callback, so the identity check decides which
        // reply this is.
        if (request == focusRequest) {
            // Flips from the label still held locally, for example from 1 to 0 with the button
            // reading "关注" again.
            if (customer.getLabel() == 1) {
                customer.setLabel(0);
                toastMessage("取消关注");
                setText(R.id.tv_focus, "关注");
            } else {
                customer.setLabel(1);
                toastMessage("关注成功");
                setText(R.id.tv_focus, "取消关注");
            }
        } else if (request == contactsRequest) {
            List<CRMContactModel> contacts = contactsRequest.lastResult();
            // Only the first contact is shown, and each field changes only when its value is
            // non-null, so layout text stays otherwise.
            if (contacts != null && contacts.size() > 0) {
                if (contacts.get(0).getName() != null) {
                    setText(R.id.tv_contact_name, contacts.get(0).getName());
                }
                if (contacts.get(0).getPhone() != null) {
                    setText(R.id.tv_mobile, contacts.get(0).getPhone());
                }
                if (contacts.get(0).getEmail() != null) {
                    setText(R.id.tv_mail, contacts.get(0).getEmail());
                }
            }
        }
    }

    @Subscribe
    public void onSaleChanceAdded(SaleChanceAddEvent event) {
        // Any other event code leaves the page open.
        if (event.eventCode == 1) {
            finish();
        }
    }

    private void bindCustomer() {
        Intent intent = getIntent();
        customer = (CustomerModel) intent.getSerializableExtra(customerModelKey);
        // A missing flag defaults to false, which hides the bottom bar.
        isPrivate = intent.getBooleanExtra(isPrivateKey, false);
        // With a null customer, all texts and the bottom bar stay as the layout defines them.
        if (customer != null) {
            setText(R.id.tv_company_name, customer.getCompanyName());
            setText(R.id.tv_web, customer.getCompanyUrl());
            setText(R.id.tv_area, customer.getAreaname());
            setText(R.id.tv_address, customer.getCompanyAddress());
            setText(R.id.tv_trace, customer.getRouteIine());
            setText(R.id.tv_industry, customer.getIndustry());
            setText(R.id.tv_production, customer.getProduct());
            setText(R.id.tv_introduce, customer.getIntroduction());
            if (customer.getLabel() == 1) {
                setText(R.id.tv_focus, "取消关注");
            } else {
                setText(R.id.tv_focus, "关注");
            }
            if (isPrivate) {
                findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bottom_bar).setVisibility(View.GONE);
            }
        }
    }
}
