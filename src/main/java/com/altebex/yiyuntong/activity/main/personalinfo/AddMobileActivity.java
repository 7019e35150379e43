/*
 * Adds, edits or deletes one of the user's phone entries at a given slot and reports the outcome
 * to the calling screen. The "isNew" extra sets the mode (0 delete, 1 add, 2 edit) and the submit
 * label, and typing in the number field switches to mode 2. The type field is filled from the
 * "type" extra or from a chooser screen, whose result also decides whether the field stays
 * editable. Submit sends a delete or save request with the slot index, and on success returns
 * result code 104 or 103 with the mode and an index one lower than the one sent.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ChangeTelRequest;
import com.altebex.yiyuntong.request.TypedRequest;

/**
 * 添加电话
 */
public class AddMobileActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	/**
	 * Slot index sent to the server; defaults to 1 when the caller gives none.
	 */
	private int index = 1;
	/**
	 * 0 means delete, 1 add, 2 edit; any other value gets no submit label set in onCreate.
	 */
	private int mode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_mobile);
		showReturnButton();
		setPageTitle("添加电话");
		findViewById(R.id.v_choose).setOnClickListener(this);

		mode = getIntent().getIntExtra("isNew", 1);
		index = getIntent().getIntExtra("index", 1);
		String type = getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			setTextById(R.id.change_mobile, type);
		}
		if (mode == 0) {// 删除
			setSubmitButton("删除", this);
		} else if (mode == 1 || mode == 2) {// 保存
			setSubmitButton("保存", this);
		}
		mobileEdit = (EditText) findViewById(R.id.user_mobile);
		// The prefilled number is set before the watcher is attached, so it does not count as an
		// edit and the mode stays as passed in.
		mobileEdit.setText(getIntent().getStringExtra("mobile"));
		mobileEdit.addTextChangedListener(this);

	}

	/**
	 * 电话号码输入框
	 */
	private EditText mobileEdit;

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// In mode 0 a tap deletes, and modes 1 and 2 both save; other mode values do nothing.
		if (v.getId() == R.id.top_submit_btn) {
			if (mode == 1) {
				saveMobile();
			} else if (mode == 2) {
				saveMobile();
			} else if (mode == 0) {
				deleteMobile();
			}
		} else if (v.getId() == R.id.v_choose) {
			Intent intent = new Intent(this, GuihuanfangshiActivity.class);
			intent.putExtra("in", "addmobile");
			intent.putExtra("title", "类型选择");
			// Request code 100 is matched in onActivityResult to take the chosen type.
			startActivityForResult(intent, 100);
		}
	}

	/** 删除电话 */
	private void deleteMobile() {

		showLoading2();
		// Delete sends only the slot index, not the number or type.
		TypedRequest request = new TypedRequest("/nphone/delAnno");
		request.setType(index);

		request.asyncGet(new BaseHttpApi.ResponseListener() {

			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {
				hideLoading2();
				showToast("删除成功！");
				Intent intent = new Intent();
				intent.putExtra("isNew", mode);
				// The caller receives the index minus one, e.g. slot 3 comes back as 2.
				intent.putExtra("index", index - 1);
				setResult(104, intent);
				finish();
			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				hideLoading2();
				showToast("删除失败！");
			}
		});

	}

	/** 保存电话 */
	private void saveMobile() {
		// Both the trimmed number and the type label must be non-empty before anything is sent.
		if (TextUtils.isEmpty(getTrimmedInput(mobileEdit))) {
			showToast("请输入号码");
			return;
		}
		if (TextUtils.isEmpty(getTextById(R.id.change_mobile))) {
			showToast("联系方式类型不能为空");
			return;
		}

		showLoading2();

		ChangeTelRequest request = new ChangeTelRequest();

		request.setIndex(index);
		request.setTelType(getTextById(R.id.change_mobile));
		request.setTelphone(getTrimmedInput(mobileEdit));
		request.asyncPost(new BaseHttpApi.ResponseListener() {

			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {
				hideLoading2();
				// Mode 2 is also reached by typing, so the add message appears only when the
				// number was never edited.
				if (mode == 1) {
					showToast("添加成功！");
				} else {
					showToast("修改成功！");
				}
				Intent intent = new Intent();
				intent.putExtra("isNew", mode);
				intent.putExtra("index", index - 1);
				intent.putExtra("type", getTextById(R.id.change_mobile));
				intent.putExtra("mobile", getTrimmedInput(mobileEdit));
				setResult(103, intent);
				finish();
			}

			@Override
			public void onRequestFailed(Exception exception, String message) {
				hideLoading2();
				if (mode == 1) {
					showToast("添加失败！");
				} else {
					showToast("保存失败！");
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the chooser's result is handled; the result code is not checked, only that data
		// came back.
		if (data != null && requestCode == 100) {
			EditText editText = (EditText) findViewById(R.id.change_mobile);
			editText.setText(data.getExtras().getString("DIC_NAME"));
			// A chosen type locks the field; only the CUSTOM type unlocks it so the user can type
			// their own label.
			editText.setEnabled(false);
			// The type enum travels under its class's simple name as the extra key.
			Constants.PhoneType type = (Constants.PhoneType) data.getSerializableExtra(Constants.PhoneType.class.getSimpleName());
			if (type == Constants.PhoneType.CUSTOM) {
				editText.setEnabled(true);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit to the number turns the screen into a save, even when it opened in delete mode.
		mode = 2;
		setSubmitButton("保存", this);
	}

}
