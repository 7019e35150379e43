/*
 * Runs the approval screen for a workflow form. It reads the workflow data from the launching
 * intent and shows the approval flow list. The user can type an opinion of up to 1000 characters,
 * record a voice note, attach images from the camera, the gallery or cloud storage, pick
 * approvers, and approve or reject. Each user action becomes a series of setter calls on the
 * ApproveView presenter ending with showApproveLoading, and the presenter reports back through
 * ApproveDetailView callbacks such as onApproveNodesLoaded, onRejectStagesLoaded,
 * onApproveFinished and onApproveSuccess. A hold-to-talk button drives an AudioRecorder whose
 * callbacks are this activity, while a worker thread sends microphone levels through a static
 * handler to update the screen.
 */
package com.altebex.yiyuntong.activity.notice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.main.ChooseSpPersonActivity;
import com.altebex.yiyuntong.adapter.ApproveFlowAdapter;
import com.altebex.yiyuntong.adapter.UploadImageAdapter;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.FormRejectStageModel;
import com.altebex.yiyuntong.model.UploadImageData;
import com.altebex.yiyuntong.model.custom_form_model.WFData;
import com.altebex.yiyuntong.mvp.presenter5.ApproveDetailPresenter;
import com.altebex.yiyuntong.mvp.contract3.ApproveView;
import com.altebex.yiyuntong.mvp.view.ApproveDetailView;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.permission.BaseMPermission;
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
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.devio.takephoto.model.TResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener interface itself, so one instance receives text changes, clicks,
 * picker choices, dialog buttons and recorder events; these callbacks share the fields below.
 */
public class FormApproveActivity extends BaseTakePhotoActivity implements TextWatcher, View.OnClickListener, UploadImageAdapter.OnAddClickListener, ApproveDetailView, PopupPicker.ItemSelectedListener, OkCancelDialog.OnCancelCallback, OkCancelDialog.OnOkClickListener, IAudioRecordCallback {

    /**
     * Workflow data from the 'wfData' intent extra; onCreate uses it at once, so the extra is
     * required.
     */
    private WFData wfData;
    private EditText opinionEdit;   //审批意见
    private String lastText;    //审批意见的上一次输入的文字
    private ApproveFlowAdapter flowAdapter;
    /**
     * Collects the approve or reject parameters through its setters; each submission in this class
     * calls showApproveLoading after all its setters have run.
     */
    private ApproveView presenter;
    private TextView addVoiceButton;
    private ImageView micImage;
    private RelativeLayout recordingContainer;
    private TextView recordingHint;
    private ScrollView scrollView;
    private Button stopButton;
    /**
     * Fourteen animation frames, indexed by the level 0–13 computed in startVolumeMonitor.
     */
    private Drawable[] micFrames;

    //录音相关
    private String audioName, audioDuration;
    /**
     * Set only by onRecordSuccess; tapping rl_player_mic plays from its path.
     */
    private File audioFile = null;
    private AudioRecorder audioRecorder;
    private AudioPlayer audioPlayer;

    //图片相关
    private PopupPicker actionMenu; //图片选择上传
    /**
     * Index 0 is the camera and 1 is the gallery; onItemSelected relies on that order.
     */
    private List<String> pickTypes;
    /**
     * Null until onRejectStagesLoaded runs; showRejectStagePicker does nothing while it is null.
     */
    private List<FormRejectStageModel> rejectStages;

