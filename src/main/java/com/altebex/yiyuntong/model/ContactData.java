/*
 * Holds one contact record that serves four roles at once: a LitePal table row through
 * DataSupport, an entry for a multi-item list adapter, a Parcelable passed between Android
 * components, and a user profile for the instant-messaging SDK's UserInfo interface. Records come
 * from server JSON through createContactModel, which normalises the flags, fills in a missing
 * company code from the logged-in session and stores the index letter in advance. Sorting reads
 * getSortLetters, which reuses that stored letter or works it out from the pinyin of the name. The
 * messaging identity comes from getAccount, which joins userid and company code unless an account
 * was set explicitly.
 */
package com.altebex.yiyuntong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.sdk.util.PinyinConverter;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Locale;

import org.json.JSONObject;
import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class ContactData extends DataSupport implements MultiItemEntity, SortLetterModel, Parcelable, UserInfo {

    @Override
    public int getItemType() {
        // Every contact reports the same item type 1, so a multi-item adapter treats all of them
        // as one kind of row.
        return 1;
    }

    private String dbcid;
    private String owner;
    private String username;
    private int orgid;
    private String email;
    private String orgname;
    private String userid;
    private String userphoto;
    private String usertype;
    private String telType1;
    private String telPhone1;
    private String telType2;
    private String telPhone2;
    private String telType3;
    private String telPhone3;
    private String telType4;
    private String telPhone4;
    private String telType5;
    private String telPhone5;
    private String password;
    private String mobile;
    private int online;
    /**
     * Not written to or read from a Parcel, so a copy rebuilt from a Parcel always starts with
     * false.
     */
    private boolean selectType = false;
    private String companyid;
    private String postid;
    private String postName;
    private String roleid;
    private String roleName;
    private String namePath;
    private String idPath;
    private String bbsPhoto;
    /**
     * Cached index letter: createContactModel fills it, and the getters work it out again when it
     * is absent.
     */
    private String firstLetter;
    private String userLeader;
    private String leaderName;
    private int isAdmin;
    private int isCollected;
    private int viscert;
    /**
     * Excluded from the table and from the Parcel, so it must be set again after loading; until
     * then getAccount builds the value itself.
     */
    @Column(ignore = true)
    private String account;

    public String getDbcid() {
        return dbcid;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getFirstLetter() {
        // Only null falls back to getSortLetters; an empty string is returned unchanged here,
        // while getSortLetters treats empty like null and recomputes.
        if (firstLetter == null)
            return getSortLetters();
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public static Creator<ContactData> getCREATOR() {
        return CREATOR;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    /**
     * 是否为管理员
     */
    public boolean isAdmin() {
        // Kept as an int so that LitePal and Parcel handle it as a number; only 1 counts as true,
        // so 0, 2 or -1 all read as false.
        return isAdmin == 1;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin ? 1 : 0;
    }

    /**
     * 是否为收藏联系人
     */
    public boolean isCollected() {
        // Same encoding as isAdmin: the setter writes 1 or 0, and any stored value other than 1
        // reads as false.
        return isCollected == 1;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected ? 1 : 0;
    }

    public String getUserLeader() {
        return userLeader;
    }

    public void setUserLeader(String userLeader) {
        this.userLeader = userLeader;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public ContactData() {
    }

    /**
     * Reads the fields in exactly the order and with the same types that writeToParcel writes
     * them; adding, removing or reordering a field in one method without the other shifts every
     * later value. isSelected travels as a single byte, where 0 means false.
     */
    public ContactData(Parcel in) {
        username = in.readString();
        orgid = in.readInt();
        email = in.readString();
        orgname = in.readString();
        userid = in.readString();
        userphoto = in.readString();
        usertype = in.readString();
        telType1 = in.readString();
        telPhone1 = in.readString();
        telType2 = in.readString();
        telPhone2 = in.readString();
        telType3 = in.readString();
        telPhone3 = in.readString();
        telType4 = in.readString();
        telPhone4 = in.readString();
        telType5 = in.readString();
        telPhone5 = in.readString();
        password = in.readString();
        mobile = in.readString();
        online = in.readInt();
        namePath = in.readString();
        idPath = in.readString();
        bbsPhoto = in.readString();
        userLeader = in.readString();
        leaderName = in.readString();
        isAdmin = in.readInt();
        isCollected = in.readInt();
        companyid = in.readString();
        postid = in.readString();
        postName = in.readString();
        roleid = in.readString();
        roleName = in.readString();
        firstLetter = in.readString();
        dbcid = in.readString();
        owner = in.readString();
        viscert = in.readInt();
        anchor = in.readLong();
        type = in.readString();
        id = in.readInt();
        companyName = in.readString();
        companyCode = in.readString();
        companyabb = in.readString();
        isSelected = in.readByte() != 0;
    }

    public String getNamePath() {
        return namePath;
    }

    public void setNamePath(String namePath) {
        this.namePath = namePath;
    }

    public String getBbsPhoto() {
        return bbsPhoto;
    }

    public void setBbsPhoto(String bbsPhoto) {
        this.bbsPhoto = bbsPhoto;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getUserphoto() {
        return userphoto;
    }

    /**
     * Returns the same value as getUserphoto; getAvatar goes through this accessor.
     */
    public String getUserPhoto() {
        return userphoto;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUsertype() {
        return usertype;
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

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setMobile(String mobile)

    {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOnline() {
        return online;
    }

    public boolean isSelectType() {
        return selectType;
    }

    public void setSelectType(boolean selectType) {
        this.selectType = selectType;
    }

    public String getCompanyid() {
        return companyid;
    }


    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getViscert() {
        return viscert;
    }

    public void setViscert(int viscert) {
        this.viscert = viscert;
    }

    /**
     * The database default is 0; createContactModel overwrites it with the creation time in
     * milliseconds.
     */
    @Column(defaultValue = "0")
    private long anchor;//锚点

    public long getAnchor() {
        return anchor;
    }

    public void setAnchor(long anchor) {
        this.anchor = anchor;
    }

    /**
     * The database default is "0", and getType also reports "0" while the field is null.
     */
    @Column(defaultValue = "0")
    private String type;//人员的类型
    /**
     * Not persisted, so a row loaded through LitePal carries 0 here until it is set.
     */
    @Column(ignore = true)
    private int id;
    private String companyName;
    private String companyCode;
    private String companyabb;
    @Column(ignore = true)
    private boolean isSelected;

    public String getType() {
        return type == null ? "0" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNameAT() {
        // For example, a companyName of "Acme" gives "@Acme", and both null and "" give an empty
        // string, so callers can append the result without checking.
        if (!TextUtils.isEmpty(companyName)) {
            return "@" + companyName;
        } else {
            return "";
        }
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyabb() {
        return companyabb;
    }

    public void setCompanyabb(String companyabb) {
        this.companyabb = companyabb;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String getSortLetters() {
        // A stored non-empty letter wins. Otherwise the first character of the name's pinyin is
        // upper-cased in the default locale when JsonHelper.startsWithLetter accepts that pinyin
        // (pinyin "wang" gives "W"), and any other name falls into the "#" group.
        if (!TextUtils.isEmpty(firstLetter)) {
            return firstLetter;
        }

        if (JsonHelper.startsWithLetter(PinyinConverter.toPinyin(username)))
            return PinyinConverter.toPinyin(username).substring(0, 1).toUpperCase(Locale.getDefault());
        else
            return "#";
    }

    public static ContactData createContactModel(JSONObject jsonObject) throws Exception {
        ContactData contactData = new ContactData();
        // optString yields "" and optInt yields 0 for a missing key, so absent fields become empty
        // strings or zeros rather than nulls.
        contactData.setUsername(jsonObject.optString("username"));
        contactData.setOrgid(jsonObject.optInt("orgid"));
        contactData.setEmail(jsonObject.optString("email"));
        contactData.setOrgname(jsonObject.optString("orgname"));
        contactData.setUserid(jsonObject.optString("userid"));
        contactData.setUserphoto(jsonObject.optString("userphoto"));
        // Accepts either spelling of the key. A present "iscollect" that is not 1 still lets
        // "isCollect" decide, and when neither key equals 1 the flag is cleared.
        if(jsonObject.has("iscollect")&&jsonObject.optInt("iscollect")==1){
            contactData.setIsCollected(true);
        }else if(jsonObject.has("isCollect")&&jsonObject.optInt("isCollect")==1){
            contactData.setIsCollected(true);
        }else{
            contactData.setIsCollected(false);
        }
        // Read as a number and stored as text, so a missing or non-numeric value becomes "0".
        contactData.setUsertype(jsonObject.optInt("usertype") + "");
        contactData.setTelPhone1(jsonObject.optString("telphone1"));
        contactData.setTelType1(jsonObject.optString("teltype1"));
        contactData.setTelPhone2(jsonObject.optString("telphone2"));
        contactData.setTelType2(jsonObject.optString("teltype2"));
        contactData.setTelPhone3(jsonObject.optString("telphone3"));
        contactData.setTelType3(jsonObject.optString("teltype3"));
        contactData.setTelPhone4(jsonObject.optString("telphone4"));
        contactData.setTelType4(jsonObject.optString("teltype4"));
        contactData.setTelPhone5(jsonObject.optString("telphone5"));
        contactData.setTelType5(jsonObject.optString("teltype5"));

        contactData.setIdPath(jsonObject.optString("idpath"));
        // Compared as text, so both a numeric 1 and the string "1" set the flag; any other value
        // or a missing key clears it.
        if ("1".equals(jsonObject.optString("isadmin")))
            contactData.setIsAdmin(true);
        else
            contactData.setIsAdmin(false);

        contactData.setPassword(jsonObject.optString("password"));
        contactData.setMobile(jsonObject.optString("mobile"));
        contactData.setOnline(jsonObject.optInt("online"));
        contactData.setNamePath(jsonObject.optString("namepath"));

        contactData.setBbsPhoto(jsonObject.optString("bbsphoto"));
        contactData.setLeaderName(jsonObject.optString("userleadername"));
        contactData.setUserLeader(jsonObject.optString("userleader"));
        contactData.setPostid(jsonObject.optString("postid"));
        contactData.setPostName(jsonObject.optString("postname"));
        contactData.setRoleid(jsonObject.optString("roleid"));
        contactData.setRoleName(jsonObject.optString("rolename"));
        contactData.setViscert(jsonObject.optInt("viscert"));
        // A missing linkType gives "0", which matches the column default and getType's null
        // fallback.
        if (jsonObject.has("linkType")) {
            contactData.setType(jsonObject.optString("linkType"));
        } else {
            contactData.setType("0");
        }
        contactData.setCompanyName(jsonObject.optString("companyName"));
        contactData.setCompanyabb(jsonObject.optString("companyabb"));
        // When present, remark replaces the companyName set just above, even if remark is empty.
        if (jsonObject.has("remark")) {
            contactData.setCompanyName(jsonObject.optString("remark"));
        }
        // Tries "companycode" first, then "companyCode", and only then the logged-in user's
        // company code, so getAccount normally has a code without needing the session again.
        String companyCode = jsonObject.optString("companycode");

        if (TextUtils.isEmpty(companyCode)) {
            companyCode = jsonObject.optString("companyCode");
        }
        if (TextUtils.isEmpty(companyCode)) {
            companyCode = UserSession.getInstance().getUserData().getCompanycode();
        }
        contactData.setCompanyCode(companyCode);
        contactData.setDbcid(jsonObject.optString("dbcid"));
        // Stamps the creation time in milliseconds into the persisted anchor column.
        contactData.setAnchor(System.currentTimeMillis());
        // Uses the same rule as getSortLetters and stores the result, so later sorting skips the
        // pinyin conversion.
        if (JsonHelper.startsWithLetter(PinyinConverter.toPinyin(contactData.getUsername())))
            contactData.setFirstLetter(PinyinConverter.toPinyin(contactData.getUsername()).substring(0, 1).toUpperCase(Locale.getDefault()));
        else
            contactData.setFirstLetter("#");
        return contactData;
    }

    @Override
    public int describeContents() {

        // Returns 0 because the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order defines the Parcel layout that the Parcel constructor reads back field
        // by field; keep both lists in step.
        parcel.writeString(username);
        parcel.writeInt(orgid);
        parcel.writeString(email);
        parcel.writeString(orgname);
        parcel.writeString(userid);
        parcel.writeString(userphoto);
        parcel.writeString(usertype);
        parcel.writeString(telType1);
        parcel.writeString(telPhone1);
        parcel.writeString(telType2);
        parcel.writeString(telPhone2);
        parcel.writeString(telType3);
        parcel.writeString(telPhone3);
        parcel.writeString(telType4);
        parcel.writeString(telPhone4);
        parcel.writeString(telType5);
        parcel.writeString(telPhone5);
        parcel.writeString(password);
        parcel.writeString(mobile);
        parcel.writeInt(online);
        parcel.writeString(namePath);
        parcel.writeString(idPath);
        parcel.writeString(bbsPhoto);
        parcel.writeString(userLeader);
        parcel.writeString(leaderName);
        parcel.writeInt(isAdmin);
        parcel.writeInt(isCollected);
        parcel.writeString(companyid);
        parcel.writeString(postid);
        parcel.writeString(postName);
        parcel.writeString(roleid);
        parcel.writeString(roleName);
        parcel.writeString(firstLetter);
        parcel.writeString(dbcid);
        parcel.writeString(owner);
        parcel.writeInt(viscert);
        parcel.writeLong(anchor);
        parcel.writeString(type);
        parcel.writeInt(id);
        parcel.writeString(companyName);
        parcel.writeString(companyCode);
        parcel.writeString(companyabb);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<ContactData> CREATOR = new Creator<ContactData>() {
        @Override
        public ContactData createFromParcel(Parcel in) {
            return new ContactData(in);
        }

        @Override
        public ContactData[] newArray(int size) {
            return new ContactData[size];
        }
    };
    /**
     * 云信ID帐号
     */
    public void setAccount(String account) {
        this.account = account;
    }
    /**
     * 获取用户的云信ID帐号
     *
     * @return 云信ID帐号
     */
    @Override
    public String getAccount() {
          // An explicitly set account wins. Otherwise the result is userid, "_" and the company
          // code in lower case, so userid "U12" with code "ABC" gives "u12_abc". When the record
          // has no company code, the logged-in user's code is used instead.
          if (!TextUtils.isEmpty(account)) {
            return account;
          }
          if (!TextUtils.isEmpty(companyCode)) {
            return (userid + "_" + companyCode).toLowerCase();
          } else {
            return (userid + "_" + UserSession.getInstance().getUserData().getCompanycode()).toLowerCase();
          }

    }
    /**
     * 获取昵称
     *
     * @return 昵称
     */
    @Override
    public String getName() {
        // The display name given to the messaging SDK is the contact's username.
        return username;
    }

    /**
     * 获取头像地址
     *
     * @return 头像地址
     */
    @Override
    public String getAvatar() {
        // With no photo it returns "" rather than a URL. Otherwise the photo value is used as the
        // path on a fixed media host, with a query that asks for a 250-pixel-wide PNG.
        if(TextUtils.isEmpty(userphoto)){
            return "";
        }
        return "https://media.example/"+getUserPhoto()+"?x-oss-process=image/resize,w_250/format,png";
    }
}
