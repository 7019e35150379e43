/*
 * Shows how much space the mail cache directory uses and clears it on request. onCreate creates
 * the directory if it is missing, then measures it and shows the size. Each tap on the clear
 * button calls clearCache with the current toggle state, then measures and shows the size again.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.utils.FileOpener;

import java.io.File;

public class MailClearCacheActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ToggleButton reserveToggle;
    private File cacheDir;
    /**
     * Mirrors the seven-day toggle and is passed as the last clearCache argument. It starts true
     * and changes only in onCheckedChanged.
     */
    private boolean keepSevenDays = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, MailClearCacheActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_clear_cache);
        initViews();

        cacheDir = new File(Constants.MAIL_CACHE_PATH);
        // The directory is created up front so the size lookup and later clears work on a
        // directory that exists.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        try {
            setTextById(R.id.claer_catch_size, FileOpener.formatSize(FileSizeFormatter.calculateSize(cacheDir)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("清理缓存");
        reserveToggle = (ToggleButton) findViewById(R.id.seven_day_reserve);
        reserveToggle.setOnCheckedChangeListener(this);
        findViewById(R.id.clear_btn).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        keepSevenDays = isChecked;
    }

    @Override
    public void onClick(View v) {
        FileSizeFormatter.clearCache(cacheDir.getAbsolutePath(), true, keepSevenDays);
        // The size is measured again after clearing so the label shows what remains. A failure is
        // only logged and leaves the old text in place.
        try {
            setTextById(R.id.claer_catch_size, FileOpener.formatSize(FileSizeFormatter.calculateSize(cacheDir)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
