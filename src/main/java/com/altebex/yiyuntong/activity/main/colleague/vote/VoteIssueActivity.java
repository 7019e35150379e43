/*
 * Composes a new vote in a draft Vote owned by the presenter. Edits to the title, deadline text,
 * type menu and anonymity switch each write straight into that draft, and the option adapter edits
 * the draft's option list in place. The attachment picker is limited to one image and is handed to
 * the presenter. Images arrive through takeSuccess, and cloud-storage files arrive through
 * onActivityResult. Publishing calls presenter.startRecording. When the presenter calls
 * showUploadProgress, a VoteMessage(0) is posted and the screen closes; when it calls
 * hideUploadProgress, only the image grid is redrawn.
 */
package com.altebex.yiyuntong.activity.main.colleague.vote;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.event.VoteMessage;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.module.contract.VoteCreateContract;
import com.altebex.yiyuntong.mvp.presenter2.VoteIssuePresenter;
import com.altebex.yiyuntong.utils.AttachmentPicker;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.altebex.yiyuntong.widget.NoScrollGridView;

import java.io.File;
import java.text.ParseException;
import java.util.List;

import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;

/**
 * Screen for composing a new vote. Title, options, type, deadline and anonymity are written into
 * the Vote returned by presenter.getVote().
 */
public class VoteIssueActivity extends BaseTakePhotoActivity implements VoteCreateContract.View2, DateTimePopup.DateTimeViewListener {
    /**
     * onAddOption checks this limit before appending.
     */
    private static final int MAX_OPTION_COUNT = 15;

    private EditText subjectEdit;
    private NoScrollGridView imageGrid;
    private TextView typeText;
    private TextView deadlineText;
    private Switch anonymousSwitch;
    private RecyclerView optionList;
    private VoteIssueAdapter optionAdapter;
    private ImageView addOptionIcon;
    private View typeSelection;
    private View deadlineSelection;

    private PopupMenu typeMenu;
    private DateTimePopup deadlinePopup;

