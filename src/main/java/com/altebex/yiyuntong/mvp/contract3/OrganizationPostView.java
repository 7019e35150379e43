/*
 * Declares reading OrganizationPostData by position, as a count or a whole List, with keyword
 * setting and clearing.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.OrganizationPostData;

import java.util.List;

/**
 * 操作组织机构岗位信息
 */
public interface OrganizationPostView {
    int getPostCount();
    OrganizationPostData getPost(int position);
    List<OrganizationPostData> getPosts();
    void setKeyword(String kw);
    void clearPosts();

}
