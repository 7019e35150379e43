/*
 * Composes and posts a short status update with text of up to 300 characters, up to nine pictures,
 * an optional press-and-hold voice clip, a location and a chosen audience, all sent in one submit
 * request. Each camera or gallery picture is uploaded as soon as it is taken, and its returned
 * file id goes into photoItems; cloud-storage picks return through onActivityResult and go into
 * the same list. While fewer than nine pictures exist, photoItems ends with a placeholder entry of
 * type "0", and several methods depend on it being last. Recording runs from the touch listener
 * through the AudioRecorder callbacks, and a polling thread feeds amplitude frames to UiHandler.
 * submitMoment joins the file ids, posts them with the audio file, broadcasts the new id and
 * closes the screen.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.a.PhotoGridAdapter;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.activity.select.ChooseCsImageFileActivity;
import com.altebex.yiyuntong.b.AppConstants;
import com.altebex.yiyuntong.c.ApiRequest;
import com.altebex.yiyuntong.c.a.ImageUploadRequest;
import com.altebex.yiyuntong.c.a.MomentSubmitRequest;
import com.altebex.yiyuntong.g.SessionManager;
import com.altebex.yiyuntong.utils.EventBus;
import com.altebex.yiyuntong.utils.PhotoPicker;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TResult;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表说说
 */
