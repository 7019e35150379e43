/*
 * Builds a screen for one attendance sign-in: it finds the device position, lets the user attach a
 * short note, up to four photos and one voice clip, then posts everything as a single sign-in
 * request. Location fixes fill addressText and currentLatLng, and the submit handlers refuse to
 * send until that address is shown. Each photo upload or cloud pick appends its id to a ";"-joined
 * string and adds a tile to photoItems, which the grid adapter renders. A press-and-hold gesture
 * drives the recorder, whose callbacks store the clip file, name and duration for submission. On
 * success the screen returns a result code (and, for the check-in type, ranking data) to its
 * caller and finishes.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.PhotoGridAdapter2;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.activity.select.ChooseCsImageFileActivity;
import com.altebex.yiyuntong.constants.AppConstants;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.RequestException;
import com.altebex.yiyuntong.network.request.ImageUploadRequest;
import com.altebex.yiyuntong.network.request.AttendanceSubmitRequest;
import com.altebex.yiyuntong.session.SessionManager;
import com.altebex.yiyuntong.utils.PhotoPicker;
import com.altebex.yiyuntong.utils.CropDialog;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click handler, photo-source popup listener, crop listener and recorder callback all at
 * once, so one instance's fields carry state between these paths and must only be touched on the
 * UI thread, except the amplitude-polling thread in startMicAnimation.
 */
