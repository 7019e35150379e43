/*
 * Callbacks that tell the member editing screen to show the member's name, phone, department,
 * posts, roles and leader, and to apply the changes.
 */
package com.altebex.yiyuntong.mvp.view;

import com.altebex.yiyuntong.model.OrganizationPostData;
import com.altebex.yiyuntong.model.OrganizationRoleData;

import java.util.List;

/**
 * Editing a member's department, posts and roles.
 */
public interface ContactInfoView {

    void showUserName();

    void showUserTel();

    void showOrgName();

    void showPosts(List<OrganizationPostData> mPostList);

    void showRoles(List<OrganizationRoleData> mRoleList);

    void showLeader();

    void applyChanges(boolean delete);
}
