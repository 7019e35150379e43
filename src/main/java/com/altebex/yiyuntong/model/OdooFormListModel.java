/*
 * Item of a form list: creator, creation date, form URL, message text, message id and a type. Only
 * type has a setter, so every other field is filled by deserialization or reflection.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class OdooFormListModel implements Serializable {
    private String creatdate;
    private String creatuser;
    private String formurl;
    private String message;
    private String messageid;
    private String type;

    public String getCreatdate() {
        return creatdate;
    }

    public String getCreatuser() {
        return creatuser;
    }

    public String getFormurl() {
        return formurl;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageid() {
        return messageid;
    }

    public String getType() {
        return type;
    }

    /**
     * The only setter here, so type is the single field code can change after creation.
     */
    public void setType(String type) {
        this.type = type;
    }
}
