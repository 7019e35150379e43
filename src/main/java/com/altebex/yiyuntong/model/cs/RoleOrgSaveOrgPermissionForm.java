/*
 * Builds the form that grants a folder's area permission to departments, taking the folder id from
 * the file model and the session's access token as creator.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * cs 区域权限 授予部门
 */
public class RoleOrgSaveOrgPermissionForm {

    private int fdrId;
    private List<Integer> orgIds = new ArrayList<>();
    private String creator;

    public RoleOrgSaveOrgPermissionForm(CFileModel file, List<DepartmentData> departments) {
        this.fdrId = file.getFdrId();
        // Keeps the list's order and any duplicate ids; an empty list leaves orgIds empty but not
        // null.
        for (DepartmentData department : departments) {
            orgIds.add(department.getOrgId());
        }
        this.creator = UserSession.getInstance().getAccessToken();
    }
}
