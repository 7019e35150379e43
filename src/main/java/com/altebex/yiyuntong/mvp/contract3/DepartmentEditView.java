/*
 * Declares edit calls for one department: set its id and load its detail, set its name, manager,
 * vice manager, member ids and parent id, pick a parent department or a person from a list, and
 * save or delete.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.DepartmentData;

public interface DepartmentEditView {

    void chooseParentDepartment(DepartmentData department,int level);

    void setDepartmentId(int pos);

    void loadDetail();

    void setManagerId(String code);

    void setOrgName(String name);

    void setMemberIds(String description);

    void setViceManagerId(String parent);

    void choosePerson(String title,String[] members,String member,int memberPosition);

    void deleteDepartment();

    void saveDepartment();

    void setParentOrgId(int level);
}
