/*
 * Caches a JSON string keyed by page and user id as a LitePal row (DataSupport).
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

public class ReloadCache extends DataSupport implements Serializable {
    private String json;
    /**
     * page and userid have setters only, so of the three fields only json can be read back through
     * this class.
     */
    private String page;
    private String userid;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
