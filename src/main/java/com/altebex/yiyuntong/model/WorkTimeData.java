/*
 * Holds four work-time boundaries as strings: start and stop for the morning and for the
 * afternoon. The field names begin with a capital W, so name-based field binding expects keys such
 * as "WorkTimeStartPM". The setters assign without this. because their parameter names differ in
 * case.
 */
package com.altebex.yiyuntong.model;

public class WorkTimeData {
	private String WorkTimeStartPM;
	private String WorkTimeStartAM;
	private String WorkTimeStopPM;
	private String WorkTimeStopAM;
	public String getWorkTimeStartPM() {
		return WorkTimeStartPM;
	}
	public void setWorkTimeStartPM(String workTimeStartPM) {
		WorkTimeStartPM = workTimeStartPM;
	}
	public String getWorkTimeStartAM() {
		return WorkTimeStartAM;
	}
	public void setWorkTimeStartAM(String workTimeStartAM) {
		WorkTimeStartAM = workTimeStartAM;
	}
	public String getWorkTimeStopPM() {
		return WorkTimeStopPM;
	}
	public void setWorkTimeStopPM(String workTimeStopPM) {
		WorkTimeStopPM = workTimeStopPM;
	}
	public String getWorkTimeStopAM() {
		return WorkTimeStopAM;
	}
	public void setWorkTimeStopAM(String workTimeStopAM) {
		WorkTimeStopAM = workTimeStopAM;
	}
	
}
