package com.altebex.yiyuntong.model;

import java.util.List;

/**
 * 所有表单list封装
 * 
 */
public class NoticeFormDataPair {

	/**
	 * leaveList 请假表单
	 */
	private List<NoticeFormData> leaveList;
	/**
	 * overtimeList 加班表单
	 */
	private List<NoticeFormData> overtimeList;

	/**
	 * goingOutList 外出表单
	 */
	private List<NoticeFormData> goingOutList;
	/**
	 * abnormalList 考勤异常表单表单
	 */
	private List<NoticeFormData> abnormalList;
	/**
	 * tripList 出差表单
	 */
	private List<NoticeFormData> tripList;
	/**
	 * resignationList 辞职表单
	 */
	private List<NoticeFormData> resignationList;

	/**
	 * forfeitList 违规罚单
	 */
	private List<NoticeFormData> forfeitList;

	/**
	 * feeList 费用申请
	 */
	private List<NoticeFormData> feeList;

	/**
	 * discussList 研讨申请
	 */
	private List<NoticeFormData> discussList;

	/**
	 * paymentList 付款申请
	 */
	private List<NoticeFormData> paymentList;
	/**
	 * positiveList 转正申请
	 */
	private List<NoticeFormData> positiveList;

	/**
	 * noticeList 通知表单
	 */
	private List<NoticeFormData> noticeList;

	/**
	 * verifyList 证明表单
	 */
	private List<NoticeFormData> verifyList;

	/**
	 * businessTripList 公务出差表单
	 */
	private List<NoticeFormData> businessTripList;

	/**
	 * generalList 一般申请
	 */
	private List<NoticeFormData> generalList;
	/**
	 * attendanceList 考勤异常
	 */
	private List<NoticeFormData> attendanceList;

	/**
	 * enrollmentList 通知事件-报名申请表单
	 */
	private List<NoticeFormData> enrollmentList;

	/**
	 * rewardList 通知事件-奖罚申请表单
	 */
	private List<NoticeFormData> rewardList;

	/**
	 * leaveList
	 * 
	 * @return the leaveList
	 */
	public List<NoticeFormData> getLeaveList() {
		// Each form type has its own list. Any list never set stays null, so callers must check
		// each one. Getters hand back the stored list, not a copy.
		return leaveList;
	}

	/**
	 * overtimeList
	 * 
	 * @return the overtimeList
	 */
	public List<NoticeFormData> getOvertimeList() {
		return overtimeList;
	}

	/**
	 * goingOutList
	 * 
	 * @return the goingOutList
	 */
	public List<NoticeFormData> getGoingOutList() {
		return goingOutList;
	}

	/**
	 * abnormalList
	 * 
	 * @return the abnormalList
	 */
	public List<NoticeFormData> getAbnormalList() {
		// abnormalList and attendanceList carry the same description but are separate fields,
		// filled and read independently. Setting one leaves the other unchanged.
		return abnormalList;
	}

	/**
	 * tripList
	 * 
	 * @return the tripList
	 */
	public List<NoticeFormData> getTripList() {
		return tripList;
	}

	/**
	 * resignationList
	 * 
	 * @return the resignationList
	 */
	public List<NoticeFormData> getResignationList() {
		return resignationList;
	}

	/**
	 * forfeitList
	 * 
	 * @return the forfeitList
	 */
	public List<NoticeFormData> getForfeitList() {
		return forfeitList;
	}

	/**
	 * feeList
	 * 
	 * @return the feeList
	 */
	public List<NoticeFormData> getFeeList() {
		return feeList;
	}

	/**
	 * discussList
	 * 
	 * @return the discussList
	 */
	public List<NoticeFormData> getDiscussList() {
		return discussList;
	}

	/**
	 * paymentList
	 * 
	 * @return the paymentList
	 */
	public List<NoticeFormData> getPaymentList() {
		return paymentList;
	}

	/**
	 * positiveList
	 * 
	 * @return the positiveList
	 */
	public List<NoticeFormData> getPositiveList() {
		return positiveList;
	}

	/**
	 * noticeList
	 * 
	 * @return the noticeList
	 */
	public List<NoticeFormData> getNoticeList() {
		return noticeList;
	}

	/**
	 * verifyList
	 * 
	 * @return the verifyList
	 */
	public List<NoticeFormData> getVerifyList() {
		return verifyList;
	}

	/**
	 * businessTripList
	 * 
	 * @return the businessTripList
	 */
	public List<NoticeFormData> getBusinessTripList() {
		return businessTripList;
	}

	/**
	 * generalList
	 * 
	 * @return the generalList
	 */
	public List<NoticeFormData> getGeneralList() {
		return generalList;
	}