    /**
     * Comma-separated ids from the chooser's 'personid' result; it is split on commas when the
     * chooser is launched again.
     */
    private String approverIds = ""; //审批人员id
    /**
     * Stays 0 until onApproveNodesLoaded reads it, so an approve tapped before loading takes the
     * generic branch of onClick.
     */
    private int shape = 0;  //审批流程类型
    private boolean formType = false;   //审批单据类型：false时显示自定义表单
    private boolean pressing = false;   //录音按钮是否按下
    private boolean cancelling = false; //是否处于取消录音的区域
    private boolean recordReady = false; //语音录制是否准备好
    private boolean recordFailed = false; //是否录音失败
    /**
     * Joined with semicolons, with cloud-storage ids prefixed by 'cs', for example '12;cs5;cs6'.
     * The whole string is sent to setApproveDepartment again after each addition.
     */
    private String uploadedIds = ""; //已上传的图片ID
    private String wfTid;
    private String docId;
    private int mentId;
    /**
     * Ends with a placeholder entry of id '-1' for the add button while there is room; new images
     * are inserted just before it.
     */
    private List<UploadImageData> uploadImages = new ArrayList<>();
    private UploadImageAdapter picAdapter;
    private OkCancelDialog approveDialog;
    /**
     * The last cloud-storage selection; the grid's remove listener drops entries from it by OSS
     * key.
     */
    private ArrayList<CSFileModel> selectedFiles;
    private File photoFile;

