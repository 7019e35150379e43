package com.altebex.yiyuntong.mvp.contract3;

/**
 * The calls that fill and send ApproveLinkPresenter's approve-link request.
 */
public interface ApproveLinkActions {

    /**
     * The doc id and ment id only stay on the request until requestLink sends it.
     */
    void setDocId(String docId);

    void setMentId(int mentId);

    void requestLink();
}
