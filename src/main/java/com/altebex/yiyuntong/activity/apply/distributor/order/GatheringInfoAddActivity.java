/*
 * Form for adding a payment record to an order, or for viewing one and, with edit rights, changing
 * or cancelling it. loadType1 prepares an empty form with cash as the default type. loadType4
 * fills the form from the passed DMSGatheringInfo, locks every field and, when the order's
 * jurisdiction is 1, adds an edit button plus save and delete actions. A TextWatcher on the type
 * shows the bank fields only for card payment, and collectGatheringInfo turns the form into the
 * record handed to the presenter.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.model.DMSGatheringInfo;
import com.altebex.yiyuntong.mvp.contract2.GatheringInfoContract;
import com.altebex.yiyuntong.mvp.presenter4.GatheringPresenter;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.DateTimePopup;

import java.util.Arrays;

public class GatheringInfoAddActivity extends BaseDMSActivity implements GatheringInfoContract.GatheringInfoView {

    /**
     * onTypePicked indexes this array by picker position, and bindTypeWatcher matches these exact
     * strings, so renaming an entry means changing its case there too.
     */
    private static final String[] TYPE_NAMES = {"现金支付", "银行卡支付", "其他方式"};
    private TextView tvGatheringType;
    private EditText etPrice;
    private EditText etBankName;
    private EditText etCardNo;
    private TextView tvDate;
    private EditText etRemark;
    private View bankLayout;
    private GatheringPresenter presenter;
    private View vOperation;
    private View vSave;
    private View vDelete;
    private View vArrow1;
    private View vArrow2;
    /**
     * Set from the Intent in view mode and reused by collectGatheringInfo, so saving changes the
     * loaded record; in add mode it is created on the first collect.
     */
    private DMSGatheringInfo gatheringInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dms_gathering_info_add);
        tvGatheringType = findViewById(R.id.tv_gathering_type);
        etPrice = findViewById(R.id.et_price);
        etBankName = findViewById(R.id.et_bank_name);
        etCardNo = findViewById(R.id.et_card_no);
        tvDate = findViewById(R.id.tv_date);
        etRemark = findViewById(R.id.et_remark);
        bankLayout = findViewById(R.id.v_bank);
        showReturnButton();
        // Made before dispatchShowType because loadType4 reads the order through
        // presenter.getOrder().
        presenter = new GatheringPresenter<>(this);

        tvGatheringType.setOnClickListener(this::onTypeClick);
        tvDate.setOnClickListener(this::onDateClick);
        // Bound before the mode setup, so the default type from loadType1 and the type loaded in
        // loadType4 already drive the bank-field visibility.
        bindTypeWatcher();
        dispatchShowType();
    }

    private void onTypeClick(View view) {
        showTypePicker();
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    @Override
    protected void loadType1() {
        setPageTitle(getResources().getString(R.string.order_gathering_add));
        setSubmitButton("提交", this::onSubmitClick);
        // Goes through the watcher, which hides and clears the bank fields.
        tvGatheringType.setText("现金支付");
    }

    private void onSubmitClick(View view) {
        // Only the price is checked before submitting; a date that fails to parse is just left
        // unset.
        DMSGatheringInfo info = collectGatheringInfo();
        if (info != null) {
            presenter.saveGatheringInfo(info);
        }
    }

    @Override
    protected void loadType4() {
        vOperation = findViewById(R.id.v_operation);
        vSave = findViewById(R.id.v_save);
        vDelete = findViewById(R.id.v_delete);
        setPageTitle(getResources().getString(R.string.order_gathering_record));
        // Fields are filled first and then locked by initReadOnlyFields; without jurisdiction 1
        // they stay locked.
        loadGatheringInfo();
        initReadOnlyFields();
        //如果有编辑权限
        if(presenter.getOrder().getJurisdiction()==1){
            // Edit only unlocks the fields. vSave sends the form through confirmGathering, and
            // vDelete passes the loaded record to cancelGathering with no confirmation step.
            setSubmitButton("编辑", this::onEditClick);
            vOperation.setVisibility(View.VISIBLE);
            vSave.setOnClickListener(this::onSaveClick);
            vDelete.setOnClickListener(this::onDeleteClick);
        }
    }

    private void onEditClick(View view) {
        // Restores the hints and re-enables the six fields that initReadOnlyFields locked.
        resetHints();
    }

    private void onSaveClick(View view) {
        DMSGatheringInfo info = collectGatheringInfo();
        if (info != null) {
            presenter.confirmGathering(info);
        }
    }

    private void onDeleteClick(View view) {
        presenter.cancelGathering(gatheringInfo);
    }

    private void initReadOnlyFields() {
        vArrow1 = findViewById(R.id.v_arrow_1);
        vArrow2 = findViewById(R.id.v_arrow_2);
        makeReadOnly(tvGatheringType);
        makeReadOnly(tvDate);
        makeReadOnly(etBankName);
        makeReadOnly(etCardNo);
        makeReadOnly(etPrice);
        makeReadOnly(etRemark);
        vArrow1.setVisibility(View.GONE);
        vArrow2.setVisibility(View.GONE);
    }

    private void makeReadOnly(TextView textView) {
        // Clearing the hint keeps an empty locked field blank instead of showing a prompt.
        textView.setHint("");
        textView.setEnabled(false);
    }

    private void resetHints() {
        tvGatheringType.setHint("请选择回款类型");
        tvDate.setHint("请选择时间");
        etPrice.setHint("请填写金额");
        etBankName.setHint("请填写银行名称");
        etCardNo.setHint("请填写银行卡号");
        etRemark.setHint("请填写备注");
        tvGatheringType.setEnabled(true);
        tvDate.setEnabled(true);
        etPrice.setEnabled(true);
        etBankName.setEnabled(true);
        etCardNo.setEnabled(true);
        etRemark.setEnabled(true);
    }

    private void bindTypeWatcher() {
        tvGatheringType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Card payment shows the bank block. Cash or other hides it and empties the card
                // number and bank name, so those are collected as empty text. Any other text, such
                // as a loaded type outside TYPE_NAMES, leaves the block as it is.
                switch (s.toString()) {
                    case "银行卡支付":
                        bankLayout.setVisibility(View.VISIBLE);
                        break;
                    case "现金支付":
                    case "其他方式":
                        bankLayout.setVisibility(View.GONE);
                        etCardNo.setText("");
                        etBankName.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void loadGatheringInfo() {
        this.gatheringInfo = (DMSGatheringInfo) getIntent().getSerializableExtra(DMSGatheringInfo.class.getSimpleName());
        // The type is set before the bank fields, so when it is cash or other the watcher clears
        // them first and the stored values written below still remain.
        tvGatheringType.setText(gatheringInfo.getType());
        try {
            // If formatting throws, the trace is printed, the date stays empty and the remaining
            // fields still load.
            tvDate.setText(DateUtils.formatDate(gatheringInfo.getTime(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        etPrice.setText(String.valueOf(gatheringInfo.getMoney()));
        etCardNo.setText(gatheringInfo.getBankcode());
        etBankName.setText(gatheringInfo.getBankname());
        etRemark.setText(gatheringInfo.getRemark());
    }

    private DMSGatheringInfo collectGatheringInfo() {
        if (this.gatheringInfo == null) {
            gatheringInfo = new DMSGatheringInfo();
        }
        // The type is written before the amount is checked, so a rejected amount still leaves the
        // new type on the record.
        gatheringInfo.setType(tvGatheringType.getText().toString());
        try {
            // Float.valueOf throws on empty or non-numeric text, and the input is then rejected.
            gatheringInfo.setMoney(Float.valueOf(etPrice.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
            etPrice.setError("请填写金额");
            return null;
        }
        gatheringInfo.setBankcode(etCardNo.getText().toString());
        gatheringInfo.setBankname(etBankName.getText().toString());
        try {
            // Text that does not parse leaves the record's current time in place, for example the
            // loaded one in view mode.
            gatheringInfo.setTime(DateUtils.parseDate(tvDate.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        gatheringInfo.setRemark(etRemark.getText().toString());
        return gatheringInfo;
    }

    private void showTypePicker() {
        PopupPicker picker = new PopupPicker(this);
        picker.setTitleColor(getResources().getColor(R.color.gray_666666));
        picker.setItemSelectedListener(this::onTypePicked);
        picker.showTextPicker(findViewById(android.R.id.content), Arrays.asList(TYPE_NAMES));
    }

    private void onTypePicked(View view, int position) {
        tvGatheringType.setText(TYPE_NAMES[position]);
    }

    private void showDatePicker() {
        // A new popup is built on every tap; nothing is kept between calls.
        DateTimePopup datePicker = new DateTimePopup(this,"yyyy-MM-dd HH:mm:ss",true,true);
        datePicker.setViewDateTimeListener(this::onDatePicked);
        datePicker.setAnchor(tvDate);
        datePicker.setBackgroundDrawable(new ColorDrawable());
        datePicker.showAtLocation(tvDate, Gravity.NO_GRAVITY, 0, 0);
        datePicker.update();
    }

    /**
     * Only the formatted text is kept; collectGatheringInfo parses it back into a date.
     */
    private void onDatePicked(View view, String dateTime, String timeStamp) {
        tvDate.setText(dateTime);
    }


}
