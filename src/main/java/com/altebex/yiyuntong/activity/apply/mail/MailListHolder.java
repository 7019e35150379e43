/*
 * Wraps a MailModel list in a public field, storing the passed reference itself.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import com.altebex.yiyuntong.model.MailModel;

import java.util.List;

public class MailListHolder {
    public List<MailModel> mailModels;

    public MailListHolder(List<MailModel> mailModels) {
        this.mailModels = mailModels;
    }
}
