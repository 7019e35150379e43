/*
 * Screen for creating, editing or deleting a topic, driven by TopicSettingPresenter, which reports
 * back through TopicActionContract.View2. The name and description are edited in
 * RemarkEditActivity (request codes 27 and 28), and the icon comes from the gallery, the camera or
 * cloud storage. Through showTopicAt and showTopicCount the presenter decides whether the name is
 * editable and whether delete is offered. Submit sends the shown name and description to the
 * presenter, and each success callback shows a toast, posts a TopicChangedMessage on EventBus and
 * closes the screen.
 */
package com.altebex.yiyuntong.activity.main.colleague.issue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.TopicChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.main.RemarkEditActivity;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicChangeNotifier;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.module.contract.TopicActionContract;
import com.altebex.yiyuntong.mvp.presenter2.TopicSettingPresenter;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.io.File;
import java.util.Arrays;

import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;

public class TopicSettingActivity extends BaseTakePhotoActivity implements TopicActionContract.View2, View.OnClickListener {


    private View topicView;
    private View descriptionView;
    private View deleteView;
    private View topicIconView;
    private TextView topicText;
    private TextView descriptionText;
    private ImageView iconImage;
    private TopicSettingPresenter presenter;
    private View arrowView;
    /**
     * Picker labels in the order onPickerChoice maps them: index 0 gallery, 1 camera, 2 cloud
     * storage.
     */
    private static final String[] pickerItems = {"相册", "拍照", "云盘"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_setting);
        showReturnButton();
        bindViews();
        setSubmitButton("提交",this::submitTopic);
        presenter = new TopicSettingPresenter(this);
        presenter.startRecording();
        presenter.startAmplitudeThread();
    }

    private void submitTopic(View v) {
        // The displayed texts are passed as they are; no check on empty values is made here.
        presenter.handleTopicEvent(topicText.getText(),descriptionText.getText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored; the result code is not checked.
        if (data == null) return;
        switch (requestCode) {
            case 27:
                // Both edit requests read the same remarkText extra; the request code alone
                // decides which field it fills.
                String text = data.getStringExtra("remarkText");
                topicText.setText(text);
                break;
            case 28:
                String remark = data.getStringExtra("remarkText");
                descriptionText.setText(remark);
                break;
            case 2003:
                // Only the first cloud file is used: its id goes to the presenter, and its OSS key
                // is loaded into the icon view through showTopicTitle.
                if (data == null || csFiles.size() <= 0) return;
                CSFileModel model = csFiles.get(0);
                presenter.setImage(String.valueOf(model.getFileid()),true);
                showTopicTitle(model.getFiOssKey());
                break;
        }
    }

    private void bindViews() {
        topicView = findViewById(R.id.v_topic);
        topicIconView = findViewById(R.id.v_topic_icon);
        descriptionView = findViewById(R.id.v_description);
        deleteView = findViewById(R.id.v_delete);
        topicText = findViewById(R.id.tv_topic);
        descriptionText = findViewById(R.id.tv_description);
        iconImage = findViewById(R.id.iv_topic_icon);
        arrowView = findViewById(R.id.v_topic_arrow);
        descriptionView.setOnClickListener(this);
        topicIconView.setOnClickListener(this);
    }

    @Override
    public void showTopicMessage(String message) {
        setPageTitle(message);
    }

    @Override
    public void showTopicAt(Topic topic,int position) {
        // Position 0 makes the name row clickable so a name can be entered. Any other position
        // fills the fields from an existing topic, gives the name row no click listener and hides
        // its arrow.
        if (position == 0) {
            topicView.setOnClickListener(this);
        } else {
            //隐藏箭头
            arrowView.setVisibility(View.INVISIBLE);
            topicText.setText(topic.getTopic());
            descriptionText.setText(topic.getDescription());
            ImageUtils.loadImage(this, topic.getPic(), iconImage);
        }
    }

    @Override
    public void showTopicTitle(String title) {
        ImageUtils.loadImage(this,title,iconImage);
    }

    /**
     * Called after a successful add: posts TopicChangedMessage(0) and closes.
     */
    @Override
    public void hideTopicEmpty() {
        Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new TopicChangedMessage(0));
        finish();
    }

    /**
     * After an edit, the topic cache is invalidated before TopicChangedMessage(0) is posted.
     */
    @Override
    public void showTopicLoading() {
        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
        TopicChangeNotifier.TopicCacheHelper.invalidate();
        EventBus.getDefault().post(new TopicChangedMessage(0));
        finish();
    }

    /**
     * After a delete, posts TopicChangedMessage(50) instead of 0 and closes.
     */
    @Override
    public void hideTopicLoading() {
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new TopicChangedMessage(50));
        finish();
    }

    @Override
    public void showTopicCount(int count) {
        // Delete is offered only when the count is exactly 1.
        if (count == 1) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒")
                .setMessage("是否删除该话题？")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定",this::onDeleteConfirmed);
        builder.create().show();
    }

    /**
     * Only the positive button reaches the presenter; the negative button just closes the dialog.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        presenter.beginRecord();
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed image, not the original, is handed to the presenter.
        File image = new File(result.getImage().getCompressPath());
        presenter.attachTopicFile(image);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_description) {
            Intent intent = new Intent(this, RemarkEditActivity.class);
            intent.putExtra("pageTitle", "话题描述");
            // The current description is passed in so the editor opens prefilled; the name editor
            // gets no prefill.
            intent.putExtra("remarkText", descriptionText.getText().toString());
            startActivityForResult(intent, 28);
        } else if (view.getId() == R.id.v_topic) {
            Intent intent = new Intent(this, RemarkEditActivity.class);
            intent.putExtra("pageTitle", "话题名称");
            startActivityForResult(intent, 27);
        } else if (view.getId() == R.id.v_topic_icon) {
            showPicker(Arrays.asList(pickerItems), "选择图片", this::onPickerChoice);
        } else if (view.getId() == R.id.v_delete) {
            confirmDelete();
        }
    }

    /**
     * Index follows the order of pickerItems.
     */
    private void onPickerChoice(View view, int i) {
        switch (i) {
            case 0:
                pickFromGallery();
                break;
            case 1:
                capturePhoto(Constants.IMAGE_DIR);
                break;
            case 2:
                pickFromCloud(1);
                break;
        }
    }
}
