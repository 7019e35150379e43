/*
 * Callbacks that report the outcome of creating a company.
 */
package com.altebex.yiyuntong.mvp.view;

/**
 * Creating a company.
 */
public interface CreateOrganizationView {

    void onCreateSucceeded();

    void onCreateFailed();

    void showCreateSuccessDialog();
}
