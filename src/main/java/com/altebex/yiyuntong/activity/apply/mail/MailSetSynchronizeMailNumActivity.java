/*
 * Shows the screen for choosing how many mails to synchronise, with a back button and a title; the
 * layout carries the content and no input is handled here.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

public class MailSetSynchronizeMailNumActivity extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_synchronize_mail_num);
        initViews();
    }

    private void initViews(){
        showReturnButton();
        setPageTitle("同步的邮件封数");
    }
}
