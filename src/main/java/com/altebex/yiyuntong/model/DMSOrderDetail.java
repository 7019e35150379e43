/*
 * Describes one line of an order: product, head count, package, money amounts, start and end
 * times, term, state, and the id of the order it belongs to. The five money getters turn a missing
 * amount into 0f, so callers can add or display amounts without null checks. The fields themselves
 * can still hold null, and Java serialization keeps that null. Every other getter returns the
 * stored wrapper unchanged, so peoplenum, startdate, enddate, id and orderid can come back null.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DMSOrderDetail implements Serializable {
    private String  productname;  //商品名称
    private String  productpl; //套装明细
    private Integer peoplenum; //人数
    private String  deliverypackage ;//交付套餐
    /**
     * Each amount is stored on its own; nothing here computes totalmoney from the other amounts,
     * so they agree only if the caller sets them that way.
     */
    private Float    contractmoney; //合同费用
    private Float  implementmoney;//实施费用
    private Float    discountmoney;//优惠费用
    private Float  totalmoney;//总费用
    private Float    peoplenummoney;//人数费用
    /**
     * startdate and enddate have no unit or range check here, and unlike the money getters, their
     * getters return null when unset.
     */
    private Long    startdate;//开始时间
    private Long   enddate;//结束时间
    private String  term;//租期
    private String  state;//状态
    private String	remark;//备注
    private Long	id;//主键
    private Long    orderid;       //关联的订单id

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductpl() {
        return productpl;
    }

    public void setProductpl(String productpl) {
        this.productpl = productpl;
    }

    public Integer getPeoplenum() {
        return peoplenum;
    }

    public void setPeoplenum(Integer peoplenum) {
        this.peoplenum = peoplenum;
    }

    public String getDeliverypackage() {
        return deliverypackage;
    }

    public void setDeliverypackage(String deliverypackage) {
        this.deliverypackage = deliverypackage;
    }

    public Float getContractmoney() {
        // A null Float would throw when unboxed in arithmetic, so the getter substitutes 0f. For
        // example, with contractmoney unset and implementmoney at 200, getContractmoney() +
        // getImplementmoney() gives 200.0.
        return contractmoney==null?0f:contractmoney;
    }

    /**
     * A null passed here is stored as-is; only the getter hides it.
     */
    public void setContractmoney(Float contractmoney) {
        this.contractmoney = contractmoney;
    }

    public Float getImplementmoney() {
        return implementmoney==null?0f:implementmoney;
    }

    public void setImplementmoney(Float implementmoney) {
        this.implementmoney = implementmoney;
    }

    public Float getDiscountmoney() {
        return discountmoney==null?0f:discountmoney;
    }

    public void setDiscountmoney(Float discountmoney) {
        this.discountmoney = discountmoney;
    }

    /**
     * An unset total and a stored 0 both read as 0f, so callers cannot tell them apart.
     */
    public Float getTotalmoney() {
        return totalmoney==null?0f:totalmoney;
    }

    public void setTotalmoney(Float totalmoney) {
        this.totalmoney = totalmoney;
    }

    public Float getPeoplenummoney() {
        return peoplenummoney==null?0f:peoplenummoney;
    }

    public void setPeoplenummoney(Float peoplenummoney) {
        this.peoplenummoney = peoplenummoney;
    }

    public Long getStartdate() {
        return startdate;
    }

    public void setStartdate(Long startdate) {
        this.startdate = startdate;
    }

    public Long getEnddate() {
        return enddate;
    }

    public void setEnddate(Long enddate) {
        this.enddate = enddate;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderid() {
        return orderid;
    }

    public void setOrderid(Long orderid) {
        this.orderid = orderid;
    }
}
