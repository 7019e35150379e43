/*
 * Holds one dictionary entry, a code and a display name, as a plain bean.
 */
package com.altebex.yiyuntong.model;

/**
 * 类 说 明：归还方式实体
 * 
 */
public class Event_guihuanfangshi {
	/** 归还方式ID 名称 */
	private String DIC_CODE, DIC_NAME;

	public Event_guihuanfangshi() {
	}

	/**
	 * The parameter names differ from the fields only in case, so the assignments work without
	 * this.
	 */
	public Event_guihuanfangshi(String dIC_CODE, String dIC_NAME) {
		super();
		DIC_CODE = dIC_CODE;
		DIC_NAME = dIC_NAME;
	}

	public String getDIC_CODE() {
		return DIC_CODE;
	}

	public String getDIC_NAME() {
		return DIC_NAME;
	}

	public void setDIC_CODE(String dIC_CODE) {
		DIC_CODE = dIC_CODE;
	}

	public void setDIC_NAME(String dIC_NAME) {
		DIC_NAME = dIC_NAME;
	}

}
