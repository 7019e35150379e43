/*
 * A form for a new contact. Tapping the customer name opens CustomerSelectionActivity, and the
 * choice comes back as a CustomerPickedMessage on the main thread, which fills the name view and
 * the linkman's custid. On "完成" the input is validated, the text fields are copied into the single
 * linkman, a loading indicator is shown and the linkman goes to the presenter. Validation checks
 * only the displayed customer name, so custid is set solely through that event.
 */
package com.altebex.yiyuntong.activity.apply.distributor.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.CustomerPickedMessage;
import com.altebex.sdk.util.PhoneUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.CustomerSelectionActivity;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.contract2.DisLinkmanDeleteContract;
import com.altebex.yiyuntong.mvp.presenter4.LinkmanPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人添加
 */

public class ContactsAddActivity extends BaseActivity implements View.OnClickListener, DisLinkmanDeleteContract.DisLinkmanDeleteView {
    private TextView clientNameView;
    private EditText postEdit;
    private EditText mobileEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private View qqView;
    private EditText nameEdit;
    private DisLinkmanDeleteContract.DisLinkmanDeletePresenter presenter;
    /**
     * Created eagerly so the event can store custid before the other fields are filled. Repeated
     * submits reuse and overwrite this same instance.
     */
    private DisLinkman linkman = new DisLinkman();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_contacts_add);
        clientNameView = (TextView) findViewById(R.id.tv_client_name);
        nameEdit = (EditText) findViewById(R.id.et_name);
        postEdit = (EditText) findViewById(R.id.et_post);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        emailEdit = (EditText) findViewById(R.id.et_email);
        qqView = findViewById(R.id.v_qq);

        showReturnButton();
        setPageTitle("新增联系人");
        // The QQ row is hidden, and no QQ value is ever collected.
        qqView.setVisibility(View.GONE);
        presenter = new LinkmanPresenter<>(this);

        setSubmitButton("完成", v -> {
            onSubmitClick(v);
        });

        clientNameView.setOnClickListener(this);
    }

    private void onSubmitClick(View view) {
        // Validation runs first, so nothing is copied into linkman when the input is rejected.
        if (validateInput()) {
            fillLinkman();
            showLoading2();
            presenter.removeLinkman(linkman);
        }
    }

    private void fillLinkman() {

        // Empty boxes are stored as empty strings, not null, because an empty Editable's toString
        // gives "".
        linkman.setLinkman(nameEdit.getText().toString());
        linkman.setPostname(postEdit.getText().toString());
        linkman.setPhone(mobileEdit.getText().toString());
        linkman.setTelphone(phoneEdit.getText().toString());
        linkman.setEmail(emailEdit.getText().toString());


    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure, so only one toast appears. For
        // example, with name and mobile both empty, only the name message shows.
        if (TextUtils.isEmpty(clientNameView.getText())) {
            showToast("请选择客户名称！");
            return false;
        }
        if (TextUtils.isEmpty(nameEdit.getText())) {
            showToast("请填写客户姓名！");
            return false;
        }
        if (TextUtils.isEmpty(mobileEdit.getText())) {
            showToast("请填写手机号码！");
            return false;
        }
        // The format check runs only after the empty check, so PhoneUtils never receives an empty
        // string.
        if (!PhoneUtils.isMobileNumber(mobileEdit.getText().toString())) {
            showToast("手机号码格式不正确！");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_client_name) {
            // This is not started for a result; the chosen customer arrives through
            // crmCustomerEvent instead.
            startActivity(new Intent(this, CustomerSelectionActivity.class));
        }


    }

    /**
     * 选择客户事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmCustomerEvent(CustomerPickedMessage signalMessage) {
        // Only code 50 is handled. The bundle key is the simple class name, so the sender must use
        // the same key.
        if (signalMessage.getCode() == 50) {
            DisCustListItem custListItem = (DisCustListItem) signalMessage.getBundle().getSerializable(DisCustListItem.class.getSimpleName());
            clientNameView.setText(custListItem.getCustname());
            // The numeric customer id is stored as a String.
            linkman.setCustid(String.valueOf(custListItem.getCustid()));

        }
    }
}
