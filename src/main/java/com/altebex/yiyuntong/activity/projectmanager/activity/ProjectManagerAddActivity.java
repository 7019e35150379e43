/*
 * Collects a name and a visibility for a new project and submits them through
 * ProjectManagerPresenter. The visibility label is picked in ProjectManagerAddVisibleActivity, and
 * canSeeMaping turns it into a numeric code. Submit checks that the name is not empty, disables
 * the button and calls onLoadingView, which builds and sends the request map. When onLoadedView is
 * called, it returns RESULT_OK with the name and the numeric type to the caller.
 */
package com.altebex.yiyuntong.activity.projectmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerPresenter;
import com.altebex.yiyuntong.session.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加项目
 */
public class ProjectManagerAddActivity extends BaseActivity implements View.OnClickListener, ProjectManagerCommonView<JSONObject> {
    TextView project_type;
    EditText project_name;
    ProjectManagerPresenter projectManagerPresenter;
    /**
     * Maps the two visibility labels shown in project_type to the code sent as proCanSee (2 and
     * 1). The keys must match the strings ProjectManagerAddVisibleActivity returns.
     */
    static Map<String, Integer> canSeeMaping = new HashMap<>();

    static {
        canSeeMaping.put("私有项目", 2);
        canSeeMaping.put("公开项目", 1);
    }

    protected String getProjectName() {
        return project_name.getText().toString();
    }

    protected int getProjectType() {
        // Looks up the label currently shown, so the default label set in onCreate gives 2.
        return canSeeMaping.get(project_type.getText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1205 is the result code set by ProjectManagerAddVisibleActivity, which puts the chosen
        // label under projectType.
        if (requestCode == 1204 && resultCode == 1205) {
            project_type.setText(data.getStringExtra("projectType"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_can_see:
                Intent intent = new Intent(this, ProjectManagerAddVisibleActivity.class);
                // Passes the current label so the picker can open with it checked.
                intent.putExtra("projectType", project_type.getText());
                startActivityForResult(intent, 1204);
                break;
            case R.id.top_submit_btn:
                if (getProjectName().equals("")) {
                    showToast("项目名称不能为空");
                } else {
                    // Disabling the button stops repeated taps from sending the add request again.
                    findViewById(R.id.top_submit_btn).setClickable(false);
                    onLoadingView(false);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager_add);
        showReturnButton();
        setTitleRes(R.string.project_manager_title_new_project);
        setTextByRes(R.id.top_submit_btn, R.string.project_manager_title_new_project_submit);
        findViewById(R.id.top_submit_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.top_submit_btn).setOnClickListener(this);
        findViewById(R.id.project_can_see).setOnClickListener(this);
        project_type = (TextView) findViewById(R.id.project_type);
        // Default visibility label, which canSeeMaping turns into code 2.
        project_type.setText("私有项目");
        project_name = (EditText) findViewById(R.id.project_name);
        projectManagerPresenter = new ProjectManagerPresenter(this);
        findViewById(R.id.project_can_see).setOnClickListener(this);
    }

    /**
     * The obj argument is not read. The caller gets back the entered name and the numeric type,
     * read again from the views.
     */
    @Override
    public void onLoadedView(JSONObject obj) {
        hideLoading2();
        Intent intent = new Intent();
        intent.putExtra("projectName", getProjectName());
        intent.putExtra("projectType", getProjectType());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPreLoadView() {
        showLoading2();
    }

    /**
     * Builds and sends the add request; isPullUp is not read. proCanSee goes as the code in string
     * form, for example "2", and users carries the current user's id from UserSession.
     */
    @Override
    public void onLoadingView(boolean isPullUp) {
        Map<String, String> map = new HashMap<>();
        map.put("procName", getProjectName());
        map.put("proCanSee", "" + getProjectType());
        map.put("users", UserSession.getInstance().getUserData().getUserid());
        projectManagerPresenter.doAddRequest(map);
    }
}