    /**
     * Static, so it holds no reference to an activity; it reaches the current one through
     * activityRef.
     */
    private static Handler micHandler = new MicLevelHandler();
    /**
     * Weak, so a finished activity can still be collected; each onCreate replaces it with the
     * newest instance.
     */
    private static WeakReference<Activity> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_approve_layout);
        setPageTitle("审核");
        showReturnButton();

        // 图片选择菜单
        pickTypes = new ArrayList<>();
        pickTypes.add("拍照");
        pickTypes.add("相册");
        actionMenu = new PopupPicker(this);
        actionMenu.setTitleColor(getResources().getColor(R.color.gray_666666));
        actionMenu.setHeader(true, "选择图片");
        actionMenu.setItemSelectedListener(this);

        // On Android 6.0 and later, asks for RECORD_AUDIO up front if it is not granted; the
        // result reaches the methods annotated with code 2005.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (BaseMPermission.findDeniedPermissions(this, Manifest.permission.RECORD_AUDIO).size() > 0) {
                requestRecordPermission();
            }
        }

        // Must be set before any recording starts, because MicLevelHandler drops level messages
        // while it is empty.
        activityRef = new WeakReference<>(this);
        ListView approvalList = (ListView) findViewById(R.id.lv_approval);
        findViewById(R.id.approve_tree_btn).setOnClickListener(this);
        findViewById(R.id.bt_approve).setOnClickListener(this);
        stopButton = (Button) findViewById(R.id.bt_stop);
        stopButton.setOnClickListener(this);
        findViewById(R.id.bt_turn_to).setOnClickListener(this);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The array must keep 14 frames to match the 0–13 range from startVolumeMonitor; a higher
        // level would index past the end.
        micFrames = new Drawable[]{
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
                getResources().getDrawable(R.mipmap.record_animate_14)};

        // 审批意见框
        opinionEdit = (EditText) findViewById(R.id.editText);
        opinionEdit.addTextChangedListener(this);
        KeyboardUtils.hideSoftInput(this);
        addVoiceButton = (TextView) findViewById(R.id.tv_add);
        // Hold to talk: pressing starts a recording, lifting stops it, and sliding off the button
        // marks it for cancelling.
        addVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View nv, MotionEvent event) {
                // Stops the ScrollView from taking over the gesture while the finger is held, so
                // MOVE and UP events keep arriving here.
                scrollView.requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recordFailed = false;
                    pressing = true;
                    initRecorder();
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    pressing = false;
                    // Lifting the finger outside the button, as judged by isTouchOutside,
                    // completes the recording as cancelled.
                    stopRecording(isTouchOutside(nv, event));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    pressing = true;
                    // Only switches the cancel hint; nothing is cancelled until the finger is
                    // lifted.
                    showNetworkTip(isTouchOutside(nv, event));
                }
                // Consuming every event is what keeps the later MOVE and UP events coming to this
                // listener.
                return true;
            }
        });

        // Seeds the grid with the add-button placeholder, which later insertions stay in front of.
        UploadImageData model = new UploadImageData();
        model.setId("-1");   //添加图片
        uploadImages.add(model);

        findViewById(R.id.rl_player_mic).setOnClickListener(this);
        findViewById(R.id.iv_deletsound).setOnClickListener(this);
        findViewById(R.id.ll_set_person).setOnClickListener(this);

        formType = getIntent().getBooleanExtra("formType", false);
        mentId = getIntent().getIntExtra("mentId", 0);
        docId = getIntent().getStringExtra("docId");
        // wfTid and the prefilled opinion are read from this object right away.
        wfData = (WFData) getIntent().getSerializableExtra("wfData");
        wfTid = wfData.getWfTid();
        opinionEdit.setText(wfData.getOpinion());
        // Moves the cursor to the end of the prefilled opinion, using the trimmed text length.
        opinionEdit.setSelection(getTrimmedInput(opinionEdit).length());

        // A formStatus of 2 hides the content and item sections; a missing extra counts as 1 and
        // leaves them shown.
        if (getIntent().getIntExtra("formStatus", 1) == 2) {
            findViewById(R.id.content_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_items).setVisibility(View.GONE);
        }

        // An isReject of '0' enables the reject button and '1' disables it; any other value leaves
        // the layout's default.
        String isReject = wfData.getIsReject();
        if ("0".equals(isReject)) {
            stopButton.setBackgroundResource(R.mipmap.btn_button_red);
            stopButton.setEnabled(true);
        } else if ("1".equals(isReject)) {
            stopButton.setBackgroundResource(R.drawable.form_approve_btn_stop_bg);
            stopButton.setEnabled(false);
        }

        // Both adapters below take the presenter, so it has to exist before they are built.
        presenter = new ApproveDetailPresenter(this, this, navigator);
        flowAdapter = new ApproveFlowAdapter(this, presenter);
        approvalList.setAdapter(flowAdapter);

        if (formType) { // 不显示自定义表单layout
            findViewById(R.id.custom_form_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.custom_form_layout).setVisibility(View.VISIBLE);
        }

        GridView picGrid = (GridView) findViewById(R.id.pic_grid);
        picAdapter = new UploadImageAdapter(this, uploadImages, presenter);
        picAdapter.setAddListener(this);
        // When a grid image is removed, every cloud-storage entry with the same OSS key leaves
        // selectedFiles too. The iterator allows removal during the loop, and all matches are
        // removed, not only the first.
        picAdapter.setRemoveListener(new UploadImageAdapter.OnImageRemovedListener() {
            @Override
            public void onImageRemoved(String ossKey) {
                if (selectedFiles == null) {
                    return;
                }

                Iterator<CSFileModel> iterator = selectedFiles.iterator();
                while (iterator.hasNext()) {
                    CSFileModel file = iterator.next();
                    if (file.getFiOssKey().equals(ossKey)) {
                        iterator.remove();
                    }
                }
            }
        });
        picGrid.setAdapter(picAdapter);


        // setComment is skipped for an empty or null node id.
        String nodeid = wfData.getNodeid();
        if (!TextUtils.isEmpty(nodeid)) {
            presenter.setComment(nodeid);
        }
        presenter.setNodeIndex(mentId);
        presenter.setApproveTitle(docId);

        presenter.setApproveStatus("");
        presenter.hideApproveLoading();

        // A wfTid of '-999' skips setApprovePair; the reject button treats the same value
        // specially in onClick.
        if (!"-999".equals(wfTid)) {
            presenter.setApprovePair(nodeid, wfTid);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a playing voice note when the screen leaves the foreground; the player itself is
        // kept for reuse.
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }
    }

    private void requestRecordPermission() {
        // Request code 2005 ties the result to the two annotated handlers below.
        MPermission.with(this)
                .setRequestCode(2005)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .request();
    }

    @OnMPermissionGranted(2005)
    public void onRecordPermissionGranted() {
        showToast("获取权限成功");
    }

    @OnMPermissionDenied(2005)
    public void onRecordPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_approve) {
            // With shape 3 and no chosen approver, the user is asked first. The dialog's 'end'
            // button leads to onCancelClicked and its 'choose approver' button leads to
            // onOKClicked.
            if (shape == 3) {  // 没有指定下一个审批人时，询问是否结束流程
                if (TextUtils.isEmpty(approverIds)) {

                    // Built once and reused on later taps.
                    if (approveDialog == null) {
                        approveDialog = new OkCancelDialog(this);
                        approveDialog.setMessage("无下一位审批人，流程将结束，是否结束？");
                        approveDialog.setCancelText("结束");
                        approveDialog.setOkText("选择审批人");
                        approveDialog.setCancelListener(this);
                        approveDialog.setOkListener(this);
                    }
                    approveDialog.show();
                } else {
                    // Disabled to block repeat taps; onApproveFinished enables it again.
                    findViewById(R.id.bt_approve).setEnabled(false);
                    presenter.setApproveReceiver("0");
                    presenter.setApproveDate("");
                    presenter.selectApproveNode(0);
                    presenter.setApproveOwner("3");
                    presenter.removeApproveNode(5);
                    presenter.setApproveType(getTrimmedInput(opinionEdit));
                    presenter.setApproveReason(approverIds);
                    presenter.showApproveLoading();
                }
            } else if (shape == 4) {
                // Same sequence as shape 3 with an approver, except that the owner value is '4'
                // and no approver is required first.
                findViewById(R.id.bt_approve).setEnabled(false);
                presenter.setApproveReceiver("0");
                presenter.setApproveDate("");
                presenter.selectApproveNode(0);
                presenter.setApproveOwner("4");
                presenter.removeApproveNode(5);
                presenter.setApproveType(getTrimmedInput(opinionEdit));
                presenter.setApproveReason(approverIds);
                presenter.showApproveLoading();
            } else {
                // Any other shape, including 0 before the nodes load, sends receiver '1', removes
                // node 2 instead of 5, and passes an empty reason.
                findViewById(R.id.bt_approve).setEnabled(false);
                presenter.setApproveReceiver("1");
                presenter.setApproveDate("");
                presenter.removeApproveNode(2);
                presenter.selectApproveNode(0);
                presenter.setApproveType(getTrimmedInput(opinionEdit));
                presenter.setApproveReason("");
                presenter.showApproveLoading();
            }
        } else if (v.getId() == R.id.bt_stop) {
            // For a wfTid of '-999', no stage list is shown and the reject goes straight to node
            // id '1'.
            if ("-999".equals(wfTid)) {
                submitReject("1");
                return;
            }

            // Opens the reject-stage picker once onRejectStagesLoaded has set rejectStages.
            showRejectStagePicker(v);
        } else if (v.getId() == R.id.bt_turn_to) {
            // With request code 19, onActivityResult submits right after a person is picked,
            // unlike 2001, which only records the choice.
            Intent intent = new Intent(this, ChooseSpPersonActivity.class);
            intent.putExtra("docid", docId);
            intent.putExtra("mentid", "" + mentId);
            // When approverIds is empty, split yields one empty string rather than an empty array.
            intent.putExtra("persons", approverIds.split(","));
            intent.putExtra("type", "getzg");
            intent.putExtra("typeselect", "选择联系人");
            startActivityForResult(intent, 19);
        } else if (v.getId() == R.id.approve_tree_btn) {
            navigator.openFormApproveTree(mentId, docId);
        } else if (v.getId() == R.id.iv_deletsound) {
            // Resets the voice note: the record button returns, and an empty name, a duration of
            // '0' and a null file go to the presenter.
            addVoiceButton.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_player_mic).setVisibility(View.GONE);
            audioName = "";
            audioDuration = "0";
            presenter.setApproveUser(audioName);
            presenter.setApproveTime(audioDuration);
            presenter.attachFile((File) null);
        } else if (v.getId() == R.id.ll_set_person) {
            Intent intent = new Intent(this, ChooseSpPersonActivity.class);
            intent.putExtra("docid", docId);
            intent.putExtra("mentid", "" + mentId);
            intent.putExtra("persons", approverIds.split(","));
            intent.putExtra("type", "getzg");
            intent.putExtra("typeselect", "选择联系人");
            startActivityForResult(intent, 2001);
        } else if (v.getId() == R.id.rl_player_mic) {
            // One player is created lazily and reused; any current playback stops before audioFile
            // restarts from the beginning.
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer(this);
            }

            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.setDataSource(audioFile.getPath());
            audioPlayer.start(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length against the 1000-character limit, such as '250/1000'.
        setTextById(R.id.tv_count, s.length() + "/" + "1000");
        int selectionStart = opinionEdit.getSelectionStart();
        int selectionEnd = opinionEdit.getSelectionEnd();
        try {
            // lastText is set in onTextChanged, which runs before this. Past 1000 characters, the
            // excess characters before the cursor are removed.
            if (lastText.length() > 1000) {
                // For example, 1003 characters with the cursor at 500 give excess 3 and start 497,
                // so characters 497 to 499 are deleted and the cursor moves to 497. Math.max keeps
                // start at 0 when the cursor is nearer the front than the excess.
                int excess = s.length() - 1000;
                int start = Math.max(0, selectionEnd - excess);
                s.delete(start, start + excess);
                // setText fires this watcher again, but the text is now at the limit, so nothing
                // more is trimmed.
                opinionEdit.setText(s);
                opinionEdit.setSelection(start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled chooser, leave all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 19:
                    if (data != null) {
                        setTextById(R.id.tv_approve_name, data.getStringExtra("personname"));
                        // Stores the chosen ids and submits at once, with the receiver value
                        // chosen by shape as in onClick.
                        approverIds = data.getStringExtra("personid");
                        presenter.setApproveReason(approverIds);
                        presenter.removeApproveNode(5);
                        if (shape == 3 || shape == 4) {
                            presenter.setApproveReceiver("0");
                        } else {
                            presenter.setApproveReceiver("1");
                        }
                        presenter.setApproveDate("");
                        presenter.selectApproveNode(0);
                        presenter.setApproveType(getTrimmedInput(opinionEdit));
                        presenter.showApproveLoading();
                    }

                    break;
                case 2001:  // 自选审批人
                    // Only records the approver; submission waits for the approve button.
                    if (data != null) {
                        setTextById(R.id.tv_approve_name, data.getStringExtra("personname"));
                        approverIds = data.getStringExtra("personid");
                        presenter.setApproveReason(approverIds);
                    }
                    break;
                case 2003:  // 网盘选择图片
                {
                    if (data == null) {
                        return;
                    }

                    // The 'selected' extra holds the chosen cloud-storage files; a missing or
                    // empty selection returns without changes.
                    selectedFiles = (ArrayList<CSFileModel>) data.getSerializableExtra("selected");
                    if (selectedFiles == null || selectedFiles.size() == 0) {
                        return;
                    }

                    StringBuilder csIds = new StringBuilder();
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        CSFileModel csFileModel = selectedFiles.get(i);
                        // Cloud ids get a 'cs' prefix and are separated by ';', so files 5 and 6
                        // give 'cs5;cs6'.
                        csIds.append("cs").append(csFileModel.getFileid());
                        if (i != selectedFiles.size() - 1) {   //隔开每个图片的id
                            csIds.append(";");
                        }
                        final UploadImageData uploadImageData = new UploadImageData();
                        uploadImageData.setId("" + csFileModel.getFileid());
                        uploadImageData.setOssKey(csFileModel.getFiOssKey());
                        // Inserting at size-1 keeps the add placeholder last. When the list
                        // reaches four entries the placeholder is removed, which leaves three
                        // images and no add button.
                        uploadImages.add(uploadImages.size() - 1, uploadImageData);  //将上传的图片添加到集合中
                        if (uploadImages.size() == 4) {  //集合满4项时，去掉最后的添加按钮
                            uploadImages.remove(uploadImages.size() - 1);
                        }
                    }
                    picAdapter.notifyDataSetChanged();
                    // Adds a ';' only if earlier ids exist, so the string never starts with one.
                    if (!TextUtils.isEmpty(uploadedIds)) {
                        uploadedIds += ";";
                    }

                    uploadedIds += csIds;
                    presenter.setApproveDepartment(uploadedIds);
                }
                break;
            }
        }
    }

    @Override
    public void onImageUploaded(String result, final Bitmap bitmap) {
        // Reads the file id from the top-level 'fileid' and the OSS key from the nested 'data'
        // object. On a JSONException the entry is still added, with only the fields set before the
        // failure.
        final UploadImageData uploadImageData = new UploadImageData();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            uploadImageData.setBitmap(bitmap);
            uploadImageData.setId(json.optString("fileid"));
            uploadImageData.setOssKey(data.optString("osskey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same placeholder handling as the cloud-storage case in onActivityResult.
        uploadImages.add(uploadImages.size() - 1, uploadImageData);  //将上传的图片添加到集合中
        if (uploadImages.size() == 4) {  //集合满4项时，去掉最后的添加按钮
            uploadImages.remove(uploadImages.size() - 1);
        }
        picAdapter.notifyDataSetChanged();

        // The new id joins uploadedIds the same way cloud ids do, and the full string goes to
        // setApproveDepartment.
        if (!TextUtils.isEmpty(uploadedIds)) {
            uploadedIds += ";";
        }

        uploadedIds += uploadImageData.getId();
        presenter.setApproveDepartment(uploadedIds);
    }

    @Override
    public void onApproveNodesLoaded() {
        flowAdapter.notifyDataSetChanged();
        // Nothing changes when the presenter has no nodes, so shape keeps its previous value.
        if (presenter.getApproveNodeCount() > 0) {
            shape = presenter.getApproveDetail().getShape();
            // Shapes 3 and 4 hide the transfer button; any other shape keeps it and makes
            // ll_set_person unclickable.
            switch (shape) {
                case 3:
                    findViewById(R.id.bt_turn_to).setVisibility(View.GONE);
                    break;
                case 4:
                    findViewById(R.id.bt_turn_to).setVisibility(View.GONE);
                    break;
                default:
                    findViewById(R.id.ll_set_person).setClickable(false);
                    break;
            }
            // A last node named '动态转批' also hides the transfer button, whatever the shape.
            if ("动态转批".equals(flowAdapter.getNode(flowAdapter.getCount() - 1).getProcName())) {
                findViewById(R.id.bt_turn_to).setVisibility(View.GONE);//流程节点最后一个为动态转批，不显示选择联系人按钮
            }
        }
    }

    @Override
    public void onApproveFinished(Boolean success) {
        // Ignores success and enables the button that onClick disabled.
        findViewById(R.id.bt_approve).setEnabled(true);
    }

    @Override
    public void onApproveSuccess() {
        // Sends the two form-related broadcasts, then closes the screen.
        sendBroadcast(new Intent("com.alteBex.microSalary.formFinish"));
        sendBroadcast(new Intent("com.alteBex.microSalary.updateFormsList"));
        finish();
    }

    @Override
    public void onOKClicked() {
        // Same chooser launch as ll_set_person with request code 2001, so the chosen approver is
        // only recorded.
        Intent intent = new Intent(this, ChooseSpPersonActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("mentid", "" + mentId);
        intent.putExtra("persons", approverIds.split(","));
        intent.putExtra("type", "getzg");
        intent.putExtra("typeselect", "选择联系人");
        startActivityForResult(intent, 2001);
    }

    @Override
    public void onCancelClicked() {
        // Ends the flow without an approver. It sends the shape-3 values except for the owner
        // value and leaves the approve button enabled.
        presenter.setApproveReceiver("0");
        presenter.setApproveDate("");
        presenter.selectApproveNode(0);
        presenter.setApproveType(getTrimmedInput(opinionEdit));
        presenter.setApproveReason(approverIds);
        presenter.removeApproveNode(5);
        presenter.showApproveLoading();
        findViewById(R.id.bt_approve).setEnabled(true);
    }

    private static boolean isTouchOutside(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Outside means left of the view, right of it, or more than 40 pixels above its top;
        // sliding below the view never counts. For a view at x 100 with width 200, a raw x of 320
        // is outside.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40) {
            return true;
        } else {
            return false;
        }
    }

    // 录音部分
    // ****************************************************************************************
    private void initRecorder() {
        // Created once and reused for later recordings, with AAC output and this activity
        // receiving its callbacks.
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(this, RecordType.AAC, 60, this);
        }
    }


    private void stopRecording(boolean isCancel) {
        // Undoes the keep-screen-on flag that startRecording set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.completeRecord(isCancel);

        // A cancelled or failed recording brings back the record button; otherwise the player row
        // is shown, and onRecordSuccess sets the same visibility when the file is ready.
        if (isCancel || recordFailed) {
            addVoiceButton.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_player_mic).setVisibility(View.GONE);
        } else {
            addVoiceButton.setVisibility(View.GONE);
            findViewById(R.id.rl_player_mic).setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the overlay's space in the layout.
        recordingContainer.setVisibility(View.INVISIBLE);
    }

    private void showNetworkTip(boolean show) {
        // Ignores moves until onRecordStart has set recordReady. It updates the hint only when the
        // inside/outside state flips, so repeated MOVE events don't reset the hint each time.
        if (!recordReady) {
            return;
        }

        if (cancelling == show) {
            return;
        }

        cancelling = show;
        setCancelHint(show);
    }

    private void startRecording() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.startRecord();
        // Each new recording starts in the not-cancelling state.
        cancelling = false;
    }

    private void setCancelHint(boolean cancel) {
        if (cancel) {
            recordingHint.setText(R.string.recording_cancel_tip);
            recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            recordingHint.setText(R.string.recording_cancel);
            // Background resource 0 clears the highlight.
            recordingHint.setBackgroundResource(0);
        }
    }

    private void startVolumeMonitor() {
        recordingContainer.setVisibility(View.VISIBLE);
        // Polls every 100 ms on a worker thread until the recorder stops, sending each level as
        // the message's what value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (audioRecorder.isRecording()) {
                    // Scales the amplitude to 0–13 with integer division: 0x7FFF gives 13, and
                    // 16384 gives 16384*13/32767 = 6.
                    int maxAmplitude = audioRecorder.getCurrentRecordMaxAmplitude() * 13 / 0x7FFF;
                    micHandler.sendEmptyMessage(maxAmplitude);
                    SystemClock.sleep(100);
                }
            }
        }).start();
    }

    private static class MicLevelHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            ((FormApproveActivity) activityRef.get()).updateMicLevel(msg.what);
        }
    }

    private void updateMicLevel(int level) {
        // level must be within 0–13 to index micFrames.
        micImage.setImageDrawable(micFrames[level]);
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        // recordReady is set even if the finger has already been lifted; the overlay and the
        // monitor start only while the button is still held.
        recordReady = true;
        if (!pressing) {
            return;
        }
        setCancelHint(false);
        startVolumeMonitor();
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        audioName = audioFile.getName();
        this.audioFile = audioFile;
        // Durations are whole seconds rounded down, with a minimum of one: 800 ms shows 1'' and
        // 2500 ms shows 2''.
        if (audioLength / 1000 == 0) {
            audioDuration = "1''";
        } else {
            audioDuration = audioLength / 1000 + "''";
        }
        setTextById(R.id.tv_time_time, audioDuration);
        // The file, name and duration go to the presenter; tapping iv_deletsound clears them
        // again.
        presenter.attachFile(audioFile);
        presenter.setApproveUser(audioName);
        presenter.setApproveTime(audioDuration);

        addVoiceButton.setVisibility(View.GONE);
        findViewById(R.id.rl_player_mic).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordFail() {
        showToast("录音失败");
        // recordFailed must be set before stopRecording so that it shows the record button instead
        // of the player; each new press resets it.
        recordFailed = true;
        stopRecording(false);
    }

    @Override
    public void onRecordCancel() {
        showToast("录音取消");
    }

    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        // Hides the overlay and asks the user. Only the positive button ends the recording,
        // through handleEndRecord with the reported maxTime; the negative button just closes the
        // dialog.
        recordingContainer.setVisibility(View.INVISIBLE);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(getString(R.string.recording_max_time))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        audioRecorder.handleEndRecord(true, maxTime);
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void onAddClick() {
        // Shows the camera/gallery picker anchored to the opinion box; the choice arrives in
        // onItemSelected.
        actionMenu.showTextPicker(opinionEdit, pickTypes);
    }

    @Override
    public void takeSuccess(org.devio.takephoto.model.TResult result) {
        super.takeSuccess(result);
        // Both the bitmap and the file come from the compressed image path; the presenter calls
        // are posted to the UI thread.
        final Bitmap pic = BitmapFactory.decodeFile(result.getImage().getCompressPath());
        final File pictureFile = new File(result.getImage().getCompressPath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.attachImage(pictureFile, pic);
                presenter.clearApprove();
            }
        });
    }

    @Override
    public void onItemSelected(View picker, int selectedIndex) {
        enableCompress();
        // Creates the image directory if needed and names the capture file with a random UUID
        // without dashes plus '.png'. Index 0 captures into that file, index 1 opens the gallery,
        // and any other index does nothing.
        File dir = new File(Constants.IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filename = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
        photoFile = new File(dir, filename);
        switch (selectedIndex) {
            case 0:
                getTakePhoto().onPickFromCapture(Uri.fromFile(photoFile));
                break;
            case 1:
                getTakePhoto().onPickFromGallery();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRejectStagesLoaded(List<FormRejectStageModel> rejectStages) {
        // Keeps the list by reference; the reject picker's indexes map straight onto it.
        this.rejectStages = rejectStages;
    }

    private void submitReject(String rejectNodeId) {
        // The chosen node id goes through setApproveDate and node 3 is removed; the receiver value
        // follows shape as it does when approving.
        presenter.setApproveDate(rejectNodeId);
        presenter.removeApproveNode(3);
        if (shape == 3 || shape == 4) {
            presenter.setApproveReceiver("0");
        } else {
            presenter.setApproveReceiver("1");
        }
        presenter.setApproveReason("");
        presenter.setApproveType(getTrimmedInput(opinionEdit));
        presenter.showApproveLoading();
    }

    private void showRejectStagePicker(View v) {
        if (rejectStages == null) {
            return;
        }
        PopupPicker picker = new PopupPicker(FormApproveActivity.this);
        picker.setHeader(true, "选择驳回阶段");
        picker.setTitleColor(getResources().getColor(R.color.gray_666666));
        picker.setItemSelectedListener((view, selectedIndex) -> onRejectStageSelected(view, selectedIndex));

        // Names are listed in the same order as rejectStages, so the selected index picks the
        // matching stage in onRejectStageSelected.
        List<String> rejectNames = new ArrayList<>();
        for (FormRejectStageModel model : rejectStages) {
            rejectNames.add(model.getNodename());
        }

        picker.showTextPicker(v, rejectNames);
    }

    private void onRejectStageSelected(View v, int index) {
        // Submits the reject to the chosen stage's node id.
        submitReject(rejectStages.get(index).getNodeid());
    }
}
