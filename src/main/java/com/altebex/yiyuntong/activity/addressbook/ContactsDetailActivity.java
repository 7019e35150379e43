/*
 * Shows one address-book contact and lets the user call, text, mail, chat with, favourite, unbind
 * or export that contact to the phone's contacts. The contact comes from the intent, from
 * ContactRepository by account key, or from ContactLinkPresenter, and each path ends in
 * showContactData, which fills the views and rebuilds the list of extra numbers. The menus share
 * one PopupPicker whose choices come back to onItemSelected, and pendingAction records which menu
 * opened the save-to-phone popup. That code decides what insertIntoPhoneBook writes straight into
 * the contacts provider, or what the launchInsert methods pre-fill in the system contact editor. A
 * MailInfoRequest started in onCreate fills the static mail account fields in ContactRepository,
 * which the email button checks before opening SendMailActivity.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.sdk.event.ContactCollectChangedMessage;
import com.altebex.sdk.statusbar.StatusBarConfig;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.activity.apply.cloud_mail.SendMailActivity;
import com.altebex.yiyuntong.adapter.MobileAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.MailInfoRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.MeMobileData;
import com.altebex.yiyuntong.mvp.presenter5.ContactLinkPresenter;
import com.altebex.yiyuntong.mvp.view.ContactDetailView;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.altebex.yiyuntong.nim.utils.NimUserInfoHelper;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯录查看详情页
 */
public class ContactsDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseHttpApi.ResponseListener, ContactDetailView, PopupPicker.ItemSelectedListener {
    /**
     * Request code shared by requestContactPermissions and the two annotated result methods; the
     * annotations only match results carrying this same value.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 20;   //要访问手机信息
    private ImageButton collectButton;                   //常用联系人
    private ClipboardManager clipboardManager;

    private ContactLinkPresenter presenter;

    private ContactData contactData;
    private String userId;
    private boolean collected;

    private PopupPicker contactPopup;
    private List<String> popupItems;

    private ListView mobileList;
    private MobileAdapter mobileAdapter;

    /**
     * Which menu opened the save-to-phone popup: 0 the insert button (whole contact), 1 the call
     * menu (main mobile), 2 the extra-number list (selected number), 3 the email menu; -1 until
     * one of them is used.
     */
    private int pendingAction = -1;
    /**
     * Both set in onItemClick before the number menu opens; launchInsertSelectedMobile reads
     * selectedMobile, while the mobile_list branch and insertIntoPhoneBook case 2 look the item up
     * again by selectedPosition.
     */
    private MeMobileData selectedMobile;
    private int selectedPosition;
    private MailInfoRequest dataLoader;

