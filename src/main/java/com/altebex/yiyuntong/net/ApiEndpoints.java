/*
 * Collects the app's server addresses as static String fields of three kinds: relative endpoint
 * paths that start with a slash and carry no host, absolute base or full addresses, and full
 * addresses built by joining a base with a path. The non-final built fields are evaluated in
 * declaration order when the class is initialized, reading yiyuntongBaseUrl or crmBaseUrl at that
 * moment, so reassigning a base later leaves every address already built from it unchanged. Final
 * fields whose initializers are literals or joins of constants are compile-time constants, copied
 * into each class that reads them, so changing one needs those classes rebuilt. Some paths are
 * String.format templates with %s slots, and a few already end in a query start or a slash, which
 * decides how the next piece must be attached.
 */
package com.altebex.yiyuntong.net;

/**
 * API 地址与路径常量。
 */
public class ApiEndpoints {

    /**
     * Absolute object-storage address that ends with a slash, unlike yiyuntongBaseUrl, so a key
     * joined to it must not begin with one: appending "/a.png" would leave two slashes before the
     * key, while "a.png" gives a single one.
     */
    public static final String cosBaseUrlShanghai = "https://server-YOUR_APP_ID.cos.ap-shanghai.myqcloud.com/";
    /**
     * Complete file address fixed at compile time; it is not built from yiyuntongBaseUrl, so
     * giving that field another server at run time does not move this download.
     */
    public static final String apkDownloadUrl = "https://www.vendor.example/upload/apk/app.apk";
    /**
     * helpIndexMobilePath and helpIndexPath name different pages in different folders; this one
     * sits under "/phone/help-yyt/", the same folder as feedbackPagePath.
     */
    public static final String helpIndexMobilePath = "/phone/help-yyt/index_m.html";
    public static final String workflowChartPath = "/sys/workflow/showWFChartView";
    /**
     * The path already carries a query string, so any further parameter has to be joined with "&";
     * adding a second "?" would make that text part of the id value instead of a new parameter.
     */
    public static final String helpIndexPath = "/help/index_m.html?id=2";
    public static final String feedbackPagePath = "/phone/help-yyt/feedback.html";
    /**
     * Ends with the parameter name and its "=", so the id is appended directly: an id of 42 gives
     * "/phone/PloginAction/getAnnoPage?annoid=42". An id holding "&", "#" or spaces needs URL
     * encoding first, or it splits or cuts the query.
     */
    public static final String annoPagePath = "/phone/PloginAction/getAnnoPage?annoid=";
    public static final String agreementPath = "/home/qidian/agreement";
    public static final String newTeamDiscussPath = "/nphone/discuss/newteam";
    /**
     * Unlike most paths here this one ends with a slash, so the next segment is appended without
     * its own: "abc" gives "/nphone/cust/form/abc", while "/abc" would produce a double slash.
     * sapListPath, sapOrderPath and custFormSavePath share this prefix.
     */
    public static final String custFormPath = "/nphone/cust/form/";
    /**
     * Also ends with a slash, so an id follows directly, as with custFormPath;
     * custFormCateListPcPath names a different route ("catelist") under the same form folder.
     */
    public static final String custFormCateListPath = "/nphone/cust/form/getloadCateList/";
    public static final String custFormStandardListPath = "/nphone/cust/form/standardformlist";
    public static final String companyFunctionZhiyuanPath = "/phone/PformAction/company/function/zhiyuan";
    /**
     * Extends companyFunctionZhiyuanPath by one segment, "/mentid", so the shorter text is a
     * prefix of this one and a startsWith test on it matches both.
     */
    public static final String companyFunctionZhiyuanMentPath = "/phone/PformAction/company/function/zhiyuan/mentid";
    public static final String insertNewPositionPath = "/phone/PformAction/InsertNewPosition";
    public static final String changeDiscussOwnerPath = "/nphone/discuss/changeOwner";
    //获取掌上应用数据权限
    public static final String appJurisdictionPath = "/phone/PloginAction/getAppJurisdiction";

    //邮箱相关
    public static final String getMailInfoPath = "/phone/PmailAction/getMailInfo";  //获取邮箱列表
    /**
     * The mail paths each write out the "/phone/PmailAction/" prefix rather than reading it from
     * one constant, so changing that prefix means editing every field in the group.
     */
    public static final String saveMailInfoPath = "/phone/PmailAction/saveMailInfo";  //保存邮箱
    public static final String updateMailSignPath = "/phone/PmailAction/updateMailSign";  //保存签名修改
    public static final String updateDefaultMailPath = "/phone/PmailAction/updateDefaultMail";  //保存默认邮箱
    public static final String removeMailInfoPath = "/phone/PmailAction/doRemoveMailInfo";  //删除邮箱
    /**
     * updateSysMailPath is a prefix of updateSysMailNamePath, which only adds "Name", so a prefix
     * test on the shorter text also matches the longer route.
     */
    public static final String updateSysMailPath = "/phone/PmailAction/updateSysMail";
    public static final String updateSysMailNamePath = "/phone/PmailAction/updateSysMailName";
    //差旅申请
    public static final String selectTravelByDbcidPath = "/phone/company/travel/selectByDbcid";  //查询差旅列表





    /**
     * Shares the "/nphone/cust/form/" prefix: custFormPath + "saplist" produces exactly this text,
     * and sapOrderPath further down follows the same pattern with "saporder".
     */
    public static final String sapListPath = "/nphone/cust/form/saplist";
    /**
     * 主站根地址。
     */
    public static String yiyuntongBaseUrl = "https://www.portal.example";

    // CRM 客户端配置
    public static String findSellConditionUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/main/findSellCondition";
    /**
     * This block of CRM addresses lies under the "/wdcrm" root of the app's server
     * (yiyuntongBaseUrl, the private-cloud setting), as crmBaseUrl does; built when the class loads.
     */
    public static String crmChangeListUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/chance/crmChangeList";
    /**
     * Each of these full addresses is a string join evaluated once, at class initialization;
     * assigning a new value to yiyuntongBaseUrl afterwards does not rebuild them, and since they
     * are not final each one can itself be reassigned without affecting the others.
     */
    public static String saveChanceAttUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/chance/saveatt";
    public static String findSubordinateUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/main/findSubordinate";
    public static String checkRepeatCustUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/cust/checkRepeat";
    /**
     * Ends in "/cust/saveCrmCust", whereas saveCrmCustPath is the bare "/saveCrmCust"; appending
     * that path to crmBaseUrl gives the base followed by "/wdcrm/saveCrmCust", a different route
     * from this field.
     */
    public static String saveCrmCustUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/cust/saveCrmCust";
    public static String saveCustAttentionUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/cust/saveattention";

    /**
     * Matches the pieces held elsewhere: at load, crmBaseUrl + crmPhonePrefix +
     * "/visit/savecrmVisit" yields exactly this text, because crmBaseUrl is yiyuntongBaseUrl +
     * "/wdcrm" and crmPhonePrefix is "/crm/phone".
     */
    public static String saveCrmVisitUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/visit/savecrmVisit";
    public static String searchProductListUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/product/searchProductList";
    public static String saveCrmChanceUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/chance/savecrmChance";
    public static String searchCrmLinkmanListUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/linkman/searchCrmLinkmanList";
    public static String chanceCustDetailUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/chance/getChanceCustDetail";

    /**
     * getCrmVisitUrl and updateCrmVisitUrl differ only in the last segment, "getcrmVisit" against
     * "updatecrmVisit", under the same "/visit/" folder as saveCrmVisitUrl.
     */
    public static String getCrmVisitUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/visit/getcrmVisit";
    public static String updateCrmVisitUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/visit/updatecrmVisit";
    public static String searchCrmCustListTrueUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/cust/searchCrmCustListTrue";
    /**
     * insertCrmLinkmanUrl and saveCrmLinkmanUrl name separate routes, "insertcrmLinkman" and
     * "savecrmLinkman", though both sit under "/linkman/" beside searchCrmLinkmanListUrl.
     */
    public static String insertCrmLinkmanUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/linkman/insertcrmLinkman";

    public static String saveCrmLinkmanUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/linkman/savecrmLinkman";
    public static String updateChangeUsersUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/chance/updateChangeusers";
    public static String saveSuccessChanceUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/chance/saveSuccess";
    public static String saveChanceMemberUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/chance/saveMember";
    public static String trueCustDetailUrl = yiyuntongBaseUrl + "/wdcrm/crm/phone/cust/getTrueCustDetail";

    /**
     * Holds one segment with no module folder, so the base placed in front of it alone decides
     * which server and module receive the request; joined to crmBaseUrl it gives the base followed
     * by "/wdcrm/getSubordinateMembers".
     */
    public static final String subordinateMembersPath = "/getSubordinateMembers";

