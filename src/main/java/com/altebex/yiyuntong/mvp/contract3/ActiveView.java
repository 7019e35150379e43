/*
 * Declares position-indexed access to a list of MyActiveData entries, to read, replace, remove,
 * refresh, count or clear them, plus a loading on/off switch.
 */
package com.altebex.yiyuntong.mvp.contract3;

import com.altebex.yiyuntong.model.MyActiveData;

public interface ActiveView {
    void setActiveLoading(boolean loading);

    MyActiveData getActive(int position);

    void setActive(int position,MyActiveData data);

    void removeActive(int position);

    void refreshActive(int position);

    int getActiveCount();

    void clearActives();

}
