/*
 * Holds version-check data: update URLs and text, a version name and number, and an andUpdate flag
 * that isForcedUpdate turns into a boolean.
 */
package com.altebex.yiyuntong.model;

public class VersionCodeData {
	private String updateUrl;
	private String updateText;
	private String andUpdate;
	private String versionName;
	private int bbVersionNo;
	private String versionUrl;

	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public String getUpdateText() {
		return updateText;
	}
	public void setUpdateText(String updateText) {
		this.updateText = updateText;
	}
	public String getAndUpdate() {
		return andUpdate;
	}
	public void setAndUpdate(String andUpdate) {
		this.andUpdate = andUpdate;
	}


	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getBbVersionNo() {
		return bbVersionNo;
	}

	public void setBbVersionNo(int bbVersionNo) {
		this.bbVersionNo = bbVersionNo;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	/**
	 * True only when andUpdate is exactly "1"; null, "0", " 1" or any other text give false.
	 * Calling equals on the literal avoids a NullPointerException when the field is null.
	 */
	public boolean isForcedUpdate() {
		return "1".equals(andUpdate);
	}
}