    /**
     * These short paths begin with a slash and carry no module folder; joined to a base that ends
     * in a slash, such as cosBaseUrlShanghai, they would leave a double slash at the join.
     */
    public static final String custEyeCheckPath = "/cust-eye-check";
    public static final String checkCompanyNamePath = "/checkCompanyName";
    public static final String sourceTypePath = "/getSourceType";
    public static final String saveCrmCustPath = "/saveCrmCust";
    /**
     * Same prefix as sapListPath; custFormPath + "saporder" produces exactly this text.
     */
    public static final String sapOrderPath = "/nphone/cust/form/saporder";  //Sap订单列表
    public static final String qrLoginPath = "/sys/login/qrLogin";   // PC扫码确认登录
    /**
     * Full plain-HTTP address with its own host and explicit port, fixed at compile time and not
     * built from yiyuntongBaseUrl, so reassigning that field leaves this one unchanged.
     */
    public static final String qrLoginUpdateUrl = "http://203.0.113.10:8175/qrLogin/update";
    /**
     * Ends with a slash, so an id is appended directly: "12" gives
     * "/sys/cust/sapform/list/data/12".
     */
    public static final String sapFormListDataPath = "/sys/cust/sapform/list/data/";   //SAP订单切单详情
    public static final String sapDataSaveWdPath = "/sys/cust/getSapDataSaveWd";   // SAP订单切单保存

    /**
     * sapJointOrderListPath and sapJointOrderInfoPath share "/phone/phoneSapAction/sap-joint/" and
     * differ only in the last segment; selectSapListPath further down uses the same controller
     * folder without "sap-joint".
     */
    public static final String sapJointOrderListPath = "/phone/phoneSapAction/sap-joint/order-list"; //供应商采购订单列表
    public static final String sapJointOrderInfoPath = "/phone/phoneSapAction/sap-joint/order-info";    // 供应商采购订单详情

    /**
     * Not the same text as fileUploadPath ("/file/upload") or publicUploadPath; each names its own
     * route, even where their comments describe the same action.
     */
    public static final String cosFileUploadPath = "/phone/cos/file/upload";   // 文件上传
    public static final String saveEnterprisePath = "/phone/auth/enterprise/saveEnterprise";  // 企业实名认证
    /**
     * Extends enterpriseSelectPath by "/examine", so the shorter text is a prefix of this one even
     * though both carry the same comment.
     */
    public static final String enterpriseExaminePath = "/phone/auth/enterprise/select/enterprise/examine";  // 查询实名认证信息
    public static final String enterpriseSelectPath = "/phone/auth/enterprise/select/enterprise";  // 查询实名认证信息

    /**
     * All eight group-company paths share "/phone/com/group/company/", with son/list and son/sort
     * one level deeper; the group paths further down, such as dbcidListPath, use
     * "/phone/com/group/" without "company".
     */
    public static final String groupSonListPath = "/phone/com/group/company/son/list";    // 集团企业列表
    public static final String groupSonSortPath = "/phone/com/group/company/son/sort";   // 集团企业列表排序
    public static final String groupNameListPath = "/phone/com/group/company/name/list";
    public static final String groupInviteAddPath = "/phone/com/group/company/invite/add";
    public static final String groupRecordListPath = "/phone/com/group/company/record/list";  // 集团邀请人员列表
    public static final String groupAddPath = "/phone/com/group/company/add";
    public static final String groupRefusePath = "/phone/com/group/company/refuse";    // 行业集团邀请拒绝/同意
    public static final String groupRelievePath = "/phone/com/group/company/relieve";    // 移除集团企业


    // ===== CRM 模块（客户关系管理）=====
    public static String crmBaseUrl = yiyuntongBaseUrl + "/wdcrm";
    /**
     * Built from crmBaseUrl when the class loads, so all six lie under the same root.
     * crmBaseUrl has no trailing slash and each suffix starts with one, so there is exactly one
     * separator; the result is crmBaseUrl's text followed by
     * "/crm/phone/cust/searchCrmCustListByPage".
     */
    public static String searchCrmCustListByPageUrl = crmBaseUrl + "/crm/phone/cust/searchCrmCustListByPage";
    /**
     * crmBaseUrl is not final, yet this field and its neighbours read it once, at class
     * initialization; assigning crmBaseUrl afterwards leaves all six with the text they were built
     * from.
     */
    public static String searchCrmCustListPrivateUrl = crmBaseUrl + "/crm/phone/cust/searchCrmCustListPrivate";
    public static String savePrivateCustUrl = crmBaseUrl + "/crm/phone/cust/savePrivate";
    public static String saveRecycleCustUrl = crmBaseUrl + "/crm/phone/cust/saveRecycle";
    public static String notPrivateCustUrl = crmBaseUrl + "/crm/phone/cust/notPrivate";
    /**
     * At load the CRM addresses from both roots line up: crmBaseUrl is yiyuntongBaseUrl +
     * "/wdcrm", so this field and findSubordinateUrl both begin with the base followed by
     * "/wdcrm/crm/phone/main/".
     */
    public static String findJobBriefUrl = crmBaseUrl + "/crm/phone/main/findJobBrief";

    /**
     * Final and built from a literal, so it keeps this text even if yiyuntongBaseUrl, whose
     * initial value is the same text, is reassigned; from then on the two differ, and
     * yiyuntongBaseUrlThird behaves the same way.
     */
    public static final String yiyuntongBaseUrlAlt = "https://www.portal.example";
    public static final String getPartnerListPath = "/getPartnerList";
    public static final String savePartnerPath = "/savePartner";
    public static final String updateDutyPath = "/updateDuty";
    public static final String deletePartnerPath = "/deletePartner";
    public static final String bucStageListPath = "/getBucStageList";
    public static final String updateBucStagePath = "/updateBucStage";
    public static final String crmBusinessTypePath = "/getCrmBusinessType";
    public static final String saveLinkmanPath = "/saveLinkman";
    public static final String updateLinkmanPath = "/updateLinkman";
    public static final String deleteCrmLinkmanPath = "/deleteCrmLinkMan";
    public static final String updateVisibleFromCrmLinkmanPath = "/updateVisibleFromCrmLinkman";
    public static final String salesBulletinPath = "/getSalesBulletin";
    public static final String businessHomePagePath = "/getBusinessHomePage";
    public static final String allCustListWithDynamicUpdatePath = "/getAllCustListWithDynamicUpdate";

    @Deprecated
    public static final String customerByConditionPath = "/getCustomerByCondition";
    /**
     * Same final segment as pcCustByConditionCrmPath, which adds "/PcustController" in front, so
     * the two are different routes.
     */
    public static final String custByConditionCrmPath = "/getCustByConditionCrm";
    public static final String custDistributorPath = "/getCustDistributor";
    public static final String odocUploadPath = "/odoc/upload";
    public static final String custRankListPath = "/getCustRankList";
    /**
     * The tag paths share "/tag/" but mix layouts: single actions such as "/tag/updateIndex" and
     * deeper ones such as "/tag/select/tag/cust" further down.
     */
    public static final String tagListPath = "/tag/tag/list";
    public static final String tagUpdateIndexPath = "/tag/updateIndex";
    public static final String updateUserTagPath = "/tag/updateUserTag";
    public static final String updateCompanyTagPath = "/tag/updateCompanyTag";
    public static final String deleteUserTagPath = "/tag/deleteUserTag";
    public static final String userAllTagPath = "/tag/getUserAll";
    public static final String insertUserTagPath = "/tag/insertUserTag";
    /**
     * The three eye paths have exactly the same text as pcEyeListPath, pcEyeDetailPath and
     * pcEyeUpdateDetailPath; as equal string constants each pair is one interned object, so ==
     * between them is true, yet editing one field's literal does not change its twin.
     */
    public static final String eyeListPath = "/eye/list";
    public static final String eyeDetailPath = "/eye/detail";
    public static final String eyeUpdateDetailPath = "/eye/update/detail";
    /**
     * "/getCustomerList" is the start of "/getCustomerListPrivate", "/getCustomerListBusiness" and
     * "/getCustomerListFinal" as well, so a startsWith test on it matches all four routes.
     */
    public static final String customerListPath = "/getCustomerList";
    public static final String updateCrmCustPrivatePath = "/updateCrmCustPrivate";
    public static final String updateCrmCustStatusPath = "/updateCrmCustStatus";
    public static final String deleteCrmCustInfoPath = "/deleteCrmCustInfo";
    public static final String customerListPrivatePath = "/getCustomerListPrivate";

    public static final String updateCustBusinessPath = "/updateCustBusiness";
    public static final String updateCrmCustPublicPath = "/updateCrmCustPublic";
    public static final String productTypePath = "/getProductType";
    public static final String customerListBusinessPath = "/getCustomerListBusiness";
    /**
     * updateFromBusinessToPrivatePath and updateFromBusinessToRecyPath differ only in the final
     * word; updatePublicToBusinessPath and updatePublicToRecyPath further down use the
     * "/PcustController/" layout instead.
     */
    public static final String updateFromBusinessToPrivatePath = "/updateFromBusinessToPrivate";
    public static final String updateFromBusinessToRecyPath = "/updateFromBusinessToRecy";
    public static final String updateCustFinalPath = "/updateCustFinal";
    public static final String customerListFinalPath = "/getCustomerListFinal";
    public static final String detailPrivatePath = "/getDetailPrivate";
    public static final String saveDevelopmentPath = "/saveDevelopment";
    public static final String updateDevelopmentPath = "/updateDevelopment";
    public static final String deleteDevelopmentPath = "/deleteDevelopment";
    /**
     * Shares "/cust/dynamic/" with custDynamicListPath further down.
     */
    public static final String selectCrmDynamicMessagePath = "/cust/dynamic/selectCrmDynamicMessage";
    public static final String updateFocusPath = "/updatefocus";
    public static final String updateBusinessInfoPath = "/updateBusinessInfo";
    public static final String allInfoByCompanyIdPath = "/getAllInfoByCompanyId";
    public static final String updateCrmInfoPrivatePath = "/updateCrmInfoPrivate";
    public static final String companyLinkmansPath = "/getCompanyLinkmans";

