/*
 * Declares a department list display: a parent id, a title, text fields for one department's name,
 * code, description, status and manager, adding a DepartmentData at a level, removing or showing
 * one by position, clearing, and a range call taking start and end text, a position and a count of
 * new items.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.DepartmentData;

public interface DepartmentListView {

    void setParentId(String id);

    void clearDepartmentList();

    void setListTitle(String title);

    void setListName(String name);

    void setListCode(String code);

    void setListDescription(String description);

    void setStatus(String status);

    void setManager(String manager);

    void setListNameAndLevel(String name,int level);

    void setDepartmentRange(String start,String end,int pos,int newItemCount);

    void removeDepartment(int pos);

    void addDepartmentItem(DepartmentData department, int level);

    void showDepartment(int pos);

}
