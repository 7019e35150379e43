/*
 * General settings that clear cached files after showing their combined size, pick the map
 * provider stored in AppPreferences, and open the error log screen. The map type is stored as 1 or
 * 2, and picker positions 0 and 1 map to those values. The stored value is read in onCreate to set
 * the label.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.netease.nim.uikit.glide.ImageLoaderKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用
 */
public class ClearCacheActivity extends BaseActivity implements View.OnClickListener, PopupPicker.ItemSelectedListener {
    /**
     * Read only in onCreate; onItemSelected saves a new type to preferences without updating this
     * field.
     */
    private int mapType;
    private TextView mapTypeText;
    private List<String> mapTypeNames;
    private PopupPicker mapTypePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_cache_layout);
        setPageTitle("通用");
        showReturnButton();
        findViewById(R.id.clear_cache_btn).setOnClickListener(this);
        findViewById(R.id.rl_current_map).setOnClickListener(this);
        findViewById(R.id.log_layout).setOnClickListener(this);

        mapTypeText = (TextView) findViewById(R.id.tv_map_type_clear_cache);

        mapTypeNames = new ArrayList<>();
        mapTypeNames.add("百度地图");
        mapTypeNames.add("高德地图");
        mapTypePicker = new PopupPicker(this);
        mapTypePicker.setItemSelectedListener(this);
        mapType = AppPreferences.getMapType(this, 1);
        // An odd value shows the first name and an even value the second; with no stored
        // preference the default 1 applies, and a stored 2 shows the second name.
        if (mapType % 2 == 1) {
            //百度地图
            mapTypeText.setText(mapTypeNames.get(0));
        } else {
            mapTypeText.setText(mapTypeNames.get(1));
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_cache_btn) {
            try {
                // Four locations are measured and summed, and an external folder that does not
                // exist counts as zero.
                long  cacheSize = FileSizeFormatter.getFolderSize(getCacheDir());
                long  fileSize = FileSizeFormatter.getFolderSize(getFilesDir());
                final File appDir = new File(Constants.APP_CACHE_DIR);
                long  appSize = appDir.exists() ? FileSizeFormatter.getFolderSize(appDir) : 0;
                final File logDir = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/log");
                long  logSize = logDir.exists() ? FileSizeFormatter.getFolderSize(logDir) : 0;

                String totalSize = FileSizeFormatter.formatSize(cacheSize + fileSize + appSize + logSize);


                // The size is measured when tapped, and files are deleted only after confirmation.
                new AlertDialog.Builder(this).setMessage("检测到可以清理的缓存大小为" + totalSize + ",是否立即清除？")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion also clears the external cache and the image loader's
                                // cache, neither of which is counted in the size shown.
                                FileSizeFormatter.deleteFolder(appDir.getAbsolutePath(), true);
                                FileSizeFormatter.deleteFolder(logDir.getAbsolutePath(), true);
                                FileSizeFormatter.clearInternalCache(ClearCacheActivity.this);
                                FileSizeFormatter.clearFilesDir(ClearCacheActivity.this);
                                FileSizeFormatter.clearExternalCache(ClearCacheActivity.this);
                                new ImageLoaderKit(ClearCacheActivity.this).clear();
                                showToast("缓存清理成功！");
                            }
                        }).show();
            } catch (Exception e) {
                // Any exception while measuring is only printed, and then no dialog appears.
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.rl_current_map) {
            // The picker is anchored to the tapped row, and the choice comes back through
            // onItemSelected.
            mapTypePicker.showTextPicker(findViewById(R.id.rl_current_map), mapTypeNames);
        } else if (v.getId() == R.id.log_layout) {
            startActivity(new Intent(this, ErrorLogActivity.class));
        }
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Position 0 stores 1 and position 1 stores 2, which matches the odd and even rule used in
        // onCreate.
        switch (position) {
            case 0:
                AppPreferences.setMapType(this, 1);
                mapTypeText.setText(mapTypeNames.get(0));
                break;
            case 1:
                AppPreferences.setMapType(this, 2);
                mapTypeText.setText(mapTypeNames.get(1));
                break;
            default:
                break;
        }
    }
}