    /**
     * Not final and evaluated once at load, like the CRM addresses above; appending orderListPath
     * gives the base followed by "/mobile/order/order-list", with one slash at each join because
     * neither piece ends in one.
     */
    public static String crmMobileBaseUrl = yiyuntongBaseUrl + "/mobile";
    public static final String orderTurnOverRecordPath = "/order/order-turn-over/record";
    // 分期制相关纯Url接口
    public static final String installmentSavePath = "/order/installment/installment-save"; //新建分期制
    public static final String installmentUpdatePath = "/order/installment/installment-update"; //(修改)暂存分期制
    public static final String installmentSubmitPath = "/order/installment/installment-submit"; //提交申请
    public static final String installmentDeletePath = "/order/installment/installment-delete";   //(删除)分期制
    public static final String installmentListPath = "/order/installment/installment-list";   //客户-分期制列表
    public static final String installmentAccraditationPath = "/order/installment/installment/process/accraditation";   //流程审核归档状态
    public static final String installmentDetailsPath = "/order/installment/installment/details";   //分期制详情


    // 协同服务纯Url接口（服务单、服务动态、流程服务、客户动态协同）
    public static final String serviceListPath = "/orderService/service-list";   //服务-协同服务单列表
    public static final String serviceSavePath = "/orderService/save";      //新建协同服务单(服务单暂存)
    public static final String serviceDeletePath = "/orderService/delete";   //删除协同服务单
    public static final String serviceDetailsPath = "/orderService/service-details";   //协同服务详情
    public static final String serviceDynamicSavePath = "/orderServiceDynamic/save"; //协同服务新建填写服务动态(保存)
    public static final String serviceDynamicUpdatePath = "/orderServiceDynamic/update"; //协同服务修改服务动态(保存)
    public static final String serviceDynamicDeletePath = "/orderServiceDynamic/delete"; //协同服务删除服务动态
    public static final String serviceDynamicListPath = "/orderServiceDynamic/list";   //服务单动态列表
    public static final String userProcessListPath = "/orderService/user-process-list";   //协同服务-我的流程列表
    public static final String serviceAuditSavePath = "/orderServiceAuditProcess/save";   //协同服务流程提交(保存)
    public static final String serviceAuditTurnDownPath = "/orderServiceAuditProcess/save-turn-down";   //协同服务流程退回(保存)
    public static final String serviceAuditTurnPath = "/orderServiceAuditProcess/save-turn";   //协同服务流程转办(保存)
    /**
     * Ends in "/service-list" like serviceListPath, but under "/orderServiceAuditProcess/", so the
     * two are distinct routes.
     */
    public static final String serviceAuditListPath = "/orderServiceAuditProcess/service-list";   //协同服务流程列表
    public static final String serviceCooperationSaveListPath = "/orderServiceCooperation/save-list";   //协同服务成员保存
    public static final String serviceCooperationDeletePath = "/orderServiceCooperation/delete";   //协同服务删除协同人员

    // 协同CRM客户动态
    public static final String crmLinkmanIdPath = "/getCrmLinkmanId";
    public static final String userContactsSavePath = "/userContacts/save";     //保存我的联系人
    public static final String userContactsUpdatePath = "/userContacts/update";

    public static final String custDynamicListPath = "/cust/dynamic/list";       //协同客户动态：动态列表

    public static final String crmAllCustPath = "/getCrmAllCust";
    public static final String searchCrmAllCustPath = "/searchCrmAllCust";

    // 订单详情协同动态
    public static final String orderProcessPath = "/orderProcess/order-process";   //协同订单：订单审批流程、订单协同动态
    public static final String orderServiceProcessPath = "/orderProcess/order-service-process";

    // 文件上传
    public static final String fileUploadPath = "/file/upload";
    /**
     * Sits under "/file/" beside fileUploadPath, which holds exactly the same text as
     * fileUploadPcPath.
     */
    public static final String ossFileListPath = "/file/oss-list";

    // 销售订单相关纯Url接口（新建/修改/删除订单、订单列表、订单详情、订单流程审批、订单动态）
    public static final String orderSavePath = "/order/order-save"; //新建订单保存
    public static final String orderListPath = "/order/order-list";      //订单列表
    /**
     * Shares its last segment with pcNewOrderListPath, which uses "/PorderController/" instead of
     * "/order/".
     */
    public static final String newOrderListPath = "/order/getNewOrderList";
    public static final String orderDetailsPath = "/order/order-details";  //订单详情
    public static final String orderUpdatePath = "/order/order-update";    //(修改)暂存待提交订单
    public static final String orderDeletePath = "/order/delete";      //(删除)草稿订单
    public static final String orderAuditSavePath = "/orderAuditProcess/save";      //流程提交(保存)
    public static final String orderAuditCompletePath = "/orderAuditProcess/complete";      //流程审核完成提交
    /**
     * Puts "turn-down" in its own segment after "/save", whereas serviceAuditTurnDownPath joins it
     * as "save-turn-down"; the two families spell the step differently.
     */
    public static final String orderAuditTurnDownPath = "/orderAuditProcess/save/turn-down";    //流程退回(保存)
    public static final String userOrderDynamicListPath = "/orderDynamic/user-order-Dynamic-list";      //待我处理的动态列表
    public static final String developmentListPath = "/getDevelopmentList";    //查询进展列表
    public static final String orderItemSavePath = "/orderItem/save";
    public static final String orderItemUpdatePath = "/orderItem/update";
    public static final String orderItemDeletePath = "/orderItem/delete";
    public static final String orderDynamicSavePath = "/orderDynamic/save";
    public static final String orderDynamicUpdatePath = "/orderDynamic/update";
    public static final String orderDynamicDeletePath = "/orderDynamic/delete";      //动态删除
    public static final String userOrderListPath = "/order/user-order-list";      //待我处理订单
    public static final String productListPath = "/order/product-list";      //产品列表

    /**
     * "/m" has no trailing slash, so a path starting with one follows it directly: mobilePrefix +
     * orderListPath gives "/m/order/order-list".
     */
    public static final String mobilePrefix = "/m";

    public static final String deleteCustFromRecyPath = "/PcustController/deleteCustFromRecy";
    public static final String addDynamicPath = "/PdynamicController/addDynamic";
    public static final String deleteDynamicPath = "/PdynamicController/deleteDynamic";
    public static final String updateDynamicPath = "/PdynamicController/updateDynamic";
    public static final String linkmanByCustidPath = "/PlinkmanController/getLinkmanByCustid";
    /**
     * Same text as addLinkmanPcPath, and deleteLinkmanPath equals deleteLinkmanPcPath;
     * updateLinkmanPcPath, by contrast, differs from updateLinkmanPath ("/updateLinkman").
     */
    public static final String addLinkmanPath = "/PlinkmanController/addLinkman";
    public static final String updateLinkmanPcPath = "/PlinkmanController/updateLinkman";
    public static final String deleteLinkmanPath = "/PlinkmanController/deleteLinkman";
    public static final String updateLinkmanMainPath = "/PlinkmanController/updateLinkmanMain";
    public static final String selectTagCustPath = "/tag/select/tag/cust";
    public static final String updateCustomerTagOrderPath = "/tag/updateCustomerTagOrder";
    public static final String selectTagUserPath = "/tag/select/tag/user";
    public static final String insertTagUserPath = "/tag/insert/tag/user";
    public static final String deleteTagUserPath = "/tag/delete/tag/user";
    public static final String updateTagUserPath = "/tag/update/tag/user";
    public static final String updateCustTagPath = "/tag/updateCustTag";
    public static final String backlogOrderListPath = "/PorderController/backlogOrderList";
    public static final String updateDynamicListPath = "/PdynamicController/getUpdateDynamicList";
    public static final String planDynamicListPath = "/PdynamicController/getPlanDynamicList";
    public static final String pcNewOrderListPath = "/PorderController/getNewOrderList";

