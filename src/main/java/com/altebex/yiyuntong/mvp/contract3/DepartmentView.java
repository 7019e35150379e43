/*
 * Declares setters for a department's name, code, title and parent name, its members as a leader,
 * vice names and a leader index, plus adding a DepartmentData at a level and selecting one by
 * position.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.DepartmentData;

/**
 * 部门信息view
 */
public interface DepartmentView {

    void clearDepartments();

    void setDepartmentName(String name);

    void setDepartmentCode(String code);

    void setDepartmentTitle(String title);

    void setParentName(String pname);

    void setDepartmentMembers(String leader,String[] vices,int leaderIndex);

    void addDepartment(DepartmentData department,int level);

    void selectDepartment(int position);

}
