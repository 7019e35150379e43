/*
 * Holds one template-category entry that is parsed from JSON, stored as a LitePal row through
 * DataSupport, and shown as a multi-type list item. Gson maps the JSON keys deskicon, mentname and
 * typename onto the camel-case fields. Every construction reads the current user's id from
 * UserSession, so a session with non-null user data must exist before either constructor runs. The
 * adapter's view type comes from itemType, which only the one-argument constructor sets.
 */
package com.altebex.yiyuntong.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 模板类别主数据
 */
public class FormCategoryData extends DataSupport implements MultiItemEntity, Serializable {
    @SerializedName("deskicon")
    private String deskIcon;
    @SerializedName("mentname")
    private String mentName;
    @SerializedName("typename")
    private String typeName;
    private String mentid;
    private String visorder;
    /**
     * The initializer runs on every construction and calls through getUserData() without a null
     * check, so a session without user data throws a NullPointerException here. setUserId replaces
     * the value afterwards.
     */
    private String userid = UserSession.getInstance().getUserData().getUserid();
    private String andpath;
    private int type;
    /**
     * False for ordinary entries; setMore(true) marks the trailing "more templates" entry.
     */
    private boolean isMore = false; // 是否最后一个更多模板
    /**
     * 应用申请umid
     */
    private int umid;
    private int position;

    public FormCategoryData() {
    }

    /**
     * Field initializers run before this body, so the 0 from the itemType initializer is
     * overwritten. For example, new FormCategoryData(2) ends with itemType 2.
     */
    public FormCategoryData(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int itemType = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userid) {
        this.userid = userid;
    }

    public String getMentid() {
        return mentid;
    }

    public void setMentid(String mentid) {
        this.mentid = mentid;
    }

    public String getMentName() {
        return mentName;
    }

    public void setMentName(String mentName) {
        this.mentName = mentName;
    }

    public String getDeskIcon() {
        return deskIcon;
    }

    public void setDeskIcon(String deskIcon) {
        this.deskIcon = deskIcon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getVisorder() {
        return visorder;
    }

    public void setVisorder(String visorder) {
        this.visorder = visorder;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean isMore) {
        this.isMore = isMore;
    }

    public int getUmid() {
        return umid;
    }

    public void setUmid(int umid) {
        this.umid = umid;
    }

    public String getAndpath() {
        return andpath;
    }

    public void setAndpath(String andpath) {
        this.andpath = andpath;
    }

    /**
     * Returns the itemType fixed at construction, since no setter exists for it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
