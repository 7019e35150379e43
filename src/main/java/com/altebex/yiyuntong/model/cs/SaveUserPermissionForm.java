/*
 * Builds the form that grants a folder's area permission to people, with the folder id from the
 * file model and the session's access token as creator.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * cs 区域权限 授予人员
 */
public class SaveUserPermissionForm {

    private int fdrId;
    private List<String> userIds = new ArrayList<>();
    private String creator;

    public SaveUserPermissionForm(CFileModel file, List<ContactData> contacts) {
        this.fdrId = file.getFdrId();
        // Order and duplicates are kept; an empty contact list leaves userIds empty but not null.
        for (ContactData contact : contacts) {
            userIds.add(contact.getUserid());
        }
        this.creator = UserSession.getInstance().getAccessToken();
    }
}
