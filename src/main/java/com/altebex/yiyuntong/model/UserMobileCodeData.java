/*
 * Carries a code string and a long verifyCodeId; the setter takes an int, which Java widens to
 * long on assignment.
 */
package com.altebex.yiyuntong.model;

public class UserMobileCodeData {
	private String code;
	private long verifyCodeId;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public long getVerifyCodeId() {
		return verifyCodeId;
	}
	public void setVerifyCodeId(int verifyCodeId) {
		this.verifyCodeId = verifyCodeId;
	}
	
}
