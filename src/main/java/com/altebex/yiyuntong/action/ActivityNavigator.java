/*
 * Turns navigation requests from the ViewCallback interface into Android intents launched from one
 * host Activity held for the navigator's lifetime. Most methods build an explicit Intent for a
 * target screen, attach arguments as string-keyed extras that the target must read back under the
 * same key, and then call startIntent or startIntentForResult so the new screen slides in from the
 * right. The for-result variants hand a request code through, so the answer arrives in the host's
 * onActivityResult. A few routing methods pick a target at run time: pushed messages, form
 * categories, CRM records and order status. Some paths use static start helpers or call
 * startActivity directly and skip the slide animation.
 */
package com.altebex.yiyuntong.action;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.WebViewActivity;
import com.altebex.yiyuntong.activity.addressbook.AddNewDepartmentActivity;
import com.altebex.yiyuntong.activity.addressbook.AddNewStaffActivity;
import com.altebex.yiyuntong.activity.addressbook.AddressBookSearchActivity;
import com.altebex.yiyuntong.activity.addressbook.ContactInfoEditActivity;
import com.altebex.yiyuntong.activity.addressbook.ContactsDetailActivity;
import com.altebex.yiyuntong.activity.addressbook.DepartmentDetailActivity;
import com.altebex.yiyuntong.activity.addressbook.DepartmentListActivity;
import com.altebex.yiyuntong.activity.addressbook.DepartmentSettingActivity;
import com.altebex.yiyuntong.activity.addressbook.ExchangeGroupOwnerActivity;
import com.altebex.yiyuntong.activity.addressbook.GroupChangeNameActivity;
import com.altebex.yiyuntong.activity.addressbook.GroupNoticeChangeActivity;
import com.altebex.yiyuntong.activity.addressbook.OrganizationFrameActivity_New;
import com.altebex.yiyuntong.activity.addressbook.PostListActivity;
import com.altebex.yiyuntong.activity.addressbook.RoleListActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.business.SaleChanceDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustDynamicAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustDynamicLocationActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.officialclient.OfficialClientDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.PrivateSeaDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTDynamicAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.OrderUtils;
import com.altebex.yiyuntong.activity.apply.odoo.OdooFormListActivity;
import com.altebex.yiyuntong.activity.auth.AuthActivity;
import com.altebex.yiyuntong.activity.imagebrowser.ImageViewerActivity;
import com.altebex.yiyuntong.activity.login.CreateOrganizationActivity;
import com.altebex.yiyuntong.activity.login.GestureLoginActivity;
import com.altebex.yiyuntong.activity.login.LoginActivity;
import com.altebex.yiyuntong.activity.login.NewJoinOrganizationActivity;
import com.altebex.yiyuntong.activity.login.RegisterActivity;
import com.altebex.yiyuntong.activity.login.ResetPasswordActivity;
import com.altebex.yiyuntong.activity.login.SetServerUrlActivity;
import com.altebex.yiyuntong.activity.login.UnbindDeviceActivity;
import com.altebex.yiyuntong.activity.login.VerifyCodeLoginActivity;
import com.altebex.yiyuntong.activity.main.AddNewTaskActivity;
import com.altebex.yiyuntong.activity.main.ChooseSpPersonActivity;
import com.altebex.yiyuntong.activity.main.PublishPromotionActivity;
import com.altebex.yiyuntong.activity.main.SparedAppActivity;
import com.altebex.yiyuntong.activity.main.actives.AddNewActiveActivity;
import com.altebex.yiyuntong.activity.main.actives.MyActiveContentActivity;
import com.altebex.yiyuntong.activity.main.actives.MyActivesActivity;
import com.altebex.yiyuntong.activity.main.colleague.list.ColleaguesListActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.CompanyChangeNameActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.CompanyVerifyActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.SwapOrganizationActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.UserChangeInformationActivity;
import com.altebex.yiyuntong.activity.main.personalinfo.UserInformationActivity;
import com.altebex.yiyuntong.activity.main.setting.AboutAppActivity;
import com.altebex.yiyuntong.activity.main.setting.AccountSafeActivity;
import com.altebex.yiyuntong.activity.main.setting.ClearCacheActivity;
import com.altebex.yiyuntong.activity.main.setting.GestureLockSettingActivity;
import com.altebex.yiyuntong.activity.main.setting.GestureLockSwitchActivity;
import com.altebex.yiyuntong.activity.main.setting.SystemSettingActivity;
import com.altebex.yiyuntong.activity.main.setting.UserChangeMobileActivity;
import com.altebex.yiyuntong.activity.main.setting.UserChangePasswordActivity;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.activity.notice.FormApproveActivity;
import com.altebex.yiyuntong.activity.notice.FormApproveTreeActivity;
import com.altebex.yiyuntong.activity.notice.FormDetailActivity;
import com.altebex.yiyuntong.activity.notice.MentFormListActivity;
import com.altebex.yiyuntong.activity.notice.NewUserApproveListActivity;
import com.altebex.yiyuntong.activity.notice.NoticeApproveActivity;
import com.altebex.yiyuntong.activity.notice.NoticeDetailActivity;
import com.altebex.yiyuntong.activity.notice.NoticeFormListActivity;
import com.altebex.yiyuntong.activity.notice.NoticeListActivity;
import com.altebex.yiyuntong.activity.notice.PushMentListActivity;
import com.altebex.yiyuntong.activity.notice.UserApproveActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisDynamic;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.MyActiveData;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.model.VerifyFormFragData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.model.custom_form_model.WFData;
import com.altebex.yiyuntong.mvp.presenter.misc.ZhiyuanWebPresenter;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.utils.FileOpener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity跳转管理类
 */

