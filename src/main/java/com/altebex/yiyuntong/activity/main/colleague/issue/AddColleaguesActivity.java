/*
 * Screen for composing a post: the text with highlighted topics, attached images and cloud files,
 * one voice recording, a location and a visibility choice. A MomentPresenter holds the post state
 * (address, type, codeList, topics, recording flags) and calls back into this activity through
 * TopicContract.View2. Topics come from TopicSelectionActivity and are inserted as colored spans.
 * ColleagueEditText keeps the cursor out of these spans, and one delete key press removes a whole
 * topic. The location comes from Baidu or AMap, chosen by the stored map type, and each client
 * stops itself after its first usable fix.
 */
package com.altebex.yiyuntong.activity.main.colleague.issue;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.altebex.sdk.util.ColorTextBuilder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.main.colleague.permission.PermissionListActivity;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicSelectionActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.module.contract.TopicContract;
import com.altebex.yiyuntong.mvp.presenter2.MomentPresenter;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.utils.AttachmentPicker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.util.List;

import org.devio.takephoto.model.TResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发表动态
 */
public class AddColleaguesActivity extends BaseTakePhotoActivity implements TopicContract.View2, View.OnClickListener {
    /**
     * Character cap enforced by the text watcher; the counter label writes the literal 300 beside
     * it, so both must change together.
     */
    private static final int MAX_LENGTH = 300;
    private GridView photoGrid;
    private ImageView soundIcon;//	声音
    private LinearLayout soundLayout;//声音控制条 录音 播放控制
    private RelativeLayout playerLayout;//播放音频条
    private TextView permissionText;//权限
    private TextView addressText;//地址
    private MomentPresenter presenter;
    private ColleagueEditText contentEdit;
    private TextView countText;//字符长度

    private LocationClient baiduClient;
    private AMapLocationClient amapClient;
    /**
     * Read once in bindViews; odd values route location to Baidu, even values to AMap, and both
     * listeners test the same parity, so only the matching client's result is used.
     */
    private int mapType;

