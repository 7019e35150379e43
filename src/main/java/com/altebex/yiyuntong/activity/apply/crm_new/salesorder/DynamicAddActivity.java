/*
 * Adds, edits or shows one follow-up entry on a sales order. An entry has a subject chosen from
 * three fixed values, a date-time, and up to 1000 characters of text. onCreate calls
 * dispatchShowType, and the page is then set up by one of three mode hooks: onShowTypeOne for
 * adding, onShowTypeThree for editing and onShowTypeFour for read-only detail. The order always
 * comes from the intent, and the edit and detail hooks also read the entry from it. Save actions
 * validate the fields, build a Dynamic from the screen and pass it with the order to the
 * presenter.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.Dynamic;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.contract.OrderDynamicContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderDynamicPresenter;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.text.ParseException;
import java.util.Arrays;

/**
 * 添加、修改动态
 */
public class DynamicAddActivity extends BaseCRMActivity implements View.OnClickListener, OrderDynamicContract.View2 {

    private View dateContainer;
    private View subjectContainer;
    private TextView orderNumberView;
    private TextView customerView;
    private TextView subjectView;

    private EditText contentEdit;
    private TextView countView;
    private TextView dateView;

    /**
     * The picker's position indexes this array directly, so the options appear in this order.
     */
    private static final String[] SUBJECTS = {"上门拜访", "电话拜访", "二次销售"};

    private Order order;
    /**
     * Set only by loadDynamic, so it stays null in add mode.
     */
    private Dynamic dynamic;
    private OrderDynamicContract.Presenter presenter;


    /**
     * Created on first use and then kept, so its listener is attached only once.
     */
    private DateTimePopup datePopup;


