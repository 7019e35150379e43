/*
 * Shows and edits the signed-in user's profile: avatar, name, organisation fields, email and up to
 * five typed phone numbers, all read from the session's UserData. Clicks lead to a photo picker, a
 * name-edit dialog, a presenter call for email, or AddMobileActivity for phone entries. Results
 * come back through onActivityResult, takeSuccess and the presenter callbacks (refreshUserInfo,
 * onAvatarChanged, onInfoUpdated, updateNickname). Phone edits change the in-memory mobileList
 * first, then are copied slot by slot into UserData and saved through AppPreferences. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, keeps the shown company name
 * current.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.adapter.MeMobileAdapter;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.MeMobileData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.contract3.FileUploadView;
import com.altebex.yiyuntong.mvp.contract3.ProfileFieldView;
import com.altebex.yiyuntong.mvp.presenter5.ImageUploadPresenter;
import com.altebex.yiyuntong.mvp.presenter5.UserInfoUpdatePresenter;
import com.altebex.yiyuntong.mvp.view.NameView;
import com.altebex.yiyuntong.mvp.view.UserChangeInformationView;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.litepal.crud.DataSupport;

/**
 * The activity is its own click, row-click and picker-selection listener, and the view for both
 * presenters, so every callback below runs against the same fields.
 */
public class UserInformationActivity extends BaseTakePhotoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, UserChangeInformationView, NameView, PopupPicker.ItemSelectedListener {
    public static final int CHANGE_TYPE_NAME = 1;
    /**
     * Sent with request code 45 when the email button is pressed; onActivityResult re-reads the
     * session when code 45 returns RESULT_OK.
     */
    public static final int CHANGE_TYPE_EMAIL = 2;
    public static final int CHANGE_TYPE_PHONE = 3;

    private PopupPicker imagePicker;
    private List<String> pickOptions;
    /**
     * Replaced by a new, randomly named file on every picker selection and used as the crop output
     * target.
     */
    private File tempImageFile;
    private RoundImageview avatarView;
    private TextView avatarTextView;
    private ListView mobileListView;
    private MeMobileAdapter mobileAdapter;
    /**
     * Mirrors the five telType/telPhone slot pairs of UserData in slot order and backs
     * mobileAdapter, so each change must be followed by notifyDataSetChanged; the add button caps
     * it at 5.
     */
    private ArrayList<MeMobileData> mobileList;

    /**
     * Holds an ImageUploadPresenter behind the FileUploadView type; it serves both the email
     * button and the onFileReady call after a photo is taken.
     */
    private FileUploadView emailPresenter;
    private ProfileFieldView namePresenter;
    private OkCancelDialog nameDialog;
    private EditText nameEditText;
    private View nameErrorView;

