package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.NoticeFragAdapterData;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.model.ToDoFormData;
import com.altebex.yiyuntong.model.VerifyFormFragData;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * 首页view
 */
public interface HomeView {

    /**
     * The home screen, with tabs, badges per tab index and pushes; the to-do, pending and verify
     * lists are read back from it.
     */
    void showTab(int index);

    void setBadge(int index, String content);

    void clearBadge();

    /**
     * Takes a which selector, title, body, topic and level for one notification.
     */
    void showNotification(int which, String title, String body, String topic, int level);

    void addPush(PushMent ment);

    void refreshHome();

    NoticeFragAdapterData getNoticeData();

    List<ToDoFormData> getToDoList();

    List<ToDoFormData> getPendingList();

    List<ToDoFormData> getVerifyList();

    void setVerifyForm(VerifyFormFragData verifyFromData);

    List<RecentContact> getRecentContacts();

    void setHomeLoading(boolean loading);

    void removePush(PushMent ment);

    void setHomeTitle(String title, String subtitle);

    /**
     * Works like setHomeTitle but also passes a notice path.
     */
    void setHomeTitleAndSubtitle(String title, String subtitle, String noticePath);

    void showHomeEmpty();

    void hideHomeEmpty();


}
