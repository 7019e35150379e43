/*
 * Immutable pair: icon and name are set once in the constructor and only read afterwards, as there
 * are no setters.
 */
package com.altebex.yiyuntong.model.crm_new;

/**
 * A grid entry: icon resource and name.
 */
public class IconNameModel {
    private int icon;
    private String name;

    public IconNameModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
