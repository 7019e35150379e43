package com.altebex.yiyuntong.mvp.contract3;

/**
 * The calls UserApproveActivity makes on UserApprovePresenter to approve or reject a new member.
 */
public interface UserApproveActions {

    /**
     * The applicant's user id, department, role and post ids are set separately.
     */
    void setUserId(String userId);

    void setOrgId(String orgId);

    void setRoleIds(String roleIds);

    void reject();

    void approve();

    void setPostIds(String postIds);

}
