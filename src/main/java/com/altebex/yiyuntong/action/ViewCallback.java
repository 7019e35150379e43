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

/**
 * All methods are abstract, so every implementer must define each one. Adding a method here breaks
 * every existing implementation.
 */
public interface ViewCallback {
    // 数据加载已开始
    void onLoadStart();
    // 数据加载已完成
    void openCompanyVerify();


    // 集合数据已加载
    void openImageViewer(ArrayList<String> dataList);
 // 联系人
    void onContactSelected(ContactData contactData);
    // 联系人
    void openContactInfoEdit(ContactData contactData, int requestCode);

    // 订单
    void openDmsOrderDetail(DMSOrder dmsOrder);

    // 切换部门
    void openDepartmentDetail(DepartmentData departmentData, int requestCode);

    // 已选择的分类
    void onCategorySelected(FormCategoryData formCategoryData);

    // 推送
    void onPushReceived(PushMent pushMent);
    // 消息
    void openCreateOrganization(String message);

    // 设置标题
    void openFile(String path, String title);

    // 设置item
    void openWebView(String text, String url, String title);

    // 添加item
    void openNoticeApproveForResult(String mentid, String docid, String title, int requestCode);
    // 附件
    void openChooseSpPersonForDoc(String key, String imgId, String[] checkedimgsArray, String url, int zancount);

    // 设置值
    void openNamedAppWebUrl(String name, String url, int viewtype);
    // 设置值
    void openPostList(String dbdepartmentid, String persons, int requestCode, int type);

    // 设置项目
    void openChooseSpPersonForMent(String type, String[] jobList, String mentID, int requestCode);

    // 多选
    void openChooseSpPerson(String Html, String[] rawJson, int count);

    // 开关
    void openColleaguesList(String userId, boolean withAttention);

    // 标题数
    void openAppWebUrl(String name, int viewtype);

    // 切换页面
    void openUnbindDevice(String mobile, int type, int requestCode);

    // 切换范围
    void onRangeChanged(String mobile, int type, int requestCode, int closeWindow);

    // 已选择要添加的表单
    void openUserApprove(VerifyFormFragData verifyFormFragData);

    // 切换可见性
    void openPublishPromotion(boolean isMore);

    // 切换可见性
    void openGestureLockSetting(boolean flag, int requestCode);

    // 切换计数
    void openUserChangeMobile(int requestCode);

    // 加载项目
    void openImageViewerAt(int index, ArrayList<String> dataList);

    // 已选择的部门
    void openOrganizationFrameAt(int flag, DepartmentData departmentData);

    // 触发动态
    void openMyActiveContent(int type, MyActiveData myActiveData);

    // 选中项目
    void openFormApproveTree(int mentid, String docid);

    // 状态变更
    void openFormDetail(int mentid, String docid, String title, String userId, int status);

    // 触发表单
    void openWorkflow(int position, String type, WFData wfData, int page, boolean flush);

    // 进度
    void openUserChangeInformation(int requestCode, int changeType);

    // 时间戳
    void openCrmDetail(int belong, long id);

    // 添加crm动态
    void openCustDynamicAdd(long custId, String custName, int dynamicTask, int dynamicBelong, CrmDynamicBean crmDynamicBean);

    // 已加载动态
    void openDTDynamicAdd(long custId, String custName, int dynamicTask, int dynamicBelong, DisDynamic disDynamic);

    // 重试
    void openMain();

    // 已删除部门
    void openDepartmentList(DepartmentData departmentData, int requestCode);

    // push删除列表
    void openPushMentList(PushMent pushMent);

    // 移除数据
    void openNewJoinOrganizationForUser(String id);

    // 移除数据
    void openCustomizeFormDetail(String mentid, String docid);

    // 移除数据
    void openNoticeApprove(String mentid, String docid, String noticeTitle);

    // 项目已移除
    void openRoleList(String persons, int requestCode);

    // 选择标签
    void openAction(int init_id);

    // 命名索引
    void openNoticeDetail(int position, String title);

    // 将索引移动
    void openDepartmentSetting(int id, int requestCode);

    // 移除crm动态
    void openCustDynamicLocation(long custId, String custName, int dynamicTask, int dynamicBelong, CrmDynamicBean crmDynamicBean);

    // 列表已清空
    void openRegister();

    // 部门错误
    void openAddNewDepartment(DepartmentData departmentData, int requestCode);

    // 请求失败
    void openNewJoinOrganization(String code);

    // 已失败
    void onFailedWith(String code, String base4);

    // 失败索引
    void openResetPassword(String mobile, int requestCode);

    // 错误码
    void openOrganizationFrame(int flag);

    // 错误消息
    void openMentFormList(int mentid, String mentName);

    // 关闭
    void openLogin();

    // 已关闭部门
    void openAddNewStaff(DepartmentData departmentData, int requestCode);

    // 关闭命名
    @Deprecated
    void openContactDetail(String id);

    // 关闭命名索引
    void openCreateOrganizationForUser(String userid, int requestCode);

    // 关闭索引
    void openNoticeList(int p);

    // 显示
    void openUserInformation();

    // 显示命名
    void callPhone(String mobile);

    // 显示命名索引
    void openGroupChangeName(String groupId, int requestCode);

    // 已隐藏
    void openSystemSetting();

    // 隐藏命名
    void sendSms(String mobile);

    // 隐藏命名
    void openGroupNoticeChange(String groupId, int requestCode);

    // 同步
    void openUserChangePassword();

    // 命名同步
    void sendEmail(String email);

    // 同步索引
    void openExchangeGroupOwner(String groupId, int requestCode);

    // 刷新
    void openAboutApp();

    // 刷新命名
    void openVerifyCodeLogin(String mobile);

    // 取消
    void onCancel();

    // 确认
    void openSwapOrganization();

    // 重置
    void openSparedApp();

    // 打开
    void openGestureLockSwitch();

    // 关闭
    void openGestureLogin();

    // 下一步
    void openMyActives();

    // 返回
    void openAddNewTask();

    // 搜索
    void openAddressBookSearch();

    // 提交
    void openAccountSafe();

    // 开始
    void openClearCache();

    // 停止
    void openCompanyChangeName();

    // 暂停
    void openSetServerUrl();

    // 继续
    void openAddNewActive();

    // 选择全部
    void openNewUserApproveList();

    // 清除选择
    void openNoticeFormList();

    // 展开
    void openOdooFormList();

    // 折叠
    void onCollapse();

    // 恢复
    void openAuth();
}