    /**
     * Writes the "stringContent" extra into the session's company name and redraws only that
     * field; the action is compared case-insensitively.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("kMessageCompanyNameChanged".equalsIgnoreCase(intent.getAction())) {
                UserSession.getInstance().getUserData().setCompanyname(intent.getStringExtra("stringContent"));
                setTextById(R.id.company_name, UserSession.getInstance().getUserData().getCompanyname());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_layout);

        showReturnButton();
        setPageTitle("个人信息");

        // Must stay paired with unregisterReceiver in onDestroy, which throws
        // IllegalArgumentException for a receiver that was never registered.
        IntentFilter userInfoFilter = new IntentFilter("kMessageCompanyNameChanged");
        registerReceiver(userInfoReceiver, userInfoFilter);

        findViewById(R.id.pick_avatar_btn).setOnClickListener(this);
        findViewById(R.id.change_user_name_btn).setOnClickListener(this);
        findViewById(R.id.change_email_btn).setOnClickListener(this);
        findViewById(R.id.add_mobile).setOnClickListener(this);
        findViewById(R.id.company_info_btn).setOnClickListener(this);

        // Order matters: index 0 is capture and index 1 is gallery, matching the switch in
        // onItemSelected.
        this.pickOptions = new ArrayList<>();
        this.pickOptions.add("拍照");
        this.pickOptions.add("相册");

        this.imagePicker = new PopupPicker(this);
        this.imagePicker.setTitleColor(getResources().getColor(R.color.gray_666666));
        this.imagePicker.setHeader(true, "选择图片");
        this.imagePicker.setItemSelectedListener(this);

        // The list and adapter must exist before refreshUserInfo at the end of onCreate fills
        // them.
        this.mobileList = new ArrayList<MeMobileData>();
        this.mobileAdapter = new MeMobileAdapter(this, this.mobileList);
        this.mobileListView = (ListView) findViewById(R.id.mobile_list);
        this.mobileListView.setAdapter(this.mobileAdapter);
        this.mobileListView.setOnItemClickListener(this);

        this.avatarView = (RoundImageview) findViewById(R.id.user_avatar);
        this.avatarTextView = (TextView) findViewById(R.id.user_avatar_tv);

        this.emailPresenter = new ImageUploadPresenter(this, this, navigator);
        this .namePresenter = new UserInfoUpdatePresenter(this, this, navigator);

        // Runs last because it needs the avatar views, text fields and adapter set up above.
        refreshUserInfo();
    }

    /**
     * Rebuilds mobileList from the session's five slots. A slot is added only when its type is
     * non-empty, so a slot with a number but an empty type is skipped and later slots move up.
     * Example: types "", "work", "home" give a list of 2, with "work" at index 0.
     */
    @Override
    public void refreshUserInfo() {
        UserData user = UserSession.getInstance().getUserData();
        ImageUtils.showAvatar(this, user.getUserphoto(), user.getUsername(), avatarView, avatarTextView);

        setTextById(R.id.user_name_text, user.getUsername());
        setTextById(R.id.department_text, user.getOrgname());
        setTextById(R.id.position_text, user.getPostname());
        setTextById(R.id.company_name, user.getCompanyname());
        setTextById(R.id.email_text, user.getEmail());
        setTextById(R.id.mobile_text, user.getMobile());

        // Clearing first keeps repeated refreshes from duplicating rows.
        mobileList.clear();
        String telType1 = user.getTelType1();
        if (!TextUtils.isEmpty(telType1)) {
            MeMobileData data = new MeMobileData();
            data.setType(telType1);
            data.setMobile(user.getTelPhone1());
            mobileList.add(data);
        }
        String telType2 = user.getTelType2();
        if (!TextUtils.isEmpty(telType2)) {
            MeMobileData data = new MeMobileData();
            data.setType(telType2);
            data.setMobile(user.getTelPhone2());
            mobileList.add(data);
        }
        String telType3 = user.getTelType3();
        if (!TextUtils.isEmpty(telType3)) {
            MeMobileData data = new MeMobileData();
            data.setType(telType3);
            data.setMobile(user.getTelPhone3());
            mobileList.add(data);
        }
        String telType4 = user.getTelType4();
        if (!TextUtils.isEmpty(telType4)) {
            MeMobileData data = new MeMobileData();
            data.setType(telType4);
            data.setMobile(user.getTelPhone4());
            mobileList.add(data);
        }
        String telType5 = user.getTelType5();
        if (!TextUtils.isEmpty(telType5)) {
            MeMobileData data = new MeMobileData();
            data.setType(telType5);
            data.setMobile(user.getTelPhone5());
            mobileList.add(data);
        }

        mobileAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the new URL on the user's own ContactData row, found by lowercased user id. With a
     * row, it redraws through ImageUtils using the contact's name. Without one, it loads the URL
     * straight into the image view with Glide.
     */
    @Override
    public void onAvatarChanged(String url) {
        ContactData self = ContactRepository.getContactByUserid(UserSession.getInstance().getUserData().getUserid().toLowerCase());
        if (self != null) {
            self.setUserphoto(url);
            self.save();
        }

        if (self != null) {
            ImageUtils.showAvatar(this, url, self.getUsername(), avatarView, avatarTextView);
        } else {
            Glide.with(this).load(url).into(avatarView);
        }

        // The same action is sent by onInfoUpdated and after a name change, so other receivers
        // treat all three as a profile change.
        Intent intent = new Intent("com.alteBex.microSalary.modifyInfo");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pick_avatar_btn) {
            imagePicker.showTextPicker(view, pickOptions);

        } else if (view.getId() == R.id.change_user_name_btn) {
            showNameEditDialog();

        } else if (view.getId() == R.id.change_email_btn) {
            // Passes request code 45 and CHANGE_TYPE_EMAIL (2); the screen refreshes when code 45
            // comes back with RESULT_OK.
            emailPresenter.setProgressOf(45, CHANGE_TYPE_EMAIL);

        }else if(view.getId() == R.id.add_mobile){
            // Five matches the five UserData phone slots and the highest case in syncMobileFields.
            if(mobileList.size()>=5){
                showToast("添加电话号码数量最多5条！");
                return;
            }
            Intent intent = new Intent(this, AddMobileActivity.class);
            intent.putExtra("mobile","");
            // The index is 1-based: with 3 entries the new one is sent as index 4, and isNew 1
            // marks an add.
            intent.putExtra("index", mobileList.size() + 1);
            intent.putExtra("isNew", 1);
            startActivityForResult(intent, 103);

        }else if(view.getId() == R.id.company_info_btn){
            startActivity(new Intent(this, OrganizationInfomationActivity.class));
        }
    }