    /**
     * Deprecated like customerByConditionPath, so javac warns wherever another class refers to it.
     */
    @Deprecated
    public static final String customerByConditionWithCrmPath = "/PcustController/getCustomerByConditionWithCrm";
    public static final String pcCustByConditionCrmPath = "/PcustController/getCustByConditionCrm";
    public static final String pcCustDistributorPath = "/PcustController/getCustDistributor";
    public static final String pcCustRankListPath = "/PcustController/getCustRankList";
    public static final String custInfoByTypePath = "/PcustController/getCustInfoByType";
    public static final String linkmanListPath = "/PlinkmanController/getLinkmanList";
    public static final String decisionPath = "/nphone/from/decision";
    /**
     * A String.format template: String.format(setDecisionCommonPath, "7") gives
     * "/nphone/edit/setDecisionCommon/7". Too few arguments throw MissingFormatArgumentException,
     * extra ones are ignored, and using the field without formatting leaves a literal "%s" in the
     * path.
     */
    public static final String setDecisionCommonPath = "/nphone/edit/setDecisionCommon/%s";
    /**
     * The slot sits mid-path, so the value lands before "/delete": formatting with "7" gives
     * "/nphone/edit/DecisionCommon/7/delete".
     */
    public static final String deleteDecisionCommonPath = "/nphone/edit/DecisionCommon/%s/delete";
    public static final String findDecisionPath = "/nphone/form/findDecision";
    public static final String decisionRootPath = "/nphone/getDecisionRoot";
    public static final String decisionQRCodePath = "/nphone/getDecisionQRCode";
    public static final String shareTableNewPath = "/nphone/getShareTableNew";
    public static final String addShareQRCodeInfoPath = "/nphone/addShareQRCodeInfo";
    public static final String odooListPath = "/phone/PloginAction/getOdooList";
    public static final String businessBriefingPath = "/PcustController/getBusinessBriefing";
    public static final String recyCustPath = "/PcustController/getRecyCust";
    public static final String custListPath = "/PcustController/getCustList";
    public static final String updatePublicToBusinessPath = "/PcustController/updatePublicToBusiness";
    public static final String updatePublicToRecyPath = "/PcustController/updatePublicToRecy";
    public static final String checkCompanyNamePcPath = "/PcustController/checkCompanyName";
    public static final String addNewCustPath = "/PcustController/addNewCust";
    public static final String updateBaseCustInfoPath = "/PcustController/updateBaseCustInfo";
    /**
     * Identical text to eyeListPath, eyeDetailPath and eyeUpdateDetailPath; the "pc" names do not
     * change the route, only the base joined in front can.
     */
    public static final String pcEyeListPath = "/eye/list";
    public static final String pcEyeDetailPath = "/eye/detail";
    public static final String pcEyeUpdateDetailPath = "/eye/update/detail";
    public static final String businessCustListPath = "/PbusinessFormalController/getBusinessCustList";
    public static final String formalCustListPath = "/PbusinessFormalController/getFormalCustList";
    public static final String updateBusinessToPublicPath = "/PbusinessFormalController/updateBusinessToPublic";
    public static final String updateBusinessToFormalPath = "/PbusinessFormalController/updateBusinessToFormal";
    public static final String custInfoDetailPath = "/PbusinessFormalController/getCustInfoDetail";
    public static final String updateIsFollowPath = "/PbusinessFormalController/updateIsFollow";

    /**
     * Not final, so it can be reassigned at run time, while openYiyuntongUrl holds the same text
     * as a final constant that stays fixed; after such a reassignment the two name different
     * hosts.
     */
    public static String openApiBaseUrl = "https://open.portal.example";
    /**
     * Same text as fileUploadPath; both are compile-time constants and therefore one interned
     * string.
     */
    public static final String fileUploadPcPath = "/file/upload";
    public static final String uploadInfoFromOssPath = "/POSSController/uploadInfoFromOSS";

    @Deprecated
    public static final String loginPath = "/phone/PloginAction/getLogin";
    public static final String loginMobilePath = "/phone/PloginAction/getLoginMobel";
    public static final String loginSsoSignPath = "/phone/PloginAction/getLoginSsoSign";
    public static final String enterpriseLogoPath = "/phone/auth/enterprise/select/logo";

    // 认证接口
    public static final String accessTokenPath = "/authorize/access-token";
    /**
     * Unlike the "/authorize/" paths around it, this token path lies under "/phone/secret/",
     * beside zyAppsPath, enterpriseEmailPath and netEaseClassroomPath.
     */
    public static final String secretAccessTokenPath = "/phone/secret/access-token";
    public static final String refreshTokenPath = "/authorize/refresh-token";   // 刷新授权
    public static final String terminalSsoSignPath = "/authorize/terminal-sso-sign";
    public static final String netEaseInfoPath = "/authorize/net-ease-info";    // 网易云登录信息
    public static final String transObtainCodePath = "/authorize/trans-obtain-code";
    /**
     * "/connect/qr-code-login" is a separate route from qrLoginPath ("/sys/login/qrLogin").
     */
    public static final String qrCodeLoginPath = "/connect/qr-code-login";  // 扫码登录

    public static final String comApiLoginPath = "/phone/PloginAction/getComApilogin";
    public static final String setComApiLoginPath = "/phone/PloginAction/setComApilogin";
    public static final String comLoginQVPath = "/phone/PloginAction/comLoginQV";
    public static final String odooStPath = "/phone/PClientAction/getOdooSt";
    public static final String registerCodePath = "/phone/PloginAction/register/getCode";
    public static final String addCompanyPersonSetPath = "/phone/PersonSetAction/addCompany";
    public static final String registerAddCompanyPath = "/phone/PloginAction/register/addCompany";
    public static final String registerSavePath = "/phone/PloginAction/register/save";
    public static final String createDbNewPath = "/sys/personSett/addCompany/createDbNew";
    public static final String registerCreateDbNewPath = "/phone/PloginAction/register/doCreateDbNew";
    public static final String publicWelfareListPath = "/phone/PromAction/getPublicWelfareList";
    public static final String doActivityPath = "/phone/PformAction/doActivity";
    public static final String activityListPath = "/phone/PformAction/getActivityList";
    public static final String addLinkmanPcPath = "/PlinkmanController/addLinkman";
    public static final String deleteLinkmanPcPath = "/PlinkmanController/deleteLinkman";
    public static final String orderListPcPath = "/PorderController/list";
    public static final String insertOrderPath = "/PorderController/insertOrder";
    public static final String deleteOrderPath = "/PorderController/delete";
    public static final String selectTicketListPath = "/pTicketController/selectTicket/list";
    public static final String updateTicketPath = "/pTicketController/updateTicket";
    public static final String orderDetailsPcPath = "/PorderController/detailsOrder";
    public static final String updateOrderPath = "/PorderController/updateOrder";
    public static final String orderProductListPath = "/PorderController/productList";
    /**
     * Ends with "?", so query parameters follow directly as "a=1&b=2"; appending text that starts
     * with another "?" puts that "?" inside the first parameter's name.
     */
    public static final String insertOrderProductPath = "/PorderController/insetOrderProduct?";
    public static final String updateOrderProductPath = "/PorderController/updateOrderProduct";
    public static final String deleteOrderProductPath = "/PorderController/deleteOrderProduct";
    public static final String insertOrderDynamicPath = "/pOrderDynamicController/insertOrderDynamic";
    public static final String updateOrderDynamicPath = "/pOrderDynamicController/updateOrderDynamic";
    public static final String deleteOrderDynamicPath = "/pOrderDynamicController/deleteOrderDynamic";
    /**
     * The status and reject updates sit under "/PorderController/update/", one level below
     * updateOrderPath.
     */
    public static final String updateOrderStatusPath = "/PorderController/update/orderStatus";
    public static final String updateOrderRejectPath = "/PorderController/update/orderReject";
    /**
     * Payment-record paths share "/PaymentRecord/" and differ only by the action in the last
     * segment.
     */
    public static final String addPaymentRecordPath = "/PaymentRecord/addPaymentRecord";
    public static final String paymentRecordListPath = "/PaymentRecord/getPaymentRecordList";
    public static final String updatePaymentRecordPath = "/PaymentRecord/updatePaymentRecord";
    public static final String deletePaymentRecordPath = "/PaymentRecord/deletePaymentRecord";
    public static final String orderNodePath = "/PorderController/orderNode";
    public static final String insertTicketPath = "/pTicketController/insertTicket";
    public static final String ticketDetailsPath = "/pTicketController/selectTicket/details";
    public static final String businessRegistrationPath = "/PbusinessFormalController/getBusiness/registration";
    /**
     * Same text as openApiBaseUrl's initial value, but final, so it stays fixed even if that field
     * is reassigned.
     */
    public static final String openYiyuntongUrl = "https://open.portal.example";
    public static final String leaveSubmitAddPath = "/phone/PformAction/doLeaveSubmitAdd";
    public static final String overSubmitAddPath = "/phone/PformAction/doOverSubmitAdd";
    public static final String timeCheckPath = "/phone/PattendanceAction/getTimeCheck";
    public static final String attendanceFormListPath = "/phone/PapproveAction/getAttendanceFormList";
    /**
     * approveYessubPcPath and approveYessubAltPath hold this same text; approveYessubPsetPath
     * differs by using "/phone/PsetAction/".
     */
    public static final String approveYessubPath = "/phone/PapproveAction/getApproveyessub";
    public static final String saveSyuserPath = "/phone/PapproveAction/saveSyuser";
    public static final String deleteSyuserPath = "/phone/PapproveAction/deleteSyuser";
    public static final String latestVersionPath = "/phone/PindexAction/getLatestVersion";
    public static final String newLatestVersionPath = "/phone/PindexAction/getNewLatestVersion";

