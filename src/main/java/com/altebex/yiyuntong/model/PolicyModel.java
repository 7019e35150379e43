/*
 * LitePal model, so each instance maps to a row of a table derived from this class, and
 * Serializable so the whole object can be passed as one value. It stores an entry's URL, title,
 * order, ids, type, icon and owner, all as strings except the numeric id.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PolicyModel extends DataSupport implements Serializable{
	/**
	 * LitePal manages a field named id as the row's primary key and fills it when the record is
	 * saved.
	 */
	private int id;
	private String indexid;
	private String opurl;//url
	private String mentname;//标题
	/**
	 * Order value kept as text, so "10" sorts before "9" unless parsed first.
	 */
	private String visorder;
	private String mentid;
	private String type; // 0为功能模块1为独立数据库
	private String typename;
	private String deskicon;//图片
	private String dbcid;
	private String userid;//用户
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIndexid() {
		return indexid;
	}

	public void setIndexid(String indexid) {
		this.indexid = indexid;
	}

	public String getOpurl() {
		return opurl;
	}

	public void setOpurl(String opurl) {
		this.opurl = opurl;
	}

	public String getMentname() {
		return mentname;
	}

	public void setMentname(String mentname) {
		this.mentname = mentname;
	}

	public String getVisorder() {
		return visorder;
	}

	public void setVisorder(String visorder) {
		this.visorder = visorder;
	}

	public String getMentid() {
		return mentid;
	}

	public void setMentid(String mentid) {
		this.mentid = mentid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getDeskicon() {
		return deskicon;
	}

	public void setDeskicon(String deskicon) {
		this.deskicon = deskicon;
	}

	public String getDbcid() {
		return dbcid;
	}

	public void setDbcid(String dbcid) {
		this.dbcid = dbcid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIscommon() {
		return iscommon;
	}

	public void setIscommon(String iscommon) {
		this.iscommon = iscommon;
	}

	//0常用功能1表单2常用客户
	private String iscommon="2";
}
