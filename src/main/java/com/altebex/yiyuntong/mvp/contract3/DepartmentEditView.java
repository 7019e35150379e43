package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.DepartmentData;

public interface DepartmentEditView {

    /**
     * A department editor; items carry a level, and setEditMembers passes the member list along
     * with the chosen member and its position.
     */
    void addEditDepartment(DepartmentData department,int level);

    void removeEditDepartment(int pos);

    void clearEditor();

    void setEditCode(String code);

    void setEditName(String name);

    void setEditDescription(String description);

    void setEditParent(String parent);

    void setEditMembers(String title,String[] members,String member,int memberPosition);

    void showEditProgress();

    void submitDepartment();

    void setLevel(int level);
}
