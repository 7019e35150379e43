package com.altebex.yiyuntong.mvp.view;

import com.altebex.yiyuntong.model.ContactData;

/**
 * A contact's details with starring (ContactLinkPresenter).
 */
public interface ContactLinkView {

    void showContactData(ContactData data);

    void onCollectSuccess();

    void onCancelCollectSuccess();
}
