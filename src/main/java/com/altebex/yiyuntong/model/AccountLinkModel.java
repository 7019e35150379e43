/*
 * Serializable record of a linked account with an API type, an icon URL, a name and a union id,
 * each written through its own setter. Union id has a setter but no getter in this class.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class AccountLinkModel implements Serializable {
    private int apiType;
    private String iconUrl;
    private String name;
    private String unionId;

    public int getApiType() {
        return apiType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