    /**
     * The eaac paths share "/nphone/eaac/", and moveEaacPath further down joins the same folder.
     */
    public static final String saveEaacPath = "/nphone/eaac/saveEaac";
    public static final String notepadListPath = "/nphone/eaac/getNotepadList";
    public static final String eaacUnuseListPath = "/nphone/eaac/unuselist";
    public static final String updateEaacPath = "/nphone/eaac/updateEaac";
    public static final String deleteEaacPath = "/nphone/eaac/deleteEaac";
    public static final String custFormSavePath = "/nphone/cust/form/save";
    public static final String approveYessubPcPath = "/phone/PapproveAction/getApproveyessub";
    public static final String custFormCateListPcPath = "/nphone/cust/form/catelist";
    public static final String todoFormListPath = "/phone/PapproveAction/getTodoFormList";
    public static final String pendingFormListPath = "/phone/PapproveAction/getPendingFormList";
    public static final String pushmentListPath = "/phone/pushment/selectComPushmentList";
    public static final String doPushstatusPath = "/phone/pushment/doPushstatus";
    /**
     * Template with one %s, filled as setDecisionCommonPath is: formatting with "9" gives
     * "/nphone/edit/setCommon/9", while deleteCommonPath below puts its slot before "/delete".
     */
    public static final String setCommonPath = "/nphone/edit/setCommon/%s";
    public static final String deleteCommonPath = "/nphone/edit/common/%s/delete";
    public static final String openFormListPath = "/phone/PofromAction/getOpenFormList";
    public static final String verifiFormPageListPath = "/phone/PapproveAction/getVerifiFormPageList";
    public static final String notiFormPageListPath = "/phone/PapproveAction/getNotiFormPageList";
    public static final String deleteActivityPath = "/phone/PformAction/deleteActivity";
    public static final String searchCompanyPath = "/phone/PloginAction/register/searchCompany";
    public static final String searchPublicWelfaresPath = "/phone/PloginAction/register/searchPublicWelfares";
    public static final String psetCodePath = "/phone/PsetAction/getCode";
    public static final String changeDeviceCodePath = "/phone/PsetAction/changeDeviceCode";
    public static final String resetPwdPath = "/phone/PsetAction/getResetPwd";
    public static final String demoLoginPath = "/phone/PloginAction/getDemoLogin";
    public static final String attdDateListPath = "/phone/PattendanceAction/getAttdDateList";
    public static final String activityCalendarListPath = "/phone/PformAction/getActivityCalendarList";
    public static final String pattendActiveListPath = "/phone/PattendActiveAction/getPattendActiveList";
    public static final String publicUploadPath = "/phone/PublicAction/doUpload";
    /**
     * advImgPath and startImgPath differ only in their middle folder and both end in "/iplus".
     */
    public static final String advImgPath = "/nphone/advImg/iplus";
    public static final String startImgPath = "/nphone/startImg/iplus";
    /**
     * zyAppsPath and zyPendingPath stay current while the backlog and pushstatus paths beside them
     * are deprecated; all four share "/phone/secret/zy/".
     */
    public static final String zyAppsPath = "/phone/secret/zy/apps";
    /** @deprecated 接口标记为废弃 */
    @Deprecated
    public static final String zyBacklogPath = "/phone/secret/zy/backlog";
    /** @deprecated 接口标记为废弃 */
    @Deprecated
    public static final String zyPushstatusPath = "/phone/secret/zy/pushstatus";
    public static final String zyPendingPath = "/phone/secret/zy/pending";
    public static final String seeyonTokenPath = "/seeyon/rest/token/demo-user/YOUR_SEEYON_SECRET";
    public static final String compareInformationPath = "/phone/PattendanceAction/CompareInformation";
    public static final String attendanceAddPath = "/phone/PattendanceAction/doAttendanceAdd";
    public static final String fineSubmitAddPath = "/phone/PformAction/doFineSubmitAdd";
    public static final String rewardSubmitAddPath = "/phone/PsetAction/doRewardSubmitAdd";
    public static final String discussTopPath = "/phone/PformAction/doDiscussTop";
    public static final String discussDelPath = "/phone/PformAction/doDiscussDel";
    public static final String discussAddPath = "/phone/PformAction/doDiscussAdd";
    public static final String labelTeamPath = "/phone/PcolleagueAction/doLabelTeam";
    /**
     * "/crm/phone" without a trailing slash; crmBaseUrl + crmPhonePrefix gives the base plus
     * "/wdcrm/crm/phone", which differs from crmPhoneUrl, built as the base plus "/crm/phone" with
     * no "/wdcrm".
     */
    public static final String crmPhonePrefix = "/crm/phone";
    public static final String unreadBbsReplyCountPath = "/phone/PcolleagueAction/getUnreadBBSReplyCount";
    public static final String bbsReplyPath = "/phone/PcolleagueAction/getBBSReply";
    public static final String popularPath = "/nphone/popular";
    /**
     * popularPath is a prefix of popularListPath, so a startsWith test on "/nphone/popular"
     * matches both routes.
     */
    public static final String popularListPath = "/nphone/popularList";
    public static final String uploadBbsPath = "/phone/PcolleagueAction/getUploadBBS";
    public static final String bbsSavePath = "/phone/PcolleagueAction/getBBSSave";
    /**
     * bbsSavePath is a prefix of this path, which only adds a trailing "s", so the two can be told
     * apart only by exact comparison.
     */
    public static final String bbsSavesPath = "/phone/PcolleagueAction/getBBSSaves";
    public static final String bbsReadPath = "/phone/PcolleagueAction/doBBSRead";
    public static final String groupTeamListPath = "/phone/PcolleagueAction/getGroupTeamList";
    public static final String deleteLabelTeamPath = "/phone/PcolleagueAction/deleteLabelTeam";
    public static final String bbsReplyDelPath = "/phone/PcolleagueAction/doBBSReplyDel";
    public static final String findTopicPath = "/phone/PcolleagueAction/findTopic";
    public static final String topicListPath = "/phone/PcolleagueAction/getTopicList";
    public static final String addTopicSavePath = "/phone/PcolleagueAction/addTopicSave";
    public static final String updateTopicPath = "/phone/PcolleagueAction/updateTopic";
    public static final String delTopicPath = "/phone/PcolleagueAction/delTopic";
    public static final String topicNumbPath = "/phone/PcolleagueAction/getTopicNumb";
    public static final String topicLivenessPath = "/phone/PcolleagueAction/getTopicLiveness";
    /**
     * Vote paths sit under "/phone/oaTopicAction/" while the topic paths beside them stay under
     * "/phone/PcolleagueAction/".
     */
    public static final String doVotePath = "/phone/oaTopicAction/doVote";
    public static final String voteListPath = "/phone/oaTopicAction/getVoteList";
    public static final String doVoteUserPath = "/phone/oaTopicAction/doVoteUser";
    public static final String delVotePath = "/phone/oaTopicAction/delVote";
    public static final String bbsDetalPath = "/phone/PcolleagueAction/getBBSDetal";
    public static final String praisePath = "/phone/PcolleagueAction/getPraise";
    public static final String doBbsDelPath = "/phone/PcolleagueAction/doBBSDel";
    public static final String rBbsPopListPath = "/phone/PcolleagueAction/getRBBSPopList";
    public static final String h5FormDetailPath = "/phone/PtrendsAction/getH5FormDetail";
    /**
     * One-slot template at the end: String.format(custFormDeletePath, "5") gives
     * "/nphone/cust/form/delete/5".
     */
    public static final String custFormDeletePath = "/nphone/cust/form/delete/%s";
    public static final String moveEaacPath = "/nphone/eaac/moveEaac";
    /**
     * Two %s slots filled in argument order: String.format(custFormLinkagePath, "a", "b") gives
     * "/nphone/cust/form/a/linkage/b"; swapping the arguments swaps the segments, and a single
     * argument throws MissingFormatArgumentException.
     */
    public static final String custFormLinkagePath = "/nphone/cust/form/%s/linkage/%s";
    public static final String workTimePath = "/phone/PattendanceAction/getWorkTime";
    public static final String wageDetailPath = "/phone/PattendanceAction/getWageDetail";
    public static final String tempListPath = "/phone/PapproveAction/getTempList";
    public static final String dicPath = "/phone/PsetAction/getDic";
    /**
     * orgListPath, orgListOrgPath and approveOrgListPath all end in "getOrgList" but sit under
     * three different controller folders.
     */
    public static final String orgListPath = "/phone/PsetAction/getOrgList";
    public static final String postShowSignPath = "/phone/OrgAction/getPostShowSign";
    public static final String orderListFormPath = "/phone/PofromAction/getOrderList";
    public static final String deleteOrderPsetPath = "/phone/PsetAction/getDeleteOrder";
    public static final String approveYessubPsetPath = "/phone/PsetAction/getApproveyessub";
    public static final String addAbnormalPath = "/phone/PformAction/addAbnormal";
    public static final String invitInfoPath = "/phone/PloginAction/getInvitInfo";
    public static final String documentsDetalPath = "/phone/PofromAction/getDocumentsDetal";
    public static final String approveBlackoutPath = "/phone/PapproveAction/getApproveblackout";

