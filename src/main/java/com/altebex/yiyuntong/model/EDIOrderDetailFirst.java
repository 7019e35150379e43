/*
 * Extends an EDI order detail with the fields for one row of an order conversation list: both
 * parties' order ids, numbers, links, addresses, card names, goods summary, statuses and unread
 * count. Several getters choose between the source (sale) side and the target (purchase) side by
 * comparing imFromAccount with the account currently logged in through NimUIKit. When the two
 * match, the getter returns the source value; otherwise it returns the target value. getItemType
 * lets a multi-type list adapter draw pinned rows with a different layout from normal rows.
 */
package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nim.uikit.NimUIKit;

/**
 * EDI订单会话列表
 */
public class EDIOrderDetailFirst extends EDIOrderDetail implements MultiItemEntity {
    /**
     * View types returned by getItemType: 0 for a pinned row, 1 for every other row.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Role codes kept as Strings, "1" and "2".
     */
    public static final String ROLE_PUR = "1";
    public static final String ROLE_SAL = "2";
    /**
     * 发起人账号
     */
    private String imFromAccount = "";
    /**
     * imFromAccount and imTo start as empty strings rather than null, so the imFromAccount.equals
     * call in the side-choosing getters does not throw on a new object. If imFromAccount is set to
     * null, those getters throw NullPointerException.
     */
    private String imTo = "";
    private String orderType;
    // 置顶标记，默认为false
    private boolean isTop = false;
    /**
     * Unread count, starting at 0; this class only stores it.
     */
    private int unread = 0;
    /**
     * Expected receive time as a primitive long, so it reads 0 when unset.
     */
    private long buyerExpectedReceivedDatetime;

    /**
     * 当前用户对应的操作单号
     */
    public String getOrderNumber() {
        // Example: if the logged-in account is "u1" and imFromAccount is "u1", this returns
        // sourceOrderNo. Any other account returns targetOrderNo, and so does a null account from
        // NimUIKit, because equals returns false for null.
        return imFromAccount.equals(NimUIKit.getAccount()) ? getSourceOrderNo() : getTargetOrderNo();
    }

    /**
     * 返回双方订单ID
     *
     * @return long[]  0.销售订单 1.采购订单
     */
    public long[] getOrderId() {
        // Builds a new two-element array on each call, so callers can change it without affecting
        // this object. Index 0 is the source (sale) id and index 1 the target (purchase) id,
        // whichever side the current user is on.
        long[] ids = new long[2];
        ids[0] = getSourceOrderId();
        ids[1] = getTargetOrderId();
        return ids;
    }

    /**
     * 按角色返回操作订单ID
     *
     * @return 根据角色返回对应的Id
     */
    public long getOrderIdByRole() {
        // Uses the same account test as getOrderNumber, so for the same state the id and number
        // returned belong to the same side.
        return imFromAccount.equals(NimUIKit.getAccount()) ? getSourceOrderId() : getTargetOrderId();
    }

    /**
     * 获取下一步操作URl
     */
    public String getUrl() {
        // Returns sourceOrderUrl when the current account matches imFromAccount, otherwise
        // targetOrderUrl; the result is null if the chosen link was never set.
        return imFromAccount.equals(NimUIKit.getAccount()) ? getSourceOrderUrl() : getTargetOrderUrl();
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        // Pinned rows report TYPE_TITLE and all other rows TYPE_ITEM, so calling setTop changes
        // which layout the adapter uses for this row.
        return isTop ? TYPE_TITLE : TYPE_ITEM;
    }

    public void setAccount(String account) {
        // account has a setter but no getter in this class, so it is only written here.
        this.account = account;
    }

    private String account;
    /**
     * Order ids are primitive longs that read 0 when unset, unlike the boxed status fields below.
     */
    private long sourceOrderId;//销售订单ID
    private long targetOrderId;//采购订单ID
    private String sourceAddress;
    private String targetAddress;
    private String sourceCardName;
    private String targetCardName;
    private String materiels;
    private int totalMaterielAmount;
    private double totalPrice;
    private String materielImg;
    private String sourceOrderUrl;
    private String sourceOrderNo;
    private String targetOrderUrl;
    private String targetOrderNo;

    /**
     * 采购方-更新订单状态URl
     */
    private String purchaseUpdateUrl;

    /**
     * 销售方-更新订单状态 URL
     */
    private String saleUpdateUrl;
    /**
     * 用于查询部分交货详情
     */
    private String ediPartDeliveryUrl;
    /**
     * 用于查询全部交货详情
     */
    private String ediAllDeliveryUrl;

    /**
     * Statuses are boxed Integer, so an unset status is null. Unboxing one without a null check
     * throws NullPointerException.
     */
    private Integer saleOrderStatus;
    private Integer purchaseOrderStatus;
    //需求账号的意向
    private Integer purchaseSubStatus;
    //销售账号的意向
    private Integer salesSubStatus;

    private boolean purchaseItemMatched; //当前角色为“采购”时，采购方商品是否已补全
    private boolean saleItemMatched;//当前角色为“销售”时，销售方商品是否已补全

    public String getSourceOrderUrl() {
        return sourceOrderUrl;
    }