    /**
     * Two separate stages. The first reacts only to RESULT_OK for code 45. The second handles
     * requests 103 and 104 whenever data is non-null, without checking resultCode. Any non-null
     * data, code 45 included, then refreshes the adapter and rewrites the UserData slots.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 45:{
                    refreshUserInfo();
                }break;
            }
        }

        if(data != null){
            // Request 103 appends the returned type and number at the end of the list.
            if(requestCode == 103){
                String telType = data.getExtras().getString("type");
                String mobile = data.getExtras().getString("mobile");

                MeMobileData mobileData = new MeMobileData();
                mobileData.setType(telType);
                mobileData.setMobile(mobile);
                mobileList.add(mobileData);
            }
            if(requestCode == 104){
                // "index" defaults to 1 and "isNew" to -1 and is used directly as a list position.
                // Mode 0 removes the entry, mode 2 edits it in place, and any other mode leaves
                // the list as is, though the sync below still runs.
                int selectTel = data.getExtras().getInt("index",1);
                int model = data.getExtras().getInt("isNew",-1);
                //删除电话
                if(model == 0){
                    mobileList.remove(selectTel);
                }
                //修改电话号码
                else if(model == 2){
                    String telType = data.getExtras().getString("type");
                    String mobile = data.getExtras().getString("mobile");
                    MeMobileData mobileData = mobileList.get(selectTel);
                    mobileData.setType(telType);
                    mobileData.setMobile(mobile);
                }
            }
            mobileAdapter.notifyDataSetChanged();

            //同步联系方式
            syncMobileFields(mobileList.size());
        }
    }

    /**
     * The dialog, its EditText and its error view are built once and reused. Each show hides the
     * error hint and pre-fills the current name. The OK listener is attached only on the first
     * call, so submitName always receives the UserData fetched at that time.
     */
    private void showNameEditDialog() {
        final UserData user = UserSession.getInstance().getUserData();
        if (this.nameDialog == null) {
            View view = LayoutInflater.from(UserInformationActivity.this).inflate(R.layout.view_userinfo_name_edit, null);
            nameEditText = (EditText) view.findViewById(R.id.et_name);
            nameErrorView = view.findViewById(R.id.v_error_hint);

            this.nameDialog = new OkCancelDialog(this, view);
            this.nameDialog.setOkListenerAndDismiss(() -> submitName(user), false);
            this.nameDialog.setOnDismissListener(dialog -> onNameDialogDismissed(dialog));
        }
        nameErrorView.setVisibility(View.GONE);
        nameEditText.setText(user.getUsername());
        nameDialog.show();
    }

    /**
     * Empty input, or trimmed text equal to the current name, shows the error hint and leaves the
     * dialog open. Otherwise the trimmed name goes to namePresenter.setEmail2 and the dialog is
     * dismissed.
     */
    private void submitName(UserData user) {
        if (TextUtils.isEmpty(nameEditText.getText()) || getTrimmedText(nameEditText).equals(user.getUsername())) {
            nameErrorView.setVisibility(View.VISIBLE);
        } else {
            namePresenter.setEmail2(getTrimmedText(nameEditText));
            nameDialog.dismiss();
        }
    }

    private void onNameDialogDismissed(DialogInterface dialog) {
        // Hides the keyboard 100 ms after the dialog closes, through a Handler on the looper of
        // the dismissing thread.
        new Handler().postDelayed(() -> hideKeyboard(), 100);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(UserInformationActivity.this);
    }

