package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;

public interface DepartmentChildrenActions {
    /**
     * A department picker read by position; departments are added with an item count and updated
     * in place at a position.
     */
    int getSubDepartmentCount();

    DepartmentData getSubDepartment(int pos);

    void openDepartmentDetail(DepartmentData department, int requestCode);

    void setDepartmentId(int departmentId);

    void openAddStaff(DepartmentData department, int requestCode);

    void loadDepartment(boolean isForce);

    int getMemberCount();

    /**
     * isSelected is passed as an int, not a boolean.
     */
    void openAddDepartment(DepartmentData department, int requestCode);

    ContactData getMember(int pos);
}
