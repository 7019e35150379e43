/*
 * Declares callbacks that other code can invoke on whatever implements this interface: most of
 * them open another screen, some deliver a user's choice (a contact, a category, a push message),
 * some hand a number or address to phone, SMS or email, and a few signal cancel, collapse, finish
 * or failure. Every method returns void, so a caller gets nothing back from the call itself.
 * Several targets can be opened through more than one method, where the methods differ by an extra
 * argument such as an index, a requestCode, an API type or a close flag.
 */
package com.altebex.yiyuntong.action;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.DisDynamic;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.MyActiveData;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.model.VerifyFormFragData;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.model.custom_form_model.WFData;

import java.util.ArrayList;

public interface ViewCallback {
    // 关闭当前页面
    void finishHost();
    // 打开CompanyVerifyActivity
    void openCompanyVerify();


    // 打开ImageViewerActivity
    void openImageViewer(ArrayList<String> dataList);
 // 联系人
    void onContactSelected(ContactData contactData);
    // 打开ContactInfoEditActivity
    void openContactInfoEdit(ContactData contactData, int requestCode);

    // 打开DMSOrderDetailActivity
    void openDmsOrderDetail(DMSOrder dmsOrder);

    // 打开DepartmentDetailActivity
    void openDepartmentDetail(DepartmentData departmentData, int requestCode);

    // 已选择的分类
    void onCategorySelected(FormCategoryData formCategoryData);

    // 推送
    void onPushReceived(PushMent pushMent);
    // 打开CreateOrganizationActivity
    void openCreateOrganization(String message);

    // 打开文件
    void openFile(String path, String title);

    // 打开网页
    void openWebView(String text, String url, String title);

    // 打开NoticeApproveActivity
    void openNoticeApproveForResult(String mentid, String docid, String title, int requestCode);
    // 打开ChooseSpPersonActivity
    void openChooseSpPersonForDoc(String key, String imgId, String[] checkedimgsArray, String url, int zancount);

    // 打开AppWebActivity
    void openNamedAppWebUrl(String name, String url, int viewtype);
    // 打开PostListActivity
    void openPostList(String dbdepartmentid, String persons, int requestCode, int type);

    // 打开ChooseSpPersonActivity
    void openChooseSpPersonForMent(String type, String[] jobList, String mentID, int requestCode);

    // 打开ChooseSpPersonActivity
    void openChooseSpPerson(String Html, String[] rawJson, int count);

    // 打开ColleaguesListActivity
    void openColleaguesList(String userId, boolean withAttention);

    // 打开AppWebActivity
    void openAppWebUrl(String name, int viewtype);

    // 打开UnbindDeviceActivity
    void openUnbindDevice(String mobile, int type, int requestCode);

    // 打开UnbindDeviceActivity
    void openUnbindDeviceWithApiType(String mobile, int type, int requestCode, int closeWindow);

    // 打开UserApproveActivity
    void openUserApprove(VerifyFormFragData verifyFormFragData);

    // 打开PublishPromotionActivity
    void openPublishPromotion(boolean isMore);

    // 打开GestureLockSettingActivity
    void openGestureLockSetting(boolean flag, int requestCode);

    // 打开UserChangeMobileActivity
    void openUserChangeMobile(int requestCode);

    // 打开ImageViewerActivity
    void openImageViewerAt(int index, ArrayList<String> dataList);

    // 打开OrganizationFrameActivity_New
    void openOrganizationFrameAt(int flag, DepartmentData departmentData);

    // 打开MyActiveContentActivity
    void openMyActiveContent(int type, MyActiveData myActiveData);

    // 打开FormApproveTreeActivity
    void openFormApproveTree(int mentid, String docid);

    // 打开FormDetailActivity
    void openFormDetail(int mentid, String docid, String title, String userId, int status);

    // 触发表单
    void openWorkflow(int position, String type, WFData wfData, int page, boolean flush);

    // 打开UserChangeInformationActivity
    void openUserChangeInformation(int requestCode, int changeType);

    // 打开客户、销售机会或正式客户详情
    void openCrmDetail(int belong, long id);

    // 打开CustDynamicAddActivity或CustDynamicLocationActivity
    void openCustDynamicAdd(long custId, String custName, int dynamicTask, int dynamicBelong, CrmDynamicBean crmDynamicBean);