    private View operationView;
    private View saveView, deleteView;
    private View arrowView1;
    private View arrowView2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_add);
        showReturnButton();
        orderNumberView = (TextView) findViewById(R.id.tv_order_number);
        customerView = (TextView) findViewById(R.id.tv_customer);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        subjectContainer = findViewById(R.id.v_subject);
        contentEdit = (EditText) findViewById(R.id.et_content);
        countView = (TextView) findViewById(R.id.tv_count);
        dateView = (TextView) findViewById(R.id.tv_date);
        dateContainer = findViewById(R.id.v_date);
        // This call must follow the findViewById calls, because the mode hooks use those views and
        // the edit and detail hooks fill them from the intent. The presenter is created
        // afterwards; it is first used from click handlers.
        dispatchShowType();
        loadOrder();
        presenter=new OrderDynamicPresenter<>(this);
    }

    @Override
    protected void onNotOwner() {

    }

    private void loadOrder() {
        // The Order extra is keyed by the class's simple name and is used at once, so the intent
        // must carry it in every mode.
        order = (Order) getIntent().getSerializableExtra(Order.class.getSimpleName());
        orderNumberView.setText(order.getOrderNo());
        customerView.setText(order.getCustomerName());
    }


    private void loadDynamic() {
        // Reads the entry stored under the Dynamic simple-name key and fills in the subject, time
        // and text. Only the edit and detail hooks call this.
        dynamic = (Dynamic) getIntent().getSerializableExtra(Dynamic.class.getSimpleName());
        subjectView.setText(dynamic.getSubject());
        dateView.setText(DateUtils.formatDate(dynamic.getCreateTime().longValue(), "yyyy-MM-dd HH:mm:ss"));
        contentEdit.setText(dynamic.getContent());
    }

    /**
     * Only the subject and the date are required; empty content passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(subjectView.getText())) {
            showToast("请选择主题");
            return false;
        }
        if (TextUtils.isEmpty(dateView.getText())) {
            showToast("请选择时间");
            return false;
        }
        return true;
    }

    private Dynamic buildDynamic() {
        // Reads the intent extra again instead of using the field. In add mode there is no extra,
        // so a new Dynamic is made; in edit mode the entry from the intent gets the screen values.
        Dynamic dynamic = (Dynamic) getIntent().getSerializableExtra(Dynamic.class.getSimpleName());
        if (dynamic == null) {
            dynamic = new Dynamic();
        }
        dynamic.setContent(contentEdit.getText().toString());
        dynamic.setSubject(subjectView.getText().toString());
        // If the date text cannot be parsed, the error is printed and createTime keeps whatever it
        // held before.
        try {
            dynamic.setCreateTime(DateUtils.parseDate(dateView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dynamic;
    }

    private void showDatePicker() {
        if (datePopup == null) {
            // The popup uses the same yyyy-MM-dd HH:mm:ss pattern that loadDynamic uses for
            // display, so loaded and newly picked dates share one format.
            datePopup = new DateTimePopup(this, "yyyy-MM-dd HH:mm:ss", true, true);
            datePopup.setViewDateTimeListener(this::onDateSelected);
        }
        datePopup.setAnchor(dateView);
        datePopup.setBackgroundDrawable(new ColorDrawable());
        datePopup.showAtLocation(dateView, Gravity.NO_GRAVITY, 0, 0);
        datePopup.update();
    }

    /**
     * Only the selected text is kept; the view and the second string are ignored.
     */
    private void onDateSelected(View view, String selected, String date) {
        dateView.setText(selected);
    }

    private void showSubjectPicker() {
        PopupPicker popupPicker = new PopupPicker(this);
        popupPicker.setTitleColor(getResources().getColor(R.color.gray_666666));
        popupPicker.setHeader(true, "主题");
        popupPicker.setItemSelectedListener(this::onSubjectSelected);
        popupPicker.showTextPicker(findViewById(android.R.id.content), Arrays.asList(SUBJECTS));
    }

    private void onSubjectSelected(View view, int position) {
        subjectView.setText(SUBJECTS[position]);
    }

    /**
     * 增加时的界面展示
     */
    @Override
    protected void onShowTypeOne() {
        setPageTitle("添加动态");
        setSubmitButton("保存", this::onSaveClick);
        dateView.setOnClickListener(this);
        dateContainer.setOnClickListener(this);
        subjectView.setOnClickListener(this);
        subjectContainer.setOnClickListener(this);
        // Caps the content at 1000 characters, with countView as the counter.
        CommonUtils.limitTextLength(contentEdit, countView, 1000);

    }

    private void onSaveClick(View view) {
        if (!validateInput()) return;
        presenter.saveOrderDynamic(order, buildDynamic());
    }

    /**
     * 编辑时的界面展示
     */
    @Override
    protected void onShowTypeThree() {
        setPageTitle("修改动态");
        operationView = findViewById(R.id.v_operation);
        saveView = findViewById(R.id.v_save);
        deleteView = findViewById(R.id.v_delete);
        // Edit mode shows the save and delete bar instead of the title-bar submit button used when
        // adding.
        operationView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this::onUpdateClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        dateView.setOnClickListener(this);
        dateContainer.setOnClickListener(this);
        subjectView.setOnClickListener(this);
        subjectContainer.setOnClickListener(this);
        CommonUtils.limitTextLength(contentEdit, countView, 1000);
        // The fields are filled only after the pickers and the length limit are wired.
        loadDynamic();
    }

    private void onUpdateClick(View view) {
        if (!validateInput()) return;
        presenter.deleteOrderDynamic(order, buildDynamic());
    }

    private void onDeleteClick(View view) {
        // Nothing to act on unless loadDynamic has loaded a dynamic.
        if (dynamic == null) return;
        // confirmDialog comes from the base class; its listener is replaced on every tap, so only
        // the latest one runs.
        confirmDialog.setMessage("确定删除该动态？");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                presenter.saveDynamic(dynamic);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    /**
     * 详情时的界面展示
     */
    @Override
    protected void onShowTypeFour() {
        setPageTitle("动态详情");
        arrowView1 = findViewById(R.id.v_arrow_1);
        arrowView2 = findViewById(R.id.v_arrow_2);
        // Detail mode hides the picker arrows and the counter and disables editing. It sets no
        // click listeners, so the pickers cannot open.
        arrowView1.setVisibility(View.GONE);
        arrowView2.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        contentEdit.setEnabled(false);
        contentEdit.setHint("");
        loadDynamic();
    }


    @Override
    public void onClick(View v) {
        // The label and its container both open the same picker, so a tap anywhere on the row
        // works.
        if (v.getId() == R.id.tv_date || v.getId() == R.id.v_date) {
            showDatePicker();
        } else if (v.getId() == R.id.tv_subject || v.getId() == R.id.v_subject) {
            showSubjectPicker();
        }
    }
}
