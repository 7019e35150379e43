/*
 * Carries one pulled record as a set of string fields plus an array of InvitednameData. It
 * implements Serializable so instances can pass through Java serialization.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class PullData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form matching across builds. Changing it makes
	 * earlier serialized instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 7481826203174684928L;

	/**
	 * Every value is kept as a String, even those that read like flags, counts or dates such as
	 * istop, unreadlinenum and createdate. Callers do any parsing.
	 */
	private String contents, createdate, createuser, docid,
			hfuser, imgurl, invited, istop, projectid, status, topic,
			type, typename, unreadlinenum, url, username, userphoto,
			yimgurl, ystatus, NewInf;

	/**
	 * Java serialization writes this array element by element. A non-null array holding objects
	 * that are not Serializable throws NotSerializableException when written.
	 */
	private InvitednameData[] invitedname;

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public void setHfuser(String hfuser) {
		this.hfuser = hfuser;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setInvited(String invited) {
		this.invited = invited;
	}

	public void setIstop(String istop) {
		this.istop = istop;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public void setUnreadlinenum(String unreadlinenum) {
		this.unreadlinenum = unreadlinenum;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public void setYimgurl(String yimgurl) {
		this.yimgurl = yimgurl;
	}

	public void setYstatus(String ystatus) {
		this.ystatus = ystatus;
	}

	public void setNewInf(String NewInf) {
		this.NewInf = NewInf;
	}

	/**
	 * Stores the caller's array reference without copying it, so later changes to that array show
	 * through getInvitedname.
	 */
	public void setInvitedname(InvitednameData[] invitedname) {
		this.invitedname = invitedname;
	}

	public String getContents() {
		return contents;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getCreateuser() {
		return createuser;
	}

	public String getDocid() {
		return docid;
	}

	public String getHfuser() {
		return hfuser;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getInvited() {
		return invited;
	}

	public String getIstop() {
		return istop;
	}

	public String getProjectid() {
		return projectid;
	}

	public String getStatus() {
		return status;
	}

	public String getTopic() {
		return topic;
	}

	public String getType() {
		return type;
	}

	public String getTypename() {
		return typename;
	}

	public String getUnreadlinenum() {
		return unreadlinenum;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public String getYimgurl() {
		return yimgurl;
	}

	public String getYstatus() {
		return ystatus;
	}

	public String getNewInf() {
		return NewInf;
	}

	/**
	 * Returns the stored array itself, so callers that change its elements change this object.
	 */
	public InvitednameData[] getInvitedname() {
		return invitedname;
	}
}
