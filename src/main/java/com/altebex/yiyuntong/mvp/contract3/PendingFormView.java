/*
 * Declares position-based reading, counting, removal and moving (from one position to another) of
 * CustomizePendingFormData entries, plus loading and empty-state flags and a clear.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.CustomizePendingFormData;

//代办form接口
public interface PendingFormView {
    int getPendingCount();

    CustomizePendingFormData getPending(int position);

    void removePending(int i);

    void setPendingLoading(boolean loading);

    void setPendingEmpty(boolean show);

    void movePending(int fromPos, int toPos);

    void clearPending();
}
