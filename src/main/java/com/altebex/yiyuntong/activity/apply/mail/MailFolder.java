package com.altebex.yiyuntong.activity.apply.mail;

/**
 * A mail folder as the folder pickers list it: the name shown, and the full name that the store
 * opens it by (or one of the fixed folder keys such as "junk").
 */
public class MailFolder {
    private String name;
    private String fullName;

    public MailFolder() {
    }

    public MailFolder(String name, String fullName) {
        this.name = name;
        this.fullName = fullName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
