package com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event;

import com.altebex.yiyuntong.model.MailModel;

import java.util.ArrayList;

public class MailModelEvent {
    /**
     * Holds the fetch task's list as is, without copying it.
     */
    public ArrayList<MailModel> mailModels;

    public MailModelEvent(ArrayList<MailModel> aMailModels) {
        mailModels = aMailModels;
    }
}
