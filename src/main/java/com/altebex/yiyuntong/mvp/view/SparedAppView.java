/*
 * Callback that hands the share-the-app page its loaded promotion data.
 */
package com.altebex.yiyuntong.mvp.view;

import com.altebex.yiyuntong.model.SparedAppData;

/**
 * The share-the-app page.
 */
public interface SparedAppView {

    void showPromotionData(SparedAppData data);
}