	/**
	 * attendanceList
	 * 
	 * @return the attendanceList
	 */
	public List<NoticeFormData> getAttendanceList() {
		return attendanceList;
	}

	/**
	 * leaveList
	 * 
	 * @param leaveList
	 *            the leaveList to set
	 */
	public void setLeaveList(List<NoticeFormData> leaveList) {
		// Stores the reference as given. Null is accepted and makes later reads of this list
		// return null.
		this.leaveList = leaveList;
	}

	/**
	 * overtimeList
	 * 
	 * @param overtimeList
	 *            the overtimeList to set
	 */
	public void setOvertimeList(List<NoticeFormData> overtimeList) {
		this.overtimeList = overtimeList;
	}

	/**
	 * goingOutList
	 * 
	 * @param goingOutList
	 *            the goingOutList to set
	 */
	public void setGoingOutList(List<NoticeFormData> goingOutList) {
		this.goingOutList = goingOutList;
	}

	/**
	 * abnormalList
	 * 
	 * @param abnormalList
	 *            the abnormalList to set
	 */
	public void setAbnormalList(List<NoticeFormData> abnormalList) {
		this.abnormalList = abnormalList;
	}

	/**
	 * tripList
	 * 
	 * @param tripList
	 *            the tripList to set
	 */
	public void setTripList(List<NoticeFormData> tripList) {
		this.tripList = tripList;
	}

	/**
	 * resignationList
	 * 
	 * @param resignationList
	 *            the resignationList to set
	 */
	public void setResignationList(List<NoticeFormData> resignationList) {
		this.resignationList = resignationList;
	}

	/**
	 * forfeitList
	 * 
	 * @param forfeitList
	 *            the forfeitList to set
	 */
	public void setForfeitList(List<NoticeFormData> forfeitList) {
		this.forfeitList = forfeitList;
	}

	/**
	 * feeList
	 * 
	 * @param feeList
	 *            the feeList to set
	 */
	public void setFeeList(List<NoticeFormData> feeList) {
		this.feeList = feeList;
	}

	/**
	 * discussList
	 * 
	 * @param discussList
	 *            the discussList to set
	 */
	public void setDiscussList(List<NoticeFormData> discussList) {
		this.discussList = discussList;
	}

	/**
	 * paymentList
	 * 
	 * @param paymentList
	 *            the paymentList to set
	 */
	public void setPaymentList(List<NoticeFormData> paymentList) {
		this.paymentList = paymentList;
	}

	/**
	 * positiveList
	 * 
	 * @param positiveList
	 *            the positiveList to set
	 */
	public void setPositiveList(List<NoticeFormData> positiveList) {
		this.positiveList = positiveList;
	}

	/**
	 * noticeList
	 * 
	 * @param noticeList
	 *            the noticeList to set
	 */
	public void setNoticeList(List<NoticeFormData> noticeList) {
		this.noticeList = noticeList;
	}

	/**
	 * verifyList
	 * 
	 * @param verifyList
	 *            the verifyList to set
	 */
	public void setVerifyList(List<NoticeFormData> verifyList) {
		this.verifyList = verifyList;
	}

	/**
	 * businessTripList
	 * 
	 * @param businessTripList
	 *            the businessTripList to set
	 */
	public void setBusinessTripList(List<NoticeFormData> businessTripList) {
		this.businessTripList = businessTripList;
	}

	/**
	 * generalList
	 * 
	 * @param generalList
	 *            the generalList to set
	 */
	public void setGeneralList(List<NoticeFormData> generalList) {
		this.generalList = generalList;
	}

	/**
	 * attendanceList
	 * 
	 * @param attendanceList
	 *            the attendanceList to set
	 */
	public void setAttendanceList(List<NoticeFormData> attendanceList) {
		this.attendanceList = attendanceList;
	}

	/**
	 * enrollmentList
	 * 
	 * @return the enrollmentList
	 */
	public List<NoticeFormData> getEnrollmentList() {
		// enrollmentList and rewardList follow the same rules as the other lists: null until set,
		// and returned without copying.
		return enrollmentList;
	}

	/**
	 * rewardList
	 * 
	 * @return the rewardList
	 */
	public List<NoticeFormData> getRewardList() {
		return rewardList;
	}

	/**
	 * enrollmentList
	 * 
	 * @param enrollmentList
	 *            the enrollmentList to set
	 */
	public void setEnrollmentList(List<NoticeFormData> enrollmentList) {
		// Direct assignment, so later edits to the passed list are visible through
		// getEnrollmentList.
		this.enrollmentList = enrollmentList;
	}

	/**
	 * rewardList
	 * 
	 * @param rewardList
	 *            the rewardList to set
	 */
	public void setRewardList(List<NoticeFormData> rewardList) {
		this.rewardList = rewardList;
	}

}
