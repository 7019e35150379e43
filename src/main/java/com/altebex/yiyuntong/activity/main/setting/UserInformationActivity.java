/*
 * Shows and edits the logged-in user's profile, reading everything from the session's UserData.
 * Phone contacts live there in five fixed type/phone slot pairs. loadUserInfo unpacks the filled
 * slots into mobileList, AddMobileActivity results edit that list, and saveMobileSlots packs it
 * back into the slots. Avatar changes use the TakePhoto flow: the sheet picks camera or gallery
 * with a square crop, and takeSuccess gets the compressed file and uploads it through the
 * presenter and to NIM storage, whose URL becomes the NIM avatar. onAvatarUpdated, a presenter
 * callback, refreshes the view and the cached contact.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.MobileAdapter;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.constant.AppConstants;
import com.altebex.yiyuntong.presenter.UserInfoPresenter2;
import com.altebex.yiyuntong.presenter.impl.UserInfoPresenterImpl2;
import com.altebex.yiyuntong.manager.ContactCache;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.MeMobileData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PhotoPicker;
import com.altebex.yiyuntong.view.PhotoUploadListener;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 我模块--》个人信息页面
 * 
 */
public class UserInformationActivity extends BaseTakePhotoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoPicker.ListPopupListener, PhotoUploadListener {

	/**
	 * Field selectors passed to editProfile along with REQUEST_EDIT_PROFILE.
	 */
	public static final int STATE_NAME = 1, STATE_EMAIL = 2, STATE_MOBILE = 3;

	/**
	 * Request code for the profile editor; a RESULT_OK return under it reloads the page.
	 */
	public static final int REQUEST_EDIT_PROFILE = 70;
	private UserInfoPresenter2 userInfoPresenter;
	private RoundImageview avatarView;
	private TextView avatarTextView;
	private ListView mobileListView;
	private MobileAdapter mobileAdapter;
	/**
	 * MobileAdapter's backing list, changed in place so the adapter sees edits after
	 * notifyDataSetChanged.
	 */
	private ArrayList<MeMobileData> mobileList;
	private PhotoPicker actionSheetHelper;
	/**
	 * Sheet entries in the order camera, gallery, matching positions 0 and 1 in onPopupItemClick.
	 */
	private List<String> options;
	/**
	 * Target file for the current pick; it gets a fresh random name each time.
	 */
	private File file;

	/**
	 * 保持最多5个联系方式
	 * 
	 * @param size
	 */
	private void saveMobileSlots(int size) {
		// Copies the first size entries of mobileList into slots 1 to size and writes empty
		// strings into the rest, keeping the non-empty-type rule loadUserInfo reads by. For size
		// 2, slots 1 and 2 take entries 0 and 1 and slots 3 to 5 become empty. A size outside 0 to
		// 5 matches no case and leaves the slots unchanged; onClick stops adding at five.
		UserData loginUserData = SessionManager.getInstance().getUserData();
		switch (size) {
		case 0:
			loginUserData.setTelType1("");
			loginUserData.setTelPhone1("");
			loginUserData.setTelType2("");
			loginUserData.setTelPhone2("");
			loginUserData.setTelType3("");
			loginUserData.setTelPhone3("");
			loginUserData.setTelType4("");
			loginUserData.setTelPhone4("");
			loginUserData.setTelType5("");
			loginUserData.setTelPhone5("");
			break;
		case 1:
			loginUserData.setTelType1(mobileList.get(0).getType());
			loginUserData.setTelPhone1(mobileList.get(0).getMobile());
			loginUserData.setTelType2("");
			loginUserData.setTelPhone2("");
			loginUserData.setTelType3("");
			loginUserData.setTelPhone3("");
			loginUserData.setTelType4("");
			loginUserData.setTelPhone4("");
			loginUserData.setTelType5("");
			loginUserData.setTelPhone5("");
			break;
		case 2:
			loginUserData.setTelType1(mobileList.get(0).getType());
			loginUserData.setTelPhone1(mobileList.get(0).getMobile());
			loginUserData.setTelType2(mobileList.get(1).getType());
			loginUserData.setTelPhone2(mobileList.get(1).getMobile());
			loginUserData.setTelType3("");
			loginUserData.setTelPhone3("");
			loginUserData.setTelType4("");
			loginUserData.setTelPhone4("");
			loginUserData.setTelType5("");
			loginUserData.setTelPhone5("");
			break;
		case 3:
			loginUserData.setTelType1(mobileList.get(0).getType());
			loginUserData.setTelPhone1(mobileList.get(0).getMobile());
			loginUserData.setTelType2(mobileList.get(1).getType());
			loginUserData.setTelPhone2(mobileList.get(1).getMobile());
			loginUserData.setTelType3(mobileList.get(2).getType());
			loginUserData.setTelPhone3(mobileList.get(2).getMobile());
			loginUserData.setTelType4("");
			loginUserData.setTelPhone4("");
			loginUserData.setTelType5("");
			loginUserData.setTelPhone5("");
			break;
		case 4:
			loginUserData.setTelType1(mobileList.get(0).getType());
			loginUserData.setTelPhone1(mobileList.get(0).getMobile());
			loginUserData.setTelType2(mobileList.get(1).getType());
			loginUserData.setTelPhone2(mobileList.get(1).getMobile());
			loginUserData.setTelType3(mobileList.get(2).getType());
			loginUserData.setTelPhone3(mobileList.get(2).getMobile());
			loginUserData.setTelType4(mobileList.get(3).getType());
			loginUserData.setTelPhone4(mobileList.get(3).getMobile());
			loginUserData.setTelType5("");
			loginUserData.setTelPhone5("");
			break;
		case 5:
			loginUserData.setTelType1(mobileList.get(0).getType());
			loginUserData.setTelPhone1(mobileList.get(0).getMobile());
			loginUserData.setTelType2(mobileList.get(1).getType());
			loginUserData.setTelPhone2(mobileList.get(1).getMobile());
			loginUserData.setTelType3(mobileList.get(2).getType());
			loginUserData.setTelPhone3(mobileList.get(2).getMobile());
			loginUserData.setTelType4(mobileList.get(3).getType());
			loginUserData.setTelPhone4(mobileList.get(3).getMobile());
			loginUserData.setTelType5(mobileList.get(4).getType());
			loginUserData.setTelPhone5(mobileList.get(4).getMobile());
			break;
		}
	}

