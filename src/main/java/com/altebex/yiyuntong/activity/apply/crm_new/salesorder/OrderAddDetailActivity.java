/*
 * Edits, shows or removes one line of a sales order, with the show type picking the mode. One mode
 * is read-only, with every field disabled. In other modes, save or delete posts an
 * OrderChangeMessage over EventBus (55 add, 56 delete, 57 replace) and closes the screen. Types 50
 * and 51 instead send the line with the intent's Order to OrderDetailPresenter, whose
 * showOrderDetail callback closes the screen. In editable modes, text watchers keep derived fields
 * current: user-count money plus implementation money gives the order price, that price minus the
 * discount gives the discounted price, and the two dates give the day count.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.SaleProductActivity;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderDetail;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.mvp.contract.OrderDetailContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderDetailPresenter;
import com.altebex.yiyuntong.utils.DecimalUtils;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;

/**
 * 销售订单明细
 */
public class OrderAddDetailActivity extends BaseCRMActivity implements View.OnClickListener, OrderDetailContract.View2, DateTimePopup.DateTimeViewListener {

    /**
     * operationView, saveView and deleteView are assigned in onShowTypeThree and for show type 51. The must and
     * arrow views are assigned only in onShowTypeFour.
     */
    private View               operationView;
    private View               saveView;
    private View               deleteView;
    private View               mustView1;
    private View               arrowView1;
    private View               mustView2;
    private View               mustView3;
    private View               mustView4;
    private View               mustView5;
    private TextView           productView;
    private EditText           versionInput;
    private EditText           userNumberInput;
    private EditText           deliveryInput;
    private TextView           orderPriceView;
    private EditText userCountPriceInput;
    private EditText implementPriceInput;

    private EditText discountInput;
    private TextView discountedPriceView;
    private TextView openAccountDateView;
    private TextView expireDateView;
    private TextView expireDaysView;
    private EditText remarkInput;

