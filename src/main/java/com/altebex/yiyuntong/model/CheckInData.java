/*
 * Serializable check-in row. Its date, state name and title can be read back. Editable, text
 * colour and URL are held as text and are only written here.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class CheckInData implements Serializable {
    private String date;
    private String stateName;
    private String title;
    /**
     * Held as text, not as a boolean.
     */
    private String editable;
    private String textColor;
    private String url;

    public String getDate() {
        return date;
    }

    public String getStateName() {
        return stateName;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
