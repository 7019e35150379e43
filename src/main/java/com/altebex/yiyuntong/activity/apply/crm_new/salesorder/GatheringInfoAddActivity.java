/*
 * Form for one collection record that works in three modes, chosen by the showType extra through
 * the base class hooks. Type one creates a record for the signed-in user. Type three loads the
 * passed record and makes it editable, read-only or editable on request, depending on the creator,
 * the payee and the approval status. Type four only displays it. Saving validates the form, then
 * offers save, submit or cancel in a dialog. buildGatheringInfo turns the fields into a new
 * GatheringInfo for GatheringPresenter. The gatheringInfo field, null only in create mode, decides
 * between creating and confirming a record.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.config.IntentConstants;
import com.altebex.yiyuntong.model.GatheringInfo;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.contract.GatheringContract;
import com.altebex.yiyuntong.mvp.presenter3.GatheringPresenter;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.altebex.yiyuntong.widget.OperationDialog;

import java.text.ParseException;

public class GatheringInfoAddActivity extends BaseCRMActivity implements View.OnClickListener, GatheringContract.View2 {

    private TextView payeeView;
    private EditText fundEdit;
    private EditText priceEdit;
    private View payeeDateLayout;
    private TextView payeeDateView;
    private TextView stateView;
    private View stateLayout;

    private EditText remarkEdit;

    private View operationLayout;
    private View saveView;
    private View deleteView;

    /**
     * Stays null in create mode; showGatheringInfo sets it for types three and four. It decides
     * whether coiId is copied and whether saving creates or confirms.
     */
    private GatheringInfo gatheringInfo;

    private GatheringContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gathering_info_add);
        this.showReturnButton();
        this.payeeView = (TextView) this.findViewById(R.id.tv_payee);
        this.fundEdit = (EditText) this.findViewById(R.id.et_fund);
        this.priceEdit = (EditText) this.findViewById(R.id.et_price);
        this.payeeDateLayout = this.findViewById(R.id.v_payee_date);
        this.payeeDateView = (TextView) this.findViewById(R.id.tv_payee_date);
        this.stateView = (TextView) this.findViewById(R.id.tv_state);
        this.stateLayout = this.findViewById(R.id.v_state);
        this.remarkEdit = (EditText) this.findViewById(R.id.et_remark);
        this.operationLayout = this.findViewById(R.id.v_operation);
        this.saveView = this.findViewById(R.id.v_save);
        this.deleteView = this.findViewById(R.id.v_delete);
        this.presenter = new GatheringPresenter(this);
        // Called last, because the show-type hooks use the views and the presenter set up above.
        this.dispatchShowType();
    }

    @Override
    protected void onShowTypeOne() {
        // In create mode the payee is always the signed-in user, and the state row is hidden
        // because a new record has no status yet.
        this.payeeView.setText(UserSession.getInstance().getUserData().getUsername());
        this.stateLayout.setVisibility(View.GONE);
        this.setPageTitle("新增回款");
        this.payeeDateLayout.setOnClickListener(this);
        this.setSubmitButton("保存", v -> onSaveClick(v));
    }

    private void onSaveClick(View view) {
        if (this.validateInput()) {
            this.showSubmitDialog();
        }
    }

    @Override
    protected void onShowTypeThree() {
        this.showGatheringInfo();
        int status = this.gatheringInfo.getStatus();
        UserData userData = UserSession.getInstance().getUserData();
        this.setPageTitle(this.getResources().getString(R.string.order_gathering_record));
        // Editing needs both ownership in the base class sense and the signed-in user being the
        // record's creator; anyone else gets a read-only form.
        if (!this.isNotOwner && this.gatheringInfo.getCreateUser().equals(userData.getUserid())) {
            // A TO_SUBMIT record opens directly editable.
            if (status == IntentConstants.ApproveStatus.TO_SUBMIT.code) {
                this.enableEditing();
            } else if (status != IntentConstants.ApproveStatus.TO_APPROVE.code && status != IntentConstants.ApproveStatus.APPROVED.code) {
                if (status == IntentConstants.ApproveStatus.REJECT.code) {
                    this.makeReadOnly();
                    // The edit button appears only for the payee, with ids compared ignoring case.
                    if (UserSession.getInstance().getUserData().getUserid().equalsIgnoreCase(this.gatheringInfo.getPayeeUserId())) {
                        this.setSubmitButton("编辑", v -> onEditClick(v));
                    }
                }
            } else {
                this.makeReadOnly();
            }

        } else {
            this.makeReadOnly();
        }
    }

    private void onEditClick(View v) {
        this.enableEditing();
    }

    @Override
    protected void onShowTypeFour() {
        this.showGatheringInfo();
        this.setPageTitle(this.getResources().getString(R.string.order_gathering_record));
        this.makeReadOnly();
    }

    private void showGatheringInfo() {
        // Read under the class's simple name, the same key GatheringInfoActivity uses when it
        // starts this screen.
        this.gatheringInfo = (GatheringInfo) this.getIntent().getSerializableExtra(GatheringInfo.class.getSimpleName());
        this.payeeView.setText(this.gatheringInfo.getUsername());
        this.fundEdit.setText(this.gatheringInfo.getFund());
        this.priceEdit.setText(String.valueOf(this.gatheringInfo.getMoney()));
        // The payment time is shown in the same pattern that buildGatheringInfo later parses back
        // with DateUtils.parseDate.
        this.payeeDateView.setText(DateUtils.formatDate((long) this.gatheringInfo.getPaymentTime(), "yyyy-MM-dd HH:mm:ss"));
        IntentConstants.ApproveStatus approveStatus = SalesOrderHelper.statusFromCode(this.gatheringInfo.getStatus());
        this.stateView.setText(approveStatus.label);
        this.stateView.setTextColor(this.getResources().getColor(approveStatus.colorRes));
        this.remarkEdit.setText(this.gatheringInfo.getRemark());
    }

    private void makeReadOnly() {
        this.disableView(this.fundEdit);
        this.disableView(this.priceEdit);
        this.disableView(this.payeeDateView);
        this.disableView(this.stateView);
        this.disableView(this.remarkEdit);
    }

    /**
     * Clearing the hint keeps disabled empty fields blank instead of showing input prompts.
     */
    private void disableView(TextView view) {
        view.setEnabled(false);
        view.setHint("");
    }

    private void enableEditing() {
        // Clears the title-bar button, because editing moves the save and delete actions into the
        // operation layout shown below.
        this.setSubmitButton("", (View.OnClickListener) null);
        this.fundEdit.setEnabled(true);
        this.fundEdit.setHint("请填写款项");
        this.priceEdit.setEnabled(true);
        this.priceEdit.setHint("请填写金额");
        this.remarkEdit.setEnabled(true);
        this.remarkEdit.setHint("请填写备注");
        this.payeeDateView.setEnabled(true);
        this.payeeDateView.setHint("请选择收款时间");
        this.operationLayout.setVisibility(View.VISIBLE);
        this.saveView.setOnClickListener(this);
        this.deleteView.setOnClickListener(this);
        this.payeeDateLayout.setOnClickListener(this);
    }

    @Override
    protected void onNotOwner() {
    }

    /**
     * Checks the payee, fund, amount and date in that order; the first empty one shows a toast and
     * stops. Only emptiness is checked, not whether the amount is numeric.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(this.payeeView.getText())) {
            this.showToast("请填写收款人!");
            return false;
        } else if (TextUtils.isEmpty(this.fundEdit.getText())) {
            this.showToast("请填写款项!");
            return false;
        } else if (TextUtils.isEmpty(this.priceEdit.getText())) {
            this.showToast("请填写金额!");
            return false;
        } else if (TextUtils.isEmpty(this.payeeDateView.getText())) {
            this.showToast("请选择收款时间!");
            return false;
        } else {
            return true;
        }
    }

    private GatheringInfo buildGatheringInfo() {
        GatheringInfo info = new GatheringInfo();
        // An existing record carries only its coiId forward, while a new one takes the signed-in
        // user as payee.
        if (this.gatheringInfo != null) {
            info.setCoiId(this.gatheringInfo.getCoiId());
        } else {
            info.setPayeeUserId(UserSession.getInstance().getUserData().getUserid());
        }

        // If the date text does not parse, the error is printed and the payment time is left
        // unset.
        try {
            info.setPaymentTime(DateUtils.parseDate(this.payeeDateView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        info.setFund(this.fundEdit.getText().toString());
        // Empty amount text leaves money unset. Text such as "abc" would make Double.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(this.priceEdit.getText())) {
            info.setMoney(Double.valueOf(this.priceEdit.getText().toString()));
        }
        info.setRemark(this.remarkEdit.getText().toString());
        return info;
    }

    private void showDatePicker() {
        // The popup uses the same date-time pattern that the payment time is shown and parsed
        // with.
        DateTimePopup popup = new DateTimePopup(this, "yyyy-MM-dd HH:mm:ss");
        popup.setDateTimeListener((date, time) -> this.setPayeeDate(date, time));
        popup.setAnchor(this.payeeDateView);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.showAtLocation(this.payeeDateView, 0, 0, 0);
        popup.update();
    }

    private void setPayeeDate(String date, String time) {
        this.payeeDateView.setText(date);
    }

    private void showSubmitDialog() {
        OperationDialog dialog = new OperationDialog(this);
        dialog.setTitle(this.getResources().getString(R.string.order_gathering_submit));
        dialog.setItem1("保存", view -> onConfirmSave(dialog, view));
        dialog.setItem2("提交", (view) -> onConfirmSubmit(dialog, view));
        dialog.setItem3("取消", (view) -> onCancelClick(dialog, view));
        dialog.show();
    }

    /**
     * The dialog is dismissed before the request. With no loaded record the presenter creates one;
     * otherwise it confirms the edited record.
     */
    private void onConfirmSave(OperationDialog dialog, View v) {
        dialog.dismiss();
        if (this.gatheringInfo == null) {
            this.presenter.saveGathering(this.buildGatheringInfo());
        } else {
            this.presenter.confirmGathering(this.buildGatheringInfo());
        }
    }

    /**
     * Dismisses the dialog, then hands the built record to the presenter's cancelGathering.
     */
    private void onConfirmSubmit(OperationDialog dialog, View v) {
        dialog.dismiss();
        this.presenter.cancelGathering(this.buildGatheringInfo());
    }

    private static void onCancelClick(OperationDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The date text, its arrow and its row all open the date picker. Save repeats the
        // validate-then-dialog path of the title button. Delete sends the built record, which
        // carries coiId only when a record was loaded.
        if (view.getId() != R.id.tv_payee_date && view.getId() != R.id.v_arrow_payee_date && view.getId() != R.id.v_payee_date) {
            if (view.getId() == R.id.v_save) {
                if (this.validateInput()) {
                    this.showSubmitDialog();
                }
            } else if (view.getId() == R.id.v_delete) {
                this.presenter.deleteGathering(this.buildGatheringInfo());
            }
        } else {
            this.showDatePicker();
        }
    }
}
