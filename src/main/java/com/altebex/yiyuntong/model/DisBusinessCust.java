/*
 * Holds one record linking a business customer to a user: the record id, customer id, follow flag,
 * end time, the user's id, name and dbc connection id, and creation time. Each field is a plain
 * field with a getter and setter.
 */
package com.altebex.yiyuntong.model;

public class DisBusinessCust {
	/**
	 * id and businesscustid are primitive longs, so they read 0 until set, while the String fields
	 * read null.
	 */
	private long id;
	private long businesscustid;
	/**
	 * The follow flag and both times are raw strings with no parsing here, so their format is
	 * whatever the setter receives.
	 */
	private String businessisfollow;//是否跟进
	private String businessendtime;//结束时间
	
	private String businessuserid;//用户id
	private String businessusername;//用户名称
	private String businessdbcid;//dbc连接 id
	
	private String createtime;//创建时间

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBusinesscustid() {
		return businesscustid;
	}

	public void setBusinesscustid(long businesscustid) {
		this.businesscustid = businesscustid;
	}

	public String getBusinessisfollow() {
		return businessisfollow;
	}

	public void setBusinessisfollow(String businessisfollow) {
		this.businessisfollow = businessisfollow;
	}

	public String getBusinessendtime() {
		return businessendtime;
	}

	public void setBusinessendtime(String businessendtime) {
		this.businessendtime = businessendtime;
	}

	public String getBusinessuserid() {
		return businessuserid;
	}

	public void setBusinessuserid(String businessuserid) {
		this.businessuserid = businessuserid;
	}

	public String getBusinessusername() {
		return businessusername;
	}

	public void setBusinessusername(String businessusername) {
		this.businessusername = businessusername;
	}

	public String getBusinessdbcid() {
		return businessdbcid;
	}

	public void setBusinessdbcid(String businessdbcid) {
		this.businessdbcid = businessdbcid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
	
}
