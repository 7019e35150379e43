/*
 * Read-only file entry with a numeric id, a display name and a url, as held in DMSOrder's file
 * lists.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class DMSFile implements Serializable {
    private Integer id;
    private String name;
    private String url;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