public class AddAttendanceActivity extends BaseTakePhotoActivity implements View.OnClickListener, PhotoPicker.ListPopupListener,CropDialog.CropListener,
                                                                            IAudioRecordCallback {
    /**
     * Result code set after a successful check-in (sinetype "1"); the returned intent carries
     * ranking, percent and result extras.
     */
    public static final int RESULT_ATTEND = 16;
    /**
     * Result code for every other successful sign-in type; only the sinetype "2" path attaches an
     * (empty) intent.
     */
    public static final int RESULT_OFF_WORK = 17;

    private RelativeLayout addressLayout; // 地址布局
    private TextView addressText; // 地址信息
    private EditText infoEdit; // 信息编辑框
    private TextView countText; // 字数计数

    private GridView photoGrid; // 添加的照片
    private PhotoGridAdapter2 photoAdapter;

    private LinearLayout recordLayout; //添加录音
    private RelativeLayout playerMicLayout; //语音播放
    private TextView timeText;

    private LocationClient locationClient;
    private LatLng currentLatLng; // 经纬度存储
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Receives both location fixes and reverse-geocode results, so both update addressText.
     */
    private LocationHandler locationListener = new LocationHandler();

    private Drawable[] micAnimFrames;
    private AudioRecorder audioRecorder; // 录音
    private AudioPlayer audioPlayer;

    private RelativeLayout recordingContainer;

    private ImageView micImage;

    private TextView recordingHint;
    private File captureFile;
    private PhotoPicker photoPicker;
    private List<String> pickItems;

    /**
     * Grows as "id1;id2;..." with one id per successful image upload and is sent unchanged as the
     * "fileid" parameter.
     */
    private String fileIds = ""; // 拍照上传返回的字符串集合
    /**
     * Backing list for photoGrid; entries with "type" "0" are the add-photo placeholder and "1"
     * are photos, and the placeholder stays last until four photos are present.
     */
    private List<Map<String, Object>> photoItems = new ArrayList<>();

    //云盘照片信息
    private ArrayList<CSFileModel> selectedCloudFiles;
    /**
     * Same ";" joining as fileIds, but for ids picked from cloud storage; sent as "yunFileid".
     */
    private String cloudFileIds = ""; //拼接云盘提交参数
    /**
     * Whole seconds as text, "0" while no clip is attached; reset together with audioName and
     * audioFile when the clip is deleted.
     */
    private String audioDuration = "0"; // 录音时长，长度
    private String audioName = ""; // 录音名称
    private File audioFile = null; // 录音文件

    /**
     * Set in submitAttendance before the request goes out and read in its success callback to
     * choose the result code.
     */
    private int attendType; // 签到类型
    /**
     * 1 while the split toggle is checked, 0 otherwise; posted as the "isOut" flag.
     */
    private int isOut = 0; // 是否外出标识

    private GeoCoder geoCoder = null;

    private static final int REQUEST_PERMISSIONS = 15;

    /**
     * Created on the UI thread, so messages sent from the polling thread in startMicAnimation are
     * handled here on the UI thread, where touching micImage is allowed.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is a frame index computed from the recording amplitude, expected to fall
            // within the 14 frames of micAnimFrames.
            micImage.setImageDrawable(micAnimFrames[msg.what]);
        }
    };

    /**
     * isRecordStarted is set by onRecordStart; isTouching tracks whether the finger is still down;
     * isCancelling mirrors the cancel hint currently shown, so the hint is only redrawn when the
     * state flips.
     */
    private boolean isRecordStarted = false;
    private boolean isTouching = false;
    private boolean isCancelling = false;

    private static final int REQUEST_ADDRESS = 1003;
    //选取从云盘文件结果
    private static final int REQUEST_PICK_CLOUD_IMAGE = 13;

    /**
     * Caps the note at 140 characters and keeps countText showing "length/140".
     */
    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence charSequence;
        private int editStart;
        private int editEnd;
        private boolean showToast = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Keeps the sequence the editor passes in so afterTextChanged can check its length.
            charSequence = s;// 实时记录输入的字符

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // count is the number of characters still free; 0 means the note is exactly 140 long.
            int count = 140 - s.length();
            countText.setText(s.length() + "/" + 140);
            editStart = infoEdit.getSelectionStart();
            editEnd = infoEdit.getSelectionEnd();

            // Once the text passes 140 characters, the excess characters just before the cursor
            // are removed. The toast shows only once until the length drops below exactly 140.
            if (charSequence.length() > 140) {
                // Example: 143 characters with the cursor at 50 gives excess 3 and start 47, so
                // characters 47 to 49 are deleted and the cursor lands at 47; Math.max keeps start
                // from going negative when the cursor is near the beginning.
                int excess = s.length() - 140;
                int start = Math.max(0, editEnd - excess);
                s.delete(start, start + excess);
                infoEdit.setText(s);
                infoEdit.setSelection(start);

                if (showToast == true) {
                    Toast.makeText(getApplicationContext(), "超过140,无法输入", Toast.LENGTH_LONG).show();
                    showToast = false;
                }
            } else {
                // showToast is re-armed for any length other than exactly 140, and cleared at
                // exactly 140.
                if (count != 0) {
                    showToast = true;
                } else {
                    showToast = false;
                }
            }
        }
    };

    /**
     * Uses the platform Geocoder to turn coordinates into text, asking for at most one match.
     */
    private String latLngToAddress(LatLng latLng) {
        // Geocoder 将经纬度反向解析为可读地址
        Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());

        String addr = "";
        try {
            List<Address> addrList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            Address address = addrList.get(0);
            // 此处只取第一个结果
            if (address.getMaxAddressLineIndex() >= 2) {
                addr = address.getAddressLine(1) + address.getAddressLine(2);
            } else {
                addr = address.getAddressLine(1);
            }
        } catch (IOException e) {
            // An I/O failure in the lookup yields an empty string rather than an error.
            addr = "";
            e.printStackTrace();
        }
        return addr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化百度地图SDK
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_add_attendance);

        backActivity();

        // Runtime permission requests only exist from API 23; older systems grant the manifest
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            requestRecordPermissions();
        }

        initViews();
        initTitleBar();
        initMap();
        initPhotoGrid();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingView();
        // Stops location updates and the map's my-location layer before the map view is torn down.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        // geoCoder stays null until the first location fix arrives; the catch keeps any failure
        // here from skipping super.onDestroy().
        try {
            mapView.onDestroy();
            mapView = null;
            geoCoder.destroy();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        //获取拍摄/相册选择的图片文件路径
        File file = new File(result.getImage().getCompressPath());

        // Uploads the compressed image; the loading view and the request are started on the UI
        // thread, and the callback then merges the new id and thumbnail into fileIds and
        // photoItems.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
                ImageUploadRequest request = new ImageUploadRequest();
                request.setImageFile(file);
                request.asyncPost(new ApiRequest.RequestCallback2() {
                    @Override
                    public void onRequestFailed(Exception exception, String cmd) {
                        dismissLoadingView();
                        toastMessage("图片上传失败");
                    }

                    @Override
                    public void onRequestSuccess(ApiRequest<?> request) {
                        dismissLoadingView();
                        // The response carries the file id at top level and the storage key under
                        // "data.ossKey"; the key becomes the tile image and the id its name.
                        JSONObject json = (JSONObject) request.lastResult();
                        // Appends this id to the ";"-joined fileIds and keeps the cloud ids.
                        if (!TextUtils.isEmpty(fileIds)) {
                            fileIds += ";";
                        }
                        fileIds += json.optString("fileid");
                        Toast.makeText(AddAttendanceActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
                        JSONObject data = json.optJSONObject("data");
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "1");
                        map.put("img", data.optString("ossKey"));
                        map.put("name", json.optString("fileid"));
                        // With fewer than 4 entries the photo goes just before the last entry (the
                        // placeholder): [add] becomes [p1, add], then up to [p1, p2, p3, add]; at
                        // 4 entries the last entry is dropped and the photo appended, giving [p1,
                        // p2, p3, p4] and hiding the add tile.
                        if (photoItems.size() < 4) {
                            photoItems.add(photoItems.size() - 1, map);
                        } else {
                            photoItems.remove(photoItems.size() - 1);
                            photoItems.add(map);
                        }
                        photoAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

    }

    /**
     * Handles two returns: a chosen address string from the address list screen and a selection
     * from the cloud image picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_ADDRESS:
                if (data != null) {
                    try {
                        // Replaces the auto-detected address with the one the user picked; this
                        // text is what submitAttendance posts as "sineaddress".
                        addressText.setText(data.getStringExtra("addr"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("GET_ADDR", "1003");
                }
                break;
            case REQUEST_PICK_CLOUD_IMAGE:
                if (data != null) {
                    //选取图片回调数据
                    selectedCloudFiles = (ArrayList<CSFileModel>) data.getSerializableExtra("selected");
                    if (selectedCloudFiles != null && selectedCloudFiles.size() != 0) {
                        // Builds this batch's ids joined with ";", e.g. ids a and b give "a;b",
                        // and a tile per file using its storage key for image, url and yurl.
                        StringBuilder fileId = new StringBuilder();
                        for (int i = 0; i < selectedCloudFiles.size(); i++) {
                            CSFileModel info = selectedCloudFiles.get(i);
                            fileId.append(info.getFileid());
                            if (i != selectedCloudFiles.size() - 1) {
                                fileId.append(";");
                            }

                            Map<String, Object> map = new HashMap<>();
                            map.put("type", "1");
                            map.put("img", info.getFiOssKey());
                            map.put("name", info.getFileid());
                            map.put("url", info.getFiOssKey());
                            map.put("yurl", info.getFiOssKey());

                            // Same insert-before-last pattern, switching to replacing the last
                            // entry once the list already holds 4 entries.
                            if (photoItems.size() < 4) {
                                photoItems.add(photoItems.size() - 1, map);
                            } else {
                                photoItems.remove(photoItems.size() - 1);
                                photoItems.add(map);
                            }
                        }
                        // The batch is appended after any earlier ids, so "x" plus batch "a;b"
                        // becomes "x;a;b".
                        if (!TextUtils.isEmpty(cloudFileIds)) {
                            cloudFileIds += ";";
                        }
                        cloudFileIds += fileId;
                        photoAdapter.notifyDataSetChanged();
                    }
                }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.el_addr:
                // The address list screen needs currentLatLng; addressText is first filled in
                // onReceiveLocation, the same callback that sets currentLatLng.
                if (!addressText.getText().toString().equals("")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putDouble("long", currentLatLng.longitude);
                    bundle.putDouble("lat", currentLatLng.latitude);
                    intent.putExtras(bundle);
                    intent.setClass(this, AttendanceAddrListActivity.class);
                    startActivityForResult(intent, REQUEST_ADDRESS);
                }
                break;
            case R.id.work_attend_btn:
                // All three sign-in buttons run the same checks: note length first, then that an
                // address is present, before submitAttendance.
                if (infoEdit.getText().length() > 141) {
                    Toast.makeText(getApplicationContext(), "输入的信息过多", Toast.LENGTH_LONG).show();
                } else {
                    if (addressText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "还未获取到GPS信息", Toast.LENGTH_LONG).show();
                    } else {
                        submitAttendance(v);
                    }
                }
                break;
            case R.id.off_work_btn:
                if (infoEdit.getText().length() > 141) {
                    Toast.makeText(getApplicationContext(), "输入的信息过多", Toast.LENGTH_LONG).show();
                } else {
                    if (addressText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "还未获取到GPS信息", Toast.LENGTH_LONG).show();
                    } else {
                        submitAttendance(v);
                    }
                }
                break;
            case R.id.gps_attend_btn:
                if (infoEdit.getText().length() > 141) {
                    Toast.makeText(getApplicationContext(), "输入的信息过多", Toast.LENGTH_LONG).show();
                } else {
                    if (addressText.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "还未获取到GPS信息", Toast.LENGTH_LONG).show();
                    } else {
                        submitAttendance(v);
                    }
                }
                break;
            // Deleting the clip restores the record button and clears every value submitAttendance
            // would send for audio, so an empty name, "0" duration and a null file go out.
            case R.id.iv_deletsound:
                //删除语音
                recordLayout.setVisibility(View.VISIBLE);
                playerMicLayout.setVisibility(View.GONE);
                audioDuration = "0";
                audioName = "";
                audioFile = null;
                break;
        }
    }

    /**
     * Collects the form into one JSON object and posts it with the audio file; v's id decides the
     * sign-in type.
     */
    private void submitAttendance(View v) {
        showLoadingView();
        // The submit button is disabled for the duration of the request and re-enabled in both
        // callbacks.
        findViewById(R.id.top_submit_btn).setEnabled(false);
        JSONObject param = new JSONObject();
        try {
            param.put("orgid", SessionManager.getInstance().getUserInfo().getOrgid());
            // Button-to-type mapping: work_attend_btn sends "1", off_work_btn "2", gps_attend_btn
            // "0"; attendType records the same number for the success path.
            switch (v.getId()) {
                case R.id.work_attend_btn:
                    param.put("sinetype", "1");
                    attendType = 1;
                    break;
                case R.id.off_work_btn:
                    param.put("sinetype", "2");
                    attendType = 2;
                    break;
                case R.id.gps_attend_btn:
                    param.put("sinetype", "0");
                    attendType = 0;
                    break;
            }
            // Coordinates are sent as strings, longitude as "positionx" and latitude as
            // "positiony".
            param.put("sineaddress", addressText.getText().toString());
            param.put("sinecontent", infoEdit.getText());
            param.put("positionx", "" + currentLatLng.longitude);
            param.put("positiony", "" + currentLatLng.latitude);
            param.put("audiosize", audioDuration);
            param.put("audioname", audioName);
            param.put("fileid", fileIds);
            param.put("yunFileid", cloudFileIds);
            param.put("isOut", isOut);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException while filling param is only logged, so the request is still sent with
        // whatever fields were added.
        AttendanceSubmitRequest request = new AttendanceSubmitRequest();
        request.setParams(param);
        //删除语音后，语音文件为空
        request.setAudioFile(audioFile);
        request.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestFailed(Exception exception, String cmd) {
                dismissLoadingView();
                if (exception instanceof RequestException) {
                    toastMessage(cmd);
                }
                // Only request and timeout failures show a message; other exception types fail
                // silently apart from dismissing the loading view.
                if (exception instanceof TimeoutException) {
                    toastMessage("网络异常，请刷新重试！");
                }
                findViewById(R.id.top_submit_btn).setEnabled(true);
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                dismissLoadingView();
                System.out.println("save");
                Toast.makeText(AddAttendanceActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                findViewById(R.id.top_submit_btn).setEnabled(true);
                Intent intent = new Intent();
                JSONObject json = (JSONObject) request.lastResult();
                JSONObject data = json.optJSONObject("data");
                // For a check-in, ranking and percent are copied from the response's "data" object
                // for the caller.
                if (attendType == 1) {
                    String ranking = data.optString("ranking");
                    String percent = data.optString("percent");
                    intent.putExtra("ranking", ranking);
                    intent.putExtra("percent", percent);
                    // result is 1 only when both timeState and addressState in the response equal
                    // 1, otherwise 0.
                    if (json.optInt("timeState") == 1 && json.optInt("addressState") == 1) {
                        intent.putExtra("result", 1);
                    } else {
                        intent.putExtra("result", 0);
                    }
                    setResult(RESULT_ATTEND, intent);
                } else if (attendType == 2) {
                    setResult(RESULT_OFF_WORK, intent);
                } else {
                    // Type "0" returns RESULT_OFF_WORK without an intent, so the caller receives
                    // no extras.
                    setResult(RESULT_OFF_WORK);
                }

                finish();
            }
        });
    }

    /**
     * isCancel is true when the finger was lifted outside the record button; the recorder is told
     * to discard the clip in that case.
     */
    private void finishRecording(boolean isCancel) {
        // Clears FLAG_KEEP_SCREEN_ON, which startRecording set for the duration of the press.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioRecorder.completeRecord(isCancel);

        // The playback row appears only for a recording that was neither cancelled nor failed;
        // otherwise the record button returns.
        if (isCancel || recordFailed) {
            recordLayout.setVisibility(View.VISIBLE);
            playerMicLayout.setVisibility(View.GONE);
        } else {
            recordLayout.setVisibility(View.GONE);
            playerMicLayout.setVisibility(View.VISIBLE);
        }
        recordingContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Set by onRecordFail and cleared at each new press, so it only affects the gesture in which
     * it happened.
     */
    private boolean recordFailed = false;

    // 录音状态回调
    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File file, RecordType recordType) {
        isRecordStarted = true;
        if (isTouching) {
            showCancelHint(false);
            startMicAnimation();
        }
    }

    @Override
    public void onRecordSuccess(File file, long l, RecordType recordType) {
        audioFile = file;
        audioName = file.getName();
        // The length arrives in milliseconds and is truncated to seconds, with anything under one
        // second counted as 1: 800 gives "1", 2500 gives "2", shown as 2''.
        if (l / 1000 == 0) {
            audioDuration = "1";
        } else {
            audioDuration = l / 1000 + "";
        }
        timeText.setText(audioDuration + "''");
    }

    @Override
    public void onRecordFail() {
        toastMessage("录音失败");
        recordFailed = true;
        finishRecording(false);
    }

    @Override
    public void onRecordCancel() {
        toastMessage("取消录音");
    }

    /**
     * Hides the recording overlay and asks the user before ending the recording at the limit the
     * recorder reports.
     */
    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        recordingContainer.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(getString(R.string.recording_max_time));
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // maxTime is passed back unchanged from the callback argument.
                audioRecorder.handleEndRecord(true, maxTime);
            }
        });
        builder.create().show();
    }

    /**
     * Only redraws the hint once recording has begun and the requested state differs from the
     * current one, so repeated move events do not reset the hint.
     */
    private void setCancelState(boolean isCancel) {
        if (isRecordStarted && isCancelling != isCancel) {
            isCancelling = isCancel;
            showCancelHint(isCancel);
        }
    }

    /**
     * Uses screen coordinates so the test does not depend on the view's parent layout.
     */
    private static boolean isTouchOutside(View v, MotionEvent event) {
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        // Outside means left or right of the view, or more than 40 px above its top; with the top
        // at y=1000, a finger at 970 still counts as inside and one at 950 as outside, and
        // movement below the view never counts.
        return event.getRawX() < l[0] || event.getRawX() > l[0] + v.getWidth()
                || event.getRawY() < l[1] - 40;
    }

    /**
     * The cancel tip gets a highlighted background; the normal hint has its background removed by
     * passing resource 0.
     */
    private void showCancelHint(boolean isCancel) {
        if (isCancel) {
            recordingHint.setText(R.string.recording_cancel_tip);
            recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
        } else {
            recordingHint.setText(R.string.recording_cancel);
            recordingHint.setBackgroundResource(0);
        }
    }

    @Override
    protected void onStop() {
        // Stops any clip still playing when the screen goes to the background.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        super.onStop();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // el_addr is both the address row and the onClick case that opens the address list.
        addressLayout = (RelativeLayout) findViewById(R.id.el_addr);
        addressText = (TextView) findViewById(R.id.tv_address_info);
        infoEdit = (EditText) findViewById(R.id.et_info);
        countText = (TextView) findViewById(R.id.tv_count);

        photoGrid = (GridView) findViewById(R.id.gv_addphoto);

        recordLayout = (LinearLayout) findViewById(R.id.ll_add_record);
        playerMicLayout = (RelativeLayout) findViewById(R.id.rl_player_mic);
        timeText = (TextView) findViewById(R.id.tv_time_time);
        ImageView iv_sound = (ImageView) findViewById(R.id.iv_sound);
        ImageView iv_deleteSound = (ImageView) findViewById(R.id.iv_deletsound);

        recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);

        recordingHint = (TextView) findViewById(R.id.recording_hint);
        micImage = (ImageView) findViewById(R.id.mic_image);

        // Fourteen frames, indexed 0 to 13 by the amplitude level computed in startMicAnimation.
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

        addressLayout.setOnClickListener(this);
        iv_deleteSound.setOnClickListener(this);

        // Clicks on photo tiles are handled through the adapter's add and delete listeners set in
        // initPhotoGrid.
        photoGrid.setClickable(false);

        infoEdit.addTextChangedListener(textWatcher);
        findViewById(R.id.work_attend_btn).setOnClickListener(this);
        findViewById(R.id.off_work_btn).setOnClickListener(this);
        findViewById(R.id.gps_attend_btn).setOnClickListener(this);

        // The order of these labels must match the position switch in onPhotoSourceSelected: 0
        // camera, 1 gallery, 2 cloud storage.
        pickItems = new ArrayList<>();
        pickItems.add("拍照");
        pickItems.add("相册");
        pickItems.add("从云盘选取");
        photoPicker = new PhotoPicker(this);
        photoPicker.setItemTextColor(getResources().getColor(R.color.forget_password_color_gray));
        photoPicker.setTitle(true, "选择图片");
        photoPicker.setListPopupListener(this);

        // 播放语音
        iv_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is created on first use and reused; any clip already playing is
                // stopped before the current audioFile is loaded.
                if (audioPlayer == null) {
                    audioPlayer = new AudioPlayer(AddAttendanceActivity.this);
                }
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                // Plays on the voice-call stream.
                audioPlayer.setDataSource(audioFile.getPath());
                audioPlayer.start(AudioManager.STREAM_VOICE_CALL);
            }
        });

        ToggleButton splitButton = (ToggleButton) findViewById(R.id.splitbutton);
        // Mirrors the toggle into isOut so submitAttendance can post it.
        splitButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isOut = 1;
                } else {
                    isOut = 0;
                }
            }
        });

        // Implements press-and-hold recording: down starts, move updates the cancel hint, up or
        // cancel ends; returning true keeps the rest of the gesture coming to this view.
        recordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Cleared when a press starts, so a failure only affects the gesture in which
                    // it happened.
                    recordFailed = false;
                    isTouching = true;
                    createRecorder();
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    isTouching = false;
                    // Lifting outside the button cancels the clip instead of keeping it.
                    finishRecording(isTouchOutside(v, event));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 检查按下区域是否在原来的区域之内,Y 坐标有一区域容错
                    setCancelState(isTouchOutside(v, event));
                }
                return true;
            }
        });
    }

    /**
     * 请求录音及定位权限
     */
    private void requestRecordPermissions() {
        // Asks for microphone and both location permissions together under one request code,
        // matched by the annotated callbacks below.
        MPermission.with(AddAttendanceActivity.this)
                .setRequestCode(REQUEST_PERMISSIONS)
                .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request();
    }

    @Override
    public void onCropped(Bitmap croppedBitmap, File croppedImageFile) {
        // Same upload and tile insertion as takeSuccess, for the file produced by CropDialog.
        ImageUploadRequest request = new ImageUploadRequest();
        request.setImageFile(croppedImageFile);
        showLoadingView();
        request.asyncPost(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestFailed(Exception exception, String cmd) {
                dismissLoadingView();
                toastMessage("图片上传失败");
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                dismissLoadingView();
                JSONObject json = (JSONObject) request.lastResult();
                // Adds ";" only when earlier ids exist, so the first upload gives "id1" and the
                // second "id1;id2".
                if (TextUtils.isEmpty(fileIds)) {
                    fileIds += json.optString("fileid");
                } else {
                    fileIds += ";";
                    fileIds += json.optString("fileid");
                }
                Toast.makeText(AddAttendanceActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
                JSONObject data = json.optJSONObject("data");
                Map<String, Object> map = new HashMap<>();
                map.put("type", "1");
                map.put("img", data.optString("ossKey"));
                map.put("name", json.optString("fileid"));
                if (photoItems.size() < 4) {
                    photoItems.add(photoItems.size() - 1, map);
                } else {
                    photoItems.remove(photoItems.size() - 1);
                    photoItems.add(map);
                }
                photoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 创建录音
     */
    private void createRecorder() {
        // One recorder is reused across presses; it reports back to this activity.
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(this, RecordType.AAC, 60, this);
        }
    }

    // PERMISSION
    @OnMPermissionGranted(REQUEST_PERMISSIONS)
    public void onPermissionGranted() {

    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Keeps the screen on while recording; finishRecording clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        audioRecorder.startRecord();

        isCancelling = false;
    }

    @Override
    public void onPhotoSourceSelected(View view, int position) {
        configureCompression();

        // Camera shots are written into AppConstants.IMAGE_DIR, created if it does not exist yet.
        File file = new File(AppConstants.IMAGE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A random UUID with its dashes removed plus ".png" gives each capture its own file name.
        String name = UUID.randomUUID().toString();
        name = name.replaceAll("-", "");
        name += ".png";
        captureFile = new File(file, name);
        // position is the index into pickItems.
        switch (position) {
            case 0:
                //拍照
                getTakePhoto().onPickFromCapture(Uri.fromFile(captureFile));
                break;
            case 1:
                //相册选取
                getTakePhoto().onPickFromGallery();
                break;
            case 2: {
                //从云盘选取
                Intent intent = new Intent(this, ChooseCsImageFileActivity.class);
                // Passes the previous cloud selection, or an empty list if none, so the picker can
                // show it as already chosen.
                if (selectedCloudFiles == null) {
                    intent.putExtra("array", new ArrayList<CSFileModel>());
                } else {
                    intent.putExtra("array", selectedCloudFiles);
                }
                // count is the number of photo tiles already shown: the adapter count as is when
                // the last entry is a photo, or minus one when the last entry is the add
                // placeholder.
                if ("1".equals(photoItems.get(photoAdapter.getCount() - 1).get("type"))) {
                    intent.putExtra("count", photoAdapter.getCount());
                } else {
                    intent.putExtra("count", photoAdapter.getCount() - 1);
                }
                // limit is passed as 1 to the picker.
                intent.putExtra("limit", 1);
                startActivityForResult(intent, REQUEST_PICK_CLOUD_IMAGE);
            }
            break;
        }
    }

    // 权限申请结果回调
    @OnMPermissionDenied(REQUEST_PERMISSIONS)
    public void onPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    private void initTitleBar() {
        findViewById(R.id.relativeLayout1);
        setPageTitle("新建签到");
    }

    // 初始化地图
    private void initMap() {
        // Zoom controls are hidden; initMap shows the map centred on the device once a fix
        // arrives.
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        // Location results go to locationListener, which updates the address, the map and
        // currentLatLng.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        // GPS enabled, bd09ll coordinates, a 2000 ms scan interval, and full address details so
        // getAddrStr has text.
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型

        option.setScanSpan(2000);
        option.setAddrType("all");

        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Turns on Luban compression limited to 1024 by 1024 while keeping the raw image, before each
     * camera or gallery pick.
     */
    private void configureCompression() {
        CompressConfig config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxHeight(1024).setMaxWidth(1024).create());
        config.enableReserveRaw(true);
        getTakePhoto().onEnableCompress(config, false);
    }

    /**
     * Shows a crop dialog whose result comes back through onCropped.
     */
    private void showCropDialog() {
        CropDialog dialog = new CropDialog();
        dialog.setCropListener(this);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Seeds photoItems with the add placeholder so the grid starts with just the add tile; uploads
     * are inserted in front of it.
     */
    private void initPhotoGrid() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "0");
        photoItems.add(map);

        PhotoGridAdapter2.AddPhotoListener addPhotoListener = new PhotoGridAdapter2.AddPhotoListener() {
            @Override
            public void onAddPhoto() {
                // Hides the keyboard opened for the note before the photo-source popup appears.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(infoEdit.getWindowToken(),
                        0);
                // A photo in the last slot means the placeholder was replaced at four photos, so
                // the picker is not shown.
                if (!photoItems.get(photoItems.size() - 1).get("type").equals("1")) {
                    photoPicker.show(photoGrid, pickItems);
                } else {
                    Toast.makeText(AddAttendanceActivity.this, "最多只允许添加4张照片", Toast.LENGTH_SHORT).show();
                }
            }
        };

        photoAdapter = new PhotoGridAdapter2(this, photoItems);
        photoAdapter.setAddPhotoListener(addPhotoListener);
        // Removes every selected cloud file whose storage key matches the deleted tile, so the
        // next cloud pick is seeded without it.
        photoAdapter.setDeletePhotoListener(new PhotoGridAdapter2.DeletePhotoListener() {
            @Override
            public void onDeletePhoto(String info) {
                //删除图片
                if (selectedCloudFiles != null) {
                    // Iterator.remove is used because removing from the list inside a for-each
                    // loop would throw ConcurrentModificationException.
                    Iterator<CSFileModel> iterator = selectedCloudFiles.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getFiOssKey().equals(info)) {
                            iterator.remove();
                        }
                    }
                }
            }
        });
        photoGrid.setAdapter(photoAdapter);

    }

    /**
     * Shows the recording overlay and polls the amplitude on a background thread until the
     * recorder stops.
     */
    private void startMicAnimation() {
        recordingContainer.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (audioRecorder.isRecording()) {
                    // Scales the amplitude onto a frame index from 0 to 13 when it lies between 0
                    // and 32767; e.g. 16384 * 13 / 32767 gives 6, and roughly ten frames a second
                    // are sent because of the 100 ms sleep.
                    int msg = audioRecorder.getCurrentRecordMaxAmplitude() * 13 / 32767;
                    animHandler.sendEmptyMessage(msg);
                    SystemClock.sleep(100);
                }
            }
        }).start();
    }

    /**
     * Handles a location fix, shows it on the map, and asks a reverse geocoder for a nearby place
     * name that replaces the street address.
     */
    private class LocationHandler implements BDLocationListener, OnGetGeoCoderResultListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores fixes with no data and those that arrive after onDestroy has cleared
            // mapView.
            if (location == null || mapView == null) {
                return;
            }
            addressText.setText(location.getAddrStr());
            Log.v("111", "tv_address--------->" + location.getStreet());
            Log.v("111", "tv_address--------->" + location.getStreetNumber());

            // Feeds the fix into the my-location layer; accuracy comes from the fix radius and the
            // direction is fixed at 100.
            MyLocationData d = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(d);

            // currentLatLng is what submitAttendance and the address list screen read, so it
            // exists only after this callback has run.
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
            // Min and max zoom are both set to 18, which pins the map at that level while it pans
            // to the fix.
            baiduMap.setMaxAndMinZoomLevel(18, 18);
            baiduMap.animateMapStatus(u);

            //获取初始化地址信息
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);

            // The result arrives in onGetReverseGeoCodeResult on this same listener.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));

            // Location updates stop after the first fix handled here, so the position used for the
            // sign-in is that single reading.
            locationClient.stop();
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // The first nearby point of interest's name overwrites the street address already
            // shown.
            List<PoiInfo> list = reverseGeoCodeResult.getPoiList();

            // A missing or empty POI list throws here; it is only logged, and the street address
            // from the fix stays visible.
            try {
                addressText.setText(list.get(0).name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
