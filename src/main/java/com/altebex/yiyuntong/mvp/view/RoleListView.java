package com.altebex.yiyuntong.mvp.view;

/**
 * The list of roles.
 */
public interface RoleListView {

    void refreshList();

    void applySelectedIds();
}