    public static final String startGroupListPath = "/phone/PapproveAction/getStartGroupList";
    public static final String attdListPath = "/phone/PattendanceAction/getAttdList";
    public static final String attendanceByObjectPath = "/phone/PattendanceAction/getAttendanceByObject";
    public static final String abnormalAttdListPath = "/phone/PattendanceAction/getAbnormalAttdList";
    public static final String promUrlPath = "/phone/PromAction/doPromUrl";
    public static final String newBbsPath = "/phone/PcolleagueAction/getNewBBS";
    public static final String unreadReplyListPath = "/phone/PcolleagueAction/getUnreadReplyList";
    public static final String bbsListPath = "/phone/PcolleagueAction/getBBSList";
    public static final String personalBbsListPath = "/phone/PcolleagueAction/getPersonalBBSList";
    /**
     * Built once at load from yiyuntongBaseUrl, without the "/wdcrm" folder that crmBaseUrl adds.
     */
    public static String crmPhoneUrl = yiyuntongBaseUrl + "/crm/phone";
    public static final String orgListOrgPath = "/phone/OrgAction/getOrgList";
    public static final String userPostRoleListPath = "/phone/OrgAction/getUserPostRoleList";
    /**
     * Same text as postListOrgPath; roleListPath and roleListOrgPath are likewise equal.
     */
    public static final String postListPath = "/phone/OrgAction/getPostList";
    public static final String addPostInfoPath = "/phone/PloginAction/addPostInfo";
    public static final String userEditorPath = "/phone/OrgAction/doUserEditor";
    public static final String newOrgPath = "/phone/OrgAction/doNewOrg";
    public static final String orgDetailPath = "/phone/OrgAction/getOrgDetail";
    public static final String orgEditorPath = "/phone/OrgAction/doOrgEditor";
    public static final String deleteOrgPath = "/phone/OrgAction/doDeleteOrg";
    public static final String addUserTeamPath = "/phone/PloginAction/addUserTeam";
    public static final String deleteUserTeamPath = "/phone/PloginAction/deleteUserTeam";
    public static final String groupUserListPath = "/phone/PloginAction/getGroupUserList";
    public static final String saveOrDeleteCollectionPath = "/phone/PloginAction/saveOrDeleteCollection";
    /**
     * Same text as addClientSupplierLinkPath further down.
     */
    public static final String addClientSupplierPath = "/phone/sys/link/add/client-supplier";
    public static final String sysuserSavePath = "/phone/PloginAction/sysuser/save";
    public static final String inviteUserPath = "/phone/PloginAction/doInviteUser";
    public static final String kickOutPath = "/phone/PersonSetAction/company/kickOut";
    public static final String preSubOrgListPath = "/phone/OrgAction/getPreSubOrgList";
    public static final String collectionListPath = "/phone/PloginAction/getCollectionList";
    public static final String changeUserNamePath = "/phone/PsetAction/getChangeUserName";
    public static final String changeEmailPath = "/phone/PsetAction/getChangeEmail";
    public static final String delAnnoPath = "/nphone/delAnno";
    public static final String changeTelPath = "/phone/PsetAction/getChangeTelOF";
    public static final String updateUserAvatarPath = "/phone/PsetAction/updateUserAvatar";
    public static final String newMobileCodePath = "/phone/PsetAction/getNewMobileCode";
    public static final String changeMobilePath = "/phone/PsetAction/getChangeMobile";
    public static final String userReportPath = "/phone/PofromAction/getUserReport";
    public static final String commonProblemsUrlPath = "/phone/PloginAction/getCommonProblemsUrl";
    public static final String userAllListPath = "/phone/PloginAction/getUserAllList";
    public static final String userListPath = "/phone/PloginAction/getUserList";
    public static final String userDetalPath = "/phone/PloginAction/getUserDetal";
    public static final String orgsByUserPath = "/phone/OrgAction/getOrgsByUser";
    public static final String usersByOrgidsPath = "/phone/OrgAction/getUsersByOrgids";
    public static final String approveOrgListPath = "/phone/PapproveAction/getOrgList";
    public static final String dbcidListPath = "/phone/com/group/dbcid/list";
    public static final String groupUserListCompanyPath = "/phone/com/group/user/list";
    public static final String commonUserListPath = "/phone/com/group/common/user/list";
    public static final String addUserCommonPath = "/phone/sys/link/add/user/common";
    public static final String deleteUserCommonPath = "/phone/sys/link/delete/user/common";
    /**
     * The client-supplier paths share "/phone/sys/link/" but place the action in different spots,
     * as in "/add/client-supplier" against "/client-supplier/log/list".
     */
    public static final String clientSupplierUserListPath = "/phone/sys/link/client-supplier/user/list";
    public static final String clientSupplierUsernameMobilePath = "/phone/sys/link/client-supplier/username-mobile";
    public static final String addClientSupplierLinkPath = "/phone/sys/link/add/client-supplier";
    public static final String clientSupplierLogListPath = "/phone/sys/link/client-supplier/log/list";
    public static final String deleteLinkLogPath = "/phone/sys/link/delete/client-supplier/link-log";
    public static final String approveClientSupplierUserListPath = "/phone/sys/link/approve/client-supplier/user/list";
    public static final String updateClientSupplierTypePath = "/phone/sys/link/update/client-supplier/type";
    public static final String deleteClientSupplierLinkPath = "/phone/sys/link/delete/client-supplier/link";
    public static final String groupDetailsUserPath = "/phone/com/group/details/user";
    public static final String postListOrgPath = "/phone/OrgAction/getPostList";
    public static final String roleListPath = "/phone/OrgAction/getRoleList";
    public static final String userInfoListPath = "/phone/OrgAction/getUserInfoList";
    public static final String roleListOrgPath = "/phone/OrgAction/getRoleList";

    /**
     * tengnatFullUrl spells out its own copy of this text rather than reading this field, so
     * editing this prefix does not change tengnatFullUrl; at load the two agree as
     * yiyuntongBaseUrl + tengnatApiPrefix.
     */
    public static final String tengnatApiPrefix = "/tengnat-disadmin-api/phone";
    /**
     * Third field holding "/phone/PapproveAction/getApproveyessub", after approveYessubPath and
     * approveYessubPcPath.
     */
    public static final String approveYessubAltPath = "/phone/PapproveAction/getApproveyessub";
    public static final String curSuccessNodePath = "/phone/PapproveAction/getCurSuccessNode";
    public static final String rejectListPath = "/nphone/cust/form/reject/list";
    public static final String notiListPath = "/phone/PtrendsAction/getNotiList";
    public static final String noticeTop2Path = "/phone/PapproveAction/getNoticeTop2";
    public static final String notiDetalPath = "/phone/PtrendsAction/getNotiDetal";
    public static final String annoListPath = "/nphone/annoList";
    public static final String doNotiSetUpReadPath = "/phone/PtrendsAction/doNotiSetUpRead";

    // EDI 服务相关纯Url接口（EDI推送消息、采购商/供应商EDI订单交互）
    public static final String findByEdiOrderIdPath = "/receive/findByEdiOrderIdOrToOrFromAccount";   //根据EDI编码获取EDI消息列表
    /**
     * Inserts "New" after "find" and otherwise matches findByEdiOrderIdPath.
     */
    public static final String findNewByEdiOrderIdPath = "/receive/findNewByEdiOrderIdOrToOrFromAccount";   //根据EDI编码获取EDI消息列表(新)
    public static final String pushFindByAccountPath = "/phone/push/findByToOrFromAccount";   //根据EDI编码获取EDI消息推送列表(部门用户推送消息)
    public static final String ediFirstMessagePath = "/phone/push/edi/first/message";
    public static final String findEdiClientIdPath = "/order/findEDIClientId";  //查询用户的EDIClientId
    public static final String ediAuthorizePath = "/phone/edi/authorize";  //绑定的EDI使用权授权信息列表
    public static final String salesOrderBatchPath = "/order/sales_order/batch"; //获取订单的EDI编码信息(供应商)
    public static final String purchasedOrderBatchPath = "/order/purchased_order/batch"; //获取订单的EDI编码信息(采购商)
    public static final String ediWarehousePath = "/edi/warehouse"; //采购商获取供应商仓库列表
    /**
     * "/order/sales_order/confirm" is also the start of salesOrderConfirmDatePath
     * ("/confirm_date"), so a startsWith test for this path matches both routes.
     */
    public static final String salesOrderConfirmPath = "/order/sales_order/confirm";
    public static final String salesOrderConfirmDatePath = "/order/sales_order/confirm_date"; //供应商确认交期日期
    /**
     * salesOrderPath is a prefix of the sales batch, confirm and confirm-date paths, and
     * purchasedOrderPath stands in the same relation to the purchased batch and confirm paths, so
     * prefix matching catches each whole family.
     */
    public static final String salesOrderPath = "/order/sales_order"; //供应商订单列表
    public static final String deliveriesOrderPath = "/order/deliveries_order"; //供应商待发货列表
    public static final String purchasedOrderPath = "/order/purchased_order"; //采购商订单列表
    public static final String purchasedOrderConfirmPath = "/order/purchased_order/confirm"; //采购商交期确认操作