	@Override
	public void loadUserInfo() {
		// The page is refilled entirely from the session's UserData, so it shows whatever the last
		// edit or saveMobileSlots stored.
		UserData userData = SessionManager.getInstance().getUserData();
		ImageUtils.showAvatar(this, userData.getUserphoto(), userData.getUsername(), avatarView, avatarTextView);
		this.setText(R.id.user_name_text, userData.getUsername());
		this.setText(R.id.department_text, userData.getOrgname());
		this.setText(R.id.position_text, userData.getPostname());
		this.setText(R.id.company_name, userData.getCompanyname());
		this.setText(R.id.email_text, userData.getEmail());
		this.setText(R.id.mobile_text, userData.getMobile());
		// 重新加载前清空，避免重复添加
		mobileList.clear();
		// A slot counts as filled only when its type is non-empty, whatever its phone holds. The
		// type getters must not return null, since equals is called on them. Filled slots are
		// appended in slot order, so gaps close up: filled slots 1 and 3 become list entries 0 and
		// 1.
		String type1 = userData.getTelType1();
		if (!type1.equals("")) {
			MeMobileData mobileData = new MeMobileData();
			mobileData.setType(type1);
			mobileData.setMobile(userData.getTelPhone1());
			mobileList.add(mobileData);
		}
		String type2 = userData.getTelType2();
		if (!type2.equals("")) {
			MeMobileData mobileData = new MeMobileData();
			mobileData.setType(type2);
			mobileData.setMobile(userData.getTelPhone2());
			mobileList.add(mobileData);
		}
		String type3 = userData.getTelType3();
		if (!type3.equals("")) {
			MeMobileData mobileData = new MeMobileData();
			mobileData.setType(type3);
			mobileData.setMobile(userData.getTelPhone3());
			mobileList.add(mobileData);
		}
		String type4 = userData.getTelType4();
		if (!type4.equals("")) {
			MeMobileData mobileData = new MeMobileData();
			mobileData.setType(type4);
			mobileData.setMobile(userData.getTelPhone4());
			mobileList.add(mobileData);
		}
		String type5 = userData.getTelType5();
		if (!type5.equals("")) {
			MeMobileData mobileData = new MeMobileData();
			mobileData.setType(type5);
			mobileData.setMobile(userData.getTelPhone5());
			mobileList.add(mobileData);
		}
		mobileAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPopupItemClick(View actionSheet, int position) {
		// Compression is configured before each pick, so the result carries the compressed path
		// that takeSuccess reads.
		configCompress();
		File file1 = new File(AppConstants.PHOTO_DIR);
		// Creates the photo directory, parents included, on first use.
		if (!file1.exists()) {
			file1.mkdirs();
		}
		// A UUID with its dashes removed gives a 32-character name, so picks do not overwrite one
		// another.
		String fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
		file = new File(file1, fileName);
		switch (position) {
		case 0:// 照相
			// Both branches pass the target file's URI and the square crop from getCropOptions.
			getTakePhoto().onPickFromCaptureWithCrop(Uri.fromFile(file),getCropOptions());
			break;
		case 1:// 选取照片
			getTakePhoto().onPickFromGalleryWithCrop(Uri.fromFile(file),getCropOptions());
			break;
		}
	}

	@Override
	public void onAvatarUpdated(String photoUrl) {
		/*
		 * 如果键值对中有该用户，更新其头像
		 */
		ContactData contactInfo = ContactCache.contactMap.get(SessionManager.getInstance().getUserData().getUserid().toLowerCase());
		if (contactInfo != null) {
			contactInfo.setUserphoto(photoUrl);
			// The cached contact is updated and saved, so screens that read the cache see the new
			// photo.
			contactInfo.save();
		}

		// With a cached contact, ImageUtils gets the name as well as the URL; without one, Picasso
		// loads the URL straight into the avatar view.
		if (contactInfo != null) {
			ImageUtils.showAvatar(this, photoUrl, contactInfo.getUsername(), avatarView, avatarTextView);
		} else {
			Picasso.with(this).load(photoUrl).into(avatarView);
		}
		// Broadcasts a modify-info action for any registered receivers.
		this.sendBroadcast(new Intent("com.alteBex.microSalary.modifyInfo"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first, so BaseTakePhotoActivity can handle camera and crop results.
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_EDIT_PROFILE:
				// 更新成功，刷新列表
				this.loadUserInfo();
				break;
			}
		}
		// Runs for any return that carries data, whatever its request or result code, so the slots
		// are rewritten after each such return even when the list did not change.
		if (data != null) {
			/*
			 * 如果是新添加的，直接添加到列表中
			 */
			if (requestCode == 103) {
				// 103 is the add request from onClick; the returned type and phone are appended at
				// the end.
				String type = data.getExtras().getString("type");
				String mobile = data.getExtras().getString("mobile");
				MeMobileData item = new MeMobileData();
				item.setType(type);
				item.setMobile(mobile);
				mobileList.add(item);
			}

			/*
			 * 如果是修改原有的，则更新到list中
			 */
			if (requestCode == 104) {
				// 104 is the edit request from onItemClick. index defaults to 1 and isNew to -1.
				// isNew 0 removes the entry at index, 2 overwrites its type and phone in place,
				// and any other value leaves the list unchanged.
				int index = data.getExtras().getInt("index", 1);
				int isNew = data.getExtras().getInt("isNew", -1);
				if (isNew == 0) {
					mobileList.remove(index);
				} else if (isNew == 2) {
					String type = data.getExtras().getString("type");
					String mobile = data.getExtras().getString("mobile");
					MeMobileData item = mobileList.get(index);
					item.setType(type);
					item.setMobile(mobile);
				}
			}
			// Redraws the list, then writes it back into the session slots.
			mobileAdapter.notifyDataSetChanged();
			/**
			 * 将最新获取的联系方式保存(最多5个联系方式)
			 **/
			saveMobileSlots(mobileList.size());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the camera/gallery sheet anchored at the avatar button.
		case R.id.pick_avatar_btn:// 更换头像
			/*
			 * 选择拍照或者从相册获取
			 */
			this.actionSheetHelper.show(v, options);
			break;
		case R.id.change_user_name_btn:// 更改姓名
			// The presenter opens the editor for the chosen field under REQUEST_EDIT_PROFILE,
			// whose OK result reloads the page.
			this.userInfoPresenter.editProfile(REQUEST_EDIT_PROFILE, STATE_NAME);
			break;
		case R.id.company_info_btn:// 公司信息
			this.startActivity(new Intent(this, OrganizationInfomationActivity.class));
			break;
		case R.id.change_email_btn:// 邮箱
			this.userInfoPresenter.editProfile(REQUEST_EDIT_PROFILE, STATE_EMAIL);
			break;
		case R.id.add_mobile:// 添加电话号码
			// Five is the number of session slots saveMobileSlots can fill.
			if (mobileList.size() < 5) {
				Intent intent = new Intent(UserInformationActivity.this, AddMobileActivity.class);
				intent.putExtra("mobile", "");
				// Sends a 1-based index one past the last entry, with isNew 1 marking an add; the
				// result returns under 103.
				intent.putExtra("index", mobileList.size() + 1);
				intent.putExtra("isNew", 1);
				this.startActivityForResult(intent, 103);
			} else {
				this.toastMessage("\u6dfb\u52a0\u7535\u8bdd\u53f7\u7801\u6570\u91cf\u6700\u591a5\u6761\uff01");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		this.backActivity();
		this.setPageTitle("\u4e2a\u4eba\u4fe1\u606f");

		this.findViewById(R.id.pick_avatar_btn).setOnClickListener(this);
		this.findViewById(R.id.change_user_name_btn).setOnClickListener(this);
		this.findViewById(R.id.change_email_btn).setOnClickListener(this);
		this.findViewById(R.id.add_mobile).setOnClickListener(this);
		this.findViewById(R.id.company_info_btn).setOnClickListener(this);

		options = new ArrayList<String>();
		options.add("\u62cd\u7167");
		options.add("\u76f8\u518c");
		actionSheetHelper = new PhotoPicker(this);
		actionSheetHelper.setTitleColor(getResources().getColor(R.color.forget_password_color_gray));
		actionSheetHelper.setTitle(true, "\u9009\u62e9\u56fe\u7247");
		actionSheetHelper.setListener(this);

		// The list and its adapter must exist before loadUserInfo, which clears and refills the
		// list.
		mobileList = new ArrayList<MeMobileData>();
		mobileAdapter = new MobileAdapter(this, mobileList);
		mobileListView = (ListView) this.findViewById(R.id.mobile_list);
		mobileListView.setAdapter(mobileAdapter);
		mobileListView.setOnItemClickListener(this);

		avatarView = (RoundImageview) this.findViewById(R.id.user_avatar);
		avatarTextView = (TextView) this.findViewById(R.id.user_avatar_tv);
		// The presenter is created before the first loadUserInfo.
		this.userInfoPresenter = new UserInfoPresenterImpl2(this, this, loader);
		this.loadUserInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 查看联系方式
		Intent intent = new Intent(UserInformationActivity.this, AddMobileActivity.class);
		// Opens the editor on an existing entry with its phone and type, a 1-based index (row 0
		// sends 1) and isNew 0; the result returns under 104.
		intent.putExtra("mobile", mobileList.get(position).getMobile());
		intent.putExtra("type", mobileList.get(position).getType());
		intent.putExtra("index", position + 1);
		intent.putExtra("isNew", 0);
		this.startActivityForResult(intent, 104);
	}
	/*
	 * 压缩参数
	 */
	private void configCompress() {
		CompressConfig config;
		// Luban compression bounded to 400 by 400 pixels; enableReserveRaw keeps the original
		// alongside the compressed file.
		LubanOptions option = new LubanOptions.Builder().setMaxHeight(400).setMaxWidth(400).create();
		config = CompressConfig.ofLuban(option);
		config.enableReserveRaw(true);
		getTakePhoto().onEnableCompress(config, false);
	}
	private CropOptions getCropOptions(){
		CropOptions.Builder builder = new CropOptions.Builder();
		// 1:1 aspect ratio, so avatars are cropped square.
		builder.setAspectX(1).setAspectY(1);
		return builder.create();
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// Uses the compressed path that configCompress set up before the pick.
		final File file=new File(result.getImage().getCompressPath());
		runOnUiThread(new Runnable() {
			public void run() {
				// The same file goes to the presenter and, below, to NIM storage; the two uploads
				// run independently.
				userInfoPresenter.uploadAvatar(file);
				//上传头像
				NIMClient.getService(NosService.class).upload(file, "image/*").setCallback(new RequestCallbackWrapper<String>() {
					@Override
					public void onResult(int code, String result, Throwable exception) {
						// Only a 200 code with a non-empty URL goes on to the NIM profile update;
						// any other result is dropped without a message.
						if (code == 200 && !TextUtils.isEmpty(result)) {
							LogUtil.i("UserInformationActivity.class", "user avatar upload success, url=" + result);
							// change on server
							Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
							// The uploaded URL becomes the AVATAR field of the NIM user info.
							fields.put(UserInfoFieldEnum.AVATAR, result);
							NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallback<Void>() {

								@Override
								public void onSuccess(Void param) {
									//更新头像成功
									toastMessage("\u5934\u50cf\u66f4\u65b0\u6210\u529f");
								}

								// The failure and exception callbacks do nothing, so a failed
								// update shows no message.
								@Override
								public void onFailed(int code) {

								}

								@Override
								public void onException(Throwable exception) {

								}
							});
						}
					}
				});
			}
		});
	}
}
