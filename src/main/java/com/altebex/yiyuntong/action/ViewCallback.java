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
    void openContactInfoEdit(ContactData contactData, int position);

    // 订单
    void openDmsOrderDetail(DMSOrder dmsOrder);

    // 切换部门
    void openDepartmentDetail(DepartmentData departmentData, int data);

    // 已选择的分类
    void onCategorySelected(FormCategoryData formCategoryData);

    // 推送
    void onPushReceived(PushMent pushMent);
    // 消息
    void openCreateOrganization(String message);

    // 设置标题
    void openFile(String key, String title);

    // 设置item
    void openWebView(String key, String name, String value);

    // 添加item
    void openNoticeApproveForResult(String key, String name, String value, int position);
    // 附件
    void openChooseSpPersonForDoc(String key, String imgId, String[] checkedimgsArray, String url, int zancount);

    // 设置值
    void openNamedAppWebUrl(String key, String name, int value);
    // 设置值
    void openPostList(String key, String name, int value, int total);

    // 设置项目
    void openChooseSpPersonForMent(String key, String[] item, String value, int count);

    // 多选
    void openChooseSpPerson(String Html, String[] rawJson, int count);

    // 开关
    void openColleaguesList(String rawJson, boolean reminderEnable);

    // 标题数
    void openAppWebUrl(String title, int count);

    // 切换页面
    void openUnbindDevice(String title, int to, int count);

    // 切换范围
    void onRangeChanged(String tabId, int limit, int min, int max);

    // 已选择要添加的表单
    void openUserApprove(VerifyFormFragData verifyFormFragData);

    // 切换可见性
    void openPublishPromotion(boolean hasOrder);

    // 切换可见性
    void openGestureLockSetting(boolean hasOrder, int hasPlaceholder);

    // 切换计数
    void openUserChangeMobile(int count);

    // 加载项目
    void openImageViewerAt(int pageNum, ArrayList<String> dataList);

    // 已选择的部门
    void openOrganizationFrameAt(int NetCode, DepartmentData departmentData);

    // 触发动态
    void openMyActiveContent(int NetCode, MyActiveData myActiveData);

    // 选中项目
    void openFormApproveTree(int position, String title);

    // 状态变更
    void openFormDetail(int position, String orderId, String reason, String jsonStr, int data);

    // 触发表单
    void openWorkflow(int position, String type, WFData wfData, int page, boolean flush);

    // 进度
    void openUserChangeInformation(int rv, int duration);

    // 时间戳
    void openCrmDetail(int col, long orderId);

    // 添加crm动态
    void openCustDynamicAdd(long allPay, String jsonStr, int page, int type, CrmDynamicBean crmDynamicBean);

    // 已加载动态
    void openDTDynamicAdd(long allPay, String jsonStr, int page, int type, DisDynamic disDynamic);

    // 重试
    void openMain();

    // 已删除部门
    void openDepartmentList(DepartmentData departmentData, int position);

    // push删除列表
    void openPushMentList(PushMent pushMent);

    // 移除数据
    void openNewJoinOrganizationForUser(String id);

    // 移除数据
    void openCustomizeFormDetail(String mainkey, String msg);

    // 移除数据
    void openNoticeApprove(String key, String mainKey, String msg);

    // 项目已移除
    void openRoleList(String id, int init_id);

    // 选择标签
    void openAction(int init_id);

    // 命名索引
    void openNoticeDetail(int position, String title);

    // 将索引移动
    void openDepartmentSetting(int from, int to);

    // 移除crm动态
    void openCustDynamicLocation(long allPay, String jsonStr, int page, int type, CrmDynamicBean crmDynamicBean);

    // 列表已清空
    void openRegister();

    // 部门错误
    void openAddNewDepartment(DepartmentData departmentData, int p);

    // 请求失败
    void openNewJoinOrganization(String code);

    // 已失败
    void onFailedWith(String code, String base4);

    // 失败索引
    void openResetPassword(String code, int position);

    // 错误码
    void openOrganizationFrame(int code);

    // 错误消息
    void openMentFormList(int code, String string);

    // 关闭
    void openLogin();

    // 已关闭部门
    void openAddNewStaff(DepartmentData departmentData, int p);

    // 关闭命名
    @Deprecated
    void openContactDetail(String pageName);

    // 关闭命名索引
    void openCreateOrganizationForUser(String pageName, int p);

    // 关闭索引
    void openNoticeList(int p);

    // 显示
    void openUserInformation();

    // 显示命名
    void callPhone(String pageName);

    // 显示命名索引
    void openGroupChangeName(String pageName, int p);

    // 已隐藏
    void openSystemSetting();

    // 隐藏命名
    void sendSms(String pageName);

    // 隐藏命名
    void openGroupNoticeChange(String pageName, int p);

    // 同步
    void openUserChangePassword();

    // 命名同步
    void sendEmail(String pageName);

    // 同步索引
    void openExchangeGroupOwner(String pageName, int p);

    // 刷新
    void openAboutApp();

    // 刷新命名
    void openVerifyCodeLogin(String pageName);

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
