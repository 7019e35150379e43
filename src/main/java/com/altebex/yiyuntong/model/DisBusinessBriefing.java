/*
 * Carries a business briefing: nine int counters covering new opportunities, dynamics, contacts,
 * expirations and orders, plus a list of DMSOrder records. All counters are primitive ints, so any
 * count that is not supplied stays 0, while orderList stays null until set. Nothing here ties the
 * counters to each other or to orderList, so newOrderCount and the list size can differ.
 */
package com.altebex.yiyuntong.model;

import java.util.List;

public class DisBusinessBriefing {

	 /**
	  * No counter has a range check, so a negative value set here comes back unchanged.
	  */
	 private int newBusinessCount;//新增商机数量	int
	 private int newDynamicCount ;//	新增商机动态数量	int
	 private int newLinkmanCount ;//	新增商机联系人数量	int
	 private int newExpiredCount ;//	商机过期数	int
	 /**
	  * The phone and visit counts are kept separate from newDynamicCount; nothing here adds them
	  * into it.
	  */
	 private int newDynamicCountByPhone ;//	新增电话动态数量	int
	 private int newDynamicCountByVisit ;//	新增拜访动态	int
	 private int planDynamicCount ;//	计划中的动态	int
	 private int newOrderCount ;//	新增订单数	int
	 private int updateDynamicCount ;//	更新中的动态	int
	 /**
	  * The getter returns the same list object that was set, so a caller who changes it also
	  * changes this briefing.
	  */
	 private List<DMSOrder> orderList;
	 public int getNewBusinessCount() {
		  return newBusinessCount;
	 }
	 public void setNewBusinessCount(int newBusinessCount) {
		  this.newBusinessCount = newBusinessCount;
	 }
	 public int getNewDynamicCount() {
		  return newDynamicCount;
	 }
	 public void setNewDynamicCount(int newDynamicCount) {
		  this.newDynamicCount = newDynamicCount;
	 }
	 public int getNewLinkmanCount() {
		  return newLinkmanCount;
	 }
	 public void setNewLinkmanCount(int newLinkmanCount) {
		  this.newLinkmanCount = newLinkmanCount;
	 }
	 public int getNewExpiredCount() {
		  return newExpiredCount;
	 }
	 public void setNewExpiredCount(int newExpiredCount) {
		  this.newExpiredCount = newExpiredCount;
	 }
	 public int getNewDynamicCountByPhone() {
		  return newDynamicCountByPhone;
	 }
	 public void setNewDynamicCountByPhone(int newDynamicCountByPhone) {
		  this.newDynamicCountByPhone = newDynamicCountByPhone;
	 }
	 public int getNewDynamicCountByVisit() {
		  return newDynamicCountByVisit;
	 }
	 public void setNewDynamicCountByVisit(int newDynamicCountByVisit) {
		  this.newDynamicCountByVisit = newDynamicCountByVisit;
	 }
	 public int getPlanDynamicCount() {
		  return planDynamicCount;
	 }
	 public void setPlanDynamicCount(int planDynamicCount) {
		  this.planDynamicCount = planDynamicCount;
	 }
	 public int getNewOrderCount() {
		  return newOrderCount;
	 }
	 public void setNewOrderCount(int newOrderCount) {
		  this.newOrderCount = newOrderCount;
	 }
	 public int getUpdateDynamicCount() {
		  return updateDynamicCount;
	 }
	 public void setUpdateDynamicCount(int updateDynamicCount) {
		  this.updateDynamicCount = updateDynamicCount;
	 }
	public List<DMSOrder> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<DMSOrder> orderList) {
		this.orderList = orderList;
	}

}
