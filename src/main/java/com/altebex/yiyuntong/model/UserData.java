/*
 * Holds a user's account, company, organization and permission data as one bean. Gson fills it
 * from JSON, LitePal stores it as a table row through DataSupport, and because it implements
 * Serializable it can be passed whole through Java serialization. The five telephone and type
 * pairs bind to lowercase JSON keys through @SerializedName, and every other field binds under its
 * own name. Accessors are plain reads and writes with no defaults or checks, so unset strings stay
 * null, ints stay 0 and booleans stay false.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class UserData extends DataSupport implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * field changes. Without it the JVM derives a value from the class shape, and a changed class
	 * fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * transient keeps id out of Java serialization and out of Gson's default input and output, so
	 * a deserialized copy has id 0 until setId is called.
	 */
	private transient long id;
	private String userid;
	private String username;
	private String companycode;
	private String companyid;
	private String indudate;
	private String companyicon;
	private String comstatus;
	private String companyname;
	private String password;
	/**
	 * Each telPhoneN and telTypeN field is bound by its annotation to the lowercase key
	 * "telphoneN" or "teltypeN", so changing an annotation changes which JSON key the field reads.
	 */
	@SerializedName("telphone1")
	private String telPhone1;
	@SerializedName("telphone2")
	private String telPhone2;
	@SerializedName("telphone3")
	private String telPhone3;
	@SerializedName("telphone4")
	private String telPhone4;
	@SerializedName("telphone5")
	private String telPhone5;
	@SerializedName("teltype1")
	private String telType1;
	@SerializedName("teltype2")
	private String telType2;
	@SerializedName("teltype3")
	private String telType3;
	@SerializedName("teltype4")
	private String telType4;
	@SerializedName("teltype5")
	private String telType5;

	private String email;
	private String mobile;
	private String dbcid;
	private String orgid;
	private String orgname;
	private String postname;
	private String postids;
	private String userphoto;
	private String bbsphoto;
	/**
	 * usertype, examine and gpsvalue are plain ints that stay 0 when the JSON omits them; no
	 * method here interprets their values.
	 */
	private int usertype;
	private int examine;
	private String imCommonGroupId;
	private boolean isAdmin;
	private boolean isCreator;
	private boolean isSyspeople;
	private boolean wdAuth;
	private boolean crmAuth;
	private boolean mailAuth;
	private boolean cloudAuth;
	private boolean zhiyuanOAAuth;
	private String session;
	private String atton;
	private String attoff;
	private int gpsvalue;
	private String unionid;
	
	public String getPostids() {
		return postids;
	}
	public void setPostids(String postids) {
		this.postids = postids;
	}
	
	public String getImCommonGroupId() {
		return imCommonGroupId;
	}
	
	public void setImCommonGroupId(String imCommonGroupId) {
		this.imCommonGroupId = imCommonGroupId;
	}
	
	public boolean isSyspeople() {
		return isSyspeople;
	}
	/**
	 * The parameter shadows the field, so the explicit this. is what makes the assignment reach
	 * the field rather than the parameter.
	 */
	public void setSyspeople(boolean isSyspeople) {
		this.isSyspeople = isSyspeople;
	}
	
	/**
	 * The plain isCreator() further down returns this same field, so both bean-style names resolve
	 * to one value.
	 */
	public boolean getIsCreator() {
		return isCreator;
	}
	public void setIsCreator(boolean isCreator) {
		this.isCreator = isCreator;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getIndudate() {
		return indudate;
	}
	public void setIndudate(String indudate) {
		this.indudate = indudate;
	}
	
	/**
	 * This getter and isAdmin() below both read the single isAdmin field, so either accessor
	 * returns the same value.
	 */
	public boolean getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	/**
	 * The capital S exists only in the accessor names; Gson and LitePal bind through the field,
	 * whose name is "comstatus".
	 */
	public String getComStatus() {
		return comstatus;
	}
	public void setComStatus(String comstatus) {
		this.comstatus = comstatus;
	}
	public String getCompanycode() {
		return companycode;
	}
	public void setCompanycode(String companycode) {
		this.companycode = companycode;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getCompanyid() {
		return companyid;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	
	public String getDbcid() {
		return dbcid;
	}
	public void setDbcid(String dbcid) {
		this.dbcid = dbcid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getOrgid() {
		return orgid;
	}
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	public String getOrgname() {
		return orgname;
	}
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
	public String getPostname() {
		return postname;
	}
	public void setPostname(String postname) {
		this.postname = postname;
	}
	
	public String getTelType1() {
		return telType1;
	}
	public void setTelType1(String telType1) {
		this.telType1 = telType1;
	}
	public String getTelPhone1() {
		return telPhone1;
	}
	public void setTelPhone1(String telPhone1) {
		this.telPhone1 = telPhone1;
	}
	public String getTelType2() {
		return telType2;
	}
	public void setTelType2(String telType2) {
		this.telType2 = telType2;
	}
	public String getTelPhone2() {
		return telPhone2;
	}
	public void setTelPhone2(String telPhone2) {
		this.telPhone2 = telPhone2;
	}
	public String getTelType3() {
		return telType3;
	}
	public void setTelType3(String telType3) {
		this.telType3 = telType3;
	}
	public String getTelPhone3() {
		return telPhone3;
	}
	public void setTelPhone3(String telPhone3) {
		this.telPhone3 = telPhone3;
	}
	public String getTelType4() {
		return telType4;
	}
	public void setTelType4(String telType4) {
		this.telType4 = telType4;
	}
	public String getTelPhone4() {
		return telPhone4;
	}
	public void setTelPhone4(String telPhone4) {
		this.telPhone4 = telPhone4;
	}
	public String getTelType5() {
		return telType5;
	}
	public void setTelType5(String telType5) {
		this.telType5 = telType5;
	}
	public String getTelPhone5() {
		return telPhone5;
	}
	public void setTelPhone5(String telPhone5) {
		this.telPhone5 = telPhone5;
	}

	/**
	 * These repeat getIsAdmin and getIsCreator above, and each pair reads the same field.
	 */
	public boolean isAdmin() {
		return isAdmin;
	}
	public boolean isCreator() {
		return isCreator;
	}



	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public int getUsertype() {
		return usertype;
	}
	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
	public String getSession() {
		return session;
	}
	public void setSession(String session) {
		this.session = session;
	}
	public String getBbsphoto() {
		return bbsphoto;
	}
	public void setBbsphoto(String bbsphoto) {
		this.bbsphoto = bbsphoto;
	}
	public String getAtton() {
		return atton;
	}
	public void setAtton(String atton) {
		this.atton = atton;
	}
	public String getAttoff() {
		return attoff;
	}
	public void setAttoff(String attoff) {
		this.attoff = attoff;
	}
	public int getGpsvalue() {
		return gpsvalue;
	}
	public void setGpsvalue(int gpsvalue) {
		this.gpsvalue = gpsvalue;
	}
	
	public boolean isWdAuth() {
		return wdAuth;
	}
	public void setWdAuth(boolean wdAuth) {
		this.wdAuth = wdAuth;
	}
	public boolean isCrmAuth() {
		return crmAuth;
	}
	public void setCrmAuth(boolean crmAuth) {
		this.crmAuth = crmAuth;
	}
	public boolean isMailAuth() {
		return mailAuth;
	}
	public void setMailAuth(boolean mailAuth) {
		this.mailAuth = mailAuth;
	}
	public boolean isCloudAuth() {
		return cloudAuth;
	}
	public void setCloudAuth(boolean cloudAuth) {
		this.cloudAuth = cloudAuth;
	}

	public int getExamine() {
		return examine;
	}
	public void setExamine(int examine) {
		this.examine = examine;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getCompanyicon() {
		return companyicon;
	}

	public void setCompanyicon(String companyicon) {
		this.companyicon = companyicon;
	}

	public boolean isZhiyuanOAAuth() {
		return zhiyuanOAAuth;
	}

	public void setZhiyuanOAAuth(boolean zhiyuanOAAuth) {
		this.zhiyuanOAAuth = zhiyuanOAAuth;
	}
}