    public void setSourceOrderUrl(String sourceOrderUrl) {
        this.sourceOrderUrl = sourceOrderUrl;
    }

    public String getSourceOrderNo() {
        return sourceOrderNo;
    }

    public void setSourceOrderNo(String sourceOrderNo) {
        this.sourceOrderNo = sourceOrderNo;
    }

    public String getTargetOrderUrl() {
        return targetOrderUrl;
    }

    public void setTargetOrderUrl(String targetOrderUrl) {
        this.targetOrderUrl = targetOrderUrl;
    }

    public String getTargetOrderNo() {
        return targetOrderNo;
    }

    public void setTargetOrderNo(String targetOrderNo) {
        this.targetOrderNo = targetOrderNo;
    }

    public String getImFromAccount() {
        return imFromAccount;
    }

    public void setImFromAccount(String imFromAccount) {
        this.imFromAccount = imFromAccount;
    }

    public String getImTo() {
        return imTo;
    }

    public void setImTo(String imTo) {
        this.imTo = imTo;
    }

    public Integer getSaleOrderStatus() {
        return saleOrderStatus;
    }

    public void setSaleOrderStatus(Integer saleOrderStatus) {
        this.saleOrderStatus = saleOrderStatus;
    }

    public Integer getPurchaseOrderStatus() {
        return purchaseOrderStatus;
    }

    public void setPurchaseOrderStatus(Integer purchaseOrderStatus) {
        this.purchaseOrderStatus = purchaseOrderStatus;
    }

    public Integer getPurchaseSubStatus() {
        return purchaseSubStatus;
    }

    public void setPurchaseSubStatus(Integer purchaseSubStatus) {
        this.purchaseSubStatus = purchaseSubStatus;
    }

    public Integer getSalesSubStatus() {
        return salesSubStatus;
    }

    public void setSalesSubStatus(Integer salesSubStatus) {
        this.salesSubStatus = salesSubStatus;
    }

    public long getSourceOrderId() {
        return sourceOrderId;
    }

    /**
     * This int overload widens its argument to long. Alongside the long overload further down, an
     * int argument selects this one and a long argument selects the other; both write the same
     * field.
     */
    public void setSourceOrderId(int sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public long getTargetOrderId() {
        return targetOrderId;
    }

    /**
     * Same int and long overload pair as setSourceOrderId.
     */
    public void setTargetOrderId(int targetOrderId) {
        this.targetOrderId = targetOrderId;
    }

    public long getBuyerExpectedReceivedDatetime() {
        return buyerExpectedReceivedDatetime;
    }

    public void setBuyerExpectedReceivedDatetime(long buyerExpectedReceivedDatetime) {
        this.buyerExpectedReceivedDatetime = buyerExpectedReceivedDatetime;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setSourceOrderId(long sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public void setTargetOrderId(long targetOrderId) {
        this.targetOrderId = targetOrderId;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public String getSourceCardName() {
        return sourceCardName;
    }

    public void setSourceCardName(String sourceCardName) {
        this.sourceCardName = sourceCardName;
    }

    public String getTargetCardName() {
        return targetCardName;
    }

    public void setTargetCardName(String targetCardName) {
        this.targetCardName = targetCardName;
    }

    public String getMateriels() {
        return materiels;
    }

    public void setMateriels(String materiels) {
        this.materiels = materiels;
    }

    public int getTotalMaterielAmount() {
        return totalMaterielAmount;
    }

    public void setTotalMaterielAmount(int totalMaterielAmount) {
        this.totalMaterielAmount = totalMaterielAmount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getMaterielImg() {
        return materielImg;
    }

    public void setMaterielImg(String materielImg) {
        this.materielImg = materielImg;
    }

    public String getEdiPartDeliveryUrl() {
        return ediPartDeliveryUrl;
    }

    public void setEdiPartDeliveryUrl(String ediPartDeliveryUrl) {
        this.ediPartDeliveryUrl = ediPartDeliveryUrl;
    }

    public String getEdiAllDeliveryUrl() {
        return ediAllDeliveryUrl;
    }

    public void setEdiAllDeliveryUrl(String ediAllDeliveryUrl) {
        this.ediAllDeliveryUrl = ediAllDeliveryUrl;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isPurchaseItemMatched() {
        return purchaseItemMatched;
    }

    public void setPurchaseItemMatched(boolean purchaseItemMatched) {
        this.purchaseItemMatched = purchaseItemMatched;
    }

    public boolean isSaleItemMatched() {
        return saleItemMatched;
    }

    public void setSaleItemMatched(boolean saleItemMatched) {
        this.saleItemMatched = saleItemMatched;
    }

    public String getPurchaseUpdateUrl() {
        return purchaseUpdateUrl;
    }

    public void setPurchaseUpdateUrl(String purchaseUpdateUrl) {
        this.purchaseUpdateUrl = purchaseUpdateUrl;
    }

    public String getSaleUpdateUrl() {
        return saleUpdateUrl;
    }

    public void setSaleUpdateUrl(String saleUpdateUrl) {
        this.saleUpdateUrl = saleUpdateUrl;
    }
}
