/*
 * LitePal model for a group entry carrying the same descriptive fields as PolicyModel plus a list
 * of PolicyModel entries under it. It computes nothing and only stores what its setters receive.
 */
package com.altebex.yiyuntong.model;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PolicyRequestModel extends DataSupport{
	/**
	 * Child entries of this group; null until set.
	 */
	private List<PolicyModel> sublist;
	
	
	public List<PolicyModel> getSublist() {
		return sublist;
	}
	public void setSublist(List<PolicyModel> sublist) {
		this.sublist = sublist;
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
	/**
	 * These mirror the same-named fields in PolicyModel and are all strings, so visorder compares
	 * as text unless parsed.
	 */
	private String mentname;
	private String visorder;
	private String mentid;
	private String type; // 0为功能模块1为独立数据库
	private String typename;
	private String deskicon;

}
