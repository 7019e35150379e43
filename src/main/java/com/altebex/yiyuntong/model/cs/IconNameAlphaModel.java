/*
 * Adds a mutable enabled flag to the icon-and-name pair that the parent model holds.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.model.crm_new.IconNameModel;

public class IconNameAlphaModel extends IconNameModel{
    /**
     * Starts as true, so an item stays enabled unless setEnable(false) is called.
     */
    private  boolean isEnable= true;
    public IconNameAlphaModel(int icon, String name) {
        super(icon, name);
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
