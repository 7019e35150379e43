package com.altebex.yiyuntong.model;

import java.util.List;

public class ApplicationModel {

	/**
	 * applyType 申请类型
	 */
	private List<Integer> applyType;
	/**
	 * remark 申请简注
	 */
	private String remark;

	/**
	 * applyType
	 * 
	 * @return the applyType
	 */
	public List<Integer> getApplyType() {
		// The list reference is returned as stored, so changes by a caller show up in this model.
		// It is null until set.
		return applyType;
	}

	/**
	 * remark
	 * 
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * applyType
	 * 
	 * @param applyType
	 *            the applyType to set
	 */
	public void setApplyType(List<Integer> applyType) {
		// Keeps the caller's list itself, not a copy.
		this.applyType = applyType;
	}

	/**
	 * remark
	 * 
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

}
