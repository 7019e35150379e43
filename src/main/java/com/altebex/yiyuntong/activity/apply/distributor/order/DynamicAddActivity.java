/*
 * Adds, edits or shows one follow-up record (DMSDynamic) for an order (DMSOrder); both are read
 * from Intent extras keyed by their class simple names. The overrides loadType1 (add), loadType3
 * (edit) and loadType4 (read-only) are reached through the inherited dispatchShowType and set the
 * title, buttons and listeners. The order's contract number and customer name are filled in on
 * every create. The subject and the time come from pop-up pickers, and validateInput plus
 * collectDynamic turn the form into a DMSDynamic that the presenter publishes, updates or deletes.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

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
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.model.DMSDynamic;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.mvp.contract2.DynamicContract;
import com.altebex.yiyuntong.mvp.presenter.distributor.OrderDynamicEditPresenter;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.text.ParseException;
import java.util.Arrays;

public class DynamicAddActivity extends BaseDMSActivity implements View.OnClickListener, DynamicContract.DynamicView {

    /**
     * onSubjectPicked indexes this array by picker position, so the list shown and this array must
     * keep the same order; position 1 gives "电话拜访".
     */
    private static final String[] VISIT_MODES = {"上门拜访", "电话拜访", "二次销售"};
    private DMSOrder order;
    private DynamicContract.DynamicPresenter presenter;
    /**
     * Set only by loadDynamic, so it stays null in add mode, and onDeleteClick then does nothing.
     */
    private DMSDynamic dynamic;
    private View vOperation;
    private View vSave;
    private View vDelete;
    private View vArrow1;
    private View vArrow2;
    private TextView tvOrderNumber;
    private TextView tvCustomer;
    private TextView tvSubject;
    private View vSubject;
    private TextView tvDate;
    private View vDate;
    private TextView tvCount;
    private EditText etContent;
    /**
     * Created on first use and reused after that.
     */
    private DateTimePopup datePicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_add);
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvCustomer = findViewById(R.id.tv_customer);
        tvSubject = findViewById(R.id.tv_subject);
        vSubject = findViewById(R.id.v_subject);
        etContent = findViewById(R.id.et_content);
        tvCount = findViewById(R.id.tv_count);
        tvDate = findViewById(R.id.tv_date);
        vDate = findViewById(R.id.v_date);
        showReturnButton();
        // Views are looked up first because the loadType methods reached from here attach
        // listeners to them and fill them.
        dispatchShowType();
        loadOrder();
        // Only click handlers use the presenter, so creating it after the mode setup is enough.
        presenter = new OrderDynamicEditPresenter<>(this);
    }

    private void loadOrder() {
        order = (DMSOrder) getIntent().getSerializableExtra(DMSOrder.class.getSimpleName());
        //显示订单编号和客户名称
        tvOrderNumber.setText(order.getContractno());
        tvCustomer.setText(order.getCustname());
    }

    private void loadDynamic() {
        // Copies the passed record's subject, time (as yyyy-MM-dd HH:mm:ss) and remark into the
        // form; edit and read-only modes use it.
        dynamic = (DMSDynamic) getIntent().getSerializableExtra(DMSDynamic.class.getSimpleName());
        tvSubject.setText(dynamic.getVisitmode());
        tvDate.setText(DateUtils.formatDate(dynamic.getVisittime(), "yyyy-MM-dd HH:mm:ss"));
        etContent.setText(dynamic.getRemark());
    }

    /**
     * 验证输入内容
     */
    private boolean validateInput() {
        // Checks stop at the first gap: with both fields empty, only the subject toast appears.
        if (TextUtils.isEmpty(tvSubject.getText())) {
            showToast("请选择主题");
            return false;
        }
        if (TextUtils.isEmpty(tvDate.getText())) {
            showToast("请选择时间");
            return false;
        }
        return true;
    }

    private DMSDynamic collectDynamic() {
        // Starts from the record in the Intent when there is one, so an update keeps its other
        // fields; in add mode there is no such extra and a new DMSDynamic is built.
        DMSDynamic dynamic = (DMSDynamic) getIntent().getSerializableExtra(DMSDynamic.class.getSimpleName());
        if (dynamic == null) {
            dynamic = new DMSDynamic();
        }
        dynamic.setRemark(etContent.getText().toString());
        dynamic.setVisitmode(tvSubject.getText().toString());
        try {
            // If the text does not parse, the trace is printed and visittime keeps whatever value
            // the record already had.
            dynamic.setVisittime(DateUtils.parseDate(tvDate.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dynamic;
    }

    private void showDatePicker() {
        // The listener is attached once, at creation; later calls only re-anchor and show the same
        // popup.
        if (datePicker == null) {
            datePicker = new DateTimePopup(this, "yyyy-MM-dd HH:mm:ss", true, true);
            datePicker.setViewDateTimeListener(this::onDatePicked);
        }
        datePicker.setAnchor(tvDate);
        datePicker.setBackgroundDrawable(new ColorDrawable());
        datePicker.showAtLocation(tvDate, Gravity.NO_GRAVITY, 0, 0);
        datePicker.update();
    }

    /**
     * Only the formatted text is kept and the timestamp argument is ignored; collectDynamic parses
     * the text back into a date.
     */
    private void onDatePicked(View view, String dateTime, String timeStamp) {
        tvDate.setText(dateTime);
    }

    private void showSubjectPicker() {
        PopupPicker picker = new PopupPicker(this);
        picker.setTitleColor(getResources().getColor(R.color.gray_666666));
        picker.setHeader(true, "主题");
        picker.setItemSelectedListener(this::onSubjectPicked);
        // The picker is shown against the window's root content view.
        picker.showTextPicker(findViewById(android.R.id.content), Arrays.asList(VISIT_MODES));
    }

    private void onSubjectPicked(View view, int position) {
        tvSubject.setText(VISIT_MODES[position]);
    }

    @Override
    protected void loadType1() {
        //新增动态
        setPageTitle("添加动态");
        // Save runs validateInput and then publishOrderDynamic, which receives the order together
        // with the collected record.
        setSubmitButton("保存", this::onSaveClick);
        //日期
        tvDate.setOnClickListener(this);
        vDate.setOnClickListener(this);
        //主题
        tvSubject.setOnClickListener(this);
        vSubject.setOnClickListener(this);
        //内容输入限制
        CommonUtils.limitTextLength(etContent, tvCount, 1000);
    }

    private void onSaveClick(View view) {
        if (validateInput()) {
            presenter.publishOrderDynamic(order, collectDynamic());
        }
    }

    @Override
    protected void loadType3() {
        //编辑
        vOperation = findViewById(R.id.v_operation);
        vSave = findViewById(R.id.v_save);
        vDelete = findViewById(R.id.v_delete);
        //编辑动态
        setPageTitle("修改动态");
        vOperation.setVisibility(View.VISIBLE);
        vSave.setOnClickListener(this::onUpdateClick);
        vDelete.setOnClickListener(this::onDeleteClick);

        //日期
        tvDate.setOnClickListener(this);
        vDate.setOnClickListener(this);
        //主题
        tvSubject.setOnClickListener(this);
        vSubject.setOnClickListener(this);
        //内容输入限制
        CommonUtils.limitTextLength(etContent, tvCount, 1000);
        // Runs after the listeners are set; it also sets the dynamic field that onDeleteClick
        // needs.
        loadDynamic();
    }

    private void onUpdateClick(View view) {
        if (validateInput()) {
            // Unlike add mode, an update sends only the record, without the order.
            presenter.publishDynamic(collectDynamic());
        }
    }

    private void onDeleteClick(View view) {
        //删除当前动态
        if (dynamic != null) {
            dialog.setMessage("确定删除该动态？");
            dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

                @Override
                public void onOk() {
                    presenter.deleteDynamic(dynamic);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    @Override
    protected void loadType4() {
        //显示动态
        vArrow1 = findViewById(R.id.v_arrow_1);
        vArrow2 = findViewById(R.id.v_arrow_2);
        setPageTitle("动态详情");
        vArrow1.setVisibility(View.GONE);
        vArrow2.setVisibility(View.GONE);
        tvCount.setVisibility(View.GONE);
        etContent.setEnabled(false);
        etContent.setHint("");
        loadDynamic();
    }

    @Override
    public void onClick(View v) {
        // Each text view and its surrounding row share one handler, so a tap on either opens the
        // same picker.
        if (v.getId() == R.id.tv_date || v.getId() == R.id.v_date) {
            showDatePicker();
        } else if (v.getId() == R.id.tv_subject || v.getId() == R.id.v_subject) {
            showSubjectPicker();
        }
    }
}
