/*
 * Shows one billing record as a form, depending on showType: creating a new record, viewing it
 * read-only, editing it, or choosing it for the screen that opened this one. collectBilling
 * gathers the text fields and the attachment ids of two grids into a single Billing, which both
 * saving and choosing send on. showBilling and showAttachments are the view callbacks that fill
 * the form and the grids. The two attachment pickers share currentFileKey, so the picker tapped
 * last decides how the next taken photos are tagged for upload.
 */
package com.altebex.yiyuntong.activity.apply.distributor.billinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.model.BillingEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.OrderUtils;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.mvp.contract2.BillingContract;
import com.altebex.yiyuntong.mvp.presenter4.BillingPresenter;
import com.altebex.yiyuntong.utils.AttachmentPicker;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;

/**
 * 描述： 开票信息
 */
public class DMSBillingInfoActivity extends BaseDMSActivity implements View.OnClickListener, BillingContract.BillingView {
	/**
	 * Holds the ticket type, which is set from ticketTypes through the popup picker or from a
	 * loaded record.
	 */
	private TextView billTypeView;
	private EditText billTitleEdit;
	private EditText registerAddressEdit;
	private EditText bankNameEdit;
	private EditText bankAccountEdit;
	private EditText taxpayerIdEdit;
	private EditText companyTelEdit;
	private EditText recipientEdit;
	private EditText mobileEdit;
	private EditText recipientAddressEdit;
	private EditText postcodeEdit;
	private GridView taxRegistrationGrid;
	private GridView taxpayerCertGrid;
	/**
	 * Each picker owns one grid and its attachment list, and both are limited to two files.
	 */
	private AttachmentPicker taxFileHelper;
	private AttachmentPicker taxPeopleHelper;
	private BillingContract.BillingPresenter presenter;
	/**
	 * Key of the picker the user last chose to add to. Both listeners write it, and
	 * uploadAttachments reads it when photos arrive.
	 */
	private String currentFileKey;
	private String[] ticketTypes = {"增值税普通发票", "增值税专用发票"};
	private View addAttachmentView;
	private View editBarView1;
	private View editBarView2;
	private View editBarView3;
	/**
	 * Null until showBilling runs. After that, collectBilling writes into this same object instead
	 * of creating a new one.
	 */
	private Billing billing;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dms_billing_info);
		billTypeView = findViewById(R.id.tv_bill_type);
		billTitleEdit = findViewById(R.id.et_bill_title);
		registerAddressEdit = findViewById(R.id.et_register_address);
		bankNameEdit = findViewById(R.id.et_bank_name);
		bankAccountEdit = findViewById(R.id.et_bank_account);
		taxpayerIdEdit = findViewById(R.id.et_taxpayer_id);
		companyTelEdit = findViewById(R.id.et_company_tel);
		recipientEdit = findViewById(R.id.et_recipient);
		mobileEdit = findViewById(R.id.et_mobile);
		recipientAddressEdit = findViewById(R.id.et_address);
		postcodeEdit = findViewById(R.id.et_zip_code);
		taxRegistrationGrid = findViewById(R.id.gv_tax_registration_certificate);
		taxpayerCertGrid = findViewById(R.id.gv_taxpayer_certification);
		addAttachmentView = findViewById(R.id.v_a1);
		// Created before dispatchShowType so that the load methods it leads to can use it.
		presenter = new BillingPresenter<>(this);
		showReturnButton();
		setPageTitle("开票信息");
		// The pickers must exist before dispatchShowType, because loadType1 and loadType4 call
		// refresh and setEditable on them.
		initAttachmentGrids();
		dispatchShowType();
	}

	private void initAttachmentGrids() {
		taxFileHelper = new AttachmentPicker(taxRegistrationGrid, this);
		taxPeopleHelper = new AttachmentPicker(taxpayerCertGrid, this);
		taxFileHelper.setMaxCount(2);
		taxPeopleHelper.setMaxCount(2);
		// Removals need no handling here because collectBilling reads each picker's current list
		// at the moment it runs.
		taxFileHelper.setListener(new AttachmentPicker.SelectionListener() {
			@Override
			public void onPathSelected(String fileKey) {
				currentFileKey = fileKey;
			}

			@Override
			public void onAttachmentRemoved(Attachment attachment) {
			}
		});

		taxPeopleHelper.setListener(new AttachmentPicker.SelectionListener() {
			@Override
			public void onPathSelected(String fileKey) {
				currentFileKey = fileKey;
			}

			@Override
			public void onAttachmentRemoved(Attachment attachment) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 18 || requestCode == 2003) {
			if (data != null) {
				showAttachments(attachments, fromKey);
			}
		}
	}
	@Override
	protected void dispatchShowType() {
		super.dispatchShowType();
		// Only showType 6 is handled here. In that mode the submit button hands the form to the
		// opening screen instead of saving it.
		switch (showType) {
			case 6:
				setSubmitButton("确定", this::publishBillingEvent);
				presenter.onStart();
				break;
		}
	}

	/**
	 * Sends the form as event code 51 without running validateInput, then closes.
	 * DMSBillingListActivity also finishes when it receives code 51, so the list closes as well.
	 */
	private void publishBillingEvent(View v){
		BillingEvent billingEvent = new BillingEvent(51, collectBilling());
		EventBus.getDefault().post(billingEvent);
		finish();
	}

	@Override
	protected void loadType1() {
		billTypeView.setOnClickListener(this);
		addAttachmentView.setOnClickListener(this);
		setSubmitButton("保存", this::onSaveClick);
		taxFileHelper.refresh();
		taxPeopleHelper.refresh();
	}

	private void onSaveClick(View v) {
		if (validateInput()) {
			presenter.saveBilling(collectBilling());
		}
	}

	/**
	 * Shows a record read-only: the edit bars are hidden, each text field is disabled and loses
	 * its hint, and the grids cannot be changed. The three bar views are looked up only here, so
	 * enterEditMode depends on this method having run first.
	 */
	@Override
	protected void loadType4() {
		editBarView1 = findViewById(R.id.v_m1);
		editBarView2 = findViewById(R.id.v_m2);
		editBarView3 = findViewById(R.id.v_a1);
		setSubmitButton("编辑", this::onEditClick);
		editBarView1.setVisibility(View.INVISIBLE);
		editBarView2.setVisibility(View.INVISIBLE);
		editBarView3.setVisibility(View.GONE);
		disableField(billTitleEdit);
		disableField(registerAddressEdit);
		disableField(bankNameEdit);
		disableField(bankAccountEdit);
		disableField(taxpayerIdEdit);
		disableField(companyTelEdit);
		disableField(recipientEdit);
		disableField(mobileEdit);
		disableField(recipientAddressEdit);
		disableField(postcodeEdit);
		taxFileHelper.setEditable(false);
		taxPeopleHelper.setEditable(false);
		// Started after the fields are locked, so whatever it loads appears in views that are
		// already read-only.
		presenter.onStart();
	}

	private void onEditClick(View v) {
		enterEditMode();
	}

	/**
	 * Reverses loadType4: it shows the bars, makes the grids editable, restores each hint, enables
	 * each field and switches the button to a save that validates first. It is reached only from
	 * the edit button that loadType4 installs, which is why editBarView1 to editBarView3 are
	 * already set.
	 */
	private void enterEditMode() {
		editBarView1.setVisibility(View.VISIBLE);
		editBarView2.setVisibility(View.VISIBLE);
		editBarView3.setVisibility(View.VISIBLE);
		taxFileHelper.setEditable(true);
		taxPeopleHelper.setEditable(true);
		taxFileHelper.refresh();
		taxPeopleHelper.refresh();
		billTitleEdit.setHint("请填写发票抬头");
		registerAddressEdit.setHint("请填写企业注册地址");
		bankNameEdit.setHint("请填写企业开户银行");
		bankAccountEdit.setHint("请填写企业银行账号");
		taxpayerIdEdit.setHint("请填写纳税识别号");
		companyTelEdit.setHint("请填写公司电话");
		recipientEdit.setHint("请填写收件人");
		mobileEdit.setHint("请填写联系人电话");
		recipientAddressEdit.setHint("请填写收件人地址");
		postcodeEdit.setHint("请填写邮编");
		billTitleEdit.setEnabled(true);
		registerAddressEdit.setEnabled(true);
		bankNameEdit.setEnabled(true);
		bankAccountEdit.setEnabled(true);
		taxpayerIdEdit.setEnabled(true);
		companyTelEdit.setEnabled(true);
		recipientEdit.setEnabled(true);
		mobileEdit.setEnabled(true);
		recipientAddressEdit.setEnabled(true);
		postcodeEdit.setEnabled(true);
		setSubmitButton("保存", this::onSaveEditClick);
		billTypeView.setOnClickListener(this);
		addAttachmentView.setOnClickListener(this);
	}

	private void onSaveEditClick(View v) {
		if (validateInput()) {
			presenter.deleteBilling(collectBilling());
		}
	}

	/**
	 * Clearing the hint keeps an empty disabled field blank instead of showing an input prompt.
	 */
	private void disableField(TextView textView) {
		textView.setEnabled(false);
		textView.setHint("");
	}

	/**
	 * Copies every form field into billing. Because the loaded record is reused, any fields the
	 * form does not set keep their earlier values.
	 */
	private Billing collectBilling() {
		if (billing == null) {
			billing = new Billing();
		}
		billing.setTickettype(billTypeView.getText().toString());
		billing.setTickethead(billTitleEdit.getText().toString());
		billing.setTicketaddress(registerAddressEdit.getText().toString());
		billing.setTicketbank(bankNameEdit.getText().toString());
		billing.setTicketaccount(bankAccountEdit.getText().toString());
		billing.setTaxnumber(taxpayerIdEdit.getText().toString());
		billing.setTelphone(companyTelEdit.getText().toString());
		billing.setAddressee(recipientEdit.getText().toString());
		billing.setAddresseephone(mobileEdit.getText().toString());
		billing.setAddresseeaddress(recipientAddressEdit.getText().toString());
		billing.setPostcode(postcodeEdit.getText().toString());

		// Attachment ids are joined with a trailing comma: ids 12 and 15 give "12,15,", and an
		// empty grid gives an empty string.
		StringBuilder taxFileBuilder = new StringBuilder();
		for (Attachment attachment : taxFileHelper.getAttachments()) {
			taxFileBuilder.append(attachment.getFileId()).append(",");
		}
		billing.setTaxfile(taxFileBuilder.toString());

		StringBuilder taxPeopleBuilder = new StringBuilder();
		for (Attachment attachment : taxPeopleHelper.getAttachments()) {
			taxPeopleBuilder.append(attachment.getFileId()).append(",");
		}
		billing.setTaxpeople(taxPeopleBuilder.toString());
		return billing;
	}

	@Override
	public void onClick(View source) {
		// v_a1 is the same view as addAttachmentView and editBarView3, so tapping it also opens
		// the ticket type picker.
		if (source.getId() == R.id.tv_bill_type || source.getId() == R.id.v_a1) {
			showTicketTypePicker();
		}
	}

	private void showTicketTypePicker() {
		PopupPicker picker = new PopupPicker(this);
		picker.setTitleColor(getResources().getColor(R.color.gray_666666));
		picker.setItemSelectedListener(this::onTicketTypeSelected);
		picker.showTextPicker(findViewById(android.R.id.content), Arrays.asList(ticketTypes));
	}

	/**
	 * position indexes ticketTypes directly, so the picker list must stay in the same order as the
	 * array.
	 */
	private void onTicketTypeSelected(View anchor, int position) {
		billTypeView.setText(ticketTypes[position]);
	}

	/**
	 * Only the ticket type and the title are required; every other field may be left empty.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(billTypeView.getText())) {
			showToast("请选择发票类型");
			return false;
		}

		if (TextUtils.isEmpty(billTitleEdit.getText())) {
			showToast("请填写发票抬头");
			return false;
		}
		return true;
	}

	/**
	 * Builds a File from each image's compressed path, then posts the upload to the UI thread.
	 */
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		final List<File> files = new ArrayList<>();
		for (TImage image : result.getImages()) {
			files.add(new File(image.getCompressPath()));
		}

		runOnUiThread(() -> uploadAttachments(files));
	}

	private void uploadAttachments(List<File> files) {
		// Tags the upload with the key of whichever picker the user tapped last.
		presenter.uploadFiles(files, currentFileKey);
	}

	/**
	 * Routes attachments by comparing bizKey with each picker's toString(). A null key, or one
	 * that matches neither picker, drops the list without changing either grid.
	 */
	@Override
	public void showAttachments(List<Attachment> attaches, String bizKey) {
		if (bizKey == null) return;
		if (bizKey.equals(taxFileHelper.toString())) {
			taxFileHelper.addAttachments(attaches);
			taxFileHelper.refresh();
		} else if (bizKey.equals(taxPeopleHelper.toString())) {
			taxPeopleHelper.addAttachments(attaches);
			taxPeopleHelper.refresh();
		}
	}

	@Override
	public void showBilling(Billing billing) {
		// Kept so that later saves update this record rather than a fresh one.
		this.billing = billing;
		billTypeView.setText(billing.getTickettype());
		billTitleEdit.setText(billing.getTickethead());
		registerAddressEdit.setText(billing.getTicketaddress());
		bankNameEdit.setText(billing.getTicketbank());
		bankAccountEdit.setText(billing.getTicketaccount());
		taxpayerIdEdit.setText(billing.getTaxnumber());
		companyTelEdit.setText(billing.getTelphone());
		recipientEdit.setText(billing.getAddressee());
		mobileEdit.setText(billing.getAddresseephone());
		recipientAddressEdit.setText(billing.getAddresseeaddress());
		postcodeEdit.setText(billing.getPostcode());
		// Loaded once per screen, into pickers that are still empty; false marks them as already saved.
		taxFileHelper.addAttachments(OrderUtils.toAttachments(billing.getTaxfilelist()), false);
		taxFileHelper.refresh();
		taxPeopleHelper.addAttachments(OrderUtils.toAttachments(billing.getTaxpeoplelist()), false);
		taxPeopleHelper.refresh();
	}

}
