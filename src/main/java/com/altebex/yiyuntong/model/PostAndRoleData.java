/*
 * Pairs a list of posts with a list of roles so both can travel as one object. The lists are kept
 * by reference, and neither the constructor nor the setters check for null.
 */
package com.altebex.yiyuntong.model;

import java.util.List;

/**
 *任务岗位 ，角色
 */
public class PostAndRoleData {
    private List<OrganizationPostData> postList;
    private List<OrganizationRoleData> roleList;

    public PostAndRoleData(List<OrganizationPostData> postList, List<OrganizationRoleData> roleList) {
        this.postList = postList;
        this.roleList = roleList;
    }

    /**
     * Leaves both lists null until the setters run.
     */
    public PostAndRoleData() {
    }

    public List<OrganizationPostData> getPostList() {
        return postList;
    }

    public void setPostList(List<OrganizationPostData> postList) {
        this.postList = postList;
    }

    public List<OrganizationRoleData> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<OrganizationRoleData> roleList) {
        this.roleList = roleList;
    }
}
