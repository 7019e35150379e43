/*
 * A LitePal DataSupport model that is also serializable and holds one company entry. It carries
 * ids, a code, a name, icon data, counts, a state, a type, an update value and the user it belongs
 * to. Most fields can only be read. Only the icon URL, the icon version, the owner and the type
 * have setters.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

public class Company extends DataSupport implements Serializable {
    private String childDbcId;
    private String companyId;
    private String companycode;
    private String companyicon;
    private String dbcId;
    private String iconUrl;
    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int iconversion;
    private String name;
    private int num;
    private int state;
    private String type;
    /**
     * Held as a long, so values beyond the int range fit.
     */
    private long updatedate;
    private String userid;
    private String username;
    /**
     * Written by setOwner only, with no getter here.
     */
    private String owner;

    public String getChildDbcId() {
        return childDbcId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanycode() {
        return companycode;
    }

    public String getCompanyicon() {
        return companyicon;
    }

    public String getDbcId() {
        return dbcId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconversion() {
        return iconversion;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public long getUpdatedate() {
        return updatedate;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Together with setIconversion, this is the only way the icon fields change in this class.
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconversion(int iconversion) {
        this.iconversion = iconversion;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setType(String type) {
        this.type = type;
    }
}
