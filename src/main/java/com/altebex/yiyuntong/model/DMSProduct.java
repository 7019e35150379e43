/*
 * Read-only product entry that holds only an app name.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DMSProduct implements Serializable {
    private String appname;

    public String getAppname() {
        return appname;
    }
}
