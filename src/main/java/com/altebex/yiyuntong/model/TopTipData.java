package com.altebex.yiyuntong.model;

/**
 * tipUnread is a primitive int, so an unset count reads as 0, not null. tipTime is kept as text
 * and never parsed here.
 */
public class TopTipData {
	/**
	 * 提示内容
	 */
	private String tipContent;
	/**
	 * 提示标题
	 */
	private String tipName;
	/**
	 * 提示时间
	 */
	private String tipTime;
	/**
	 * 有多少条未读条信息
	 */
	private int tipUnread;
	/**
	 * tipContent
	 * 
	 * @return the tipContent
	 */
	public String getTipContent() {
		return tipContent;
	}
	/**
	 * tipName
	 * 
	 * @return the tipName
	 */
	public String getTipName() {
		return tipName;
	}
	/**
	 * tipTime
	 * 
	 * @return the tipTime
	 */
	public String getTipTime() {
		return tipTime;
	}
	/**
	 * tipUnread
	 * 
	 * @return the tipUnread
	 */
	public int getTipUnread() {
		return tipUnread;
	}
	/**
	 * tipContent
	 * 
	 * @param tipContent
	 *            the tipContent to set
	 */
	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}
	/**
	 * tipName
	 * 
	 * @param tipName
	 *            the tipName to set
	 */
	public void setTipName(String tipName) {
		this.tipName = tipName;
	}
	/**
	 * tipTime
	 * 
	 * @param tipTime
	 *            the tipTime to set
	 */
	public void setTipTime(String tipTime) {
		this.tipTime = tipTime;
	}
	/**
	 * tipUnread
	 * 
	 * @param tipUnread
	 *            the tipUnread to set
	 */
	public void setTipUnread(int tipUnread) {
		// Any int is accepted, including negative values. Nothing here limits the range.
		this.tipUnread = tipUnread;
	}
	
	
}