    /**
     * Copies the first flag entries of mobileList into slots 1..flag and sets every later slot's
     * type and number to "". It then saves the whole UserData through AppPreferences. flag is the
     * list size, so every mobileList.get in the matching case is in range. A value outside 0–5
     * matches no case, and the data is saved unchanged.
     */
    private void syncMobileFields(int flag) {
        // 1.获取UserData
        UserData data = UserSession.getInstance().getUserData();

        // 2.数据赋值
        switch (flag) {
            case 0:
                data.setTelType1("");
                data.setTelPhone1("");

                data.setTelType2("");
                data.setTelPhone2("");

                data.setTelType3("");
                data.setTelPhone3("");

                data.setTelType4("");
                data.setTelPhone4("");

                data.setTelType5("");
                data.setTelPhone5("");
                break;
            case 1:
                data.setTelType1(mobileList.get(0).getType());
                data.setTelPhone1(mobileList.get(0).getMobile());

                data.setTelType2("");
                data.setTelPhone2("");

                data.setTelType3("");
                data.setTelPhone3("");

                data.setTelType4("");
                data.setTelPhone4("");

                data.setTelType5("");
                data.setTelPhone5("");
                break;
            case 2:
                data.setTelType1(mobileList.get(0).getType());
                data.setTelPhone1(mobileList.get(0).getMobile());

                data.setTelType2(mobileList.get(1).getType());
                data.setTelPhone2(mobileList.get(1).getMobile());

                data.setTelType3("");
                data.setTelPhone3("");

                data.setTelType4("");
                data.setTelPhone4("");

                data.setTelType5("");
                data.setTelPhone5("");
                break;
            case 3:
                data.setTelType1(mobileList.get(0).getType());
                data.setTelPhone1(mobileList.get(0).getMobile());

                data.setTelType2(mobileList.get(1).getType());
                data.setTelPhone2(mobileList.get(1).getMobile());

                data.setTelType3(mobileList.get(2).getType());
                data.setTelPhone3(mobileList.get(2).getMobile());

                data.setTelType4("");
                data.setTelPhone4("");

                data.setTelType5("");
                data.setTelPhone5("");
                break;
            case 4:
                data.setTelType1(mobileList.get(0).getType());
                data.setTelPhone1(mobileList.get(0).getMobile());

                data.setTelType2(mobileList.get(1).getType());
                data.setTelPhone2(mobileList.get(1).getMobile());

                data.setTelType3(mobileList.get(2).getType());
                data.setTelPhone3(mobileList.get(2).getMobile());

                data.setTelType4(mobileList.get(3).getType());
                data.setTelPhone4(mobileList.get(3).getMobile());

                data.setTelType5("");
                data.setTelPhone5("");
                break;
            case 5:
                data.setTelType1(mobileList.get(0).getType());
                data.setTelPhone1(mobileList.get(0).getMobile());

                data.setTelType2(mobileList.get(1).getType());
                data.setTelPhone2(mobileList.get(1).getMobile());

                data.setTelType3(mobileList.get(2).getType());
                data.setTelPhone3(mobileList.get(2).getMobile());

                data.setTelType4(mobileList.get(3).getType());
                data.setTelPhone4(mobileList.get(3).getMobile());

                data.setTelType5(mobileList.get(4).getType());
                data.setTelPhone5(mobileList.get(4).getMobile());
                break;
        }

        // 3.保存UserData
        AppPreferences.setUserData(YiYunTongApplicationLike.getInstance().getApplication(), data);
    }

