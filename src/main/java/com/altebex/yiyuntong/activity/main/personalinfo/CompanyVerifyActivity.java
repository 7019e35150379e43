/*
 * Collects enterprise verification details (organisation type, name, licence number, contact name
 * and phone, plus two uploaded images) and submits them through a SaveEnterpriseRequest. The
 * single verifyRequest object gathers every field: radio changes set the company type, each
 * successful image upload stores the returned file id, and the text fields are copied in only at
 * submit time. An image goes from the picker popup through TakePhoto capture or gallery into
 * takeSuccess, then onto the shared upload request, whose sequence value records which of the two
 * image slots the result belongs to. When the session's examine status is not 2, the saved record
 * is fetched to prefill the form, and status 0 then makes it read-only.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.sdk.event.CompanyVerifyMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.main.groupmanagement.GroupManagementActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.TencentFileModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CosFileUploadRequest;
import com.altebex.yiyuntong.request.SaveEnterpriseRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyVerifyActivity extends BaseTakePhotoActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, BaseHttpApi.ResponseListener, PopupPicker.ItemSelectedListener, UMShareListener {

	private EditText orgNameEdit;

	private EditText licenseNumEdit;

	private EditText contactNameEdit;

	private EditText contactPhoneEdit;

	private ImageView licenseImage;

	private ImageView legalImage;

	/**
	 * Shared by both image slots; its sequence is set to the tapped view's id before the photo is
	 * taken and read back in takeSuccess and onRequestSuccess to route the result to the right
	 * slot.
	 */
	private CosFileUploadRequest imageUploadRequest;

	/**
	 * Local compressed file for the licence slot; non-null makes a tap on the image preview it
	 * instead of opening the picker. Images prefilled from the server leave this null.
	 */
	private File selectedLicenseFile;

	private File selectedLegalFile;

	private RadioGroup radioGroup;

	/**
	 * Accumulates the submission; its licence and legal file ids stay null until an upload
	 * succeeds or prefilled data sets them, and the submit checks depend on that.
	 */
	private SaveEnterpriseRequest verifyRequest;

	private PopupPicker photoPicker;

	/**
	 * Picker labels; index 0 (take photo) and 1 (choose from album) match the positions handled in
	 * onItemSelected.
	 */
	private List<String> pickOptions = new ArrayList<>();

	/**
	 * Overwritten from the session in onCreate; 2 skips prefilling, 0 locks the form after
	 * prefill, and 1 together with an admin user adds the group management button.
	 */
	private int examineStatus = 2;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_verify_layout);
		showReturnButton();
		setPageTitle("企业认证");
		initViews();
		imageUploadRequest = new CosFileUploadRequest();
		verifyRequest = new SaveEnterpriseRequest();
		// Must run after verifyRequest is created, because check() fires onCheckedChanged, which
		// writes the company type into it.
		radioGroup.check(R.id.qiye_radio);
		verifyRequest.setCompanyType(1);
		examineStatus = UserSession.getInstance().getUserData().getExamine();
		if (examineStatus != 2) {
			loadEnterpriseInfo();
		}
	}

	private void initViews() {
		// Only admins whose examine status is 1 get the title-bar button leading to group
		// management.
		if (UserSession.getInstance().getUserData().isAdmin() && 1 == UserSession.getInstance().getUserData().getExamine()) {
			setSubmitButton("集团管理", this::openGroupManagement);
		}
		findViewById(R.id.submit_btn).setOnClickListener(this);
		licenseImage = (ImageView) findViewById(R.id.image_add);
		licenseImage.setOnClickListener(this);
		findViewById(R.id.image_delete).setOnClickListener(this);
		findViewById(R.id.mode_image_delete).setOnClickListener(this);
		legalImage = (ImageView) findViewById(R.id.mode_image_add);
		legalImage.setOnClickListener(this);
		findViewById(R.id.mode_download).setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		orgNameEdit = (EditText) findViewById(R.id.org_name_edit);
		licenseNumEdit = (EditText) findViewById(R.id.yingye_num_edit);
		contactNameEdit = (EditText) findViewById(R.id.contact_name_edit);
		contactPhoneEdit = (EditText) findViewById(R.id.contact_phone_edit);
		orgNameEdit.setText(UserSession.getInstance().getUserData().getCompanyname());
		// Places the cursor after the prefilled company name.
		orgNameEdit.setSelection(UserSession.getInstance().getUserData().getCompanyname().length());
		pickOptions.add("拍照");
		pickOptions.add("从相册选择");
	}

	private void openGroupManagement(View v) {
		startActivity(new Intent(CompanyVerifyActivity.this, GroupManagementActivity.class));
	}

	/**
	 * Fetches the saved enterprise record and passes the raw JSON to fillEnterpriseInfo on
	 * success.
	 */
	private void loadEnterpriseInfo() {
		showLoading2();
		BaseHttpApi<?> enterprise = new BaseHttpApi<JSONObject>("/phone/auth/enterprise/select/enterprise") {

			@Override
			protected JSONObject parseJson(JSONObject json) throws Exception {
				return json;
			}
		};
		enterprise.asyncGet(new BaseHttpApi.ResponseListener() {
			@Override
			public void onRequestSuccess(BaseHttpApi<?> api) {
				hideLoading2();
				JSONObject result = (JSONObject) api.lastResult();
				fillEnterpriseInfo(result);
			}

			@Override
			public void onRequestFailed(Exception error, String errorMsg) {

			}
		});
	}

	/**
	 * Copies the record's data object into both the widgets and verifyRequest, so resubmitting
	 * without changes still carries the old file ids. A missing key throws and stops copying at
	 * that point, but the status check after the try block still runs.
	 */
	private void fillEnterpriseInfo(JSONObject result) {
		try {
			JSONObject object = result.getJSONObject("data");
			int companyType = object.getInt("companyType");
			// Only 1 and 2 select a radio; checking it also fires onCheckedChanged, and
			// companyType is written to the request again below in any case.
			switch (companyType) {
				case 1:
					radioGroup.check(R.id.qiye_radio);
					break;
				case 2:
					radioGroup.check(R.id.zuzhi_radio);
					break;
			}
			String company = object.getString("company");
			orgNameEdit.setText(company);
			String companyLicense = object.getString("companyLicense");
			licenseNumEdit.setText(companyLicense);
			findViewById(R.id.image_delete).setVisibility(View.VISIBLE);
			JSONObject licenseFile = object.getJSONObject("cosLicenseFile");
			// The cosKey is used only to display the image; the fileId is what the submission
			// stores.
			String licenseFileKey = licenseFile.getString("cosKey");
			int licenseFileId = licenseFile.getInt("fileId");
			ImageUtils.showImage(CompanyVerifyActivity.this, licenseFileKey, licenseImage, true);
			findViewById(R.id.mode_image_delete).setVisibility(View.VISIBLE);
			JSONObject legalFile = object.getJSONObject("cosLegalFile");
			String legalFileKey = legalFile.getString("cosKey");
			int legalFileId = legalFile.getInt("fileId");
			ImageUtils.showImage(CompanyVerifyActivity.this, legalFileKey, legalImage, true);
			String legalName = object.getString("legalName");
			contactNameEdit.setText(legalName);
			String legalMobile = object.getString("legalMobile");
			contactPhoneEdit.setText(legalMobile);
			verifyRequest.setCompanyType(companyType);
			verifyRequest.setCompany(company);
			verifyRequest.setCompanyLicense(companyLicense);
			verifyRequest.setLicenseFile(licenseFileId);
			verifyRequest.setLegalFile(legalFileId);
			verifyRequest.setLegalName(legalName);
			verifyRequest.setLegalMobile(legalMobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only status 0 disables editing; any other non-2 status leaves the prefilled form
		// editable.
		switch (examineStatus) {
			case 0:
				disableEditing();
				break;
		}
	}

	/**
	 * Makes the form read-only: disables inputs, hides markers and hints, and removes submit and
	 * both delete buttons so the images cannot be cleared.
	 */
	private void disableEditing() {
		findViewById(R.id.qiye_radio).setEnabled(false);
		findViewById(R.id.zuzhi_radio).setEnabled(false);
		orgNameEdit.setEnabled(false);
		licenseNumEdit.setEnabled(false);
		contactNameEdit.setEnabled(false);
		contactPhoneEdit.setEnabled(false);
		findViewById(R.id.v_s1).setVisibility(View.INVISIBLE);
		findViewById(R.id.v_s2).setVisibility(View.INVISIBLE);
		findViewById(R.id.v_s3).setVisibility(View.INVISIBLE);
		findViewById(R.id.v_s4).setVisibility(View.INVISIBLE);
		findViewById(R.id.red_icon).setVisibility(View.INVISIBLE);
		findViewById(R.id.red_icon1).setVisibility(View.INVISIBLE);
		findViewById(R.id.hint_1).setVisibility(View.GONE);
		findViewById(R.id.hint_2).setVisibility(View.GONE);
		findViewById(R.id.hint_3).setVisibility(View.GONE);
		findViewById(R.id.hint_4).setVisibility(View.GONE);
		findViewById(R.id.submit_btn).setVisibility(View.GONE);
		findViewById(R.id.mode_image_delete).setVisibility(View.GONE);
		findViewById(R.id.image_delete).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order (four trimmed text fields, then the two uploaded file ids) and the
		// first failure shows a toast and aborts. Text is copied into the request only after every
		// check passes.
		if (v.getId() == R.id.submit_btn) {
			if (TextUtils.isEmpty(getTrimmedInput(orgNameEdit))) {
				showToast("请填写企业名称");
				return;
			}
			if (TextUtils.isEmpty(getTrimmedInput(licenseNumEdit))) {
				showToast("请填写营业执照注册号");
				return;
			}
			if (TextUtils.isEmpty(getTrimmedInput(contactNameEdit))) {
				showToast("请填写联系人姓名");
				return;
			}
			if (TextUtils.isEmpty(getTrimmedInput(contactPhoneEdit))) {
				showToast("请填写联系手机号码");
				return;
			}
			if (verifyRequest.getLicenseFile() == null) {
				showToast("请选择营业执照扫描件");
				return;
			}
			if (verifyRequest.getLegalFile() == null) {
				showToast("请选择模板协议");
				return;
			}
			verifyRequest.setCompany(getTrimmedInput(orgNameEdit));
			verifyRequest.setCompanyLicense(getTrimmedInput(licenseNumEdit));
			verifyRequest.setLegalName(getTrimmedInput(contactNameEdit));
			verifyRequest.setLegalMobile(getTrimmedInput(contactPhoneEdit));
			showLoading2();
			// This activity is the listener, so the result arrives in onRequestSuccess under the
			// api == verifyRequest branch.
			verifyRequest.asyncPostJson(this);
		} else if (v.getId() == R.id.image_add) {
			// With a local file already chosen, the tap previews it; otherwise it opens the photo
			// picker.
			if (selectedLicenseFile != null) {
				final ArrayList<String> imgUrls = new ArrayList<String>() {
				};
				imgUrls.add(selectedLicenseFile.getPath());
				ImageUtils.openImageBrowser(this, 0, licenseImage, imgUrls);
			} else {
				// Created lazily and shared by both slots; the anchor view passed to
				// showTextPicker comes back in onItemSelected and tells it which slot was tapped.
				if (null == photoPicker) {
					photoPicker = new PopupPicker(this);
					photoPicker.setItemSelectedListener(this);
				}
				photoPicker.showTextPicker(licenseImage,pickOptions);
			}
		} else if (v.getId() == R.id.image_delete) {
			// Resets the slot to the add icon and clears both the local file and the stored id, so
			// submit will ask for a new upload.
			licenseImage.setImageResource(R.mipmap.btn_add);
			findViewById(R.id.image_delete).setVisibility(View.GONE);
			selectedLicenseFile = null;
			licenseImage.setOnClickListener(this);
			verifyRequest.setLicenseFile((Integer) null);
		} else if (v.getId() == R.id.mode_image_delete) {
			legalImage.setImageResource(R.mipmap.btn_add);
			findViewById(R.id.mode_image_delete).setVisibility(View.GONE);
			selectedLegalFile = null;
			legalImage.setOnClickListener(this);
			verifyRequest.setLegalFile((Integer) null);
		} else if (v.getId() == R.id.mode_image_add) {
			if (selectedLegalFile != null) {
				final ArrayList<String> imgUrls = new ArrayList<String>() {
				};
				imgUrls.add(selectedLegalFile.getPath());
				ImageUtils.openImageBrowser(this, 0, legalImage, imgUrls);
			} else {
				if (null == photoPicker) {
					photoPicker = new PopupPicker(this);
					photoPicker.setItemSelectedListener(this);
				}
				photoPicker.showTextPicker(legalImage,pickOptions);
			}
		} else if (v.getId() == R.id.mode_download) {
		    // Shares the agreement document with this activity as the UMShareListener, whose
		    // callbacks below report the outcome.
		    CommonUtils.shareImageAndText(this,"http://cdn.provider.example/console/service-agreement.pdf","云服务协议下载");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.qiye_radio) {
			verifyRequest.setCompanyType(1);
		} else if (checkedId == R.id.zuzhi_radio) {
			verifyRequest.setCompanyType(2);
		}
	}

	@Override
	public void onItemSelected(View view, int position) {
		// Enables Luban compression with a max size of 2097152 (2 × 1024 × 1024) and keeps the raw
		// image; takeSuccess reads the compressed path.
		CompressConfig config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxSize(2097152).create());
		config.enableReserveRaw(true);
		getTakePhoto().onEnableCompress(config, false);
		File file = new File(Constants.IMAGE_DIR);

		if (!file.exists()) {
			file.mkdirs();
		}

		// A random UUID with dashes removed gives each capture a unique .png name in the image
		// directory; this file is used only for camera capture, not gallery picks.
		String fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".png";

		File newFile = new File(file, fileName);
		if (view.getId() == R.id.image_add) {
			// The slot must be recorded here before launching the picker, because the TakePhoto
			// result does not say which image view asked for it.
			imageUploadRequest.setSequence(R.id.image_add);
			switch (position) {
				case 0:
					getTakePhoto().onPickFromCapture(Uri.fromFile(newFile));
					break;
				case 1:
					getTakePhoto().onPickFromGallery();
					break;
			}
		} else if (view.getId() == R.id.mode_image_add) {
			imageUploadRequest.setSequence(R.id.mode_image_add);
			switch (position) {
				case 0:
					getTakePhoto().onPickFromCapture(Uri.fromFile(newFile));
					break;
				case 1:
					getTakePhoto().onPickFromGallery();
					break;
			}
		}
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// Moves to the UI thread because the work touches views and fields. For example, sequence
		// image_add sets selectedLicenseFile and uploads it; any other sequence goes to the legal
		// slot.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (imageUploadRequest.getSequence() == R.id.image_add) {
					selectedLicenseFile = new File(result.getImage().getCompressPath());
					imageUploadRequest.setFile(selectedLicenseFile);
				} else {
					selectedLegalFile = new File(result.getImage().getCompressPath());
					imageUploadRequest.setFile(selectedLegalFile);
				}
				showLoading2();
				imageUploadRequest.asyncPost(CompanyVerifyActivity.this);
			}
		});
	}

	// 图片上传和认证提交的回调
	@Override
	public void onRequestSuccess(BaseHttpApi<?> api) {
		// Image uploads and the submission share this callback; comparing identity with the two
		// request fields picks the branch.
		hideLoading2();
		if (api == imageUploadRequest) {
			TencentFileModel model = (TencentFileModel) imageUploadRequest.lastResult();
			if (imageUploadRequest.getSequence() == R.id.image_add) {
				RequestOptions options = new RequestOptions().placeholder(R.mipmap.upload).error(R.mipmap.upload);
				Glide.with(CompanyVerifyActivity.this).load(selectedLicenseFile).apply(options).into(licenseImage);
				findViewById(R.id.image_delete).setVisibility(View.VISIBLE);
				// The upload's file id comes back as a string and is parsed to the int the
				// submission stores; the delete button appears only after a successful upload.
				verifyRequest.setLicenseFile(Integer.parseInt(model.getFileid()));
			} else {
				RequestOptions options = new RequestOptions().placeholder(R.mipmap.upload).error(R.mipmap.upload);
				Glide.with(CompanyVerifyActivity.this).load(selectedLegalFile).apply(options).into(legalImage);
				findViewById(R.id.mode_image_delete).setVisibility(View.VISIBLE);
				verifyRequest.setLegalFile(Integer.parseInt(model.getFileid()));
			}
		} else if (api == verifyRequest) {
			//更改企业认证状态
			UserSession.getInstance().getUserData().setExamine(0);
			// Broadcasts a CompanyVerifyMessage on the default EventBus after the session's
			// examine status has been set to 0, the value that makes this form read-only on the
			// next visit.
			EventBus.getDefault().post(new CompanyVerifyMessage(51));
			OkCancelDialog dialog = new OkCancelDialog(this);
			dialog.setTitle("提示");
			dialog.setMessage("资料已提交，请等待审核");
			// With cancel hidden, the only way out of the dialog is OK, which closes this screen.
			dialog.setCancelHidden(true);
			dialog.setOkText("确定");
			dialog.setOkListener(new OkCancelDialog.OnOkClickListener() {
				@Override
				public void onOKClicked() {
					finish();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onRequestFailed(Exception error, String errorMsg) {
		// Shared failure path for both image uploads and the submission: hides the loader and
		// shows the server's message.
		hideLoading2();
		showToast(errorMsg);
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		// On a successful share the user is told to fill in the document and upload a photo of it.
		showToast("分享成功，请填写后拍照上传");
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable throwable) {
		showToast("分享失败");
		LogUtil.e(this.getClass().getSimpleName(), platform + "分享失败", throwable);
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		showToast("用户取消分享");
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {

	}
}
