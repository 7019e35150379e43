/*
 * Edits a group's name. It finds the group in the team cache by the "groupId" extra and prefills
 * the field. On submit it sends the trimmed text to the team service, then finishes either way,
 * returning the new name as "groupName" only on success. The clear button is visible only while
 * the trimmed text is non-empty.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class GroupChangeNameActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText nameEdit;

    private Team team;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_change_name_layout);
        setPageTitle("群名称");
        showReturnButton();
        setSubmitButton("完成", this);
        nameEdit = (EditText) findViewById(R.id.group_name_edit);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        String userId = getIntent().getStringExtra("groupId");
        // The group must be in the cache, because its name is read right below.
        team = TeamDataCache.getInstance().getTeamById(userId);
        // The watcher is attached before setText, so afterTextChanged runs for the prefilled name
        // and sets the clear button's visibility.
        nameEdit.addTextChangedListener(this);
        nameEdit.setText(team.getName());
        nameEdit.setSelection(team.getName().length());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.top_submit_btn) {
            // A name made only of whitespace trims to empty and is rejected before any request.
            if (TextUtils.isEmpty(getTrimmedInput(nameEdit))) {
                showToast("群名称不能为空");
                return;
            }
            NIMClient.getService(TeamService.class).updateTeam(team.getId(), TeamFieldEnum.Name, getTrimmedInput(nameEdit)).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    handleUpdateResult(code, result, exception);
                }
            });
        } else if (view.getId() == R.id.delete_btn) {
            // Clearing fires afterTextChanged, which hides this button.
            nameEdit.getEditableText().clear();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().trim().length() > 0) {
            findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.delete_btn).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rereads the field at callback time for the returned name. On failure no result is set, so
     * the caller gets the default cancelled result.
     */
    private void handleUpdateResult(int code, Void result, Throwable exception) {
        if (code == 200) {
            showToast("群名称修改成功");
            Intent intent = new Intent();
            intent.putExtra("groupName", getTrimmedInput(nameEdit));
            setResult(RESULT_OK, intent);
        } else {
            showToast("修改失败");
        }
        finish();
    }
}
