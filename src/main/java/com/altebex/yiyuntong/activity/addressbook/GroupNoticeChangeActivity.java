/*
 * Shows a group's announcement, with editing only for the team creator. Creators get an editable
 * field prefilled with the current text and a done button, while other members get a read-only
 * text view. On done, the trimmed text is checked against a 1000-character limit and sent as the
 * Announcement field through TeamService.updateTeam. On success it is returned to the caller under
 * "notice" with RESULT_OK and the screen finishes. Both views report to afterTextChanged, which
 * keeps a character counter up to date.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.altebex.yiyuntong.session.UserSession;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class GroupNoticeChangeActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener {

    private EditText noticeEdit;

    private Team team;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_notice_change_layout);
        showReturnButton();
        setPageTitle("群公告");
        TextView noticeText = (TextView) findViewById(R.id.member_notice_text);
        noticeEdit = (EditText) findViewById(R.id.notice_edit);
        noticeEdit.addTextChangedListener(this);
        // Both views share this watcher, so the counter also updates when setTextById fills the
        // read-only view for non-creators.
        noticeText.addTextChangedListener(this);

        final String groupId = getIntent().getStringExtra("groupId");
        team = TeamDataCache.getInstance().getTeamById(groupId);
        // The creator is compared with the session's account to pick edit mode or read-only mode.
        boolean isOwner = team.getCreator().equals(UserSession.getInstance().getNimAccount());

        if (isOwner) {
            setSubmitButton("完成", this);
            noticeText.setVisibility(View.GONE);
            noticeEdit.setVisibility(View.VISIBLE);
            noticeEdit.setText(team.getAnnouncement());
            // The cursor goes to the end of the prefilled text, or to 0 when the announcement is
            // empty or null.
            noticeEdit.setSelection(TextUtils
                    .isEmpty(team.getAnnouncement()) ? 0 : team
                    .getAnnouncement().length());
        } else {
            noticeText.setVisibility(View.VISIBLE);
            noticeEdit.setVisibility(View.GONE);
            setTextById(R.id.member_notice_text, team.getAnnouncement());
        }
    }

    @Override
    public void onClick(View v) {
        // The limit applies to the trimmed text, while the counter shows the untrimmed length. For
        // example, 1000 characters plus trailing spaces show more than 1000 on the counter but
        // still pass this check.
        if (getTrimmedInput(noticeEdit).length() > 1000) {
            showToast( "公告长度超过1000字，请重新编辑");
        } else {
            showLoading2();
            // 更新群公告
            NIMClient.getService(TeamService.class).updateTeam(team.getId(), TeamFieldEnum.Announcement, getTrimmedInput(noticeEdit))
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            handleUpdateSuccess(param);
                        }

                        public void handleUpdateSuccess(Void param) {
                            hideLoading2();
                            showToast("群公告修改成功");
                            Intent intent = new Intent();
                            // The field is read again at success time, so the returned text is the
                            // trimmed content as it is at that moment.
                            intent.putExtra("notice", getTrimmedInput(noticeEdit));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFailed(int code) {
                            ApiException exception = ErrorMapper.fromCode(code);
                            showToast(exception.getMessage());
                            hideLoading2();
                        }

                        @Override
                        public void onException(Throwable exception) {
                            hideLoading2();
                            showToast( "群公告修改失败");
                        }
                    });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts every character, spaces included; for example, "abc " shows "4/1000".
        setTextById(R.id.text_num_hint, s.length() + "/1000");
    }
}
