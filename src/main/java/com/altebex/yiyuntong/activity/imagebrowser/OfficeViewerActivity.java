package com.altebex.yiyuntong.activity.imagebrowser;

import android.net.Uri;
import android.os.Bundle;

import com.altebex.yiyuntong.activity.WebViewActivity;

public class OfficeViewerActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = getIntent().getStringExtra("url");

        setPageTitle("预览");

        // The file address is percent-encoded and appended as the src query value of an online viewer page.
        url = "https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(path);

        loadPage();
    }

}