    public static final String usermessageListPath = "/phone/PloginAction/getUsermessageList";    // 个人信息
    public static final String updateUsermessagePath = "/phone/PloginAction/updateUsermessage";    // 修改用户信息
    public static final String searchPath = "/nphone/search";   // 查询关键字
    public static final String changePwdPath = "/phone/PsetAction/getChangePwd";    // 修改密码
    public static final String productInfoYytPath = "/phone/PsetAction/getProductInfoYYT";
    public static final String findAllByUserPath = "/phone/PersonSetAction/company/findAllByUser";  // 所属企业列表
    public static final String companyQuitPath = "/phone/PersonSetAction/company/quit";     // 申请退出
    public static final String companyInfoPath = "/phone/PersonSetAction/getCompanyInfo";   // 企业概览/详情
    public static final String promInfoPath = "/phone/PromAction/getPromInfo";
    /**
     * Same text as promUrlPath.
     */
    public static final String doPromUrlPath = "/phone/PromAction/doPromUrl";
    /**
     * Same text as activityListPath.
     */
    public static final String activityListPcPath = "/phone/PformAction/getActivityList";
    public static final String fileListPath = "/phone/MyfileAction/getFileList";   //我的文档
    public static final String companyDissolutionPath = "/phone/PersonSetAction/company/dissolution"; // 解散企业
    public static final String companyAssignmentPath = "/phone/PersonSetAction/company/assignment";   // 转让企业
    public static final String copyRightHtmlYytPath = "/phone/PindexAction/getCopyRightHtmlYYT"; // 版权信息
    /**
     * Third final copy of the text that yiyuntongBaseUrl starts with, after yiyuntongBaseUrlAlt;
     * reassigning yiyuntongBaseUrl leaves it unchanged.
     */
    public static final String yiyuntongBaseUrlThird = "https://www.portal.example";
    public static final String serviceHtmlYytPath = "/phone/PindexAction/getServiceHtmlYYT";   // 服务条款
    public static final String changeCompanyNamePath = "/phone/PsetAction/getChangeCompanyName";   // 企业名称修改
    public static final String updateSysPeoplePath = "/phone/ProleAction/updateSysPeople";
    public static final String privacyHtmlYytPath = "/phone/PindexAction/getPrivacyHtmlYYT";   // 隐私政策
    public static final String changeCompanyPath = "/phone/PersonSetAction/company/changeCompany";     // 修改默认企业值


    /**
     * Mutable full address: the app's server (yiyuntongBaseUrl when the class loads) followed by
     * the text of tengnatApiPrefix, which is not referenced here.
     */
    public static String tengnatFullUrl = yiyuntongBaseUrl + "/tengnat-disadmin-api/phone";
    /**
     * The quick-entry and recents paths share "/phone/PformAction/", as does insertNewPositionPath
     * near the top.
     */
    public static final String companyFunctionListPath = "/phone/PloginAction/getCompanyFunctionList";
    public static final String quickEntryPath = "/phone/PformAction/getQuickEntry";
    public static final String recentsPath = "/phone/PformAction/getRecents";
    public static final String saveQuickEntryPath = "/phone/PformAction/saveQuickEntry";
    public static final String delQuickEntryPath = "/phone/PformAction/delQuickEntry";
    public static final String insertQuickPositionPath = "/phone/PformAction/InsertQuickPosition";
    public static final String enterpriseEmailPath = "/phone/secret/enterprise-email";   // 企业邮箱请求
    public static final String netEaseClassroomPath = "/phone/secret/net-ease/classroom";
    public static final String likeCompanyInfoPath = "/phone/PersonSetAction/getLikeCompanyInfo";
    public static final String cookiePath = "/phone/PClientAction/getCookie";   // cookie请求

    /**
     * Plain-HTTP object-storage endpoint with no trailing slash, unlike ossTestBucketUrl, which
     * puts the bucket name in front as the first host label and ends with a slash.
     */
    public static final String aliyunOssUrl = "http://oss-cn-hangzhou.aliyuncs.com";
    /**
     * Feeds both ossTokenPath and ossTestBucketUrl; as a compile-time constant, changing it
     * changes both once the classes that read the final one are recompiled.
     */
    public static final String ossTestBucketName = "demo-test-bucket";
    /**
     * Not final, although its initializer is a constant expression; its value is the token path,
     * "?bucketName=" and then the bucket name, read at run time rather than inlined, and it can be
     * reassigned to ask for another bucket. Further parameters must be joined with "&".
     */
    public static String ossTokenPath = "/phone/OssAction/getToken?bucketName=" + ossTestBucketName;
    public static final String userFileInfoPath = "/phone/OssAction/getUserFileInfo";   //我的网盘首页
    public static final String optFifoInfoPath = "/phone/OssAction/getOptFifoInfo";     //我的网盘列表
    public static final String searchShareFifoPath = "/phone/OssAction/doSearchShareFifo";
    public static final String createFilePath = "/phone/OssAction/doCreateFile"; //新增文件
    public static final String createFolderPath = "/phone/OssAction/doCreateFolder"; //新增文件夹
    public static final String typeFileInfoPath = "/phone/OssAction/getTypeFileInfo"; //类型文件列表
    public static final String renameFifoPath = "/phone/OssAction/doRenameFifo"; //重命名
    public static final String delFifoInfoPath = "/phone/OssAction/delFifoInfo"; //删除我的网盘文件
    public static final String delAuFifoInfoPath = "/phone/OssAction/delAuFifoInfo";
    public static final String delShareFifoInfoPath = "/phone/OssAction/delShareFifoInfo"; //删除共享文件
    public static final String subFolderInfoPath = "/phone/OssAction/getSubFolderInfo"; //子目录文件列表
    public static final String changeFilibPath = "/phone/OssAction/doChangeFilib"; //文件置换
    public static final String authorizeFifoPath = "/phone/OssAction/doAuthorizeFifo"; //共享授权
    public static final String userFromLpnUserqPath = "/phone/PlpnUseqAction/getUserFromLpnUserq";
    public static final String delUserLpnUserqPath = "/phone/PlpnUseqAction/delUserLpnUserq";
    /**
     * The proc paths share "/nphone/proc/", with task ones under "/nphone/proc/task/" and schedule
     * ones one level deeper again.
     */
    public static final String procListPath = "/nphone/proc/list";
    public static final String procSavePath = "/nphone/proc/save";
    public static final String procEditPath = "/nphone/proc/edit";
    public static final String procDeletePath = "/nphone/proc/delete";
    public static final String checkRemindPath = "/nphone/proc/user/checkRemind";
    public static final String procTaskListPath = "/nphone/proc/task/proclist";
    public static final String taskUserListPath = "/nphone/proc/task/userlist";
    public static final String taskPath = "/nphone/proc/task";
    public static final String taskSavePath = "/nphone/proc/task/save";
    public static final String taskEditPath = "/nphone/proc/task/edit";
    public static final String taskDeletePath = "/nphone/proc/task/delete";
    public static final String taskDocsPath = "/nphone/proc/task/docs";
    public static final String fileAddPath = "/nphone/proc/file/add";
    public static final String fileDeletePath = "/nphone/proc/file/delete";
    public static final String taskCompletePath = "/nphone/proc/task/complete";
    public static final String taskReworkPath = "/nphone/proc/task/rework";
    public static final String scheduleSavePath = "/nphone/proc/task/schedule/save";
    public static final String scheduleCommentPath = "/nphone/proc/task/schedule/comment";
    /**
     * A compile-time constant built from literals and ossTestBucketName; the bucket name becomes
     * the first host label, and the trailing slash means an object key is appended without a
     * leading one.
     */
    public static final String ossTestBucketUrl = "https://" + ossTestBucketName + ".oss-cn-hangzhou.aliyuncs.com/";    // 指定的 bucket


    /** @deprecated 接口标记为废弃 */
    @Deprecated
    public static final String gpsPath = "/phone/PublicAction/gps";
    /**
     * Current path under "/phone/PattendanceAction/", whereas the deprecated gpsPath above sits
     * under "/phone/PublicAction/".
     */
    public static final String userSignInPath = "/phone/PattendanceAction/getUserSignIn";

    //查询关联信息
    public static final String selectFilePath = "/phone/PtrendsAction/selectFile";

    //查询SAP工单
    public static final String selectSapListPath = "/phone/phoneSapAction/selectSapList";

    //查询欢迎语
    public static final String welcomeTipPath = "/phone/PapproveAction/getWelcomeTip";

    // storage 服务
    public static final String storageBaseUrl = "https://www.portal.example/storage";
    /**
     * storageBaseUrl has no trailing slash and each storage path starts with one, so
     * storageBaseUrl + fdrSavePath yields one slash at the join; storageBaseUrl is its own
     * literal, not built from yiyuntongBaseUrl, so reassigning that field does not move it.
     */
    public static final String fdrSavePath = "/fdr/save";
    public static final String updateFolderNewPath = "/fdr/update/folder-new";
    public static final String fdrSpacePath = "/fdr/fdr-space";
    public static final String logSearchListPath = "/log/search/list";
    public static final String logDeleteListPath = "/log/delete/list";
    public static final String shareSavePath = "/share/save";
    public static final String shareSearchListPath = "/share/search/list";
    public static final String shareDetailsPath = "/share/details";
    public static final String deleteSharePath = "/share/delete/share";
    public static final String shareDelayDatePath = "/share/delay/date";
    /**
     * "/user/userInfo" is a separate route from the deprecated sysUserInfoPath ("/sys/userInfo").
     */
    public static final String userInfoPath = "/user/userInfo";
    public static final String collectSavePath = "/collect/save";
    public static final String collectSearchListPath = "/collect/search/list";
    public static final String collectDeletePath = "/collect/delete";
    public static final String collectAttributePath = "/collect/attribute";
    /**
     * recycleDeletePath is a prefix of both recycleDeleteClearPath and recycleDeleteRealPath, so
     * prefix matching on it catches all three.
     */
    public static final String recycleDeletePath = "/recycle/bin/delete";
    public static final String recycleDeleteClearPath = "/recycle/bin/delete/clear";
    public static final String recycleDeleteRealPath = "/recycle/bin/delete/real";
    public static final String recycleRevivificationPath = "/recycle/bin/revivification";
    public static final String groupShareListPath = "/group/share/list";
    public static final String groupShareSavePath = "/group/share/save";
    public static final String groupShareUpdateProjectNamePath = "/group/share/update/project-name";
    public static final String groupShareIsExistUserPath = "/group/share/is-exist-user";
    public static final String groupShareAddUserPath = "/group/share/add/user";
    public static final String groupShareDetailsPath = "/group/share/details";
    public static final String groupShareFdrListPath = "/group/share/fdr/list";
    public static final String auFifoInfoPath = "/phone/OssAction/getAuFifoInfo";
    public static final String auSubFiFoInfoPath = "/phone/OssAction/getAuSubFiFoInfo";
    public static final String searchFifoInfoPath = "/phone/OssAction/getSearchFifoInfo";
    public static final String shareFifoInfoPath = "/phone/OssAction/getShareFifoInfo";
    public static final String shareSubFiFoInfoPath = "/phone/OssAction/getShareSubFiFoInfo";
    public static final String typeShareFileInfoPath = "/phone/OssAction/getTypeShareFileInfo";
    public static final String sysNoticeListPath = "/phone/PloginAction/getSysNoticeList";
    public static final String uploadLogsPath = "/phone/PloginAction/uploadLogs";
    public static final String cosTemporarySecretKeyPath = "/cos/temporary-secret-key";   // 获取临时秘钥
    /**
     * Ends in the same "download/beforehand-signature-url" as
     * groupShareBeforehandSignatureUrlPath, but starts under "/interior/open/" rather than
     * "/group/share/".
     */
    public static final String beforehandSignatureUrlPath = "/interior/open/download/beforehand-signature-url";


