package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;

public interface DepartmentChildrenActions {
    /**
     * The loaded department's sub-departments and members, read by position, and the screens
     * opened for a department with a request code.
     */
    int getSubDepartmentCount();

    DepartmentData getSubDepartment(int pos);

    void openDepartmentDetail(DepartmentData department, int requestCode);

    void setDepartmentId(int departmentId);

    void openAddStaff(DepartmentData department, int requestCode);

    void loadDepartment(boolean isForce);

    int getMemberCount();

    void openAddDepartment(DepartmentData department, int requestCode);

    ContactData getMember(int pos);
}
