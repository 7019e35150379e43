/*
 * Holds one attendance record: a date string, a month, an int status, and time totals such as
 * normal work, late, early, overtime, leave and travel. Every total is a String, so the caller
 * must parse values before summing or comparing them, and an absent value stays null rather than
 * zero. It implements Serializable so an instance can be passed whole.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class WorkCheckData implements Serializable{
	/**
	 * An explicit serialVersionUID keeps already serialized instances readable after compatible
	 * field changes instead of failing with InvalidClassException.
	 */
	private static final long serialVersionUID = 7394080223596320201L;
private String attendanceDateString;
  private String normalWorkHours;
  private String absenteeismT;
  private String paidleaveT;
  private String unpaidleaveT;
  private String sickleaveT;
  private String lateTime;
  private String earlyTime;
  private String outHours;
  private String overHours;
  private String leaveHours;
  private String travelHours;
  private String workHours;
  /**
   * status is the only numeric field and stays 0 when unset.
   */
  private int status;
  /**
   * month is a separate String from attendanceDateString, and nothing here checks that the two
   * agree.
   */
  private String month;
public String getAttendanceDateString() {
	return attendanceDateString;
}
public void setAttendanceDateString(String attendanceDateString) {
	this.attendanceDateString = attendanceDateString;
}
public String getNormalWorkHours() {
	return normalWorkHours;
}
public void setNormalWorkHours(String normalWorkHours) {
	this.normalWorkHours = normalWorkHours;
}
public String getAbsenteeismT() {
	return absenteeismT;
}
public void setAbsenteeismT(String absenteeismT) {
	this.absenteeismT = absenteeismT;
}
public String getPaidleaveT() {
	return paidleaveT;
}
public void setPaidleaveT(String paidleaveT) {
	this.paidleaveT = paidleaveT;
}
public String getUnpaidleaveT() {
	return unpaidleaveT;
}
public void setUnpaidleaveT(String unpaidleaveT) {
	this.unpaidleaveT = unpaidleaveT;
}
public String getSickleaveT() {
	return sickleaveT;
}
public void setSickleaveT(String sickleaveT) {
	this.sickleaveT = sickleaveT;
}
public String getLateTime() {
	return lateTime;
}
public void setLateTime(String lateTime) {
	this.lateTime = lateTime;
}
public String getEarlyTime() {
	return earlyTime;
}
public void setEarlyTime(String earlyTime) {
	this.earlyTime = earlyTime;
}
public String getOutHours() {
	return outHours;
}
public void setOutHours(String outHours) {
	this.outHours = outHours;
}
public String getOverHours() {
	return overHours;
}
public void setOverHours(String overHours) {
	this.overHours = overHours;
}
public String getLeaveHours() {
	return leaveHours;
}
public void setLeaveHours(String leaveHours) {
	this.leaveHours = leaveHours;
}
public String getTravelHours() {
	return travelHours;
}
public void setTravelHours(String travelHours) {
	this.travelHours = travelHours;
}
public String getWorkHours() {
	return workHours;
}
public void setWorkHours(String workHours) {
	this.workHours = workHours;
}
public int getStatus() {
	return status;
}
public void setStatus(int status) {
	this.status = status;
}
public String getMonth() {
	return month;
}
public void setMonth(String month) {
	this.month = month;
}

	
}
