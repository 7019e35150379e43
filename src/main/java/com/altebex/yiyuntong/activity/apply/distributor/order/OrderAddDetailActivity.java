/*
 * Shows one order line (product, version, user count, delivery package, prices, dates, term and
 * remark) as a form whose behaviour depends on the show type: a read-only view, an add form or an
 * edit form. Text watchers keep the derived fields current: the order price follows the
 * user-number and implementation prices, the discounted price follows the order price and
 * discount, and the term in days follows the two dates. readDetail copies the form into the shared
 * orderDetail field, which showDetail fills from the intent when a detail is loaded. Results leave
 * either as an OrderEvent posted on EventBus just before finish, or through the presenter together
 * with the DMSOrder carried in the intent. The product name is picked in ProductListActivity and
 * comes back as a ProductSelectEvent.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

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

import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.sdk.event.model.ProductSelectEvent;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DMSOrderDetail;
import com.altebex.yiyuntong.model.DMSProduct;
import com.altebex.yiyuntong.mvp.contract2.OrderContract;
import com.altebex.yiyuntong.mvp.presenter4.OrderDetailPresenter;
import com.altebex.yiyuntong.utils.DecimalUtils;
import com.altebex.yiyuntong.widget.DateTimePopup;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives clicks from the product and date fields, presenter callbacks as the contract view, and
 * picked dates from DateTimePopup.
 */
