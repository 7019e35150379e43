/*
 * Holds one pending workflow item as plain String fields that Gson maps to and from JSON, with a
 * getter and setter for each. The SerializedName annotations tie the all-lowercase JSON keys to
 * the camel-case fields. Fields without an annotation are matched by their exact field name. No
 * field has a default or a check, so any key missing from the JSON leaves its field null.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

/**
 * 待办数据
 * 
 */
public class CustomizePendingFormData {
	/**
	 * title has no SerializedName, so Gson uses the key title exactly as spelled; procid and shtid
	 * below work the same way.
	 */
	private String title;// 标题
	/**
	 * Gson reads and writes this field under the key procuser. The Java field can be renamed
	 * freely, but changing the annotation value breaks the JSON mapping.
	 */
	@SerializedName(value = "procuser")
	private String procUser;// 接收人
	@SerializedName(value = "wfpid")
	private String wfPid;
	@SerializedName(value = "shtobj")
	private String shtObj;
	/**
	 * procid and shtid are already lowercase, so an annotation would change nothing.
	 */
	private String procid;// 步骤实例id
	private String shtid;
	@SerializedName(value = "wfeid")
	private String wfEid;//流程定义id
	@SerializedName(value = "fromprocuser")
	private String fromProcUser;// 来自哪一个节点的人员id
	@SerializedName(value = "wfename")
	private String wfEName;// 表单名称
	@SerializedName(value = "frompid")
	private String fromPid;
	@SerializedName(value = "procname")
	private String procName;
	@SerializedName(value = "fromproc")
	private String fromProc;

	/**
	 * createdate and receivedate are kept as the raw strings from JSON with no date parsing, so
	 * their format is whatever the server sends.
	 */
	@SerializedName(value = "createdate")
	private String createDate;
	@SerializedName(value = "createuser")
	private String createUser;
	@SerializedName(value = "submittype")
	private String submitType;// 提交类型
	@SerializedName(value = "wftid")
	private String wfTid;
	@SerializedName(value = "receivedate")
	private String receiveDate;// 接收时间

	public String getShtObj() {
		return shtObj;
	}

	public void setShtObj(String shtObj) {
		this.shtObj = shtObj;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getProcid() {
		return procid;
	}

	public void setProcid(String procid) {
		this.procid = procid;
	}

	public String getWfEid() {
		return wfEid;
	}

	public void setWfEid(String wfEid) {
		this.wfEid = wfEid;
	}

	public String getWfEName() {
		return wfEName;
	}

	public void setWfEName(String wfEName) {
		this.wfEName = wfEName;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getFromProcUser() {
		return fromProcUser;
	}

	public void setFromProcUser(String fromProcUser) {
		this.fromProcUser = fromProcUser;
	}

	public String getProcUser() {
		return procUser;
	}

	public void setProcUser(String procUser) {
		this.procUser = procUser;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getShtid() {
		return shtid;
	}

	public void setShtid(String shtid) {
		this.shtid = shtid;
	}

	public String getFromPid() {
		return fromPid;
	}

	public void setFromPid(String fromPid) {
		this.fromPid = fromPid;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getWfPid() {
		return wfPid;
	}

	public void setWfPid(String wfPid) {
		this.wfPid = wfPid;
	}

	public String getFromProc() {
		return fromProc;
	}

	public void setFromProc(String fromProc) {
		this.fromProc = fromProc;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getWfTid() {
		return wfTid;
	}

	public void setWfTid(String wfTid) {
		this.wfTid = wfTid;
	}

}
