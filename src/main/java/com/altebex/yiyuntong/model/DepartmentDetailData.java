/*
 * Holds one department's detail: manager and vice-manager ids and names, parent department, child
 * departments as DepartmentData, and members as CommonIdNameData. It is a plain holder with no
 * parsing, defaults or checks, so both lists stay null until they are set.
 */
package com.altebex.yiyuntong.model;

import java.util.List;

public class DepartmentDetailData {
	
	private String viceManagerName;

	private String preOrgName;

	private String manager;

	/**
	 * preOrgid and orgid are primitive ints, so an unset id reads as 0, not null.
	 */
	private int preOrgid;

	private int orgid;

	private String viceManager;

	/**
	 * Unlike DepartmentData's orgName, this field is spelled orgname.
	 */
	private String orgname;

	private String managerName;

	/**
	 * Each child is a full DepartmentData with its own members and subDepartment lists.
	 */
	private List<DepartmentData> childOrgs;
	
	private List<CommonIdNameData> userids;

	public String getViceManagerName() {
		return viceManagerName;
	}

	public void setViceManagerName(String viceManagerName) {
		this.viceManagerName = viceManagerName;
	}

	public String getPreOrgName() {
		return preOrgName;
	}

	public void setPreOrgName(String preOrgName) {
		this.preOrgName = preOrgName;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public int getPreOrgid() {
		return preOrgid;
	}

	public void setPreOrgid(int preOrgid) {
		this.preOrgid = preOrgid;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public String getViceManager() {
		return viceManager;
	}

	public void setViceManager(String viceManager) {
		this.viceManager = viceManager;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public List<DepartmentData> getChildOrgs() {
		return childOrgs;
	}

	public void setChildOrgs(List<DepartmentData> childOrgs) {
		this.childOrgs = childOrgs;
	}

	public List<CommonIdNameData> getUserids() {
		return userids;
	}

	public void setUserids(List<CommonIdNameData> userids) {
		this.userids = userids;
	}
	
}
