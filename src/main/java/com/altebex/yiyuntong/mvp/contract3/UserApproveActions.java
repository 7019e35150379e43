package com.altebex.yiyuntong.mvp.contract3;

/**
 * 可搜索view
 */
public interface UserApproveActions {

    /**
     * A search box whose hint, query, title and empty-result text are set separately.
     */
    void setUserId(String userId);

    void setOrgId(String orgId);

    void setRoleIds(String roleIds);

    void reject();

    void approve();

    void setPostIds(String postIds);

}
