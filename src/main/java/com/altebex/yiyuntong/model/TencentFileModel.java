/*
 * Carries a single file id string, with a getter only.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class TencentFileModel implements Serializable {
    private String fileid;

    public String getFileid() {
        return fileid;
    }
}
