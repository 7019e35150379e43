/*
 * Lets the user pick a location and save an upload there. It reads a CSUploadModel from the
 * intent, keyed by that class's simple name, and the save button passes it to the current
 * fragment's onUploaded. Every fragment pushed through this screen gets a selectable flag of
 * false.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CSUploadModel;

/**
 * 本地文件保存
 */

public class CsSaveActivity extends CsSelectionActivity {
    private TextView saveButton;
    private CSUploadModel uploadModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("保存文件");
        // If the extra is missing, uploadModel stays null and tapping save does nothing.
        uploadModel = (CSUploadModel) getIntent().getSerializableExtra(CSUploadModel.class.getSimpleName());
    }

    @Override
    protected void initViews() {
        saveButton = findViewById(R.id.tv_save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadModel != null) {
                    currentFragment.onUploaded(uploadModel);
                }
            }
        });
    }

    @Override
    protected void pushFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectable", false);
        fragment.setArguments(bundle);
        super.pushFragment(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cs_save;
    }
}
