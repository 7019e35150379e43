/*
 * Lets the user pick one of two project visibility options, shown as check marks where the visible
 * image marks the choice. onCreate selects the second option when the incoming projectType is the
 * public label, and otherwise leaves the checks as the layout sets them. Both the back key and the
 * return button finish through onLoadedView, which returns result code 1205 with the label derived
 * from the check marks.
 */
package com.altebex.yiyuntong.activity.projectmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 可见性设置
 */
public class ProjectManagerAddVisibleActivity extends BaseActivity implements View.OnClickListener, ProjectManagerCommonView<JSONObject> {
    /**
     * Check marks in option order; the index of the visible one is the selection.
     */
    private ArrayList<ImageView> imageViews;

    /**
     * Counts the images before the first visible one. Index 0 or 1 maps to a label; if none is
     * visible, the count reaches 2 and null is returned.
     */
    protected String getTypeChecked() {
        int checkedIndex = 0;
        for (ImageView iv : imageViews) {
            if (iv.getVisibility() == View.VISIBLE) {
                break;
            }
            checkedIndex++;
        }
        if (checkedIndex == 0) {
            return "私有项目";
        } else if (checkedIndex == 1) {
            return "公开项目";
        } else {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current choice instead of canceling, so the caller still receives code
        // 1205.
        onLoadedView(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                onLoadedView(null);
                break;
            case R.id.project_type1:
                setTypeChecked(0);
                break;
            case R.id.project_type2:
                setTypeChecked(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager_add_visible);
        setTitleRes(R.string.project_manager_title_new_project_visible);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.project_type1).setOnClickListener(this);
        findViewById(R.id.project_type2).setOnClickListener(this);
        imageViews = new ArrayList<>();
        imageViews.add((ImageView) findViewById(R.id.check1));
        imageViews.add((ImageView) findViewById(R.id.check2));
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("projectType") != null) {
            if (intent.getStringExtra("projectType").equals("公开项目")) {
                setTypeChecked(1);
            }
        }
    }

    @Override
    public void onLoadedView(JSONObject obj) {
        Intent intent = new Intent();
        intent.putExtra("projectType", getTypeChecked());
        // A custom code that ProjectManagerAddActivity checks together with request code 1204.
        setResult(1205, intent);
        finish();
    }

    /**
     * Empty because this screen sends no request.
     */
    @Override
    public void onPreLoadView() {
    }

    @Override
    public void onLoadingView(boolean isPullUp) {
    }

    /**
     * Hides every check first so only the chosen one is visible; type must be 0 or 1.
     */
    protected void setTypeChecked(int type) {
        for (ImageView iv : imageViews) {
            iv.setVisibility(View.GONE);
        }
        imageViews.get(type).setVisibility(View.VISIBLE);
    }
}
