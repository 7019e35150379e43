/*
 * Shows the usage help screen with a back button and a title; its content comes entirely from the
 * layout.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

public class MailUseHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_usehelp);
        initViews();
    }

    private void initViews(){
        showReturnButton();
        setPageTitle("使用帮助");
    }

}
