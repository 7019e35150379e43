/*
 * Collects contact fields and checks them in a fixed order. Only if all checks pass are the fields
 * copied into the single CrmLinkmanBean field, which goes to CrmLinkmanPresenter.saveLinkman. The
 * bean's company id doesn't come from the form: tapping the customer name opens
 * CustomerSelectionActivity, and a CustomerPickedMessage with code 50 fills both the shown name
 * and the company id. The presenter answers through onDone.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.CustomerPickedMessage;
import com.altebex.sdk.event.LinkmanMessage;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustomerSelectionActivity;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.contract.LinkmanContract;
import com.altebex.yiyuntong.mvp.presenter3.CrmLinkmanPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form that creates a contact under a customer chosen on CustomerSelectionActivity. On success it
 * posts LinkmanMessage(0), which makes CrmContactsActivity reload its list.
 */
public class CrmContactsAddActivity extends BaseActivity implements View.OnClickListener, LinkmanContract.View2 {

    private TextView customerNameView;
    private EditText nameEdit;
    private EditText postEdit;
    private EditText mobileEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText qqEdit;
    /**
     * One bean serves the whole screen: the customer event sets its company id, and submit writes
     * the other fields.
     */
    private CrmLinkmanBean linkman=new CrmLinkmanBean();
    private LinkmanContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_contacts_add);
        showReturnButton();
        setPageTitle("新增联系人");
        customerNameView = (TextView) findViewById(R.id.tv_client_name);
        nameEdit = (EditText) findViewById(R.id.et_name);
        postEdit = (EditText) findViewById(R.id.et_post);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        emailEdit = (EditText) findViewById(R.id.et_email);
        qqEdit = (EditText) findViewById(R.id.et_qq);
        this.presenter=new CrmLinkmanPresenter(this);
        CrmContactsAddActivity self = this;
        setSubmitButton("完成",(v) -> self.onSubmitClick(v));
        customerNameView.setOnClickListener(this);
    }

    private void onSubmitClick(View view) {
        // Validation runs before the fill, so a rejected form leaves the bean unchanged. The
        // loading indicator is shown before the save call.
        if (validateInput()) {
            fillLinkmanFromInputs();
            showLoading2();
            this.presenter.saveLinkman(linkman);
        }
    }

    private void fillLinkmanFromInputs() {
        // Values are copied as typed, without trimming. The mobile field goes into phone and the
        // landline field into telphone.
        linkman.setName(nameEdit.getText().toString());
        linkman.setJob(postEdit.getText().toString());
        linkman.setPhone(mobileEdit.getText().toString());
        linkman.setTelphone(phoneEdit.getText().toString());
        linkman.setEmail(emailEdit.getText().toString());
        linkman.setQq(qqEdit.getText().toString());
    }

    @Override
    public void onDone() {
        showToast("添加成功！");
        // Code 0 is what CrmContactsActivity listens for to reload its list, and it is posted
        // before finish().
        EventBus.getDefault().post(new LinkmanMessage(0));
        finish();
    }

    /**
     * The first failing check shows its toast and returns false, so only one message appears at a
     * time. The order is: customer, name, mobile present, mobile format, then email format only
     * when an email was entered.
     */
    private boolean validateInput(){
        // Only the pick event fills this field, and the same event sets the company id, so a
        // non-empty name means the bean has a company id.
        if(TextUtils.isEmpty(customerNameView.getText())){
            showToast("请选择客户名称！");
            return  false;
        }
        if(TextUtils.isEmpty(nameEdit.getText())) {
            showToast("请填写客户姓名！");
            return false;
        }
        if(TextUtils.isEmpty(mobileEdit.getText())){
            showToast("请填写手机号码！");
            return false;
        }
        if(!PhoneUtils.isMobile(mobileEdit.getText().toString())){
            showToast("手机号码格式不正确！");
            return  false;
        }
        // Email is checked on trimmed text, so spaces alone count as blank and pass.
        String email = getTrimmedText((TextView) emailEdit);
        if(!TextUtils.isEmpty(email)){
            if (!PhoneUtils.isEmail(email)){
                showToast("邮箱地址格式不正确！");
                return  false;
            }
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_client_name:{
                // No result is expected here; the pick comes back as a CustomerPickedMessage on
                // the event bus.
                startActivity(new Intent(this, CustomerSelectionActivity.class));
                break;
            }
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmCustomerEvent(CustomerPickedMessage message){
        // code 50: a customer was picked in the selection screen
        if(message.getCode()==50){
            // The Bundle entry is keyed by CRMCustomerData's simple class name.
            CRMCustomerData customerData=(CRMCustomerData)message.getBundle().getSerializable(CRMCustomerData.class.getSimpleName());
            customerNameView.setText(customerData.getCompanyName());
            linkman.setCompanyid(customerData.getCompanyId());
        }
    }
}
