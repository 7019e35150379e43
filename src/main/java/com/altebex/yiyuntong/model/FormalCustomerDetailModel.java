package com.altebex.yiyuntong.model;

import java.util.List;

/**
 * 正式客户信息实体
 * 
 */
public class FormalCustomerDetailModel {

	/**
	 * customerModel 客户信息
	 */
	private CustomerModel customerModel;
	/**
	 * crmContactModels 联系人信息
	 */
	private List<CRMContactModel> crmContactModels;

	/**
	 * chanceBeanList 销售记录信息
	 */
	private List<ChanceBean> chanceBeanList;

	/**
	 * customerModel
	 * 
	 * @return the customerModel
	 */
	public CustomerModel getCustomerModel() {
		// Any of the three parts may be null if never set. Callers must check before reading.
		return customerModel;
	}

	/**
	 * crmContactModels
	 * 
	 * @return the crmContactModels
	 */
	public List<CRMContactModel> getCrmContactModels() {
		// Returns the stored list itself, so edits by the caller change this model too.
		return crmContactModels;
	}

	/**
	 * customerModel
	 * 
	 * @param customerModel
	 *            the customerModel to set
	 */
	public void setCustomerModel(CustomerModel customerModel) {
		this.customerModel = customerModel;
	}

	/**
	 * crmContactModels
	 * 
	 * @param crmContactModels
	 *            the crmContactModels to set
	 */
	public void setCrmContactModels(List<CRMContactModel> crmContactModels) {
		this.crmContactModels = crmContactModels;
	}

	/**
	 * chanceBeanList
	 * 
	 * @return the chanceBeanList
	 */
	public List<ChanceBean> getChanceBeanList() {
		return chanceBeanList;
	}

	/**
	 * chanceBeanList
	 * 
	 * @param chanceBeanList
	 *            the chanceBeanList to set
	 */
	public void setChanceBeanList(List<ChanceBean> chanceBeanList) {
		// Stores the given list reference unchanged. A later change to that list is seen here.
		this.chanceBeanList = chanceBeanList;
	}

}