    private BaiduLocationListener baiduListener = new BaiduLocationListener();
    private ImageView micImage;
    private RelativeLayout recordingContainer;
    private TextView recordingHint;
    private TextView timeText;
    private AttachmentPicker attachmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_colleagues);
        showReturnButton();
        setPageTitle("发表说说");
        setSubmitButton("发表", this);
        requestAudioPermission();
        bindViews();
        // photoGrid is only assigned in bindViews, so this must follow it; the presenter then
        // receives this picker so image results land in the same grid.
        attachmentAdapter = new AttachmentPicker(photoGrid,this);
        presenter = new MomentPresenter(this,attachmentAdapter);
        presenter.startRecording();
        setupTextWatcher();
        // The presenter wires touch handling on the record bar, which needs soundLayout from
        // bindViews and the presenter built just above.
        presenter.bindTouch(soundLayout);
        presenter.startAmplitudeThread();
    }

    protected void bindViews() {
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.v_issue_type).setOnClickListener(this);
        findViewById(R.id.iv_del).setOnClickListener(this);
        findViewById(R.id.set_permission).setOnClickListener(this);
        soundIcon = (ImageView) findViewById(R.id.iv_sound);
        soundIcon.setOnClickListener(this);
        findViewById(R.id.iv_deletsound).setOnClickListener(this);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        addressText = (TextView) findViewById(R.id.tv_address);
        contentEdit = (ColleagueEditText) findViewById(R.id.editText);
        countText = (TextView) findViewById(R.id.tv_count);
        permissionText = (TextView) findViewById(R.id.tv_permission);
        soundLayout = (LinearLayout) findViewById(R.id.ll_add_record);
        playerLayout = (RelativeLayout) findViewById(R.id.rl_player_mic);
        timeText = (TextView) findViewById(R.id.tv_time_time);
        photoGrid = (GridView) findViewById(R.id.gv_addphoto);

        // Both location clients are created up front, but only the one matching mapType is started
        // when the address row is tapped.
        baiduClient = new LocationClient(this);
        baiduClient.registerLocationListener(baiduListener);
        try {
            amapClient = new AMapLocationClient(this);
            amapClient.setLocationListener(new MapLocationListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Both clients repeat every 2000 ms once started; the listeners stop them after their
        // first usable result, so each tap yields one address.
        option.setScanSpan(2000);
        option.setAddrType("all");
        baiduClient.setLocOption(option);
        AMapLocationClientOption mapOption = new AMapLocationClientOption();
        //设置定位间隔
        mapOption.setInterval(2000);
        //设置网络请求超时时间
        mapOption.setHttpTimeOut(20000);
        //设置定位参数
        amapClient.setLocationOption(mapOption);

        // 1 is passed as the second argument of getMapType; under the parity rule an odd result
        // selects Baidu.
        mapType = AppPreferences.getMapType(this, 1);
    }

    /**
     * Request code 33 ties this request to the two annotated callbacks below; onCreate goes on to
     * set up recording whatever the outcome.
     */
    private void requestAudioPermission() {
        MPermission.with(this).setRequestCode(33).permissions(Manifest.permission.RECORD_AUDIO).request();
    }

    @OnMPermissionGranted(33)
    public void onAudioPermissionGranted() {
    }

    @OnMPermissionDenied(33)
    public void onAudioPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    protected void setupTextWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {//计算内容字的数
            private CharSequence charSequence;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept so afterTextChanged can test the length limit against the sequence reported
                // before the edit.
                charSequence = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The counter is written before any trimming, so over the limit it briefly shows
                // the untrimmed length until the re-fired watcher writes the trimmed one.
                countText.setText(s.length() + "/" + "300");
                editStart = contentEdit.getSelectionStart();
                editEnd = contentEdit.getSelectionEnd();
                try {
                    // Over the limit, the excess characters before the cursor are removed and the
                    // text is set again. setText fires this watcher again.
                    // Exceptions from the delete or reselect are only printed.
                    if (charSequence.length() > MAX_LENGTH) {
                        // Excess is cut just before the cursor, removing the end of what was typed
                        // or pasted: 295 characters plus a 10-character paste ending at cursor 200
                        // gives length 305, excess 5, start 195, so characters 195 to 199 go and
                        // 300 remain. Math.max keeps start from going below 0.
                        int excess = s.length() - MAX_LENGTH;
                        int start = Math.max(0, editEnd - excess);
                        s.delete(start, start + excess);
                        contentEdit.setText(s);
                        contentEdit.setSelection(start);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a text that is exactly one "#" opens topic selection; the marker is cleared
                // so the chosen topic goes into an empty field.
                if ("#".equals(s.toString())) {
                    s.clear();
                    openTopicSelection();
                }
            }
        });
        contentEdit.setOnKeyListener((v, keyCode, event) -> onTopicKey(v, keyCode, event));
    }

    /**
     * When delete is pressed with the cursor right after a highlighted span, the whole topic is
     * removed. It is dropped from the presenter by its visible text and from presenter.topics, and
     * the span's text is deleted. Every branch returns false, so the EditText still processes the
     * key itself.
     */
    private boolean onTopicKey(View v, int keyCod, KeyEvent event) {
        if (event.KEYCODE_DEL == keyCod && event.getAction() == KeyEvent.ACTION_DOWN) {
            int selectionStart = contentEdit.getSelectionStart();
            Editable editable = contentEdit.getText();
            contentEdit.getTextColors();
            for (int i = 0; i < presenter.topics.size(); i++) {
                Topic next = presenter.topics.get(i);
                ForegroundColorSpan span = next.getSpan();
                // Only spans in the topic highlight color count, the same color insertTopic
                // applies.
                if (span.getForegroundColor() == getResources().getColor(R.color.yellow_F3AD43)) {
                    if (editable.getSpanEnd(span) == selectionStart) {
                        int start = editable.getSpanStart(span);
                        int end = editable.getSpanEnd(span);
                        String topicName = editable.toString().substring(start, end);
                        presenter.removeTopic(topicName);
                        // At position 0 the whole span is removed; otherwise the character at
                        // start stays, just before the cursor, where the EditText's own handling
                        // of the same delete key can remove it.
                        if (start == 0) {
                            editable.delete(start, end);
                        } else
                            editable.delete(start + 1, end);
                        presenter.topics.remove(next);
                        // Returns on the first match, so one key press removes at most one topic.
                        return false;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }


    @Override
    public void showRecording() {
        recordingContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecording() {
        recordingContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setMicImage(Drawable drawable) {
        micImage.setImageDrawable(drawable);
    }

    /**
     * tooShort picks the cancel-tip text with its hint background; otherwise the plain hint shows
     * with no background (resource 0).
     */
    @Override
    public void updateRecordingHint(boolean tooShort) {
        if (tooShort) {
            recordingHint.setText(R.string.recording_cancel_tip);
            recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            recordingHint.setText(R.string.recording_cancel);
            recordingHint.setBackgroundResource(0);
        }
    }


    @Override
    public void onClick(View v) {
        // Submit passes only the trimmed text; address, type, codeList and topics are already kept
        // on the presenter by the handlers in this class.
        if (v.getId() == R.id.top_submit_btn) {
            String content = contentEdit.getText().toString().trim();
            presenter.deleteTopic(content);
        } else if (v.getId() == R.id.ll_address) {
            addressText.setText("当前位置获取中");
            // The placeholder stays until the chosen client's listener writes an address; an AMap
            // error only logs, so the placeholder then remains.
            if (mapType % 2 == 1)
                baiduClient.start();
            else{
                amapClient.startLocation();
            }
        } else if (v.getId() == R.id.iv_del) {
            // Clearing the address also hides this delete icon, which the location listeners show
            // again on the next fix.
            presenter.address = "";
            addressText.setText("所在位置");
            v.setVisibility(View.GONE);
        } else if (v.getId() == R.id.set_permission) {
            Intent intent = new Intent(this, PermissionListActivity.class);
            // Request code 32 brings the chosen visibility back to onActivityResult.
            startActivityForResult(intent, 32);
        } else if (v.getId() == R.id.iv_sound) {
            // The icon's drawable is cast to AnimationDrawable; it runs while the recording plays,
            // and playCompleteListener rewinds it when playback finishes.
            final AnimationDrawable animationDrawable = (AnimationDrawable) soundIcon.getDrawable();
            presenter.playCompleteListener = () -> resetAnimation(animationDrawable);
            animationDrawable.start();
            presenter.playAudio(presenter.recordFile.getPath());
        } else if (v.getId() == R.id.iv_deletsound) {
            // Deleting the recording swaps the player bar back to the record bar and has the
            // presenter reset its recording state.
            soundLayout.setVisibility(View.VISIBLE);
            playerLayout.setVisibility(View.GONE);
            presenter.reset();
        }else if(v.getId() == R.id.v_issue_type)
        openTopicSelection();
    }

    /**
     * selectDrawable(0) before stop leaves the icon on its first frame rather than wherever the
     * animation halted.
     */
    private static void resetAnimation(AnimationDrawable animationDrawable) {
        animationDrawable.selectDrawable(0);
        animationDrawable.stop();
    }

    private void openTopicSelection() {
        Intent intent = new Intent(this, TopicSelectionActivity.class);
        startActivityForResult(intent, 34);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (RESULT_OK != resultCode) return;
        if (requestCode == 32) {
            if (data != null) {
                // The visibility result sends type and teaminfo to the presenter and shows orgname
                // only in the label; teaminfo is parsed as a JSON array and re-serialized, and if
                // it does not parse, codeList keeps its previous value.
                presenter.type = data.getStringExtra("type");
                permissionText.setText(data.getStringExtra("orgname"));
                String teaminfo = data.getStringExtra("teaminfo");
                try {
                    JSONArray jsonArray = new JSONArray(teaminfo);
                    presenter.codeList = jsonArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 34) {
            if (data != null) {
                // The picked topic arrives serialized under its class's simple name.
                Topic topic = (Topic) data.getSerializableExtra(Topic.class.getSimpleName());
                insertTopic(topic);
            }
        } else if (requestCode == 2003) {
            if (data != null) {
                // Cloud picks are read from csFiles, not from the intent. Each file becomes an
                // attachment named by its file id, with url and yurl both set to the OSS key and
                // marked as from "cs". The grid is refreshed once after all are added.
                if (csFiles == null || csFiles.size() == 0) {
                    return;
                }
                for (int i = 0; i < csFiles.size(); i++) {
                    CSFileModel model = csFiles.get(i);
                    Attachment attachment = new Attachment();
                    attachment.setName(String.valueOf(model.getFileid()));
                    attachment.setUrl(model.getFiOssKey());
                    attachment.setYurl(model.getFiOssKey());
                    attachment.setFrom("cs");
                    attachmentAdapter.addAttachment(attachment);
                }
                attachmentAdapter.refresh();
            }
        }
    }

    /**
     * Inserts the topic text at the very front of the content in the highlight color, and stores
     * the span on the topic so onTopicKey can find its bounds later.
     */
    public void insertTopic(Topic topic) {
        SpannableStringBuilder builder = ColorTextBuilder.build(getResources().getColor(R.color.yellow_F3AD43), topic.getTopic());
        contentEdit.getText().insert(0, builder);
        // The same span object is attached to the editor text on insert, which is why onTopicKey
        // can look up its start and end there.
        ForegroundColorSpan span = builder.getSpans(0, builder.length(), ForegroundColorSpan.class)[0];
        topic.setSpan(span);
        presenter.topics.add(topic);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        presenter.onImagePicked(result);
    }

    @Override
    public void showProgress() {
        attachmentAdapter.refresh();
    }

    @Override
    public void showFailure() {
        attachmentAdapter.refresh();
    }

    /**
     * After a recording attempt, a recording that neither failed nor was cancelled shows the
     * player bar; otherwise the record bar returns. The duration label is updated either way, with
     * '' after the number.
     */
    @Override
    public void hideProgress() {//根据录音状态切换录音条与播放条
        if (!presenter.recordFailed && !presenter.cancelled) {
            soundLayout.setVisibility(View.GONE);
            playerLayout.setVisibility(View.VISIBLE);
        } else {
            soundLayout.setVisibility(View.VISIBLE);
            playerLayout.setVisibility(View.GONE);
        }
        timeText.setText(presenter.durationText + "''");

    }

    /**
     * The location clients are released after the base class teardown; the Baidu client is only
     * stopped, the AMap client destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        baiduClient.stop();
        amapClient.onDestroy();
    }

    /**
     * Playback stops when the screen leaves view, before the base class's onStop runs.
     */
    @Override
    protected void onStop() {
        if (presenter.mediaPlayer != null && presenter.mediaPlayer.isPlaying()) {
            presenter.mediaPlayer.stop();
        }
        super.onStop();
    }

    @Override
    public void showTopics(List<Topic> topics) {
    }

    private class MapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 means a fix; other codes are only logged.
                if (aMapLocation.getErrorCode() == 0) {
                    // Acts only when mapType is even, the same parity that started this client.
                    if (mapType % 2 == 0) {
                        String country = aMapLocation.getCountry();
                        String province = aMapLocation.getProvince();
                        String city = aMapLocation.getCity();
                        //城区
                        String district = aMapLocation.getDistrict();
                        //街道
                        String street = aMapLocation.getStreet();
                        String streetNum = aMapLocation.getStreetNum();
                        // Parts are joined with no separators, from country down to street number.
                        presenter.address = country + province + city + district + street + streetNum;
                        addressText.setText(presenter.address);
                        findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
                        // Stopping here turns the 2000 ms repeat into a single address per tap.
                        amapClient.stopLocation();
                    }

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("MainActivity", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    }

    private class BaiduLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null == bdLocation) {
                return;
            }
            // Only odd mapType values use this result; getAddrStr is stored as the address
            // unchanged.
            if (mapType % 2 == 1) {
                LogUtil.i("AddColleaguesActivity", "定位id:" + bdLocation.getLocationID());
                presenter.address = bdLocation.getAddrStr();
                addressText.setText(bdLocation.getAddrStr());
                findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
                // Stopping here turns the 2000 ms scan into a single address per tap.
                baiduClient.stop();
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            LogUtil.i("AddColleaguesActivity", "定位类型：" + locType + " 错误类型：" + diagnosticType + " 错误信息:" + diagnosticMessage);
        }
    }


}