    /**
     * Created on first use and reused for both date fields.
     */
    private DateTimePopup                    datePopup;
    private OrderDetailPresenter             presenter;
    /**
     * Set by fillFields from the intent or created by collectDetail; collectDetail writes into
     * this same object, so fields the form does not show keep their incoming values.
     */
    private OrderDetail                      orderDetail;
    /**
     * Kept apart from the product name shown; it comes from the intent's detail or from the
     * product picker result and is copied into the detail by collectDetail.
     */
    private String                           productId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_add_detail);
        showReturnButton();
        productView = (TextView) findViewById(R.id.tv_production);
        versionInput = (EditText) findViewById(R.id.et_version);
        userNumberInput = (EditText) findViewById(R.id.et_user_number);
        deliveryInput = (EditText) findViewById(R.id.et_delivery);
        orderPriceView = (TextView) findViewById(R.id.tv_order_price);
        userCountPriceInput = (EditText) findViewById(R.id.et_user_number_price);
        implementPriceInput = (EditText) findViewById(R.id.et_implement_price);
        discountInput = (EditText) findViewById(R.id.et_discounts_price);
        discountedPriceView = (TextView) findViewById(R.id.tv_discounted_price);
        openAccountDateView = (TextView) findViewById(R.id.tv_open_account_date);
        expireDateView = (TextView) findViewById(R.id.tv_expire_date);
        expireDaysView = (TextView) findViewById(R.id.tv_expire);
        remarkInput = (EditText) findViewById(R.id.et_remark);
        presenter = new OrderDetailPresenter<>(this);
        openAccountDateView.setOnClickListener(this);
        expireDateView.setOnClickListener(this);
        productView.setOnClickListener(this);
        // Runs after every view lookup and listener, since each mode fills or disables these
        // views.
        dispatchShowType();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Request 54 is the product picker started from onClick; its result carries the chosen
            // product's name and id.
            if (requestCode == 54) {
                CrmBUserCustBean crmBUserCustBean = (CrmBUserCustBean) data.getSerializableExtra(CrmBUserCustBean.class.getSimpleName());
                productView.setText(crmBUserCustBean.getProductName());
                productId = crmBUserCustBean.getProductId();
            }
        }
    }

    /**
     * Read-only mode: hides the required markers and the product arrow, disables every field, then
     * fills them from the intent's detail. No price watchers are added here, so the stored totals
     * show exactly as received.
     */
    @Override
    protected void onShowTypeFour() {
        setPageTitle("销售订单明细");
        mustView1 = findViewById(R.id.v_must_1);
        arrowView1 = findViewById(R.id.v_arrow_1);
        mustView2 = findViewById(R.id.v_must_2);
        mustView3 = findViewById(R.id.v_must_3);
        mustView4 = findViewById(R.id.v_must_4);
        mustView5 = findViewById(R.id.v_must_5);
        mustView1.setVisibility(View.INVISIBLE);
        mustView2.setVisibility(View.INVISIBLE);
        mustView3.setVisibility(View.INVISIBLE);
        mustView4.setVisibility(View.INVISIBLE);
        mustView5.setVisibility(View.INVISIBLE);
        arrowView1.setVisibility(View.GONE);
        disableView(productView);
        disableView(expireDateView);
        disableView(openAccountDateView);
        disableView(remarkInput);
        disableView(expireDaysView);
        disableView(userNumberInput);
        disableView(deliveryInput);
        disableView(versionInput);
        disableView(discountedPriceView);
        disableView(discountInput);
        disableView(implementPriceInput);
        disableView(orderPriceView);
        disableView(userCountPriceInput);
        fillFields();
    }

    @Override
    protected void onShowTypeOne() {
        setPageTitle("新增订单明细");
        setSubmitButton("保存",this::onSaveClick);
        initPriceInputs();
    }

    /**
     * Posts message 55 with the collected detail inside a Bundle and closes; in this mode nothing
     * is saved through the presenter.
     */
    private void onSaveClick(View view) {
        if (!validateInput()) return;
        OrderChangeMessage message = new OrderChangeMessage(55);
        Bundle bundle = new Bundle();
        OrderDetail detail = collectDetail();
        bundle.putSerializable(OrderDetail.class.getSimpleName(), detail);
        message.setBundle(bundle);
        EventBus.getDefault().post(message);
        finish();
    }

    @Override
    protected void onShowTypeThree() {
        // Fields are filled before initPriceInputs adds the watchers, so the stored order price,
        // discounted price and day count show as received until the user edits an input.
        fillFields();
        operationView = findViewById(R.id.v_operation);
        saveView = findViewById(R.id.tv_save);
        deleteView = findViewById(R.id.tv_delete);
        operationView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this::onSaveDetailClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        initPriceInputs();
    }

    /**
     * The position extra, default 0, tells the receiver which list row the message 57 detail
     * replaces.
     */
    private void onSaveDetailClick(View view) {
        OrderChangeMessage message = new OrderChangeMessage(57, getIntent().getIntExtra("position", 0), collectDetail());
        EventBus.getDefault().post(message);
        finish();
    }

    private void onDeleteClick(View view) {

        // Carries the same position extra and collected detail as a save, but with code 56 to mark
        // removal.
        OrderChangeMessage message = new OrderChangeMessage(56, getIntent().getIntExtra("position", 0), collectDetail());
        EventBus.getDefault().post(message);
        finish();
    }

    private void initPriceInputs() {
        // Each of the three money inputs gets the helper's decimal limit before its watcher is
        // attached.
        SalesOrderHelper.addDecimalLimit(discountInput);
        SalesOrderHelper.addDecimalLimit(userCountPriceInput);
        SalesOrderHelper.addDecimalLimit(implementPriceInput);
        // Editing either part of the price recomputes the order price, which then recomputes the
        // discounted price.
        userCountPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateOrderPrice();
            }
        });
        implementPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateOrderPrice();
            }
        });
        //优惠金额
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateDiscountedPrice();
            }
        });
        //到期天数
        expireDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateExpireDays();
            }
        });
        // The open date feeds the same day count as the expiry date, so changing either end
        // updates it.
        openAccountDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateExpireDays();
            }
        });

    }


    private void updateOrderPrice() {
        // Adds the two inputs as decimal strings through DecimalUtils, so 800 and 200 give an
        // order price of 1000, then refreshes the discounted price from that result.
        String addAsString = DecimalUtils.addAsString(userCountPriceInput.getText().toString(),implementPriceInput.getText().toString());
        orderPriceView.setText(addAsString);
        updateDiscountedPrice();
    }

    private void updateDiscountedPrice() {
        // Empty text counts as 0. With an order price of 1000 and a discount of 200, the
        // discounted price becomes 800. A discount of 1000 or more shows a toast and leaves the
        // discounted price as it was, and an order price of 0 changes nothing.
        float totalPrice = TextUtils.isEmpty(orderPriceView.getText()) ? 0 :
                Float.valueOf(orderPriceView.getText().toString());
        if (totalPrice > 0 && totalPrice <= (TextUtils.isEmpty(discountInput.getText()) ? 0 :
                Float.valueOf(discountInput.getText().toString()))) {
            showToast("优惠金额必须小于合同标准金额");
        }
        else if(totalPrice > 0){
         discountedPriceView.setText(DecimalUtils.subtractAsString(orderPriceView.getText().toString(),discountInput.getText().toString()));
        }
    }

    private void updateExpireDays() {

        // Empty or unparsable dates count as 0, and the day count is written only when both dates
        // are set and the expiry comes after opening.
        long time_open;
        try {
            time_open = TextUtils.isEmpty(openAccountDateView.getText()) ? 0 :
                    DateUtils.parseDate(openAccountDateView.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            time_open = 0;
        }
        long time_expire;
        try {
            time_expire = TextUtils.isEmpty(expireDateView.getText()) ? 0 :
                    DateUtils.parseDate(expireDateView.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            time_expire = 0;
        }
        if (time_open > 0 && time_expire > 0) {
            if (time_open >= time_expire) {
                showToast("到期日期必须大于开户日期!");
            } else {
                // The millisecond difference is divided by 86,400,000 with integer division, so an
                // expiry 30 days after opening shows 30天, and any part of a day is dropped.
                expireDaysView.setText((time_expire - time_open) / (1000 * 60 * 60 * 24) + "天");
            }
        }

    }


    @Override
    protected void dispatchShowType() {
        // The base dispatch runs first; this switch then acts only on types 50 and 51.
        super.dispatchShowType();
        switch (showType) {
            case 50:
                setPageTitle("新增订单明细");
                // Type 50 adds a new line: the submit button validates it, then sends it with the
                // intent's Order to the presenter.
                setSubmitButton("保存", this::onAddConfirm);
                initPriceInputs();
                break;
            case 51:
                setPageTitle("修改订单明细");
                // fillFields runs before initPriceInputs so the stored totals are not recomputed
                // on load; the operation bar's save and delete go to the presenter, not EventBus.
                fillFields();
                initPriceInputs();
                // operationView, saveView and deleteView are looked up here as well as in
                // onShowTypeThree.
                operationView = findViewById(R.id.v_operation);
                saveView = findViewById(R.id.tv_save);
                deleteView = findViewById(R.id.tv_delete);
                operationView.setVisibility(View.VISIBLE);
                saveView.setOnClickListener(this::onEditConfirm);
                deleteView.setOnClickListener(this::confirmDelete);
                break;
        }
    }

    private void onAddConfirm(View view) {
        // Uses the same checks as the EventBus save; the Order is read from the intent each time
        // it is needed.
        if (!validateInput()) return;
        OrderDetail detail = collectDetail();
        Order order = (Order) getIntent().getSerializableExtra(Order.class.getSimpleName());
        presenter.saveOrderDetail(order, detail);

    }

    private void onEditConfirm(View view) {

        // Sends the intent's Order and the collected line to presenter.deleteOrderDetail, with no
        // validateInput check first.
        Order order = (Order) getIntent().getSerializableExtra(Order.class.getSimpleName());
        presenter.deleteOrderDetail(order, collectDetail());

    }

    private void confirmDelete(View view) {
        // Nothing reaches the presenter until the user confirms; onCancel does nothing.
        confirmDialog.setMessage("确定删除该订单明细？");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                Order order = (Order) getIntent().getSerializableExtra(Order.class.getSimpleName());
                presenter.queryOrderDetail(order, collectDetail());

            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    private void disableView(TextView view) {
        // Clearing the hint keeps a disabled, empty field blank instead of showing its prompt.
        view.setHint("");
        view.setEnabled(false);
    }

    private void fillFields() {
        // Reads the OrderDetail extra the editing and read-only modes rely on; the field stays
        // set, so collectDetail updates this same object later.
        orderDetail = (OrderDetail) getIntent().getSerializableExtra(OrderDetail.class.getSimpleName());
        productId = orderDetail.getProductId();
        productView.setText(orderDetail.getProductName());
        versionInput.setText(orderDetail.getProductVersion());
        userNumberInput.setText(String.valueOf(orderDetail.getUserCount()));
        deliveryInput.setText(orderDetail.getDeliveryPackage());
        // Money values are shown as String.valueOf text, and collectDetail parses the same views
        // back with Float.valueOf.
        orderPriceView.setText(String.valueOf(orderDetail.getStandardContractMoney()));
        userCountPriceInput.setText(String.valueOf(orderDetail.getUserCountMoney()));
        implementPriceInput.setText(String.valueOf(orderDetail.getImplMoney()));
        discountInput.setText(String.valueOf(orderDetail.getDiscountMoney()));
        discountedPriceView.setText(String.valueOf(orderDetail.getActualMoney()));
        // A date that cannot be formatted is logged and leaves the view as it was.
        try {
            openAccountDateView.setText(DateUtils.formatDate(orderDetail.getOpenAccountTime(), "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            expireDateView.setText(DateUtils.formatDate(orderDetail.getExpireTime(), "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The day count is replaced only when the detail has one; otherwise the layout's text
        // stays.
        if (orderDetail.getExpire() != null) {
            expireDaysView.setText(orderDetail.getExpire());
        }
        remarkInput.setText(orderDetail.getRemark());
    }

    private boolean validateInput() {
        // Checks run in order and stop at the first empty required field, each with its own toast;
        // version, delivery, implementation money, expiry date and remark may be empty.
        if (TextUtils.isEmpty(productView.getText())){
            showToast("请选择产品名称");return false;
        }
        if (TextUtils.isEmpty(userNumberInput.getText())){
            showToast("请填写平台用户数");return false;
        }
        if (TextUtils.isEmpty(userCountPriceInput.getText())){
            showToast("请填写用户数总金额");return false;
        }
        if (TextUtils.isEmpty(discountInput.getText())){
            showToast("请填写优惠金额");return false;
        }
        if (TextUtils.isEmpty(openAccountDateView.getText())){
            showToast("请选择开户日期");return false;
        }
        return true;
    }

    private OrderDetail collectDetail() {
        // Reuses the detail from fillFields when there is one, so values the form does not cover
        // stay as received.
        if (orderDetail == null) {
            orderDetail = new OrderDetail();
        }
        orderDetail.setProductId(productId);
        orderDetail.setProductName(productView.getText().toString());
        orderDetail.setProductVersion(versionInput.getText().toString());
        // Each numeric or date field is parsed in its own try block; a value that fails to parse
        // is logged, and the detail's previous value for that field stays.
        try {
            orderDetail.setUserCount(Integer.valueOf(userNumberInput.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        orderDetail.setDeliveryPackage(deliveryInput.getText().toString());
        try {
            orderDetail.setStandardContractMoney(Float.valueOf(orderPriceView.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setUserCountMoney(Float.valueOf(userCountPriceInput.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // An empty implementation money is stored as 0; for the other money fields, text that
            // fails to parse keeps the previous value.
            orderDetail.setImplMoney(TextUtils.isEmpty(implementPriceInput.getText()) ? 0f :
                    Float.valueOf(implementPriceInput.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setDiscountMoney(Float.valueOf(discountInput.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setActualMoney(Float.valueOf(discountedPriceView.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setOpenAccountTime(DateUtils.parseDate(openAccountDateView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setExpireTime(DateUtils.parseDate(expireDateView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        orderDetail.setExpire(expireDaysView.getText().toString());
        orderDetail.setRemark(remarkInput.getText().toString());
        return orderDetail;
    }

    private void showDatePicker(View view) {
        // One popup serves both date fields; each show re-anchors it to the tapped view, and
        // onDateTimeChanged writes the chosen date into whichever TextView it receives.
        if (datePopup == null) {
            datePopup = new DateTimePopup(this, "yyyy-MM-dd");
            datePopup.setViewDateTimeListener(this);
        }
        datePopup.setAnchor(view);
        datePopup.setBackgroundDrawable(new ColorDrawable());
        datePopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        datePopup.update();

    }

    @Override
    public void onDateTimeChanged(View view, String date, String time) {
        // In editable modes, setting the text fires that view's watcher, which recomputes the day
        // count.
        if (view instanceof TextView) {
            ((TextView) view).setText(date);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_open_account_date) {
            showDatePicker(openAccountDateView);
        } else if (view.getId() == R.id.tv_expire_date) {
            showDatePicker(expireDateView);
        } else if (view.getId() == R.id.tv_production) {
            // Opens the product picker with show type 53 and request code 54; onActivityResult
            // handles the result.
            Intent intent = SaleProductActivity.createIntent(this, "");
            intent.putExtra("showType", 53);
            startActivityForResult(intent, 54);
        }
    }

    @Override
    public void showOrderDetail(OrderDetail detail) {
        // View callback that closes the screen without using the detail passed in.
        finish();
    }

    /**
     * Left empty, so this screen takes no action in the not-owner case.
     */
    @Override
    protected void onNotOwner() {

    }
}