public class OrderAddDetailActivity extends BaseDMSActivity implements View.OnClickListener,
        OrderContract.OrderContractView, DateTimePopup.DateTimeViewListener {


    /**
     * Product name field; in editable modes it is set only through productEvent, and tapping it
     * opens the product list.
     */
    private TextView productionText;
    private EditText versionEdit;
    private EditText userNumberEdit;
    private EditText deliveryEdit;

    private TextView orderPriceText;
    private EditText userNumberPriceEdit;
    private EditText implementPriceEdit;
    private EditText discountPriceEdit;
    private TextView discountedPriceText;

    private TextView openAccountDateText;
    private TextView expireDateText;
    private TextView expireDaysText;
    private EditText remarkEdit;

    /**
     * Required-field markers and the product arrow; they are looked up and hidden only in the
     * read-only layout set up by loadType4.
     */
    private View mustMark1;
    private View arrowMark1;
    private View mustMark2;
    private View mustMark3;
    private View mustMark4;
    private View mustMark5;

    /**
     * The detail being shown or built. showDetail loads it from the intent and readDetail reuses
     * it, so fields the form does not show keep their loaded values.
     */
    private DMSOrderDetail orderDetail;
    /**
     * Receives save, submit and cancel requests in the add (50) and edit (51) show types.
     */
    private OrderContract.OrderContractPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.altebex.yiyuntong.R.layout.activity_order_add_detail);
        productionText = findViewById(com.altebex.yiyuntong.R.id.tv_production);
        versionEdit = findViewById(com.altebex.yiyuntong.R.id.et_version);
        userNumberEdit = findViewById(com.altebex.yiyuntong.R.id.et_user_number);
        deliveryEdit = findViewById(com.altebex.yiyuntong.R.id.et_delivery);
        orderPriceText = findViewById(com.altebex.yiyuntong.R.id.tv_order_price);
        userNumberPriceEdit = findViewById(com.altebex.yiyuntong.R.id.et_user_number_price);
        implementPriceEdit = findViewById(com.altebex.yiyuntong.R.id.et_implement_price);
        discountPriceEdit = findViewById(com.altebex.yiyuntong.R.id.et_discounts_price);
        discountedPriceText = findViewById(com.altebex.yiyuntong.R.id.tv_discounted_price);
        openAccountDateText = findViewById(com.altebex.yiyuntong.R.id.tv_open_account_date);
        expireDateText = findViewById(com.altebex.yiyuntong.R.id.tv_expire_date);
        expireDaysText = findViewById(com.altebex.yiyuntong.R.id.tv_expire);
        remarkEdit = findViewById(com.altebex.yiyuntong.R.id.et_remark);


        showReturnButton();

        // The presenter must exist before dispatchShowType runs, because the buttons wired there
        // call into it.
        presenter = new OrderDetailPresenter<>(this);

        openAccountDateText.setOnClickListener(this);
        expireDateText.setOnClickListener(this);
        productionText.setOnClickListener(this);

        // Runs last, after every field and listener above is ready, because the per-mode setup
        // reads and changes those views.
        dispatchShowType();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Read-only mode: markers hidden, product arrow removed, every field disabled and then filled
     * from the intent detail.
     */
    @Override
    protected void loadType4() {
        mustMark1 = findViewById(com.altebex.yiyuntong.R.id.v_must_1);
        arrowMark1 = findViewById(com.altebex.yiyuntong.R.id.v_arrow_1);

        mustMark2 = findViewById(com.altebex.yiyuntong.R.id.v_must_2);
        mustMark3 = findViewById(com.altebex.yiyuntong.R.id.v_must_3);
        mustMark4 = findViewById(com.altebex.yiyuntong.R.id.v_must_4);
        mustMark5 = findViewById(com.altebex.yiyuntong.R.id.v_must_5);

        setPageTitle("销售订单明细");

        // INVISIBLE keeps the markers' space so the row layout does not shift, while GONE drops
        // the arrow entirely.
        mustMark1.setVisibility(View.INVISIBLE);
        mustMark2.setVisibility(View.INVISIBLE);
        mustMark3.setVisibility(View.INVISIBLE);
        mustMark4.setVisibility(View.INVISIBLE);
        mustMark5.setVisibility(View.INVISIBLE);
        arrowMark1.setVisibility(View.GONE);

        // read-only view: every field is locked
        lockField(productionText);
        lockField(expireDateText);
        lockField(openAccountDateText);
        lockField(remarkEdit);
        lockField(expireDaysText);
        lockField(userNumberEdit);
        lockField(deliveryEdit);
        lockField(versionEdit);
        lockField(discountedPriceText);
        lockField(discountPriceEdit);
        lockField(implementPriceEdit);
        lockField(orderPriceText);
        lockField(userNumberPriceEdit);
        // Filling runs after locking, and no watchers are bound in this mode, so the stored prices
        // and term are shown as saved rather than recomputed.
        showDetail();

    }

    /**
     * Add mode that returns the new line to the caller through the event bus instead of the
     * presenter.
     */
    @Override
    protected void loadType1() {
        setPageTitle("新增订单明细");

        setSubmitButton("保存", view -> submitNewDetail(view));
        bindTextWatchers();
    }
    /**
     * Nothing is posted and the screen stays open while validateInput fails; that method has
     * already shown a toast for the first empty required field.
     */
    private void submitNewDetail(View view) {
        if (validateInput()) {
            // hand the new detail back to the order screen through the event bus
            OrderEvent orderEvent = new OrderEvent(55);
            // The detail travels in a Bundle keyed by the class's simple name, the same key
            // showDetail reads from intents.
            Bundle bundle = new Bundle();
            DMSOrderDetail orderDetail = readDetail();
            bundle.putSerializable(DMSOrderDetail.class.getSimpleName(), orderDetail);
            orderEvent.setBundle(bundle);
            EventBus.getDefault().post(orderEvent);
            finish();
        }
    }

    /**
     * Edit and delete controls, looked up in loadType3 and shown only in the edit modes.
     */
    private View operationView;
    private View saveView;
    private View deleteView;

    /**
     * Edit mode that reports changes by event: save posts code 57 and delete posts code 56, each
     * with the list position from the intent.
     */
    @Override
    protected void loadType3() {

        operationView = findViewById(com.altebex.yiyuntong.R.id.v_operation);
        saveView = findViewById(com.altebex.yiyuntong.R.id.tv_save);
        deleteView = findViewById(com.altebex.yiyuntong.R.id.tv_delete);
        // The detail is loaded before the watchers are bound, so setting the stored values does
        // not trigger recalculation or range toasts.
        showDetail();
        operationView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(view -> postUpdateEvent(view));
        deleteView.setOnClickListener(view -> postDeleteEvent(view));
        bindTextWatchers();
    }

    private void postUpdateEvent(View view) {
        // The list position comes from the launching intent and defaults to 0 if absent. The
        // edited detail is posted under code 57 and the screen closes.
        OrderEvent extendedMessage = new OrderEvent(57,
                getIntent().getIntExtra("position", 0),readDetail());
        EventBus.getDefault().post(extendedMessage);
        finish();
    }

    /**
     * The position defaults to 0 like the update event, and the current form contents are sent
     * along with the delete code 56.
     */
    private void postDeleteEvent(View view) {
        OrderEvent event = new OrderEvent(56,
                getIntent().getIntExtra("position",0),readDetail());
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Wires the recalculation chain: either price input updates the order price and then the
     * discounted price, the discount updates the discounted price, and either date updates the
     * term.
     */
    private void bindTextWatchers() {

        SalesOrderHelper.addDecimalLimit(discountPriceEdit);
        SalesOrderHelper.addDecimalLimit(userNumberPriceEdit);
        SalesOrderHelper.addDecimalLimit(implementPriceEdit);

        // afterTextChanged fires on every edit, including text set from code, so each keystroke
        // recomputes the totals.
        userNumberPriceEdit.addTextChangedListener(new TextWatcher() {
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
        implementPriceEdit.addTextChangedListener(new TextWatcher() {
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
        // A discount change skips the order-price sum and only recomputes the discounted price
        // from the current order price.
        discountPriceEdit.addTextChangedListener(new TextWatcher() {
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

        // Both date fields are watched, so a picked date recomputes the term whichever end
        // changed.
        expireDateText.addTextChangedListener(new TextWatcher() {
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

        openAccountDateText.addTextChangedListener(new TextWatcher() {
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

    /**
     * The order price is rebuilt from the two price inputs by DecimalUtils.addAsString, and the
     * discounted price then follows the new total.
     */
    private void updateOrderPrice() {
        orderPriceText.setText(DecimalUtils.addAsString(userNumberPriceEdit.getText().toString(),implementPriceEdit.getText().toString()));
        updateDiscountedPrice();
    }

    /**
     * An empty order price counts as 0, which skips the update entirely, so the discounted price
     * is left as it was until a positive total exists.
     */
    private void updateDiscountedPrice() {
        double totalPrice = 0.0;
        if (!TextUtils.isEmpty(orderPriceText.getText())) {
            totalPrice = Double.valueOf(orderPriceText.getText().toString());
        }

        // An empty discount field counts as 0. For example, a total of 1500 with discount 200 sets
        // the discounted text from subtractAsString of the two texts.
        if (totalPrice > 0) {
            double discountPrice = 0.0;
            if (!TextUtils.isEmpty(discountPriceEdit.getText())) {
                discountPrice = Double.valueOf(discountPriceEdit.getText().toString());
            }

            // A discount equal to or above the total, e.g. 1500 against 1500, only shows the toast
            // and leaves the previous discounted price on screen.
            if (totalPrice <= discountPrice) {
                showToast("优惠金额必须小于合同标准金额");
            } else {
                discountedPriceText.setText(DecimalUtils.subtractAsString(orderPriceText.getText().toString(), discountPriceEdit.getText().toString()));
            }
        }
    }

    /**
     * An empty date or a ParseException leaves that end at 0, and the check below then skips the
     * update, so a half-filled range changes nothing.
     */
    private void updateExpireDays() {
        long startTime = 0;
        try {
            if (!TextUtils.isEmpty(openAccountDateText.getText())) {
                startTime = DateUtils.parseDate(openAccountDateText.getText().toString());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long endTime = 0;
        try {
            if (!TextUtils.isEmpty(expireDateText.getText())) {
                endTime = DateUtils.parseDate(expireDateText.getText().toString());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, dates two days apart differ by 172,800,000 ms, and dividing by 86,400,000
        // gives 2. Integer division drops partial days, so 36 hours gives 1.
        if (startTime > 0 && endTime > 0) {
            if (startTime >= endTime) {
                showToast("到期日期必须大于开户日期!");
            } else {
                // milliseconds to whole days
                long expireDay = (endTime - startTime) / (1000 * 3600 * 24);
                expireDaysText.setText(String.valueOf(expireDay));
            }
        }
    }

    /**
     * The base class reads showType first. Codes 50 and 51 use the presenter with the DMSOrder
     * from the intent instead of posting events.
     */
    @Override
    protected void dispatchShowType() {
        super.dispatchShowType();

        // 50: add a detail, 51: edit an existing detail
        switch (showType) {
            // Add through the presenter; no detail is read from the intent, so readDetail starts
            // from a new DMSOrderDetail.
            case 50:
                setPageTitle("新增订单明细");
                setSubmitButton("保存", view -> saveNewOrderDetail(view));
                bindTextWatchers();
                break;
            // Edit through the presenter; as in loadType3, the detail is shown before the watchers
            // are bound.
            case 51:
                setPageTitle("修改订单明细");
                showDetail();
                bindTextWatchers();

                operationView.setVisibility(View.VISIBLE);

                saveView.setOnClickListener(view -> saveEditOrderDetail(view));
                deleteView.setOnClickListener(view -> deleteOrderDetail(view));
                break;
        }

    }

    /**
     * Validation runs before the presenter is called, and the order comes from the intent under
     * DMSOrder's simple class name.
     */
    private void saveNewOrderDetail(View view) {
        if (validateInput()) {
            DMSOrderDetail orderDetail = readDetail();
            DMSOrder order = (DMSOrder) getIntent().getSerializableExtra(DMSOrder.class.getSimpleName());
            presenter.saveOrder(order, orderDetail);
        }
    }

    /**
     * Sends the form contents as they stand; unlike the add path, no validateInput check runs
     * first.
     */
    private void saveEditOrderDetail(View view) {
        DMSOrder order = (DMSOrder) getIntent().getSerializableExtra(DMSOrder.class.getSimpleName());
        presenter.submitOrder(order, readDetail());
    }

    /**
     * The current form contents go along with the cancel request, not only the loaded detail.
     */
    private void deleteOrderDetail(View view) {
        DMSOrder order = (DMSOrder) getIntent().getSerializableExtra(DMSOrder.class.getSimpleName());
        presenter.cancelOrder(order, readDetail());
    }

    /**
     * Clearing the hint keeps a disabled empty field blank instead of showing an input prompt.
     */
    private void lockField(TextView view) {
        view.setHint("");
        view.setEnabled(false);
    }

    /**
     * Expects the intent to carry a DMSOrderDetail under its simple class name. Numbers are shown
     * through String.valueOf and dates as yyyy-MM-dd.
     */
    private void showDetail() {
        orderDetail = (DMSOrderDetail) getIntent().getSerializableExtra(DMSOrderDetail.class.getSimpleName());
        productionText.setText(orderDetail.getProductname());
        versionEdit.setText(orderDetail.getProductpl());
        userNumberEdit.setText(String.valueOf(orderDetail.getPeoplenum()));
        deliveryEdit.setText(orderDetail.getDeliverypackage());
        orderPriceText.setText(String.valueOf(orderDetail.getContractmoney()));
        userNumberPriceEdit.setText(String.valueOf(orderDetail.getPeoplenummoney()));
        implementPriceEdit.setText(String.valueOf(orderDetail.getImplementmoney()));
        discountPriceEdit.setText(String.valueOf(orderDetail.getDiscountmoney()));
        discountedPriceText.setText(String.valueOf(orderDetail.getTotalmoney()));
        // A date that cannot be formatted is logged and its field keeps its current text, so the
        // other fields still load.
        try {
            openAccountDateText.setText(DateUtils.formatDate(orderDetail.getStartdate(), "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            expireDateText.setText(DateUtils.formatDate(orderDetail.getEnddate(), "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored term is shown with a "天" suffix only when present; readDetail strips that
        // suffix again.
        if (orderDetail.getTerm() != null) {
            expireDaysText.setText(orderDetail.getTerm() + "天");
        }

        remarkEdit.setText(orderDetail.getRemark());
    }

    /**
     * Checks product, user count, user-number price, discount and opening date in that order, and
     * stops at the first empty one. Version, delivery, implementation price, expiry date and
     * remark may stay empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(productionText.getText())) {
            showToast("请选择产品名称");
            return false;
        }
        if (TextUtils.isEmpty(userNumberEdit.getText())) {
            showToast("请填写平台用户数");
            return false;
        }
        if (TextUtils.isEmpty(userNumberPriceEdit.getText())) {
            showToast("请填写用户数总金额");
            return false;
        }
        if (TextUtils.isEmpty(discountPriceEdit.getText())) {
            showToast("请填写优惠金额");
            return false;
        }
        if (TextUtils.isEmpty(openAccountDateText.getText())) {
            showToast("请选择开户日期");
            return false;
        }

        return true;
    }

    /**
     * Copies every form field into the detail. A value that fails to parse is logged and skipped,
     * so that field keeps its previous value, or its default on a new object.
     */
    private DMSOrderDetail readDetail() {
        // Only the add modes reach this with no loaded detail, because the view and edit modes
        // call showDetail first.
        if (orderDetail == null) {
            orderDetail = new DMSOrderDetail();
        }

        orderDetail.setProductname(productionText.getText().toString());
        orderDetail.setProductpl(versionEdit.getText().toString());
        // An empty or non-numeric user count throws NumberFormatException here, and the count is
        // left unchanged instead of set to zero.
        try {
            orderDetail.setPeoplenum(Integer.valueOf(userNumberEdit.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        orderDetail.setDeliverypackage(deliveryEdit.getText().toString());
        try {
            orderDetail.setContractmoney(Float.valueOf(orderPriceText.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setPeoplenummoney(Float.valueOf(userNumberPriceEdit.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setImplementmoney(Float.valueOf(implementPriceEdit.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setDiscountmoney(Float.valueOf(discountPriceEdit.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setTotalmoney(Float.valueOf(discountedPriceText.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setStartdate(DateUtils.parseDate(openAccountDateText.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            orderDetail.setEnddate(DateUtils.parseDate(expireDateText.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The term is taken from the displayed text, without the "天" suffix that showDetail adds.
        orderDetail.setTerm(expireDaysText.getText().toString().replace("天", ""));
        orderDetail.setRemark(remarkEdit.getText().toString());

        return orderDetail;
    }


    /**
     * Created on first use and reused for both date fields; only the anchor changes between calls.
     */
    private DateTimePopup datePicker;

    /**
     * The anchor is set on every call so the shared popup is tied to the field that was tapped. An
     * empty ColorDrawable background is set before showing the popup.
     */
    private void showDatePicker(View target) {
        if (datePicker == null) {
            datePicker = new DateTimePopup(this, "yyyy-MM-dd");
            datePicker.setViewDateTimeListener(this);
        }

        datePicker.setAnchor(target);
        datePicker.setBackgroundDrawable(new ColorDrawable());
        datePicker.showAtLocation(target, Gravity.NO_GRAVITY, 0, 0);
        datePicker.update();
    }

    /**
     * Writes the picked date into the view it is given; if the date watchers are bound, that text
     * change recomputes the term.
     */
    @Override
    public void onDateTimeChanged(View view, String datetime, String timetoString) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(datetime);
        }
    }

    /**
     * Fields are told apart by view id; only the two date fields and the product field have this
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.altebex.yiyuntong.R.id.tv_open_account_date) {
            showDatePicker(openAccountDateText);
        } else if (v.getId() == com.altebex.yiyuntong.R.id.tv_expire_date) {
            showDatePicker(expireDateText);
        } else if (v.getId() == com.altebex.yiyuntong.R.id.tv_production) {
            // No result is expected here; the chosen product arrives later through productEvent.
            startActivity(new Intent(this,ProductListActivity.class));
        }
    }

    /**
     * Runs on the main thread, so it may set the product text directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void productEvent(ProductSelectEvent productSelectEvent) {
        // Only type 50 is handled; the product is read from the event under DMSProduct's simple
        // class name, and its app name becomes the product text.
        if (productSelectEvent.getType() == 50) {
            DMSProduct product = (DMSProduct) productSelectEvent.getExtra(DMSProduct.class.getSimpleName());
            productionText.setText(product.getAppname());
        }
    }
}
