/*
 * Callbacks that give a department's settings screen its loaded details and its update and delete
 * results.
 */
package com.altebex.yiyuntong.mvp.view;

import com.altebex.yiyuntong.model.DepartmentDetailData;

/**
 * A department's settings.
 */
public interface DepartmentDetailView {

    void showDetail(DepartmentDetailData data);

    void onUpdateSuccess(String orgName);

    void onDeleteSuccess();
}
