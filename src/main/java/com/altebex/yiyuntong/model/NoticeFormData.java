/*
 * Carries one notice or form entry between Android components by flattening its fields into a
 * Parcel and rebuilding them in the same order. writeToParcel writes strings and ints in a fixed
 * sequence, the Parcel constructor reads them back in exactly that sequence, and CREATOR calls
 * that constructor when the platform unmarshals the object. Outside parceling it is a plain holder
 * with getters and setters and computes nothing.
 */
package com.altebex.yiyuntong.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NoticeFormData implements Parcelable {
    private String docid;
    /**
     * Sent through the Parcel as an int and starts at 0 on a new instance.
     */
    private int isTop;
    private String username;
    private String createuser;
    private String procid;
    private String menuid;
    private int mentid;
    private String createdate;
    //基础档案名称
    private String mentname;
    //提交类型
    private String submittype;
    //标题
    private String title;
    //类型：0表示表单，1为自由讨论
    private String topic;
    //日期
    private String createdates;
    /**
     * Kept as text rather than a number, so it travels with writeString and callers parse it
     * themselves if they need arithmetic.
     */
    private String total;
    private String userid;
    private String mobile;

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * Declared after its accessors, but its parcel position is last: written last in writeToParcel
     * and read last in the Parcel constructor.
     */
    private String userAvatar;

    /**
     * Written with writeList and read back with readArrayList, so after a round trip it is an
     * ArrayList whatever List type was set; a null list comes back as null.
     */
    private List<String> avatars;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String email;

    /**
     * Static accessor for the same Creator the platform reaches through the CREATOR field.
     */
    public static Creator<NoticeFormData> getCREATOR() {
        return CREATOR;
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCreatedates() {
        return createdates;
    }

    public void setCreatedates(String createdates) {
        this.createdates = createdates;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getProcid() {
        return procid;
    }

    public void setProcid(String procid) {
        this.procid = procid;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public int getMentid() {
        return mentid;
    }

    public void setMentid(int mentid) {
        this.mentid = mentid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getMentname() {
        return mentname;
    }

    public void setMentname(String mentname) {
        this.mentname = mentname;
    }

    public String getSubmittype() {
        return submittype;
    }

    public void setSubmittype(String submittype) {
        this.submittype = submittype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.docid);
        dest.writeInt(this.isTop);
        dest.writeString(this.username);
        dest.writeString(this.createuser);
        dest.writeString(this.procid);
        dest.writeString(this.menuid);
        dest.writeInt(this.mentid);
        dest.writeString(this.createdate);
        dest.writeString(this.mentname);
        dest.writeString(this.submittype);
        dest.writeString(this.title);
        dest.writeString(this.topic);
        dest.writeString(this.createdates);
        dest.writeString(this.total);
        dest.writeString(this.userid);
        dest.writeString(this.mobile);
        // The list sits between mobile and email; its elements are written as generic Parcel
        // values.
        dest.writeList(this.avatars);
        dest.writeString(this.email);
        dest.writeString(this.userAvatar);
    }

    /**
     * No-arg constructor for code that fills the object through setters.
     */
    public NoticeFormData() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. For example, the third value read is
     * username, because docid (a string) and isTop (an int) were written before it.
     */
    public NoticeFormData(Parcel in) {
        this.docid = in.readString();
        this.isTop = in.readInt();
        this.username = in.readString();
        this.createuser = in.readString();
        this.procid = in.readString();
        this.menuid = in.readString();
        this.mentid = in.readInt();
        this.createdate = in.readString();
        this.mentname = in.readString();
        this.submittype = in.readString();
        this.title = in.readString();
        this.topic = in.readString();
        this.createdates = in.readString();
        this.total = in.readString();
        this.userid = in.readString();
        this.mobile = in.readString();
        // The class loader is passed so readArrayList can rebuild element types; String elements
        // are platform types and need nothing custom.
        this.avatars = in.readArrayList(NoticeFormData.class.getClassLoader());
        this.email = in.readString();
        this.userAvatar = in.readString();
    }

    /**
     * Required by Parcelable; the platform looks this field up by the exact name CREATOR.
     */
    public static final Creator<NoticeFormData> CREATOR = new Creator<NoticeFormData>() {
        @Override
        public NoticeFormData createFromParcel(Parcel source) {
            return new NoticeFormData(source);
        }

        @Override
        public NoticeFormData[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new NoticeFormData[size];
        }
    };
}
