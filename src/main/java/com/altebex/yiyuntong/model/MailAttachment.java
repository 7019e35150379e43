/*
 * Describes one mail attachment by name, size, file path and id. Extending LitePal's DataSupport
 * lets instances be saved to and queried from the local database.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

public class MailAttachment extends DataSupport implements Serializable {
    private String attachName;
    private int attachSize;
    private String filePath;
    /**
     * LitePal maps a field named id to the table's id column.
     */
    private int id;

    public String getAttachName() {
        return attachName;
    }

    public int getAttachSize() {
        return attachSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    /**
     * attachSize is an int, so a size above Integer.MAX_VALUE cannot be held here.
     */
    public void setAttachSize(int attachSize) {
        this.attachSize = attachSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }
}
