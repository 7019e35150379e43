/*
 * Callback that hands the company information screen its loaded CompanyInfoData.
 */
package com.altebex.yiyuntong.mvp.view;

import com.altebex.yiyuntong.model.CompanyInfoData;

/**
 * A company's information.
 */
public interface OrganizationInfoView {

    void showCompanyInfo(CompanyInfoData info);
}