    /**
     * Opens the editor for row i with its current number and type, a 1-based index of i + 1 and
     * isNew 0. The result returns under request code 104.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, AddMobileActivity.class);
        intent.putExtra("mobile", mobileList.get(i).getMobile());
        intent.putExtra("type", mobileList.get(i).getType());
        intent.putExtra("index", i + 1);
        intent.putExtra("isNew", 0);
        startActivityForResult(intent, 104);
    }

    private CropOptions buildCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // A 1:1 aspect ratio makes the crop square.
        builder.setAspectX(1).setAspectY(1);
        return builder.create();
    }

    /**
     * Each selection creates the image directory if it is missing and chooses a new target file.
     * Position 0 crops from the camera and position 1 from the gallery; any other position only
     * sets the file.
     */
    @Override
    public void onItemSelected(View view, int position) {
        // PopupPicker already dismissed itself before calling back.

        File folder = new File(Constants.IMAGE_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The UUID without its hyphens gives 32 hex characters, plus ".png", so each capture gets
        // its own file.
        String imgName = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
        tempImageFile = new File(folder, imgName);

        switch (position) {
            case 0:
                getTakePhoto().onPickFromCaptureWithCrop(Uri.fromFile(tempImageFile), buildCropOptions());
                break;
            case 1:
                getTakePhoto().onPickFromGalleryWithCrop(Uri.fromFile(tempImageFile), buildCropOptions());
                break;
        }
    }

    /**
     * Uses the compressed image path. On the UI thread it hands the file to emailPresenter, shows
     * it right away with Glide, and uploads it through NosService. Only when the upload returns
     * code 200 and a non-empty URL is that URL written to the NIM profile's AVATAR field. Success
     * shows a toast; the failure and exception callbacks do nothing.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String imageFilePath = result.getImage().getCompressPath();
        final File imageFile = new File(imageFilePath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emailPresenter.onFileReady(imageFile);
                Glide.with(UserInformationActivity.this).load(imageFile).into(avatarView);
                NIMClient.getService(NosService.class)
                        .upload(imageFile, "image/*")
                        .setCallback(new RequestCallbackWrapper<String>() {
                            @Override
                            public void onResult(int code, String url, Throwable exception) {
                                onAvatarUploadResult(code, url, exception);
                            }

                            public void onAvatarUploadResult(int code, String url, Throwable exception) {
                                // A failed upload or an empty URL skips the profile update
                                // entirely, so the local preview stays while the stored avatar is
                                // unchanged.
                                if (code == 200 && !TextUtils.isEmpty(url)) {
                                    LogUtil.i("UserInformationActivity.class", "user avatar upload success, url=" + url);
                                    Map<UserInfoFieldEnum, Object> info = new HashMap<>();
                                    info.put(UserInfoFieldEnum.AVATAR, url);
                                    NIMClient.getService(UserService.class).updateUserInfo(info)
                                            .setCallback(new RequestCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void param) {
                                                    onAvatarUpdateSuccess(param);
                                                }

                                                public void onAvatarUpdateSuccess(Void v) {
                                                    showToast("头像更新成功");
                                                }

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

    /**
     * Unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(userInfoReceiver);
    }

    /**
     * Notifies other receivers before redrawing from the session's UserData.
     */
    @Override
    public void onInfoUpdated() {
        Intent intent = new Intent("com.alteBex.microSalary.modifyInfo");
        sendBroadcast(intent);

        refreshUserInfo();
    }

    /**
     * Two updates run independently and in no set order. A background thread renames the local
     * ContactData row, and the NIM profile Name field is updated at the same time. Only a NIM
     * result of 200 triggers the toast, broadcast and refresh.
     */
    @Override
    public void updateNickname(final String nickName) {
        Map<UserInfoFieldEnum, Object> map = new HashMap<>();
        map.put(UserInfoFieldEnum.Name, nickName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // lower(userid) compared with a lowercased id makes the match ignore case on both
                // sides; dbcid narrows the match to the session's dbcid.
                ContactData contactData = DataSupport.where("lower(userid)=? and dbcid=?", UserSession.getInstance().getUserData().getUserid().toLowerCase(),
                        UserSession.getInstance().getUserData().getDbcid()).findFirst(ContactData.class);
                // 本地可能没有自己的联系人记录
                if (contactData != null) {
                    contactData.setUsername(nickName);
                    contactData.save();
                }
            }
        }).start();

        NIMClient.getService(UserService.class).updateUserInfo(map).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                onNameUpdateResult(code, result, exception);
            }

            public void onNameUpdateResult(int code, Void result, Throwable exception) {
                // Any other code leaves the screen unchanged and shows nothing; the local
                // ContactData rename may already have happened.
                if (code == 200) {
                    showToast("姓名更换成功!");

                    Intent intent = new Intent("com.alteBex.microSalary.modifyInfo");
                    sendBroadcast(intent);

                    refreshUserInfo();
                }
            }
        });
    }
}
