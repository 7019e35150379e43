package com.altebex.yiyuntong.mvp.contract3;

/**
 * 列表view 可以添加单个或全部移除条目
 */
public interface ApproveLinkActions {

    /**
     * Text items are added one at a time and removed by position or all together.
     */
    void setDocId(String docId);

    void setMentId(int mentId);

    void requestLink();
}