    // 打开DTDynamicAddActivity
    void openDTDynamicAdd(long custId, String custName, int dynamicTask, int dynamicBelong, DisDynamic disDynamic);

    // 打开MainActivity
    void openMain();

    // 打开DepartmentListActivity
    void openDepartmentList(DepartmentData departmentData, int requestCode);

    // 打开PushMentListActivity
    void openPushMentList(PushMent pushMent);

    // 打开NewJoinOrganizationActivity
    void openNewJoinOrganizationForUser(String id);

    // 打开CustomizeFormDetailActivity
    void openCustomizeFormDetail(String mentid, String docid);

    // 打开NoticeApproveActivity
    void openNoticeApprove(String mentid, String docid, String noticeTitle);

    // 打开RoleListActivity
    void openRoleList(String persons, int requestCode);

    // 选择标签
    void openAction(int init_id);

    // 打开NoticeDetailActivity
    void openNoticeDetail(int position, String title);

    // 打开DepartmentSettingActivity
    void openDepartmentSetting(int id, int requestCode);

    // 打开CustDynamicLocationActivity
    void openCustDynamicLocation(long custId, String custName, int dynamicTask, int dynamicBelong, CrmDynamicBean crmDynamicBean);

    // 打开RegisterActivity
    void openRegister();

    // 打开AddNewDepartmentActivity
    void openAddNewDepartment(DepartmentData departmentData, int requestCode);

    // 打开NewJoinOrganizationActivity
    void openNewJoinOrganization(String code);

    // 已失败
    void onFailedWith(String code, String base4);

    // 打开ResetPasswordActivity
    void openResetPassword(String mobile, int requestCode);

    // 打开OrganizationFrameActivity_New
    void openOrganizationFrame(int flag);

    // 打开MentFormListActivity
    void openMentFormList(int mentid, String mentName);

    // 打开LoginActivity
    void openLogin();

    // 打开AddNewStaffActivity
    void openAddNewStaff(DepartmentData departmentData, int requestCode);

    // 关闭命名
    @Deprecated
    void openContactDetail(String id);

    // 打开CreateOrganizationActivity
    void openCreateOrganizationForUser(String userid, int requestCode);

    // 打开NoticeListActivity
    void openNoticeList(int p);

    // 打开UserInformationActivity
    void openUserInformation();

    // 拨打电话
    void callPhone(String mobile);

    // 打开GroupChangeNameActivity
    void openGroupChangeName(String groupId, int requestCode);

    // 打开SystemSettingActivity
    void openSystemSetting();

    // 发送短信
    void sendSms(String mobile);

    // 打开GroupNoticeChangeActivity
    void openGroupNoticeChange(String groupId, int requestCode);

    // 打开UserChangePasswordActivity
    void openUserChangePassword();

    // 发送邮件
    void sendEmail(String email);

    // 打开ExchangeGroupOwnerActivity
    void openExchangeGroupOwner(String groupId, int requestCode);

    // 打开AboutAppActivity
    void openAboutApp();

    // 打开VerifyCodeLoginActivity
    void openVerifyCodeLogin(String mobile);

    // 取消
    void onCancel();

    // 打开SwapOrganizationActivity
    void openSwapOrganization();

    // 打开SparedAppActivity
    void openSparedApp();

    // 打开GestureLockSwitchActivity
    void openGestureLockSwitch();

    // 打开GestureLoginActivity
    void openGestureLogin();

    // 打开MyActivesActivity
    void openMyActives();

    // 打开AddNewTaskActivity
    void openAddNewTask();

    // 打开AddressBookSearchActivity
    void openAddressBookSearch();

    // 打开AccountSafeActivity
    void openAccountSafe();

    // 打开ClearCacheActivity
    void openClearCache();

    // 打开CompanyChangeNameActivity
    void openCompanyChangeName();

    // 打开SetServerUrlActivity
    void openSetServerUrl();

    // 打开AddNewActiveActivity
    void openAddNewActive();

    // 打开NewUserApproveListActivity
    void openNewUserApproveList();

    // 打开NoticeFormListActivity
    void openNoticeFormList();

    // 打开OdooFormListActivity
    void openOdooFormList();

    // 折叠
    void onCollapse();

    // 打开AuthActivity
    void openAuth();
}