    /**
     * Among the sys paths, the delete, delete-real, revivification, userInfo and delete-clear ones
     * are deprecated, and "/sys/delete" is a prefix of both "/sys/delete/real" and
     * "/sys/delete/clear".
     */
    public static final String sysAttributePath = "/sys/attribute";
    /** @deprecated 接口标记为废弃 */
    @Deprecated
    public static final String sysDeletePath = "/sys/delete";
    /** @deprecated 接口标记为废弃 */
    @Deprecated
    public static final String sysDeleteRealPath = "/sys/delete/real";
    public static final String sysSearchListPath = "/sys/search/list";
    public static final String sysFolderListPath = "/sys/folder/list";
    public static final String sysMovePath = "/sys/move";
    /** @deprecated 接口标记为废弃 */
    @Deprecated
    public static final String sysRevivificationPath = "/sys/revivification";
    /** @deprecated 接口标记为废弃 */
    @Deprecated
    public static final String sysUserInfoPath = "/sys/userInfo";
    /** @deprecated 接口标记为废弃 */
    @Deprecated
    public static final String sysDeleteClearPath = "/sys/delete/clear";

    public static final String areaSaveFdrDocPath = "/sys/area/save/fdr-doc";
    public static final String docSameFileNamePath = "/doc/same-file-name";
    public static final String docSaveUploadPath = "/doc/save/upload";
    public static final String docDownloadPath = "/doc/download";
    public static final String docCosKeyPath = "/doc/cos-key";
    public static final String docUpdateFileNamePath = "/doc/update/file-name";
    public static final String fdrSameFolderNamePath = "/fdr/same-folder-name";
    /**
     * Plain-HTTP address with its own host and port that, like storageBaseUrl, ends in "/storage"
     * without a slash, so the storage paths attach to either base the same way; it is fixed at
     * compile time.
     */
    public static final String storageLanUrl = "http://192.168.5.18:20135/storage";

    /**
     * The role-code deletes sit under "/common/area/delete/", while the matching updates,
     * commonAreaUpdateUserRoleCodePath and commonAreaUpdateOrgRoleCodePath, use
     * "/common/area/update/".
     */
    public static final String userRoleCodeDeletePath = "/common/area/delete/user/role-code";
    public static final String orgRoleCodeDeletePath = "/common/area/delete/org/role-code";

    /**
     * The private-drive paths share "/accessory/private/" and carry the same comment, though each
     * names a distinct route.
     */
    public static final String privateFdrListPath = "/accessory/private/fdr/list"; //我的网盘
    public static final String privateSearchFileListPath = "/accessory/private/search/file/list"; //我的网盘
    public static final String privateAddFilePath = "/accessory/private/add/file"; //我的网盘


    // 企业文档
    public static final String repositoryFolderListPath = "/repository/folder-list";    //企业文档
    public static final String repositorySearchListPath = "/repository/search-list";    //企业检索

    // 协同
    public static final String groupShareSaveFdrPath = "/group/share/save/fdr";
    /**
     * groupShareSavePath ("/group/share/save") is a prefix of this path and of the other save
     * paths below, so a startsWith test on it matches them all.
     */
    public static final String groupShareSaveDocPath = "/group/share/save/doc";
    public static final String groupShareAreaSaveFdrDocPath = "/group/share/area/save/fdr-doc";
    public static final String groupShareDeleteFileFolderPath = "/group/share/delete/file-folder";
    public static final String groupShareUpdateProjectFdrNamePath = "/group/share/update/project/fdr-name";
    public static final String groupShareUpdateProjectDocNamePath = "/group/share/update/project/doc-name";
    public static final String groupShareDeleteProjectUserPath = "/group/share/delete/project/user";
    public static final String groupShareHistoryDocListPath = "/group/share/history/doc/list";
    public static final String groupShareDeleteUserGroupPath = "/group/share/delete/user/group/share";
    public static final String groupShareSaveCollectPath = "/group/share/save/collect";
    /**
     * Differs from groupShareUpdateDocSaveCloudPath only in the final segment, "this-locality"
     * against "cloud".
     */
    public static final String groupShareUpdateDocSaveLocalityPath = "/group/share/update/project/doc/save/this-locality";
    public static final String groupShareSaveDocCloudPath = "/group/share/save/doc/cloud";
    public static final String groupShareUpdateDocSaveCloudPath = "/group/share/update/project/doc/save/cloud";
    public static final String groupShareDeleteHistoryDocPath = "/group/share/delete/history/doc";
    public static final String groupShareBeforehandSignatureUrlPath = "/group/share/download/beforehand-signature-url";
    public static final String groupShareCreateShareLinkPath = "/group/share/create/share/link";
    public static final String groupShareDissolvePath = "/group/share/dissolve/group-share";
    public static final String areaRoleGroupListPath = "/area/role/group/list";
    public static final String groupShareUpdateUserPermissionPath = "/group/share/update/user/permission";
    public static final String areaRolePublicListPath = "/area/role/public/list";
    public static final String commonAreaSaveUserPermissionPath = "/common/area/save/user/permission";
    public static final String commonAreaSaveOrgPermissionPath = "/common/area/save/org/permission";
    public static final String commonAreaPermissionDetailsFdrPath = "/common/area/permission/details/fdr";
    public static final String commonAreaUpdateUserRoleCodePath = "/common/area/update/user/role-code";
    public static final String commonAreaUpdateOrgRoleCodePath = "/common/area/update/org/role-code";
    public static final String commonAreaPermissionUserFdrPath = "/common/area/permission/user/fdr";

    /**
     * esDataUrl and esDataBackupUrl hold the same text and are both final, so at run time they
     * always name the same address.
     */
    public static final String esDataUrl = "https://www.portal.example/esdata";
    public static final String esDataBackupUrl = "https://www.portal.example/esdata";

    public static final String imApiPrefix = "/imapi";  // IM站点
    /**
     * Constant expression of a literal and imApiPrefix, so a compile-time constant; it carries an
     * explicit port and ends in "/imapi" with no slash, so a path starting with one attaches with
     * a single slash. Changing imApiPrefix changes this field once dependent classes are
     * recompiled.
     */
    public static final String imApiUrl = "https://gateway.portal.example:40051" + imApiPrefix;   // IM站点地址


    /**
     * Both API bases end at a version segment with no trailing slash, so a path added to either
     * should start with "/".
     */
    public static final String scmApiUrl = "https://api.scm.supply.example/api/v1.0";
    public static final String purchaseApiUrl = "https://api.purchase.procure.example/api/v1.0";


    public static final String qqCustomerServiceUrl = "http://q.url.cn/abLb8e?_type=wpa&qidian=true"; //QQ客服


    /**
     * cerpLoginUrl and cerpBaseUrl are separate literals: at load cerpLoginUrl equals cerpBaseUrl
     * + "/web/login", but neither is final and reassigning cerpBaseUrl leaves cerpLoginUrl
     * unchanged.
     */
    public static String cerpLoginUrl = "http://cerp.derp.portal.example/web/login";
    public static String cerpBaseUrl = "http://cerp.derp.portal.example";
    public static String cerpAuxUrl = "";

    /**
     * Ends with a slash like weigongziOssUrlAlt, which holds the same text, so keys are appended
     * to either without a leading slash.
     */
    public static final String weigongziOssUrl = "https://media-bucket.oss-cn-hangzhou.aliyuncs.com/";

    /**
     * cosYyt01Url and cosYyt01UrlAlt hold identical text ending in a slash, in the same layout as
     * cosBaseUrlShanghai.
     */
    public static final String cosYyt01Url = "https://files01-YOUR_APP_ID.cos.ap-shanghai.myqcloud.com/";
    public static final String cosYyt01UrlAlt = "https://files01-YOUR_APP_ID.cos.ap-shanghai.myqcloud.com/";


    public static final String weigongziOssUrlAlt = "https://media-bucket.oss-cn-hangzhou.aliyuncs.com/";
}