    private AttachmentPicker photoHelper;
    private VoteIssuePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_issue);
        setPageTitle("发起投票");
        showReturnButton();
        // Validation and upload are left to the presenter through startRecording.
        setSubmitButton("发布", this::onPublishClick);

        // photoHelper must exist before the presenter, which takes it. The presenter must exist
        // before initViews and initTypeMenu, which both call it.
        imageGrid = findViewById(R.id.gv_image);
        photoHelper = new AttachmentPicker(imageGrid, this);
        // Only one picture can be attached to a vote.
        photoHelper.setMaxCount(1);
        presenter = new VoteIssuePresenter(this, photoHelper);
        initViews();
        bindListeners();
        initTypeMenu(typeText);
    }

    private void onPublishClick(View view) {
        presenter.startRecording();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 2003, each file in the inherited csFiles list becomes an attachment
        // marked "cs", with its OSS key as the URL and its file id. The grid is refreshed once,
        // after all of them are added.
        if (requestCode == 2003) {
            for (CSFileModel item : csFiles) {
                Attachment attachment = new Attachment();
                attachment.setFrom("cs");
                attachment.setUrl(item.getFiOssKey());
                attachment.setFileId(item.getFileid());
                photoHelper.addAttachment(attachment);
            }
            photoHelper.refresh();
        }
    }

    private void initViews() {
        subjectEdit = findViewById(R.id.et_subject);
        typeText = findViewById(R.id.tv_type);
        deadlineText = findViewById(R.id.tv_deadline);
        typeSelection = findViewById(R.id.v_type_selection);
        deadlineSelection = findViewById(R.id.v_deadline_selection);
        anonymousSwitch = findViewById(R.id.sw_anonymous);
        // A draft starts as not anonymous: the switch is off and votestatetype is "0". This
        // matches onAnonymousChanged, which maps on to "1".
        anonymousSwitch.setChecked(false);
        Vote vote = presenter.getVote();
        vote.setVotestatetype("0");

        optionList = findViewById(R.id.rv_vote);
        // The adapter is given the draft's own option list, so removeOption and onAddOption change
        // that list and then notify the adapter.
        optionAdapter = new VoteIssueAdapter(R.layout.adapter_vote_option_item,
                presenter.getVote().getOaVoteoptions(), this::removeOption);
        // The footer holding the add-option icon is attached before the adapter is set on the
        // list.
        addFooter(); // 添加投票选项添加按钮
        optionList.setLayoutManager(new LinearLayoutManager(this));
        optionList.setAdapter(optionAdapter);
        photoHelper.refresh();
    }

    private void removeOption(int pos) {
        // pos comes from the tag the adapter set on the tapped delete icon.
        presenter.getVote().getOaVoteoptions().remove(pos);
        optionAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        subjectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title is rewritten on every edit, so the draft always matches the field.
                presenter.getVote().setTitle(s.toString());
            }
        });

        deadlineText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored. If parsing fails, the trace is printed and the previous
                // endtime is kept.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        presenter.getVote().setEndtime(DateUtils.parseDate(s.toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        typeSelection.setOnClickListener(this::onTypeSelectClick);
        deadlineSelection.setOnClickListener(this::onDeadlineClick);
        anonymousSwitch.setOnCheckedChangeListener(this::onAnonymousChanged);
    }

    private void onTypeSelectClick(View view) {
        typeMenu.show();
    }

    private void onDeadlineClick(View view) {
        showDeadlinePicker();
    }

    private void onAnonymousChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.getVote().setVotestatetype(isChecked ? "1" : "0");
    }

    /**
     * 添加Footer
     */
    private void addFooter() {
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_vote_option_add, null);
        addOptionIcon = footer.findViewById(R.id.iv_add);
        addOptionIcon.setOnClickListener(this::onAddOption);
        optionAdapter.addFooterView(footer);
    }

    private void onAddOption(View view) {
        List<Vote.Option> options = presenter.getVote().getOaVoteoptions();
        // Example: with 15 options, a tap shows "选项不能超过15个" and adds nothing.
        if (options.size() >= MAX_OPTION_COUNT) {
            Toast.makeText(getBaseContext(), String.format("选项不能超过%s个", MAX_OPTION_COUNT), Toast.LENGTH_SHORT).show();
        } else {
            // Option is an inner class, so each new blank option is created through the draft Vote
            // instance.
            options.add(presenter.getVote().new Option());
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化弹出菜单
     */
    private void initTypeMenu(View anchor) {
        typeMenu = new PopupMenu(this, anchor);
        typeMenu.getMenuInflater().inflate(R.menu.menu_vote_type, typeMenu.getMenu());
        typeMenu.setOnMenuItemClickListener(this::onTypeMenuItemClick);
        // By default the first menu item's title is shown and votetype is set to "0", single
        // choice.
        typeText.setText(typeMenu.getMenu().getItem(0).getTitle());
        presenter.getVote().setVotetype("0");
    }

    /**
     * 投票类型菜单点击事件
     */
    private boolean onTypeMenuItemClick(MenuItem item) {
        typeText.setText(item.getTitle());
        if (item.getItemId() == R.id.action_single) {
            presenter.getVote().setVotetype("0");
        } else if (item.getItemId() == R.id.action_multi) {
            presenter.getVote().setVotetype("1");
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    /**
     * 显示日期选择器
     */
    private void showDeadlinePicker() {
        // The popup is created once on first use and reused, and it is re-anchored to the deadline
        // row on each show.
        if (deadlinePopup == null) {
            deadlinePopup = new DateTimePopup(this, "yyyy-MM-dd HH:mm:ss", true, true);
            deadlinePopup.setViewDateTimeListener(this);
        }
        deadlinePopup.setAnchor(deadlineSelection);
        deadlinePopup.setBackgroundDrawable(new ColorDrawable());
        deadlinePopup.showAtLocation(deadlineSelection, Gravity.NO_GRAVITY, 0, 0);
        deadlinePopup.update();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // runOnUiThread makes sure handleImage, and so the presenter call, runs on the main
        // thread.
        runOnUiThread(() -> handleImage(result));
    }

    private void handleImage(TResult result) {
        // The compressed copy of the picked image is what gets attached.
        presenter.attachVoteImage(new File(result.getImage().getCompressPath()));
    }

    @Override
    public void showUploadProgress() {
        // Posts VoteMessage(0) on the default EventBus before closing, so subscribers receive it
        // after this screen is gone.
        EventBus.getDefault().post(new VoteMessage(0));
        finish();
    }

    @Override
    public void hideUploadProgress() {
        photoHelper.refresh();
    }

    @Override
    public void onDateTimeChanged(View anchor, String dateTime, String dateTimeFormatter) {
        // Setting the text fires the deadlineText watcher, which parses and stores endtime first.
        // The parse below then stores the same value again.
        deadlineText.setText(dateTime);
        try {
            presenter.getVote().setEndtime(DateUtils.parseDate(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
