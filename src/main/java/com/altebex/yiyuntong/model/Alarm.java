/*
 * Holds two alarm times, each paired with an on/off Boolean, for one user id, and extends
 * LitePal's DataSupport so each instance can be saved and queried as a database row.
 */
package com.altebex.yiyuntong.model;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class Alarm extends DataSupport {
	private Date alarm1;
	private Date alarm2;
	/**
	 * Boxed Booleans stay null until set, so callers that unbox them must handle null.
	 */
	private Boolean alarm1b;
	private Boolean alarm2b;

	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Date getAlarm1() {
		return alarm1;
	}

	public Boolean getAlarm1b() {
		return alarm1b;
	}

	public Date getAlarm2() {
		return alarm2;
	}

	public Boolean getAlarm2b() {
		return alarm2b;
	}

	public void setAlarm1(Date alarm1) {
		this.alarm1 = alarm1;
	}

	public void setAlarm1b(Boolean alarm1b) {
		this.alarm1b = alarm1b;
	}

	public void setAlarm2(Date alarm2) {
		this.alarm2 = alarm2;
	}

	public void setAlarm2b(Boolean alarm2b) {
		this.alarm2b = alarm2b;
	}

}
