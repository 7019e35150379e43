/*
 * Declares NoticeListData read by position, as a count or a whole List, plus per-position text,
 * read marking and removal, loading and empty-state flags, refresh, and a deprecated clear.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.NoticeListData;

import java.util.List;

/**
 * 通知列表View
 */
public interface NoticeListView {
    NoticeListData getNotice(int position);

    int getNoticeCount();

    List<NoticeListData> getNotices();

    void setNoticeText(int pos, String text);

    @Deprecated
    void clearNotices();

    void setNoticeLoading(boolean loading);

    void refreshNotices();

    void setNoticeEmpty(boolean show);

    void markNoticeRead(int pos);

    void removeNotice(int index);
}