public class ActivityNavigator implements ViewCallback {


    /**
     * Host whose context builds every Intent, whose incoming intent openMain, openLogin and
     * openAuth forward, and which finishHost closes. It is set once by the constructor and is
     * never checked for null, so a null host makes every method throw NullPointerException.
     */
    private Activity activity;

    public ActivityNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the screen, then overrides the transition. The override has to follow startActivity
     * because it applies to the activity start just issued; calling it earlier leaves the default
     * animation in place. Nearly every launch below goes through this method or
     * startIntentForResult.
     */
    public void startIntent(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Same slide animation as startIntent. The target's result is delivered to the host's
     * onActivityResult tagged with requestCode, so each caller must pick a code the host tells
     * apart from its other requests.
     */
    public void startIntentForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    @Override
    public void finishHost() {
        activity.finish();
    }

    /**
     * Copies every extra and the data URI of the intent that opened the host, so parameters and
     * link data that reached this screen are passed on to MainActivity unchanged.
     */
    @Override
    public void openMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtras(activity.getIntent());
        intent.setData(activity.getIntent().getData());
        startIntent(intent);
    }


    @Override
    public void openRegister() {
        startIntent(new Intent(activity, RegisterActivity.class));
    }

    @Override
    public void openLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        // The null check is needed because an intent started without extras returns a null Bundle,
        // and that must not reach putExtras(Bundle).
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // With both flags set, an existing LoginActivity in the task has the activities above it
        // cleared and receives this intent through onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startIntent(intent);
    }

    @Override
    public void openCreateOrganization(String orgid) {
        // Shares its target with openCreateOrganizationForUser. This variant stores the id under
        // registerFlag and starts normally, while the other stores it under user and waits for a
        // result.
        Intent intent = new Intent(activity, CreateOrganizationActivity.class);
        intent.putExtra("registerFlag", orgid);
        startIntent(intent);
    }

    @Override
    public void openNewJoinOrganizationForUser(String orgid) {
        // The two NewJoinOrganization methods differ only in the extra key, user here and
        // registerFlag below, so the target screen can tell the callers apart by which key is
        // present.
        Intent intent = new Intent(activity, NewJoinOrganizationActivity.class);
        intent.putExtra("user", orgid);
        startIntent(intent);
    }

    @Override
    public void openNewJoinOrganization(String orgid) {
        Intent intent = new Intent(activity, NewJoinOrganizationActivity.class);
        intent.putExtra("registerFlag", orgid);
        startIntent(intent);

    }

    @Override
    public void openContactDetail(String id) {
        Intent intent = new Intent(activity, ContactsDetailActivity.class);
        intent.putExtra("userid", id);
        startIntent(intent);
    }


    @Override
    public void onContactSelected(ContactData data) {
        // Contacts whose dbcid is null or empty are dropped silently, because TextUtils.isEmpty
        // accepts null. Only contacts with a dbcid open the detail screen.
        if (!TextUtils.isEmpty(data.getDbcid())) {
            Intent intent = new Intent(activity, ContactsDetailActivity.class);
            // The Serializable cast picks that putExtra overload, and the key is the class's
            // simple name, ContactData. Renaming the class changes the key, so the reader must
            // build it the same way. openContactInfoEdit casts the same type to Parcelable
            // instead.
            intent.putExtra(ContactData.class.getSimpleName(), (Serializable) data);
            startIntent(intent);
        }
    }

    @Override
    public void callPhone(String mobile) {
        // ACTION_CALL dials at once instead of showing the dialer. Without the CALL_PHONE
        // permission granted at run time, startActivity throws SecurityException. The number goes
        // after tel: unchanged, so 13800000000 becomes tel:13800000000.
        startIntent(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
    }

    @Override
    public void sendSms(String mobile) {
        // The smsto scheme with ACTION_SENDTO limits matching apps to messaging apps. The empty
        // sms_body opens the composer with no text.
        Uri uri = Uri.parse("smsto:" + mobile);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "");
        startIntent(intent);
    }

    @Override
    public void sendEmail(String eamil) {
        // The address is used both as the mailto recipient and as the single CC entry. The chooser
        // asks the user to pick an email app instead of using a default.
        Uri uri = Uri.parse("mailto:" + eamil);
        String[] cc = {"" + eamil};
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");
        intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");
        startIntent(Intent.createChooser(intent, "请选择邮件类应用"));
    }


    @Override
    public void openUserInformation() {
        startIntent(new Intent(activity, UserInformationActivity.class));
    }

    @Override
    public void openUserChangeInformation(int requestCode, int changeType) {
        // changeType tells the shared edit screen what to change. The edited value comes back
        // through requestCode.
        Intent intent = new Intent(activity, UserChangeInformationActivity.class);
        intent.putExtra("changeType", changeType);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openUserChangeMobile(int requestCode) {
        startIntentForResult(new Intent(activity, UserChangeMobileActivity.class), requestCode);
    }

    @Override
    public void openSystemSetting() {
        startIntent(new Intent(activity, SystemSettingActivity.class));
    }

    @Override
    public void openAction(int viewtype) {
        // openAction, openAppWebUrl and openNamedAppWebUrl all open AppWebActivity keyed by
        // viewType. The later two add url, and then name as well. onFailedWith and onCollapse
        // below reuse the same screen with fixed viewType values.
        Intent intent = new Intent(activity, AppWebActivity.class);
        intent.putExtra("viewType", viewtype);
        startIntent(intent);
    }

    @Override
    public void openAppWebUrl(String name, int viewtype) {
        Intent intent = new Intent(activity, AppWebActivity.class);
        intent.putExtra("viewType", viewtype);
        intent.putExtra("url", name);
        startIntent(intent);
    }

    @Override
    public void openNamedAppWebUrl(String name, String url, int viewtype) {
        Intent intent = new Intent(activity, AppWebActivity.class);
        intent.putExtra("viewType", viewtype);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        startIntent(intent);
    }


    @Override
    public void openUserChangePassword() {
        startIntent(new Intent(activity, UserChangePasswordActivity.class));
    }

    @Override
    public void openAboutApp() {
        startIntent(new Intent(activity, AboutAppActivity.class));
    }

    @Override
    public void onCancel() {
        // Opens MainActivity with exit_out set to true and no launch flags, so MainActivity reads
        // that extra to act on the request.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("exit_out", true);
        startIntent(intent);
    }

    @Override
    public void openSwapOrganization() {
        startIntent(new Intent(activity, SwapOrganizationActivity.class));
    }

    @Override
    public void openSparedApp() {
        startIntent(new Intent(activity, SparedAppActivity.class));
    }


    @Override
    public void openGestureLockSwitch() {
        startIntent(new Intent(activity, GestureLockSwitchActivity.class));
    }

    @Override
    public void openGestureLogin() {
        startIntent(new Intent(activity, GestureLoginActivity.class));
    }

    @Override
    public void openMyActives() {
        startIntent(new Intent(activity, MyActivesActivity.class));
    }

    @Override
    public void openColleaguesList(String userId, boolean withAttention) {
        // Calls startActivity on the host directly rather than startIntent, so this screen opens
        // without the slide animation.
        Intent intent = new Intent(activity, ColleaguesListActivity.class);
        intent.putExtra("colleagueUserId", userId);
        activity.startActivity(intent);

    }

    @Override
    public void openMyActiveContent(int type, MyActiveData data) {
        // The request code is fixed at 100, so the host's onActivityResult has to check for 100.
        // The type argument travels under the index key.
        Intent intent = new Intent(activity, MyActiveContentActivity.class);
        intent.putExtra("index", type);
        intent.putExtra("active", data);
        startIntentForResult(intent, 100);
    }

    @Override
    public void openPublishPromotion(boolean isMore) {
        Intent intent = new Intent(activity, PublishPromotionActivity.class);
        intent.putExtra("showAll", isMore);
        startIntent(intent);
    }


    @Override
    public void openOrganizationFrame(int flag) {
        // openOrganizationFrameAt below opens the same screen with the same manageFlag and adds a
        // starting department.
        Intent intent = new Intent(activity, OrganizationFrameActivity_New.class);
        intent.putExtra("manageFlag", flag);
        startIntent(intent);
    }

    @Override
    public void openOrganizationFrameAt(int flag, DepartmentData data) {
        Intent intent = new Intent(activity, OrganizationFrameActivity_New.class);
        intent.putExtra("manageFlag", flag);
        // The key is the simple class name, DepartmentData. It is the only department extra in
        // this class built that way; the other screens use departmentData, preDepartment or
        // orgobj.
        intent.putExtra(DepartmentData.class.getSimpleName(), data);
        startIntent(intent);
    }

    @Override
    public void openDepartmentDetail(DepartmentData data, int requestCode) {
        Intent intent = new Intent(activity, DepartmentDetailActivity.class);
        // Each department screen expects the model under its own key: departmentData here,
        // preDepartment for the list and add-department screens, and orgobj for add-staff.
        // Changing a key here means changing the matching reader.
        intent.putExtra("departmentData", data);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openDepartmentList(DepartmentData data, int requestCode) {
        Intent intent = new Intent(activity, DepartmentListActivity.class);
        intent.putExtra("preDepartment", data);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openPostList(String dbdepartmentid, String persons, int requestCode, int type) {
        Intent intent = new Intent(activity, PostListActivity.class);
        // persons is passed as a single string under selectedIds, the same key openRoleList uses,
        // so the list can show the people already chosen.
        intent.putExtra("departmentId", dbdepartmentid);
        intent.putExtra("selectedIds", persons);
        intent.putExtra("type", type);
        startIntentForResult(intent, requestCode);
    }


    @Override
    public void openRoleList(String persons, int requestCode) {
        Intent intent = new Intent(activity, RoleListActivity.class);
        intent.putExtra("selectedIds", persons);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openContactInfoEdit(ContactData data, int requestCode) {
        Intent intent = new Intent(activity, ContactInfoEditActivity.class);
        // The Parcelable cast picks that putExtra overload for the same ContactData type that
        // onContactSelected sends as Serializable.
        intent.putExtra("contactData", (Parcelable) data);
        startIntentForResult(intent, requestCode);
    }


    //修改部门信息
    @Override
    public void openAddNewDepartment(DepartmentData data, int requestCode) {
        Intent intent = new Intent(activity, AddNewDepartmentActivity.class);
        intent.putExtra("preDepartment", data);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openAddNewStaff(DepartmentData data, int requestCode) {
        Intent intent = new Intent(activity, AddNewStaffActivity.class);
        intent.putExtra("orgobj", data);
        startIntentForResult(intent, requestCode);
    }


    @Override
    public void openChooseSpPerson(String countpersoniserve, String[] jobList, int requestCode) {
        // All three ChooseSpPerson methods send type and persons. The ForMent variant adds mentid,
        // and the ForDoc variant adds docid and mentid.
        Intent intent = new Intent(activity, ChooseSpPersonActivity.class);
        intent.putExtra("type", countpersoniserve);
        intent.putExtra("persons", jobList);//ReceiveUser
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openUnbindDevice(String mobile, int type, int requestCode) {
        // openUnbindDeviceWithApiType starts the same screen with the same mobile and flag extras
        // and adds apitype.
        Intent intent = new Intent(activity, UnbindDeviceActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("flag", type);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openDepartmentSetting(int id, int requestCode) {
        Intent intent = new Intent(activity, DepartmentSettingActivity.class);
        // The department id goes in as an int extra, so the reader must use getIntExtra.
        intent.putExtra("departmentId", id);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openChooseSpPersonForMent(String type, String[] jobList, String mentID, int requestCode) {
        Intent intent = new Intent(activity, ChooseSpPersonActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("persons", jobList);//ReceiveUser
        intent.putExtra("mentid", mentID);//MentID
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openResetPassword(String mobile, int requestCode) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("mobile", mobile);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openFormDetail(int mentid, String docid, String  title, String userId, int status) {
        // mentid and status are int extras while docid, title and userId are strings. The keys
        // mentId, docId, formTitle, createUserId and status must match what the detail screen
        // reads.
        Intent intent = new Intent(activity, FormDetailActivity.class);
        intent.putExtra("mentId", mentid);
        intent.putExtra("docId", docid);
        intent.putExtra("formTitle", title);
        intent.putExtra("createUserId", userId);
        intent.putExtra("status", status);
        startIntent(intent);
    }

    @Override
    public void openFormApproveTree(int mentid, String docid) {
        // Uses the same mentId and docId keys as openFormDetail, so both screens can be opened for
        // one form from the same pair of values.
        Intent intent = new Intent(activity, FormApproveTreeActivity.class);
        intent.putExtra("mentId", mentid);
        intent.putExtra("docId", docid);
        startIntent(intent);
    }

    @Override
    public void openWorkflow(int mentid, String docid, WFData wfData, int status, boolean isSP) {
        // status is stored as formStatus and the isSP flag as the boolean formType. The workflow
        // data goes in whole under wfData.
        Intent intent = new Intent(activity, FormApproveActivity.class);
        intent.putExtra("mentId", mentid);
        intent.putExtra("docId", docid);
        intent.putExtra("wfData", wfData);
        intent.putExtra("formStatus", status);
        intent.putExtra("formType", isSP);
        startIntent(intent);
    }

    @Override
    public void openChooseSpPersonForDoc(String name, String docid, String[] list, String type, int requestCode) {
        // Unlike the other two chooser variants, the type extra here is always the fixed string
        // ChooseSP, and the name argument is stored under mentid.
        Intent intent = new Intent(activity, ChooseSpPersonActivity.class);
        intent.putExtra("docid", docid);//docid
        intent.putExtra("mentid", name);//mentid
        intent.putExtra("persons", list);//ReceiveUser
        intent.putExtra("type", "ChooseSP");
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openImageViewer(ArrayList<String> filenames) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        // With no position extra the viewer's starting image is up to the viewer.
        // openImageViewerAt adds the index under position.
        intent.putExtra("bitmapsInUrls", filenames);
        startIntent(intent);
    }

    @Override
    public void openImageViewerAt(int index, ArrayList<String> filenames) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("bitmapsInUrls", filenames);
        intent.putExtra("position", index);
        startIntent(intent);
    }

    @Override
    public void openAddNewTask() {
        startIntent(new Intent(activity, AddNewTaskActivity.class));
    }

    @Override
    public void openWebView(String text, String url, String title) {
        // Delegates to WebViewActivity's own start helper, so no slide transition is applied on
        // this path.
        WebViewActivity.start(activity, text, url, title);
    }

    @Override
    public void openNoticeList(int requestCode) {
        Intent intent = new Intent(activity, NoticeListActivity.class);
        // The int argument is stored as the type extra, and the screen is started with startIntent
        // rather than for a result.
        intent.putExtra("type", requestCode);
        startIntent(intent);
    }

    @Override
    public void openNoticeDetail(int index, String id) {
        // The index argument travels under the isRead key, next to the notice id under docId.
        Intent intent = new Intent(activity, NoticeDetailActivity.class);
        intent.putExtra("docId", id);
        intent.putExtra("isRead", index);
        startIntent(intent);
    }

    @Override
    public void openSetServerUrl() {
        startIntent(new Intent(activity, SetServerUrlActivity.class));
    }

    @Override
    public void openVerifyCodeLogin(String mobile) {
        Intent intent = new Intent(activity, VerifyCodeLoginActivity.class);
        // Passes the mobile number under loginMobile so the verify-code screen can send its code
        // to that number.
        intent.putExtra("loginMobile", mobile);
        startIntent(intent);
    }

    @Override
    public void openAddressBookSearch() {
        startIntent(new Intent(activity, AddressBookSearchActivity.class));
    }

    @Override
    public void openCreateOrganizationForUser(String userid, int requestCode) {
        Intent intent = new Intent(activity, CreateOrganizationActivity.class);
        // The user id travels under user, and the outcome comes back through requestCode.
        intent.putExtra("user", userid);
        startIntentForResult(intent, requestCode);
    }


    @Override
    public void openAccountSafe() {
        startIntent(new Intent(activity, AccountSafeActivity.class));
    }

    @Override
    public void openClearCache() {
        startIntent(new Intent(activity, ClearCacheActivity.class));
    }

    @Override
    public void openGestureLockSetting(boolean flag, int requestCode) {
        Intent intent = new Intent(activity, GestureLockSettingActivity.class);
        // The modifyGesture extra is always set to true on this path.
        intent.putExtra("modifyGesture", true);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openCompanyChangeName() {
        startIntent(new Intent(activity, CompanyChangeNameActivity.class));
    }

    @Override
    public void openAddNewActive() {
        startIntent(new Intent(activity, AddNewActiveActivity.class));
    }

    @Override
    public void openNewUserApproveList() {
        startIntent(new Intent(activity, NewUserApproveListActivity.class));
    }


    @Override
    public void openUserApprove(VerifyFormFragData data) {
        Intent intent = new Intent(activity, UserApproveActivity.class);
        // The pending user's form data goes in whole under approveUser for the approval screen to
        // show.
        intent.putExtra("approveUser", data);
        startIntent(intent);
    }

    @Override
    public void openMentFormList(int mentid, String intentType) {
        Intent intent = new Intent(activity, MentFormListActivity.class);
        // The intentType argument is stored under mentName, next to the int mentId.
        intent.putExtra("mentName", intentType);
        intent.putExtra("mentId", mentid);
        startIntent(intent);
    }


    @Override
    public void openGroupChangeName(String groupId, int requestCode) {
        // The three group screens below all take only groupId and report back through the caller's
        // requestCode.
        Intent intent = new Intent(activity, GroupChangeNameActivity.class);
        intent.putExtra("groupId", groupId);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openGroupNoticeChange(String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupNoticeChangeActivity.class);
        intent.putExtra("groupId", groupId);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openExchangeGroupOwner(String groupId, int requestCode) {
        Intent intent = new Intent(activity, ExchangeGroupOwnerActivity.class);
        intent.putExtra("groupId", groupId);
        startIntentForResult(intent, requestCode);
    }


    @Override
    public void openFile(String path, String title) {
        // new File(path) only wraps the string and does not check that the file exists. Opening is
        // handed to FileOpener with the host as context, without the slide transition.
        File file = new File(path);
        FileOpener.openFile(activity, file);
    }

    @Override
    public void openCustomizeFormDetail(String mentid, String  docid) {
        // Both ids are string extras here, unlike openFormDetail, where mentId is an int.
        // onCategorySelected calls this method with an empty docid.
        Intent intent = new Intent(activity, CustomizeFormDetailActivity.class);
        intent.putExtra("mentid", mentid);
        intent.putExtra("docid", docid);
        startIntent(intent);
    }

    @Override
    public void openNoticeApproveForResult(String mentid, String docid,String title, int requestCode) {
        // Shares its three extras with openNoticeApprove below. This variant also waits for a
        // result under requestCode.
        Intent intent = new Intent(activity, NoticeApproveActivity.class);
        intent.putExtra("mentid", mentid);
        intent.putExtra("docid",  docid);
        intent.putExtra("noticeTitle", title);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void openNoticeFormList() {
        startIntent(new Intent(activity, NoticeFormListActivity.class));
    }

    @Override
    public void openNoticeApprove(String mentid, String docid, String noticeTitle) {
        Intent intent = new Intent(activity, NoticeApproveActivity.class);
        intent.putExtra("mentid", mentid);
        intent.putExtra("docid", docid);
        intent.putExtra("noticeTitle", noticeTitle);
        startIntent(intent);
    }

    @Override
    public void openOdooFormList() {
        startIntent(new Intent(activity, OdooFormListActivity.class));
    }

    @Override
    public void onFailedWith(String url, String name) {
        // Opens AppWebActivity with viewType 120, passing the two strings as the name and url
        // extras.
        Intent intent = new Intent(activity, AppWebActivity.class);
        intent.putExtra("name", url);
        intent.putExtra("url", name);
        intent.putExtra("viewType", 120);
        startIntent(intent);
    }

    @Override
    public void openUnbindDeviceWithApiType(String mobile, int type, int requestCode, int closeWindow) {
        Intent intent = new Intent(activity, UnbindDeviceActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("flag", type);
        intent.putExtra("apitype", closeWindow);
        startIntentForResult(intent, requestCode);
    }

    @Override
    public void onCollapse() {
        Intent intent = new Intent(activity, AppWebActivity.class);
        // Opens AppWebActivity with viewType -16 and no url or name extras.
        intent.putExtra("viewType", -16);
        startIntent(intent);
    }

    @Override
    public void onCategorySelected(FormCategoryData data) {
        // Routes by category type. Any type other than 301 opens the custom form detail with an
        // empty docid. For type 301, a mentid starting with 50 goes to the web page and any other
        // mentid to a native screen. For example, type 205 opens the form detail, type 301 with
        // mentid 5003 opens the web page, and type 301 with mentid 4001 opens a native screen. For
        // type 301, mentid must not be null, or startsWith throws.
        if (data.getType() != 301) {
            openCustomizeFormDetail(data.getMentid(),"");
        } else {

            if (data.getMentid().startsWith("50")) {//不是原生  直接跳转链接
                // The cast requires the host Activity to implement BaseView; any other host throws
                // ClassCastException here.
                new ZhiyuanWebPresenter((BaseView) activity).openZhiyuanPage(activity, data.getMentid());
            } else {
                // Uses the same package-plus-andpath join as onPushReceived. It starts the
                // activity directly without the slide animation, and an andpath that names no
                // declared activity makes startActivity throw ActivityNotFoundException.
                ComponentName comp = new ComponentName(activity.getPackageName(), activity.getPackageName() + data.getAndpath());
                Intent intent = new Intent();
                intent.setComponent(comp);
                activity.startActivity(intent);
            }

        }
    }

    @Override
    public void onPushReceived(PushMent ment) {
        // One Intent is shared by the cases that use it. Case 1 gives it extras and a component,
        // and case 3 gives it only a data URI. A guidetype other than 1, 2 or 3 matches no case
        // and opens nothing.
        Intent intent = new Intent();
        switch (ment.getGuidetype()) {
            case 1://项目的activity
                try {
                    // Each top-level key of pushjson becomes a string extra. For example,
                    // {"docId":"12","mentId":"7"} yields docId "12" and mentId "7". Malformed JSON
                    // throws JSONException, which is caught and printed, and nothing is started.
                    JSONObject obj = new JSONObject(ment.getPushjson());
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        intent.putExtra(key, obj.getString(key));
                    }
                    // The target class is the package name with andpath appended, with no
                    // separator added. For package com.altebex.yiyuntong and andpath
                    // ".activity.MainActivity" this gives
                    // com.altebex.yiyuntong.activity.MainActivity, so andpath must begin with the
                    // dot.
                    ComponentName comp = new ComponentName(activity.getPackageName(), activity.getPackageName() + ment.getAndpath());
                    intent.setComponent(comp);
                    // This is added after the JSON keys, so a JSON key named args_push_ment is
                    // overwritten by the PushMent object itself.
                    intent.putExtra("args_push_ment", ment);
                    startIntent(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2://启动网页未标准
                // The two URL parts are joined with no separator, so the base must end where the
                // relative part begins. This goes through AppWebActivity's own start helper,
                // without the slide animation.
                AppWebActivity.start(activity, ment.getWeburl() + ment.getRelativeUrl(), ment.getPushname());
                break;
            case 3://Scheme
                // No component is set, so the system picks the target from the URI scheme. If no
                // installed app handles that scheme, startActivity throws
                // ActivityNotFoundException.
                intent.setData(Uri.parse(ment.getAppurl()));
                startIntent(intent);
                break;
        }
    }

    @Override
    public void openPushMentList(PushMent ment) {
        // The list screen builds its own Intent from the PushMent, and this method only adds the
        // slide transition.
        startIntent(PushMentListActivity.createIntent(activity,ment));
    }


    @Override
    public void openDmsOrderDetail(DMSOrder order) {
        Intent intent = new Intent(activity, DMSOrderDetailActivity.class);
        // Orders that OrderUtils.canSubmit accepts open with showType 3, and all others with
        // showType 4. The detail screen reads that value, and the order goes in under the key
        // DMSOrder.
        if (OrderUtils.canSubmit(order)) {
            intent.putExtra("showType", 3);
        } else {
            intent.putExtra("showType", 4);
        }
        intent.putExtra(DMSOrder.class.getSimpleName(), order);
        startIntent(intent);
    }


    @Override
    public void openAuth() {
        Intent intent = new Intent(activity, AuthActivity.class);
        // Only the extras are forwarded. The data URI of the host intent is not, unlike the
        // openMain path.
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startIntent(intent);
    }

    @Override
    public void openCrmDetail(int belong, long id) {
        // Picks the detail screen by record kind: 1 private sea, 2 sales chance, 3 official
        // client. Any other value starts nothing. The sales chance screen takes the id as text, so
        // 42 becomes "42".
        switch (belong){
            case 1:
                startIntent(PrivateSeaDetailActivity.createIntent(activity,id));
                break;
            case 2:
                startIntent(SaleChanceDetailActivity.newIntent(activity, String.valueOf(id)));
                break;
            case 3:
                startIntent(OfficialClientDetailActivity.createIntent(activity,id));
                break;
        }
    }

    @Override
    public void openCustDynamicAdd(long custId, String custName, int dynamicTask, int dynamicBelong, @Nullable CrmDynamicBean bean) {
        // The customer object carries only id and name, which is enough for the dynamic screens to
        // identify the customer.
        CRMCustomerData customerData = new CRMCustomerData();
        customerData.setCompanyId(custId);
        customerData.setCompanyName(custName);
        // A bean whose visitType is the Location type goes to the location screen instead. That
        // path returns early, before the dynamicBelong and dynamicTaskId extras are added, and
        // starts with startIntent rather than for a result.
        if(bean!=null){
            Integer type = bean.getVisitType();
            // The null check comes first because visitType is an Integer, and comparing a null
            // Integer with an int would throw NullPointerException when unboxing.
            if (type!=null&&type== CRMCustomerData.DynamicType.Location.value){
                startIntent(CustDynamicLocationActivity.newIntent(activity,customerData,bean));
                return;
            }
        }
        // bean may be null here, which is the case when no existing dynamic is passed in. The
        // extras are added after the factory builds the intent, so they sit next to whatever
        // extras the factory sets.
        Intent intent = CustDynamicAddActivity.createIntent(activity, customerData, bean,false);
        intent.putExtra("dynamicBelong",dynamicBelong);
        intent.putExtra("dynamicTaskId",dynamicTask);
        startIntent(intent);
    }

    @Override
    public void openCompanyVerify() {
        startIntent(new Intent(activity, CompanyVerifyActivity.class));
    }

    @Override
    public void openDTDynamicAdd(long custId, String custName, int dynamicTask, int dynamicBelong, DisDynamic dynamic) {
        DisCustMore  customerData = new DisCustMore ();
        customerData.setCustid(custId);
        customerData.setCustname(custName);
        Intent intent = DTDynamicAddActivity.newIntent(activity, customerData, dynamic);
        intent.putExtra("dynamicBelong",dynamicBelong);
        // The task id is widened to a Long, so it is stored as a long extra and must be read with
        // getLongExtra. The CRM paths store the same key as an int. Results come back under the
        // fixed request code 56.
        intent.putExtra("dynamicTaskId",Long.valueOf(dynamicTask));
        startIntentForResult(intent, 56);
    }

    @Override
    public void openCustDynamicLocation(long custId, String custName, int dynamicTask, int dynamicBelong, CrmDynamicBean dynamic) {
        CRMCustomerData customerData = new CRMCustomerData();
        customerData.setCompanyId(custId);
        customerData.setCompanyName(custName);
        // The factory gets null where openCustDynamicAdd passes the bean. The task id stays an int
        // extra here, and results come back under the fixed request code 57.
        Intent intent = CustDynamicLocationActivity.newIntent(activity, customerData, null);
        intent.putExtra("dynamicBelong",dynamicBelong);
        intent.putExtra("dynamicTaskId",dynamicTask);
        startIntentForResult(intent, 57);
    }

}