    /**
     * Registered in onCreate and unregistered in onDestroy, so contact updates are re-rendered
     * only while the page exists.
     */
    private BroadcastReceiver contactUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("kMessageContactInfoUpdate")) {
                // The updated contact arrives as a Parcelable under "object" and replaces the
                // shown data, including the contactData field.
                ContactData item2Notify = intent.getParcelableExtra("object");
                showContactData(item2Notify);
            }
        }
    };
    private PopupPicker synergyPopup;
    private View synergyTypeView;
    private TextView synergyTypeText;
    private View dynamicView;
    private View moreView;
    private TextView companyNameText;
    /**
     * Extra numbers built from the contact's five type/phone slots; the same list object is given
     * to mobileAdapter, so it is refilled in place and followed by notifyDataSetChanged.
     */
    private ArrayList<MeMobileData> mobiles;
    private OkCancelDialog confirmDialog;


    @Override
    protected void applyStatusBar() {
        super.applyStatusBar();
        // Gray bar at alpha 0.2 with light (non-dark) status icons.
        StatusBarConfig statusBarConfig = new StatusBarConfig.Builder().setAlpha(0.2f).setDarkFont(false).setColor(R.color.gray_484848).build();
        statusBarHelper.init(this, statusBarConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_detail_layout);
        showBackButton(R.id.page_return_btn);
        //动态权限访问
        requestContactPermissions();

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // From API 33 (TIRAMISU) a receiver must say whether it is exported; RECEIVER_NOT_EXPORTED
        // keeps other apps' broadcasts from reaching it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("kMessageContactInfoUpdate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(contactUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(contactUpdateReceiver, filter);
        }

        findViewById(R.id.iv_phone).setOnClickListener(this);
        findViewById(R.id.iv_information).setOnClickListener(this);
        findViewById(R.id.iv_email).setOnClickListener(this);
        findViewById(R.id.bottom_bar_btn).setOnClickListener(this);

        collectButton = findViewById(R.id.collect_btn);
        collectButton.setOnClickListener(this);

        findViewById(R.id.insert_address_book_btn).setOnClickListener(this);
        findViewById(R.id.call_popup_btn).setOnClickListener(this);
        findViewById(R.id.email_popup_btn).setOnClickListener(this);
        findViewById(R.id.user_dynamic_btn).setOnClickListener(this); //动态

        synergyTypeView=findViewById(R.id.v_synergy_type);
        synergyTypeText=findViewById(R.id.tv_synergy_type); //协同类型
        dynamicView=findViewById(R.id.v_dynamic);
        companyNameText=findViewById(R.id.tv_company_name); //协同企业名称

        moreView = findViewById(R.id.v_more);
        mobiles = new ArrayList<>();    //其他号码
        mobileAdapter = new MobileAdapter(this, mobiles);
        mobileList = findViewById(R.id.mobile_list);
        mobileList.setAdapter(mobileAdapter);
        mobileList.setOnItemClickListener(this);

        // The presenter gets this activity as its ContactDetailView, so it can reach
        // showContactData and the collect callbacks below.
        presenter = new ContactLinkPresenter(this, this, navigator);
        dataLoader = new MailInfoRequest();     //邮箱账号，发邮件用
        // Loads the user's mail accounts in the background; onRequestSuccess stores them in
        // ContactRepository, and the email button needs ContactRepository.currentUser to have been
        // set.
        dataLoader.asyncPost(this);
        // First source of the contact: a Serializable extra keyed by the simple class name of
        // ContactData; the nim_account key and the userid extra are only read when it is absent.
        contactData = (ContactData) getIntent().getSerializableExtra(ContactData.class.getSimpleName());
        if (contactData == null) { //没有联系人数据
            String key = getIntent().getStringExtra("nim_account");
            userId = getIntent().getStringExtra("userid");
            if (!TextUtils.isEmpty(key)) {
                // Second source: the cached contact for the account key, shown at once without a
                // network call.
                contactData = ContactRepository.getContactByKey(key);
                if (contactData != null) {
                    showContactData(contactData);
                } else {
                    String dbcid = contactData == null ? UserSession.getInstance().getUserData().getDbcid() : contactData.getDbcid();
                    // Last source: the presenter is asked by userid, using the logged-in user's
                    // dbcid, and the page stays blank until data comes back.
                    presenter.setDetailTitleAndHint(userId, dbcid);   //请求接口，联系人的userid,dbcid
                }
            } else {
                String dbcid = contactData == null ? UserSession.getInstance().getUserData().getDbcid() : contactData.getDbcid();
                presenter.setDetailTitleAndHint(userId, dbcid);
            }
        }else{
            // userId is kept separately because the dynamic button passes it to
            // navigator.openColleaguesList.
            userId = contactData.getUserid();
            showContactData(contactData);
        }
        //比较登录人与联系人，结果未使用
        UserSession.getInstance().getUserData().getUserid().equals(userId);
    }

    /** Dials the number when the phone permission is held; ACTION_CALL needs it. */
    private void dial(String number) {
        // Checked again at each tap because the request made in onCreate may have been refused;
        // the number is then handed to presenter.setDetailTitle.
        if (AndPermission.hasPermission(this, new String[]{Manifest.permission.CALL_PHONE})) {
            presenter.setDetailTitle(number);
        } else {
            showToast("没有权限，无法拨打电话");
        }
    }

    private void requestContactPermissions() {
        // Asks for call, SMS and contact read/write permissions together; the answer arrives in
        // onPermissionGranted or onCallPermissionDenied.
        MPermission.with(this)
                .setRequestCode(REQUEST_CODE_PERMISSIONS)
                .permissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .request();
    }

    /**
     * Nothing to do on grant, since dial checks the permission itself each time.
     */
    @OnMPermissionGranted(REQUEST_CODE_PERMISSIONS)
    public void onPermissionGranted() {
    }

    @OnMPermissionDenied(REQUEST_CODE_PERMISSIONS)
    public void onCallPermissionDenied() {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_phone) {  //联系人手机
            // When getViscert() is 1 the mobile text holds a mask of asterisks, so this guard,
            // like the ones below, keeps the mask from being dialled, texted or saved.
            if (contactData.getViscert()==1){
                showToast("联系方式私密，无法拨打电话");
                return;
            }
            dial(getTextById(R.id.user_mobile_text));  //拨号
        } else if (v.getId() == R.id.iv_information) {  //发信息
            if (contactData.getViscert()==1){
                showToast("联系方式私密，无法发送短信");
                return;
            }
            if (AndPermission.hasPermission(this, new String[]{})) {
                presenter.setDetailHint(getTextById(R.id.user_mobile_text));
            } else {
                showToast("没有权限，无法发送短信");
            }
        } else if (v.getId() == R.id.iv_email) {  //发邮件
            // currentUser is only set when the mail account request has finished and one account
            // has getReceiveTimeout() equal to 1.
            if( ContactRepository.currentUser ==null){
                showToast("");
            }else {
                SendMailActivity.start(this, getTextById(R.id.user_email_text));
            }
        } else if (v.getId() == R.id.bottom_bar_btn) {  //发起聊天
            SessionHelper.startP2PSession(this, contactData.getAccount(), true, "");
        } else if (v.getId() == R.id.collect_btn) {     //设为常用/移除常用
            // The icon and toast are not changed here; they change in onCollectSuccess or
            // onCancelCollectSuccess once the presenter reports back.
            if (contactData.isCollected()){
                presenter.removeContact(contactData);  //取消
            }else{
                presenter.addContactDetail(contactData);  //设置
            }
        } else if (v.getId() == R.id.insert_address_book_btn) {//插入到手机和更多联系人
            if (contactData.getViscert()==1){
                showToast("联系方式私密，无法加入手机通讯录");
                return;
            }
            // Code 0 makes both save choices use the whole contact: main mobile, every extra
            // number and the email.
            pendingAction = 0;
            showInsertContactPopup(joinContactText());  //添加新建/添加到现有联系人
        } else if (v.getId() == R.id.call_popup_btn) { //同事手机，拨打弹
            if (contactData.getViscert()==1){
                showToast("联系方式私密，无法操作");
                return;
            }
            // Four entries whose indexes the call_popup_btn branch of onItemSelected maps to copy,
            // call, SMS and save; the list is rebuilt each time because the popup is shared with
            // the other menus.
            popupItems = new ArrayList<>();
            popupItems.add("");
            popupItems.add("");
            popupItems.add("");
            popupItems.add("保存到手机通讯录");
            // One PopupPicker serves every menu; onItemSelected tells them apart by the id of the
            // anchor view given to showTextPicker.
            if (contactPopup == null) {
                contactPopup = new PopupPicker(this);
                contactPopup.setItemSelectedListener(this);
            }
            contactPopup.setHeader(true, getTextById(R.id.user_mobile_text)); //顶部都是手机号
            contactPopup.showTextPicker(findViewById(R.id.call_popup_btn), popupItems);
        } else if (v.getId() == R.id.email_popup_btn) { //邮箱复制弹
            // No menu when no email is shown, since copying, mailing or saving would have nothing
            // to use.
            if(getTextById(R.id.user_email_text).equals("")){
                return;
            }
            popupItems = new ArrayList<>();
            popupItems.add("");
            popupItems.add("");
            popupItems.add("保存到通讯录");
            if (contactPopup == null) {
                contactPopup = new PopupPicker(this);
                contactPopup.setItemSelectedListener(this);
            }
            contactPopup.setHeader(true, getTextById(R.id.user_email_text));
            contactPopup.showTextPicker(findViewById(R.id.email_popup_btn), popupItems);
        }else if(v.getId() == R.id.user_dynamic_btn) { //点击动态
            navigator.openColleaguesList(userId, true);
        }
    }


    private void showInsertContactPopup(String msg) {
        // Index 0 writes a new contact straight into the provider through insertIntoPhoneBook;
        // index 1 opens the system editor through the launchInsert methods chosen by
        // pendingAction.
        popupItems = new ArrayList<>();
        popupItems.add("");
        popupItems.add("添加到现有联系人");
        if (contactPopup == null) {
            contactPopup = new PopupPicker(this);
            contactPopup.setItemSelectedListener(this);
        }
        // msg is the text being saved, for example the result of joinContactText or a single
        // number.
        contactPopup.setHeader(true, "" + msg + " 到手机通讯录");
        contactPopup.showTextPicker(findViewById(R.id.insert_address_book_btn), popupItems);
    }

    @Override
    public void showContactData(ContactData data) {
        // Replaces the current contact, so later clicks, the unbind dialog and the collect
        // callbacks act on this data.
        contactData = data;
        setTextById(R.id.user_name_text, data.getUsername());
        collected = data.isCollected();    //收藏过了
        if (collected) {
            collectButton.setImageResource(R.mipmap.collect_filled);
        } else {
            collectButton.setImageResource(R.mipmap.collect_empty);  //未收藏
        }

        // Masked contacts lose the call and SMS icons and the call menu, and the mobile text is
        // set to a mask instead of the number.
        if (contactData.getViscert()==1) { //加密显示
            setTextById(R.id.user_mobile_text, "***********");
            findViewById(R.id.iv_information).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_phone).setVisibility(View.INVISIBLE);
            findViewById(R.id.call_popup_btn).setClickable(false);
        }else {
            setTextById(R.id.user_mobile_text, data.getMobile());
            findViewById(R.id.iv_information).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_phone).setVisibility(View.VISIBLE);
            findViewById(R.id.call_popup_btn).setClickable(true);
        }
        // The email icon is hidden when there is no address, because SendMailActivity would get
        // nothing to send to.
        if(TextUtils.isEmpty(data.getEmail())){
            setTextById(R.id.user_email_text, "");
            findViewById(R.id.iv_email).setVisibility(View.INVISIBLE);
        }else{
            setTextById(R.id.user_email_text, data.getEmail());
            findViewById(R.id.iv_email).setVisibility(View.VISIBLE);
        }
        setTextById(R.id.user_department_text, TextUtils.isEmpty(data.getOrgname()) ? "" : data.getOrgname());
        setTextById(R.id.user_position_below_text, TextUtils.isEmpty(data.getPostName()) ? "" : data.getPostName());

        setTextById(R.id.user_belong_text, TextUtils.isEmpty(data.getNamePath()) ? "" : data.getNamePath());

        RoundImageview iv_userhead = findViewById(R.id.iv_userhead);
        TextView userhead = findViewById(R.id.usericon_tv);
        ImageUtils.showAvatar(this, data.getUserphoto(), data.getUsername(), iv_userhead, userhead);

        //重新显示时先清空旧号码，避免重复
        mobiles.clear();
        // Each of the five slots is added only when its type text is not empty, in slot order, so
        // a contact with types only in slots 2 and 4 yields a list of two.
        String type1 = data.getTelType1();
        if(!type1.equals("")){
            MeMobileData mobileData = new MeMobileData();
            mobileData.setType(type1);
            mobileData.setMobile(data.getTelPhone1());
            mobiles.add(mobileData);
        }
        String type2 = data.getTelType2();
        if(!type2.equals("")){
            MeMobileData mobileData = new MeMobileData();
            mobileData.setType(type2);
            mobileData.setMobile(data.getTelPhone2());
            mobiles.add(mobileData);
        }
        String type3 = data.getTelType3();
        if(!type3.equals("")){
            MeMobileData mobileData = new MeMobileData();
            mobileData.setType(type3);
            mobileData.setMobile(data.getTelPhone3());
            mobiles.add(mobileData);
        }
        String type4 = data.getTelType4();
        if(!type4.equals("")){
            MeMobileData mobileData = new MeMobileData();
            mobileData.setType(type4);
            mobileData.setMobile(data.getTelPhone4());
            mobiles.add(mobileData);
        }
        String type5 = data.getTelType5();
        if(!type5.equals("")){
            MeMobileData mobileData = new MeMobileData();
            mobileData.setType(type5);
            mobileData.setMobile(data.getTelPhone5());
            mobiles.add(mobileData);
        }

        mobileAdapter.notifyDataSetChanged();
        // The whole section is hidden when none of the five slots yielded a number.
        if(mobiles.size()==0){ //没有其他号码
            findViewById(R.id.mobile_lay).setVisibility(View.GONE);
        }else {
            findViewById(R.id.mobile_lay).setVisibility(View.VISIBLE);
        }
        // Types "1" and "2" show the relationship type row and company name; for any other type
        // the row is hidden and the company name is set only when NimUserInfoHelper.isOurCompany
        // returns false for the account.
        switch (contactData.getType()){
            case "1":
                synergyTypeView.setVisibility(View.VISIBLE);
                synergyTypeText.setText("");
                companyNameText.setText(contactData.getCompanyNameAT());
                break;
            case "2":
                synergyTypeView.setVisibility(View.VISIBLE);
                synergyTypeText.setText("");
                companyNameText.setText(contactData.getCompanyNameAT());
                break;
            default:
                synergyTypeView.setVisibility(View.GONE);
                if(!NimUserInfoHelper.isOurCompany(contactData.getAccount())) {
                    companyNameText.setText(contactData.getCompanyNameAT());
                }
                break;
        }
        //有更多按钮显示  没有隐藏
        if("1".equals(contactData.getType())||"2".equals(contactData.getType())){
            // Built once and kept across refreshes; its one entry, at any index, leads to the
            // unbind confirmation.
            if (synergyPopup == null) {
                synergyPopup = new PopupPicker(this);
                synergyPopup.setTitleColor(getResources().getColor(R.color.gray_666666));
                synergyPopup.setItemSelectedListener((parentView, index) -> {
                    showUnbindDialog(parentView,index);
                });
            }
            // Only types "1" and "2" get the more button, since unbinding applies only to them.
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(view -> showSynergyMenu(view));
        }else{
            moreView.setVisibility(View.INVISIBLE);
        }

        // The dynamic entry appears only when the contact's dbcid equals the logged-in user's
        // dbcid.
        if(UserSession.getInstance().getUserData().getDbcid().equals(contactData.getDbcid())){
           dynamicView.setVisibility(View.VISIBLE);
        }else{
            dynamicView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示解绑弹框
     */
    private void showUnbindDialog(View parentView, int index) {
        // The dialog is built once; its OK action calls unbindRelation, which reads contactData
        // when pressed, so it acts on the contact shown at that moment.
        if (confirmDialog==null) {
            confirmDialog = new OkCancelDialog(this);
            confirmDialog.setTitle("");
            confirmDialog.setOkText("");
            confirmDialog.setCancelText("");
            confirmDialog.setMessage("点击确定后将解除双方关系，确定是否继续？");
            confirmDialog.setOkListener(() -> {
                unbindRelation();
            });
        }
        confirmDialog.show();
    }

    /**
     * 解除协同关系
     */
    private void unbindRelation() {
        // The presenter is given the whole current contact to end the relationship.
        presenter.updateContact(contactData);
    }


    private void showSynergyMenu(View view) {
        // Anchored on moreView, which the listener set in showContactData handles with
        // showUnbindDialog.
        synergyPopup.showTextPicker(moreView, Arrays.asList(new String[]{"解除协同关系"}));
    }

    @Override
    public void onCollectSuccess() {
        collectButton.setImageResource(R.mipmap.collect_filled);
        collected = true;
        // The repository copy, the local object and the collected field are all updated so the
        // star state matches everywhere, including a later toggle click that reads
        // contactData.isCollected().
        ContactRepository.setCollected(contactData, true);
        contactData.setIsCollected(true);
        // Toast wording follows the same type split as showContactData: types "1" and "2" use the
        // partner wording, everything else the contact wording.
        String txt = !"1".equals(contactData.getType()) && !"2".equals(contactData.getType())
                ? "成功设为常用联系人"
                : "成功设为常用协同伙伴";
        super.showToast(txt);
        // Other screens hear of the change both through EventBus and through an app broadcast; the
        // removal path below sends the same two notices.
        EventBus.getDefault().post(new ContactCollectChangedMessage(31+20));
        sendBroadcast(new Intent("com.alteBex.microSalary.collection"));
    }
    @Override
    public void onCancelCollectSuccess() {
        collectButton.setImageResource(R.mipmap.collect_empty);
        collected = false;
        ContactRepository.setCollected(contactData, false);
        contactData.setIsCollected(false);
        String txt = !"1".equals(contactData.getType()) && !"2".equals(contactData.getType())
                ? "已从常用联系人移除"
                : "已从常用协同伙伴移除";
        super.showToast(txt);
        EventBus.getDefault().post(new ContactCollectChangedMessage(31+20));
        sendBroadcast(new Intent("com.alteBex.microSalary.collection"));
    }

    @Override
    public void onItemSelected(View parent, int position) {
        // The save popup is anchored on insert_address_book_btn whichever menu opened it, so
        // pendingAction is what tells the four cases apart.
        if (parent.getId() == R.id.insert_address_book_btn) {
            switch (position) {
                case 0:
                    insertIntoPhoneBook();
                    break;
                case 1:
                    // Index 1 opens the system editor pre-filled instead of writing rows directly.
                    switch (pendingAction) {
                        case 0:
                            launchInsertContact(getTextById(R.id.user_mobile_text), getTextById(R.id.user_email_text));
                            break;
                        case 1:
                            launchInsertPhone(getTextById(R.id.user_mobile_text), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            break;
                        case 2:
                            launchInsertSelectedMobile();
                            break;
                        case 3:
                            launchInsertEmail(getTextById(R.id.user_email_text));
                            break;
                        default:
                            break;
                    }
            }
        } else if (parent.getId() == R.id.call_popup_btn) {
            switch (position) {
                case 0:
                    //copy mobile
                    clipboardManager.setText(getTextById(R.id.user_mobile_text));
                    showToast("");
                    break;
                case 1:
                    //call
                    dial(getTextById(R.id.user_mobile_text));
                    break;
                case 2:
                    //sms
                    presenter.setDetailHint(getTextById(R.id.user_mobile_text));
                    break;
                case 3:
                    //insert into phone contact book
                    showInsertContactPopup(getTextById(R.id.user_mobile_text));
                    // Set after the popup is shown, which is still before the user can pick an
                    // entry in it.
                    pendingAction = 1;
                    break;
                default:
                    break;
            }
        }  else if (parent.getId()==R.id.mobile_list ){
            switch (position) {
                case 0: //复制
                    // The number comes from the item stored by onItemClick, because this popup's
                    // choice carries only the menu index.
                    clipboardManager.setText(mobileAdapter.getMobileData(selectedPosition).getMobile()); //点击复制手机号
                    showToast("");
                    break;
                case 1://打电话
                    dial(mobileAdapter.getMobileData(selectedPosition).getMobile());//点击打电话
                    break;
                case 2:
                    //insert into phone contact book
                    showInsertContactPopup(mobileAdapter.getMobileData(selectedPosition).getMobile());
                    pendingAction = 2;
                    break;
                default:
                    break;
            }
        }else if (parent.getId() == R.id.email_popup_btn) {
            switch (position) {
                case 0:
                    //copy email
                    clipboardManager.setText(getTextById(R.id.user_email_text));
                    showToast("");
                    break;
                case 1:
                    //send message
                    presenter.setDetailMessage(getTextById(R.id.user_email_text));
                    break;
                case 2:
                    //insert into phone contact book
                    showInsertContactPopup(getTextById(R.id.user_email_text));
                    pendingAction = 3;
                    break;
                default:
                    break;
            }
        }
    }

    private String joinContactText() {
        // Mobile text alone, or mobile then ", " then email when an email is shown; for example
        // "123" and "x" give "123, x".
        StringBuilder sb = new StringBuilder(getTextById(R.id.user_mobile_text));
        if(!getTextById(R.id.user_email_text).equals("")){
            sb.append(", ").append(getTextById(R.id.user_email_text));
        }
        return sb.toString();
    }

    private void insertIntoPhoneBook() {
        // Direct write: an empty raw contact is inserted first, and its new row id links every
        // data row added after it.
        String ContactURI = "content://com.android.contacts/raw_contacts";
        Uri uri = Uri.parse(ContactURI);
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        Uri rawContactUri = resolver.insert(uri, values);
        // The id is read from the last path segment of the returned Uri.
        long contactId = ContentUris.parseId(rawContactUri);
        String dataURI = "content://com.android.contacts/data";
        uri = Uri.parse(dataURI);
        // The values object is reused for every row; the helper methods clear it first so fields
        // from one row never leak into the next.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

        // The displayed name goes in as the given name only; no family name is written.
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, getTextById(R.id.user_name_text));
        resolver.insert(uri, values);

        // pendingAction picks the data rows: 0 writes the main mobile, each extra number and the
        // email; 1 the main mobile; 2 the selected extra number; 3 the email only.
        switch (pendingAction) {
            case 0:
                insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, getTextById(R.id.user_mobile_text));

                // Extra numbers are mapped by type text: "常用" to TYPE_OTHER, "电话" to TYPE_WORK,
                // "短号" to a custom labelled row, "住宅" to TYPE_HOME, "传真" to TYPE_FAX_WORK; numbers
                // with any other type are not written.
                for (MeMobileData mobileDatum : mobiles) {

                    switch (mobileDatum.getType()){
                        case "常用":
                            insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, mobileDatum.getMobile());
                            break;
                        case "电话":
                            insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_WORK, mobileDatum.getMobile());
                            break;
                        case "短号":
                            insertLabeledPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM, mobileDatum.getMobile());
                            break;
                        case "住宅":
                            insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_HOME, mobileDatum.getMobile());
                            break;
                        case "传真":
                            insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK, mobileDatum.getMobile());
                            break;
                        default:
                            break;
                    }
                }

                insertEmailRow(uri, resolver, values, contactId);

                break;
            case 1:
                insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, getTextById(R.id.user_mobile_text));
                break;
            case 2:
                // Looked up by selectedPosition, stored when the number was tapped in the list.
                MeMobileData item = mobileAdapter.getMobileData(selectedPosition);
                switch (item.getType()){
                    case "常用":
                        insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, item.getMobile());
                        break;
                    case "电话":
                        insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_WORK, item.getMobile());
                        break;
                    case "短号":
                        insertLabeledPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM, item.getMobile());
                        break;
                    case "住宅":
                        insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_HOME, item.getMobile());
                        break;
                    case "传真":
                        insertPhoneRow(uri, resolver, values, contactId, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK, item.getMobile());
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                insertEmailRow(uri, resolver, values, contactId);
                break;
            default:
                break;
        }
       showToast("");
    }

    /**
     * Writes the shown email as a work address on the given raw contact.
     */
    private void insertEmailRow(Uri uri, ContentResolver resolver, ContentValues values, long contactId) {
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, getTextById(R.id.user_email_text));
        resolver.insert(uri, values);
        showToast("");
    }

    /**
     * phoneMobile is the Phone TYPE constant for the row, not only TYPE_MOBILE; callers pass
     * TYPE_OTHER, TYPE_WORK, TYPE_HOME and others too.
     */
    private void insertPhoneRow(Uri uri, ContentResolver resolver, ContentValues values, long contactId, int phoneMobile, String mobile) {
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneMobile);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile);
        resolver.insert(uri, values);
        showToast("");
    }

    /**
     * 写入带自定义标签的号码（短号）
     */
    private void insertLabeledPhoneRow(Uri uri, ContentResolver resolver, ContentValues values, long contactId, int phoneType, String mobile) {
        // Like insertPhoneRow but also writes the LABEL column, which a TYPE_CUSTOM row uses as
        // its label.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile);
        values.put(ContactsContract.CommonDataKinds.Phone.LABEL, "");
        resolver.insert(uri, values);
        showToast("");
    }



    private void launchInsertPhone(String phoneNum, int phoneType) {
        // Opens the system contact picker-editor so the user can add the number to a new or
        // existing contact.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNum);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, phoneType);
        startActivity(intent);
    }


    private void launchInsertEmail(String emailAddress) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, emailAddress);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        startActivity(intent);
    }

    private void launchInsertSelectedMobile(){
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);

        // The number goes into the slot chosen by its type, the same mapping launchInsertContact
        // uses.
        putPhoneExtras(intent, selectedMobile.getType(), selectedMobile.getMobile());

        startActivity(intent);

    }

    private void putPhoneExtras(Intent intent, String type, String mobile) {
        // "常用" fills the secondary phone slot, "电话" the tertiary slot, and "短号", "住宅" and "传真" the
        // primary PHONE slot; extras are keyed, so each slot keeps only the last value put into
        // it, and other types add nothing.
        switch (type){
            case "常用":
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mobile);
                break;
            case "电话":
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, mobile);
                break;
            case "短号":
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                intent.putExtra(ContactsContract.CommonDataKinds.Phone.LABEL,""); //短号
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                break;
            case "住宅":
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                break;
            case "传真":
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                break;
            default:
                break;
        }
    }

    private void launchInsertContact(String phone, String email) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
        // The email extras are added only when an email is shown.
        if (!email.equals("")) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        }
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

        // Extra numbers are put after the main mobile, so one whose type maps to the primary slot
        // replaces the main mobile in the PHONE extra.
        for (MeMobileData mobileDatum : mobiles) {
            putPhoneExtras(intent, mobileDatum.getType(), mobileDatum.getMobile());
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(contactUpdateReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position and item are stored here because onItemSelected and the save paths for
        // pendingAction 2 need them after this callback returns.
        selectedPosition = position;
        popupItems = new ArrayList<>();
        popupItems.add("");
        popupItems.add("");
        popupItems.add("保存到通讯录");
        if (contactPopup == null) {
            contactPopup = new PopupPicker(this);
            contactPopup.setItemSelectedListener(this);
        }
        selectedMobile = mobileAdapter.getMobileData(position);
        contactPopup.setHeader(true, mobileAdapter.getMobileData(position).getMobile());

        // Anchored on mobileList, so the choice comes back to the mobile_list branch of
        // onItemSelected.
        contactPopup.showTextPicker(mobileList,  popupItems);
    }


    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        // The result of the MailInfoRequest posted in onCreate, kept as a static list in
        // ContactRepository.
        ArrayList<MailAccount> emailAddress = (ArrayList<MailAccount>) dataLoader.lastResult();
        ContactRepository.cloudMailUserList=emailAddress;
        HashMap<String, MailAccount> cloudMailUsers = new HashMap<>();
        // Accounts are also indexed by getSendPortText(); a repeated key keeps the later account,
        // and when several accounts have getReceiveTimeout() equal to 1 the last one becomes
        // currentUser.
        for (MailAccount emailPOP : emailAddress) {
            cloudMailUsers.put(emailPOP.getSendPortText(), emailPOP);
            if (emailPOP.getReceiveTimeout()==1) {
                ContactRepository.currentUser = emailPOP;
            }
        }
        ContactRepository.cloudMailUsers = cloudMailUsers;
        dismissLoading();
    }

    @Override
    public void onRequestFailed(Exception e, String responseString) {
        // On failure the mail fields are left as they were, so the email button keeps its toast
        // path while currentUser is null.
        dismissLoading();
    }
}
