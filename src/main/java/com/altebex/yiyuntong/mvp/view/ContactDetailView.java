package com.altebex.yiyuntong.mvp.view;

/**
 * The contact details screen; ContactLinkPresenter takes it as its ContactLinkView.
 */
public interface ContactDetailView extends ContactLinkView {
}
