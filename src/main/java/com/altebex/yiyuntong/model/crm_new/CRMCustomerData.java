/*
 * Serializable customer record holding profile, sales-stage and contact fields plus nested
 * user-customer, linkman and tag data. Alongside these it declares int constants for order types,
 * team roles, customer pools and display categories, and the DynamicType enum. Apart from
 * getInvited, the class is plain getters and setters with no checks. Java serialization also
 * writes the nested CrmBUserCustBean, CrmLinkmanBean and tag objects, so each of those must be
 * Serializable, or writing an instance with them set throws NotSerializableException.
 */
package com.altebex.yiyuntong.model.crm_new;

import java.io.Serializable;
import java.util.List;

/**
 * 新增的客户信息
 */
public class CRMCustomerData implements Serializable {

    /**
     * 公司ID
     */
    private long companyId;
    /**
     * 地址
     */
    private String address;
    /**
     * 所在地区
     */
    private String region;
    /**
     * 行业
     */
    private String industry;
    /**
     * 最后联系时间
     */
    private String updateTime;
    /**
     * 最后负责时间
     */
    private String openTime;
    /**
     * 归属权益（负责人）
     */
    private String ascription;
    /**
     * 关注度
     */
    private String attention;
    /**
     * 客户名称
     */
    private String name;
    /**
     * 客户来源
     */
    private String source;
    /**
     * 企业ID
     */
    private long bucId;
    /**
     * 商机阶段名称（例：意向客户、潜在客户原来的“潜在客户后该为商机阶段”）
     */
    private String bucStage;
    /**
     * 产品
     */
    private String product;
    /**
     * 预算
     */
    private double bugetMoney;
    /**
     * 客户阶段
     */
    private String stage;
    /**
     * 预计成交时间
     */
    private String bugetTime;
    /**
     * Has the same key name as CRMCustomerSourceData's sourceinfo, but nothing here links the two.
     */
    private String sourceinfo;
    private String userName;
    /**
     * Nested objects; each is null unless set and is serialized along with this record.
     */
    private CrmBUserCustBean crmBUserCust;
    private CrmLinkmanBean crmLinkman;
    /**
     * 被邀请人id
     */
    private String invited;

    /**
     * The linkman ID is kept as a String, separate from the nested crmLinkman object, and nothing
     * keeps the two in step.
     */
    private String linkmanId;
    /**
     * 是否选中
     */
    private boolean isSelected;
    /**
     * 电话
     */
    private String phone;
    private String dicText;
    /**
     * A boxed Long, so it is null when no ID is set, unlike companyId and bucId, which default to
     * 0.
     */
    private Long id;
    /**
     * 标签
     */
    private List<CrmCustomerTagData> tags;
    private String level;
    /**
     * 订单类型
     */
    public final static int TYPE_CUSTOMER = 0;//客户
    /**
     * The order type values are 0, 1 and 3; compare against these constants rather than assuming
     * consecutive numbers.
     */
    public final static int TYPE_SALE_ORDER = 1;//销售(订单)
    /**
     * The number groups reuse values: team roles run 1 to 3, customer pools -1 to 3, and DIS_
     * categories 4 to 7. For example, 1 means a sale order, a team leader and the private pool, so
     * an int only has meaning within its own group.
     */
    public final static int TYPE_SERVICE_ORDER = 3;//服务(订单)

    /**
     * 组长
     */
    public final static int CRM_TEAM_LEADER = 1;
    /**
     * 组员
     */
    public final static int CRM_TEAM_MEMBER = 2;
    /**
     * 非组
     */
    public final static int CRM_TEAM_OTHER = 3;
    /**
     * 回收站
     */
    public final static int CRM_RECYCLE_BIN = -1;
    /**
     * 公海
     */
    public final static int CRM_PUBLIC_SEA = 0;
    /**
     * 私海
     */
    public final static int CRM_PRIVATE_SEA = 1;
    /**
     * 意向客户
     */
    public final static int CRM_SCALE_CHANCE_CLIENT = 2;
    /**
     * 正式客户
     */
    public final static int CRM_OFFICIAL_CLIENT = 3;

    /**
     * 公海
     */
    public final static int DIS_PUBLIC_SEA = 4;
    /**
     * 商机阶段
     */
    public final static int DIS_BUSINESS = 5;
    /**
     * 正式客户
     */
    public final static int DIS_OFFICIAL = 6;
    /**
     * 回收站
     */
    public final static int DIS_RECYCLE_BIN = 7;

    /**
     * 动态类型
     */
    public enum DynamicType {
        /**
         * 普通动态
         */
        Normal("普通动态", 0), Plan("计划动态", 1), Location("外访签到", 2);
        /**
         * name holds the Chinese display label and value the int code, which is 0, 1 and 2 in
         * declaration order, matching ordinal(). This field is separate from Enum.name(), which
         * returns the constant identifier, such as Plan.
         */
        public String name;
        public int value;

        DynamicType(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }


    public long getBucId() {
        return bucId;
    }

    public void setBucId(long bucId) {
        this.bucId = bucId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Declared here among the accessors; its position makes no difference to Java or Gson.
     */
    private String companyName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getAscription() {
        return ascription;
    }

    public void setAscription(String ascription) {
        this.ascription = ascription;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getLinkmanId() {
        return linkmanId;
    }

    public void setLinkmanId(String linkmanId) {
        this.linkmanId = linkmanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Selection state is kept in the record itself, so it is serialized along with the customer
     * data.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public CrmBUserCustBean getCrmBUserCust() {
        return crmBUserCust;
    }

    public void setCrmBUserCust(CrmBUserCustBean crmBUserCust) {
        this.crmBUserCust = crmBUserCust;
    }

    public CrmLinkmanBean getCrmLinkman() {
        return crmLinkman;
    }

    public void setCrmLinkman(CrmLinkmanBean crmLinkman) {
        this.crmLinkman = crmLinkman;
    }

    public String getInvited() {
        // Returns "0" when no invited ID is set, so callers never get null; the field itself stays
        // null, so serialization still writes null.
        if (invited==null){
            return "0";
        }
        return invited;
    }

    public void setInvited(String invited) {
        this.invited = invited;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSourceinfo() {
        return sourceinfo;
    }

    public void setSourceinfo(String sourceinfo) {
        this.sourceinfo = sourceinfo;
    }

    public String getBucStage() {
        return bucStage;
    }

    public void setBucStage(String bucStage) {
        this.bucStage = bucStage;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * Reads 0.0 when unset, so an unset budget cannot be told apart from a budget of zero.
     */
    public double getBugetMoney() {
        return bugetMoney;
    }

    public void setBugetMoney(double bugetMoney) {
        this.bugetMoney = bugetMoney;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    /**
     * The expected deal time is kept as a raw String; no date parsing happens here.
     */
    public String getBugetTime() {
        return bugetTime;
    }

    public void setBugetTime(String bugetTime) {
        this.bugetTime = bugetTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the stored list itself, which is null when unset; changes made through the returned
     * list affect this record.
     */
    public List<CrmCustomerTagData> getTags() {
        return tags;
    }

    public void setTags(List<CrmCustomerTagData> tags) {
        this.tags = tags;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDicText() {
        return dicText;
    }

    public void setDicText(String dicText) {
        this.dicText = dicText;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


}
