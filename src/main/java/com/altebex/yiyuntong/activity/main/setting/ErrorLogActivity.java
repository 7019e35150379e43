package com.altebex.yiyuntong.activity.main.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 错误日志：列出本机保存的日志文件（FileLogger 的日志目录和清理缓存时一并清除的 log 目录），点击查看内容
 */
public class ErrorLogActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final List<File> logFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_log);
        setPageTitle("错误日志");
        showReturnButton();
        addFiles(new File(StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG)));
        addFiles(new File(Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/log"));
        // 最新的日志在前
        Collections.sort(logFiles, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : logFiles) {
            names.add(file.getName());
        }
        ListView listView = findViewById(R.id.log_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        if (names.isEmpty()) {
            showToast("暂无日志");
        }
    }

    private void addFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                logFiles.add(file);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = logFiles.get(position);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            String text = out.toString("UTF-8");
            new AlertDialog.Builder(this).setTitle(file.getName()).setMessage(text).setPositiveButton("确定", null).show();
        } catch (Exception e) {
            showToast("读取日志失败");
        }
    }
}
