/*
 * Shows a cloud-storage settings screen with a single on/off image button whose state is kept as a
 * boolean in shared preferences under PREFS_NAME and PREFS_KEY. onCreate inflates the layout,
 * wires the click handlers, then reads the stored flag to pick the button image. Each tap flips
 * the in-memory flag, swaps the image and writes the new value back.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.utils.SharedPrefUtils;

/**
 * 云盘设置界面
 */
public class CsSetupActivity extends BaseActivity implements View.OnClickListener{
    public static final String PREFS_NAME = "SP_DOWNLOAD_ARROW";
    public static final String PREFS_KEY = "KEY_DOWNLOAD_ARROW";
    /**
     * Mirrors the stored preference; toggleArrow keeps this field, the button image and the stored
     * value in step.
     */
    private boolean arrowOpen=false;
    private ImageButton setupButton;
    private void initViews() {
        findViewById(R.id.btn_title_return).setOnClickListener(this);
        setupButton=(ImageButton)findViewById(R.id.ib_setup);
        setupButton.setOnClickListener(this);
    }
    /**
     * 设置标题
     *
     * @param title
     */
    private void showTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(title);
        // A missing preference reads as false, so the closed image is shown on first use;
        // setupButton must already be assigned by initViews.
        arrowOpen = SharedPrefUtils.getBoolean(this, PREFS_NAME, PREFS_KEY, false);
        if(arrowOpen)
            setupButton.setImageResource(R.mipmap.open_img);
        else
            setupButton.setImageResource(R.mipmap.close_img);
    }

    private void initTitle(){
        showTitle("设置");
    }

    private void toggleArrow(){
        // The image and the stored value are updated together, so reopening the screen shows the
        // state last chosen.
        if(arrowOpen){
            setupButton.setImageResource(R.mipmap.close_img);
            arrowOpen=false;
            SharedPrefUtils.putBoolean(this, PREFS_NAME, PREFS_KEY, false);
        }else{
            setupButton.setImageResource(R.mipmap.open_img);
            arrowOpen=true;
            SharedPrefUtils.putBoolean(this, PREFS_NAME, PREFS_KEY, true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_return:
                finish();
                break;
            case R.id.ib_setup:
                toggleArrow();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_setup);
        initViews();
        // initTitle must follow initViews, because it sets the image on setupButton, which is null
        // until initViews assigns it.
        initTitle();
    }
}