public class AddColleaguesActivity extends BaseTakePhotoActivity implements View.OnClickListener, PhotoPicker.ListPopupListener,
        IAudioRecordCallback {

    /**
     * Request code for the cloud-storage image picker; its result adds cloud entries to photoItems
     * and replaces selectedCsFiles.
     */
    private static final int REQUEST_CHOOSE_CS_IMAGE = 13;

    /**
     * Request code for PermissionListActivity; its result sets submitType, the audience label and
     * teamInfo.
     */
    private static final int REQUEST_PERMISSION = 1003;//  跳转请求完整权限码

    /**
     * The counter text in afterTextChanged hard-codes "/300", so changing this limit means
     * changing that string too.
     */
    private static final int MAX_CONTENT_LENGTH = 300;//最大文字字符数

    // 控件
    private TextView countView;//文字数量
    private EditText contentEdit;//文字输入框
    private ImageView deleteIcon; //关闭定位
    private TextView addressView;//显示的地址
    private TextView permissionView;//选择权限
    private LinearLayout addRecordLayout;//录音控件入口
    private RelativeLayout playerLayout;//播放控件入口
    private TextView audioTimeView;//时长显示框
    private GridView photoGrid;//九宫格添加图片
    private File photoFile;
    private List<String> photoOptions;//上传照片还是拍照
    private PhotoPicker photoPicker;//九宫格选择图片的控件


    /**
     * Clip length in whole seconds, as a string. "0" means no clip, and onRecordSuccess never
     * stores less than "1".
     */
    private String audioSize = "0";//声音时长
    private int index = 0;

    /**
     * File name of the recorded clip, sent as "audioname". It is reset to "" when the clip is
     * deleted.
     */
    private String audioName = "";//需要保存至服务器

    private LocationClient locationClient;
    /**
     * Registered with locationClient in initViews; it writes address and the address label.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();// 定位
    /* 上传图片 */
    private List<Map<String, Object>> photoItems = new ArrayList<>();

    private PhotoGridAdapter photoAdapter;

    /**
     * JSON array text from the audience picker, sent as "codelist". It stays "" until an audience
     * is chosen.
     */
    private String teamInfo = "";
    /**
     * Rebuilt from photoItems on every submit as ";"-joined ids of pictures that did not come from
     * cloud storage.
     */
    private String photoFileIds = "";
    /**
     * Rebuilt on every submit as ";"-joined ids of pictures chosen from cloud storage.
     */
    private String csFileIds = "";
    /**
     * Audience type sent as "type". It keeps "1" unless the audience picker returns a "type"
     * extra.
     */
    private String submitType = "1";// 发表类型
    private String remark = "";
    /**
     * Stays null until a location arrives, and is set to "" when the user clears the location.
     */
    private String address;
    /**
     * The selection last returned by the cloud picker. It is passed back as "array" on the next
     * open, and an entry is removed when its picture is deleted from the grid.
     */
    private ArrayList<CSFileModel> selectedCsFiles;
    /**
     * Created on the first press by ensureRecorder and reused for every later recording.
     */
    private AudioRecorder audioRecorder;

    /**
     * Set once the recorder reports that it has started. Until then updateCancelState ignores
     * finger movement.
     */
    private boolean recordStarted = false;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. If the finger lifts before the
     * recorder starts, onRecordStart skips the overlay.
     */
    private boolean touchingRecord = false;
    /**
     * Whether the finger was last seen outside the record button. It is kept so the hint changes
     * only when that state flips.
     */
    private boolean cancelState = false;
    /**
     * Set by onRecordFail and cleared on each new press. When true, finishRecording shows the
     * record entry again instead of the player.
     */
    private boolean recordFailed = false;

    /**
     * The last successfully recorded clip, or null when there is none. It is played by iv_sound
     * and attached to the submit request.
     */
    private File audioFile;
    private ImageView micImage;
    /**
     * Fourteen microphone frames, indexed 0 to 13 by the amplitude computed in
     * startAmplitudeUpdates.
     */
    private Drawable[] micAnimFrames;
    private RelativeLayout recordingContainer;
    private TextView recordingHint;
    private AudioPlayer audioPlayer;
    private Handler uiHandler;
    /**
     * Static so that the static UiHandler can reach the current screen; being a weak reference, it
     * does not keep a finished activity alive.
     */
    private static WeakReference<AddColleaguesActivity> instanceRef;

    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 12;

    /**
     * Receives frame indexes in msg.what from the amplitude thread and applies them on the thread
     * that created it, which is the main thread in initViews. Messages are dropped once the
     * activity is gone.
     */
    private static class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (instanceRef != null && instanceRef.get() != null) {
                instanceRef.get().setMicFrame(msg.what);
            }
        }
    }

    /**
     * frame must be in 0 to 13, the range produced by the amplitude formula.
     */
    private void setMicFrame(int frame) {
        micImage.setImageDrawable(micAnimFrames[frame]);
    }

    @Override
    public void onRecordReady() {
    }

    /**
     * If the finger was lifted before the recorder was ready, the overlay and the amplitude thread
     * are not started.
     */
    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        recordStarted = true;
        if (touchingRecord) {
            updateRecordingHint(false);
            startAmplitudeUpdates();
        }
    }

    /**
     * audioLength is in milliseconds and is truncated to whole seconds, with a minimum of one. For
     * example, 800 ms gives 0 and so "1", and 2500 ms gives "2", shown as 2''.
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        this.audioFile = audioFile;
        audioName = audioFile.getName();
        if (audioLength / 1000 == 0) {
            audioSize = "1";
        } else {
            audioSize = audioLength / 1000 + "";
        }
        audioTimeView.setText(audioSize + "''");
    }

    /**
     * finishRecording(false) runs with recordFailed already true, so the record entry stays
     * visible and the player stays hidden.
     */
    @Override
    public void onRecordFail() {
        toastMessage("录音失败");
        recordFailed = true;
        finishRecording(false);
    }
    @Override
    public void onRecordCancel() {
    }
    /**
     * The limit is the 60 seconds set in ensureRecorder. The overlay is hidden and the user is
     * asked what to do; only the positive button ends the recording, passing maxTime to the
     * recorder.
     */
    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        recordingContainer.setVisibility(View.INVISIBLE);
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(getString(R.string.recording_max_time))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        audioRecorder.handleEndRecord(true, maxTime);
                    }
                }).create().show();
    }

    /**
     * instanceRef must be set before any frame message arrives, and initViews must run before
     * setupListeners because the listeners use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_colleagues);

        backActivity();
        instanceRef = new WeakReference<>(this);
        setPageTitle("发表说说");
        submitBtnVisible("发表", this);

        requestRecordPermission();
        initViews();
        setupListeners();
    }

    /**
     * Stops clip playback when the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        super.onStop();
    }

    /**
     * Drops queued frame messages so none reach a destroyed screen, and stops any location request
     * that is still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingView();
        uiHandler.removeCallbacksAndMessages(null);
        locationClient.stop();
    }

    /**
     * setFlags(0, mask) clears the keep-screen-on bit set in startRecording. After a cancel or a
     * failure the record entry is shown again; otherwise the player is shown, and onRecordSuccess
     * fills in its duration.
     */
    private void finishRecording(boolean cancel) {
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.completeRecord(cancel);
        if (cancel || recordFailed) {
            addRecordLayout.setVisibility(View.VISIBLE);
            playerLayout.setVisibility(View.GONE);
        } else {
            addRecordLayout.setVisibility(View.GONE);
            playerLayout.setVisibility(View.VISIBLE);
        }
        recordingContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing before the recorder has started. Afterwards it redraws the hint only when the
     * inside/outside state actually changes.
     */
    private void updateCancelState(boolean cancel) {
        if (recordStarted && cancelState != cancel) {
            cancelState = cancel;
            updateRecordingHint(cancel);
        }
    }

    /**
     * Counts as outside when the raw touch point is left or right of the view, or more than 40 px
     * above its top edge; dragging below the view never cancels. For example, with the top at
     * y=1000, rawY 950 is outside (950 < 960) and rawY 970 is inside.
     */
    private static boolean isOutsideView(View v, MotionEvent event) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        final int x = location[0];
        final int y = location[1];
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        return (rawX < x || rawX > x + v.getWidth() || rawY < y - 40);
    }

    /**
     * The cancel state shows the release-to-cancel tip on a highlighted background; otherwise the
     * normal tip is shown with no background.
     */
    private void updateRecordingHint(boolean cancel) {
        if (cancel) {
            recordingHint.setText(R.string.recording_cancel_tip);
            recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            recordingHint.setText(R.string.recording_cancel);
            recordingHint.setBackgroundResource(0);
        }
    }

    /**
     * The request code routes the outcome to the two annotated methods below.
     */
    private void requestRecordPermission() {
        MPermission.with(this)
                .setRequestCode(REQUEST_RECORD_AUDIO_PERMISSION)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .request();
    }

    @OnMPermissionGranted(REQUEST_RECORD_AUDIO_PERMISSION)
    public void onRecordPermissionGranted() {
    }

    @OnMPermissionDenied(REQUEST_RECORD_AUDIO_PERMISSION)
    public void onRecordPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Records AAC audio with a 60-second limit and sends its callbacks to this activity.
     */
    private void ensureRecorder() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(this, RecordType.AAC, 60, this);
        }
    }

    /**
     * Keeps the screen on for the length of the recording. cancelState is reset so each new press
     * starts in the not-cancelled state.
     */
    private void startRecording() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.startRecord();
        cancelState = false;
    }

    /**
     * Polls every 100 ms while the recorder reports that it is recording. The peak amplitude, 0 to
     * 32767, is scaled to a frame index of 0 to 13. For example, 16384 gives 13*16384/32767, which
     * is 212992/32767 and truncates to 6. Multiplying first avoids integer truncation to 0, and
     * 13*32767 fits in an int.
     */
    private void startAmplitudeUpdates() {
        recordingContainer.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (audioRecorder.isRecording()) {
                    int frame = 13 * audioRecorder.getCurrentRecordMaxAmplitude() / 32767;
                    uiHandler.sendEmptyMessage(frame);
                    SystemClock.sleep(100);
                }
            }
        }).start();
    }

    /**
     * Applied before every pick so that captured and gallery images are resized to at most 1024 by
     * 1024. Raw files are kept.
     */
    private void configureCompress() {
        CompressConfig config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxHeight(1024).setMaxWidth(1024)
                .create());
        config.enableReserveRaw(true);
        getTakePhoto().onEnableCompress(config, false);
    }

    //初始化datas
    protected void initViews() {
        // Looks up the views and wires their clicks, builds the animation frames, and prepares the
        // location client and the picture source popup.
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.iv_del).setOnClickListener(this);
        findViewById(R.id.set_permission).setOnClickListener(this);
        findViewById(R.id.iv_sound).setOnClickListener(this);
        findViewById(R.id.iv_deletsound).setOnClickListener(this);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        micAnimFrames = new Drawable[]{
                getResources().getDrawable(R.mipmap.record_animate_01),
                getResources().getDrawable(R.mipmap.record_animate_02),
                getResources().getDrawable(R.mipmap.record_animate_03),
                getResources().getDrawable(R.mipmap.record_animate_04),
                getResources().getDrawable(R.mipmap.record_animate_05),
                getResources().getDrawable(R.mipmap.record_animate_06),
                getResources().getDrawable(R.mipmap.record_animate_07),
                getResources().getDrawable(R.mipmap.record_animate_08),
                getResources().getDrawable(R.mipmap.record_animate_09),
                getResources().getDrawable(R.mipmap.record_animate_10),
                getResources().getDrawable(R.mipmap.record_animate_11),
                getResources().getDrawable(R.mipmap.record_animate_12),
                getResources().getDrawable(R.mipmap.record_animate_13),
                getResources().getDrawable(R.mipmap.record_animate_14),
        };

        addressView = (TextView) findViewById(R.id.tv_address);
        contentEdit = (EditText) findViewById(R.id.editText);
        countView = (TextView) findViewById(R.id.tv_count);
        permissionView = (TextView) findViewById(R.id.tv_permission);
        addRecordLayout = (LinearLayout) findViewById(R.id.ll_add_record);
        playerLayout = (RelativeLayout) findViewById(R.id.rl_player_mic);
        audioTimeView = (TextView) findViewById(R.id.tv_time_time);
        photoGrid = (GridView) findViewById(R.id.gv_addphoto);

        // The client is only started by tapping ll_address, and LocationReceiver stops it after
        // the first result.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationReceiver);
        uiHandler = new UiHandler();

        //选择照片
        photoOptions = new ArrayList<>();
        // The order of these options must match the positions handled in onItemClick: 0 is camera,
        // 1 is gallery, 2 is cloud storage.
        photoOptions.add("拍照");
        photoOptions.add("相册");
        photoOptions.add("从云盘选取");


        photoPicker = new PhotoPicker(this);
        photoPicker.setColor(getResources().getColor(R.color.forget_password_color_gray));
        photoPicker.showTitle(true, "选择图片");
        photoPicker.setListener(this);
        // The 2000 ms scan span would repeat requests, but the receiver stops the client after the
        // first non-null location.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);//设置发起定位请求的间隔时间
        option.setAddrType("all");//返回的定位结果包含地址信息
        locationClient.setLocOption(option);
    }

    /**
     * Each pick gets a fresh file name, a UUID with its dashes removed plus ".png", in the
     * temporary photo folder, which is created if missing; the camera writes to this file.
     */
    @Override
    public void onItemClick(View v, int position) {
        configureCompress();
        File file = new File(AppConstants.TEMP_PHOTO_DIR);
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        String str = UUID.randomUUID().toString();
        String st = str.replaceAll("-", "");
        photoFile = new File(file, st + ".png");
        switch (position) {
            //0是拍照，1是图库，2是云盘
            case 0:
                getTakePhoto().onPickFromCapture(Uri.fromFile(photoFile));
                break;
            case 1:
                getTakePhoto().onPickFromGallery();
                break;
            case 2:
                Intent intent = new Intent(this, ChooseCsImageFileActivity.class);
                if (selectedCsFiles == null) {
                    intent.putExtra("array", new ArrayList());
                } else {
                    intent.putExtra("array", selectedCsFiles);
                }
                // The picker is told how many pictures already exist. When the last item is a real
                // picture (type "1", so there is no placeholder) the full count is sent; otherwise
                // the placeholder is subtracted.
                if ("1".equals(photoItems.get(photoAdapter.getCount() - 1).get("type"))) {
                    intent.putExtra("count", photoAdapter.getCount());
                } else {
                    intent.putExtra("count", photoAdapter.getCount() - 1);
                }
                intent.putExtra("limit", 9);
                startActivityForResult(intent, REQUEST_CHOOSE_CS_IMAGE);
                break;
        }
    }

    //实现相应的监听
    protected void setupListeners() {
        // Keeps the counter up to date and trims any text beyond 300 characters.
        contentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentMaxLength = MAX_CONTENT_LENGTH - s.length();
                countView.setText(s.length() + "/300");
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                try {
                    // When the length passes the limit, the excess characters before the cursor
                    // are removed and the cursor stays where they were.
                    if (temp.length() > MAX_CONTENT_LENGTH) {
                        // For example, if a paste leaves 305 characters with the cursor at 120,
                        // excess is 5 and characters 115 to 119 are removed. With the cursor at 3,
                        // start is held at 0. setText runs this watcher again, but at 300
                        // characters the trim branch is skipped.
                        int excess = s.length() - MAX_CONTENT_LENGTH;
                        int start = Math.max(0, selectionEnd - excess);
                        s.delete(start, start + excess);
                        contentEdit.setText(s);
                        contentEdit.setSelection(start);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Press and hold to record. Returning true consumes ACTION_DOWN, so the MOVE and UP events
        // keep arriving here. Releasing outside the button cancels the recording, and dragging
        // updates the hint.
        addRecordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recordFailed = false;
                    touchingRecord = true;
                    ensureRecorder();
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    touchingRecord = false;
                    finishRecording(isOutsideView(v, event));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    updateCancelState(isOutsideView(v, event));
                }
                return true;
            }
        });


        //图片上传
        Map<String, Object> data = new HashMap<String, Object>();
        // The placeholder entry behind the add tile. It must stay the last item while there are
        // fewer than nine pictures.
        data.put("type", "0");//初始图没有数据，type为0
        photoItems.add(data);

        // Hides the keyboard before showing the source popup. A type "1" last item means nine
        // pictures with no placeholder left, so adding is refused.
        PhotoGridAdapter.AddPhotoListener addPhotoListener = new PhotoGridAdapter.AddPhotoListener() {
            @Override
            public void onAddPhoto() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                if (photoItems.get(photoItems.size() - 1).get("type").equals("1")) {
                    Toast.makeText(AddColleaguesActivity.this, "最多允许添加9张照片", Toast.LENGTH_LONG).show();
                    return;
                }
                photoPicker.show(photoGrid, photoOptions);
            }
        };
        photoAdapter = new PhotoGridAdapter(this, photoItems);
        photoAdapter.setAddPhotoListener(addPhotoListener);
        // Removes the matching cloud selection by OSS key, so the next cloud-picker session does
        // not pass the deleted picture back as selected.
        photoAdapter.setDeletePhotoListener(new PhotoGridAdapter.DeletePhotoListener() {
            @Override
            public void onDelete(String name) {
                if (selectedCsFiles != null) {
                    Iterator<CSFileModel> iterator = selectedCsFiles.iterator();
                    while (iterator.hasNext()) {
                        CSFileModel csFile = iterator.next();
                        if (csFile.getFiOssKey().equals(name)) {
                            iterator.remove();
                        }
                    }
                }
            }
        });
        photoGrid.setAdapter(photoAdapter);
    }

    /**
     * Only results with RESULT_OK are handled; anything else is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getContentResolver();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_CS_IMAGE:
                    if (data != null) {
                        // The returned list replaces the stored selection, and every entry in it
                        // is added to the grid.
                        selectedCsFiles = (ArrayList<CSFileModel>) data.getSerializableExtra("selected");
                        if (selectedCsFiles != null && selectedCsFiles.size() != 0) {
                            for (int i = 0; i < selectedCsFiles.size(); i++) {
                                CSFileModel model = selectedCsFiles.get(i);
                                Map<String, Object> hashMap = new HashMap<String, Object>();
                                hashMap.put("type", "1");
                                hashMap.put("img", "");
                                // "name" holds the cloud file id used at submit, and "from" = "cs"
                                // routes it into yunarrayfileid.
                                hashMap.put("name", model.getFileid());
                                hashMap.put("url", model.getFiOssKey());
                                hashMap.put("yurl", model.getFiOssKey());
                                hashMap.put("from", "cs");
                                // While the list is below nine, the entry goes in just before the
                                // last item. At nine, the last item is dropped and the entry is
                                // appended. For example, three pictures plus a placeholder (size
                                // 4) become size 5; eight pictures plus a placeholder (size 9)
                                // become nine pictures with no placeholder.
                                if (photoItems.size() < 9) {
                                    photoItems.add(photoItems.size() - 1, hashMap);
                                } else {
                                    photoItems.remove(photoItems.size() - 1);
                                    photoItems.add(hashMap);
                                }
                            }
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case REQUEST_PERMISSION:
                    if (data != null) {
                        // The audience picker returns the type code, a display name and the team
                        // list.
                        submitType = data.getStringExtra("type");
                        permissionView.setText(data.getStringExtra("orgname"));
                        try {
                            // The text is parsed and serialized again. If parsing fails, teamInfo
                            // keeps its previous value.
                            JSONArray teaminfo = new JSONArray(data.getStringExtra("teaminfo"));
                            teamInfo = teaminfo.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any playback in progress is stopped, and the clip then plays from the start on the
            // voice-call stream. Nothing plays when no clip exists.
            case R.id.iv_sound:
                if (audioPlayer == null) {
                    audioPlayer = new AudioPlayer(this);
                }

                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }

                if (audioFile == null) {
                    break;
                }
                audioPlayer.setDataSource(audioFile.getPath());
                audioPlayer.start(AudioManager.STREAM_VOICE_CALL);

                break;
            // Resets the clip so that submit sends "0" and "" and attaches no file.
            case R.id.iv_deletsound:
                addRecordLayout.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.GONE);
                audioSize = "0";
                audioName = "";
                audioFile = null;
                break;
            // The result arrives in LocationReceiver, which fills in the label.
            case R.id.ll_address:
                addressView.setText("当前位置获取中");
                locationClient.start();
                break;
            // Clears the location and hides this button, which is shown again when a location
            // arrives.
            case R.id.iv_del:
                address = "";
                addressView.setText("所在位置");
                v.setVisibility(View.GONE);
                break;
            case R.id.set_permission:
                startActivityForResult(new Intent(this, PermissionListActivity.class), REQUEST_PERMISSION);
                break;
            // The header submit button, wired with this listener in onCreate.
            case R.id.top_submit_btn:
                //点击头部发表
                submitMoment();
                break;
        }
    }

    /**
     * The placeholder is removed, the ids are collected by source, and the placeholder is put back
     * before building the request.
     */
    private void submitMoment() {
        showLoadingView();
        /**
         * 将全部的图片和前缀输出如字符串
         */
        photoFileIds = "";
        csFileIds = "";
        String str;
        if (photoItems.get(photoItems.size() - 1).get("type").toString().equals("0")) {
            photoItems.remove(photoItems.size() - 1);
        }
        for (int i = 0; i < photoItems.size(); i++) {
            Map<String, Object> map = photoItems.get(i);
            // Entries marked "cs" go to the cloud id list; all others, which are uploaded phone
            // pictures, go to the photo id list.
            if ("cs".equals(map.get("from"))) {
                csFileIds += photoItems.get(i).get("name");
                csFileIds += ";";
            } else {
                str = String.valueOf(photoItems.get(i).get("name"));
                photoFileIds += str;
                photoFileIds += ";";
            }
        }

        // Drops the trailing separator, so "a;b;" becomes "a;b". An empty list stays "".
        if (!TextUtils.isEmpty(photoFileIds)) {
            photoFileIds = photoFileIds.substring(0, photoFileIds.lastIndexOf(";"));
        }
        if (!TextUtils.isEmpty(csFileIds)) {
            csFileIds = csFileIds.substring(0, csFileIds.lastIndexOf(";"));
        }
        // Puts the add tile back only when there is room, so the grid still works if the request
        // fails.
        if (photoItems.size() < 9) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("type", "0");//初始图没有数据，type为0
            photoItems.add(data);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("docid", "");

            jsonObject.put("contents", contentEdit.getText().toString().trim());
            jsonObject.put("audiosize", audioSize);
            jsonObject.put("audioname", audioName);
            // When no location was obtained, address is null, and JSONObject.put with a null value
            // leaves the key out.
            jsonObject.put("address", address);
            jsonObject.put("codelist", teamInfo);
            jsonObject.put("type", submitType);
            jsonObject.put("arrayfileid", photoFileIds);
            jsonObject.put("yunarrayfileid", csFileIds);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MomentSubmitRequest momentSubmitRequest = new MomentSubmitRequest();
        momentSubmitRequest.setParams(jsonObject);
        momentSubmitRequest.setAudioFile(audioFile);
        // On failure only the loading view is hidden, so the draft stays as it is for a retry.
        momentSubmitRequest.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestFailed(Exception e, String errorMessage) {
                dismissLoadingView();
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                dismissLoadingView();
                // The response "data" field is treated as the new post's id. It is broadcast with
                // the current user id as "kMessageMomentAdd" before the screen closes with
                // RESULT_OK.
                JSONObject response = (JSONObject) request.lastResult();
                Bundle bundle = new Bundle();
                bundle.putString("docid", response.optString("data"));
                bundle.putString("userid", SessionManager.getInstance().getUserInfo().getUserid());
                EventBus.post("kMessageMomentAdd", bundle);
                Toast.makeText(AddColleaguesActivity.this, "发表成功", Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    //百度定位接收器
    private class LocationReceiver implements BDLocationListener {

        /**
         * Null results are ignored and the client keeps trying. The first real fix is shown, shows
         * the clear button, and stops the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                //将地址暴露给上传接口
                address = location.getAddrStr();
                addressView.setText(location.getAddrStr());
                //显示清除地址的按钮
                AddColleaguesActivity.this.findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
                locationClient.stop();
            }
        }

    }

    /**
     * Uploads the compressed image as soon as it is taken. The work runs through runOnUiThread
     * because the callbacks change views and the grid.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        final File file = new File(result.getImage().getCompressPath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
                ImageUploadRequest task = new ImageUploadRequest();
                task.setFile(file);
                task.asyncPost(new ApiRequest.RequestCallback2() {
                    @Override
                    public void onRequestFailed(Exception e, String errorMessage) {
                        dismissLoadingView();
                        toastMessage("图片上传失败");
                    }

                    @Override
                    public void onRequestSuccess(ApiRequest<?> request) {
                        dismissLoadingView();
                        JSONObject response = (JSONObject) request.lastResult();
                        Toast.makeText(AddColleaguesActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
                        Map<String, Object> data = new HashMap<String, Object>();
                        JSONObject jsonObject = response.optJSONObject("data");
                        data.put("type", "1");
                        data.put("img", "");
                        // The file id comes from the top-level "fileid", while the OSS key comes
                        // from the nested "data" object; "from" = "phone" puts the id in
                        // arrayfileid at submit.
                        data.put("name", response.optString("fileid"));
                        data.put("url", jsonObject.optString("ossKey"));
                        data.put("yurl", jsonObject.optString("ossKey"));
                        data.put("from", "phone");
                        // Same rule as for cloud picks: insert before the last item below nine,
                        // otherwise drop the last item and append.
                        if (photoItems.size() < 9) {
                            photoItems.add(photoItems.size() - 1, data);
                        } else {
                            photoItems.remove(photoItems.size() - 1);
                            photoItems.add(data);
                        }
                        photoAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

}
