/*
 * Shows one attendance record, passed as the serializable "model" extra, and a Baidu map fixed on
 * that record's coordinates. onCreate binds the views, fills them from the record (or a shorter
 * not-signed form when status is "3"), then starts a location client. The client's first callback
 * centres the map on the record's position and stops the client. Tapping the photo opens an image
 * browser. Tapping the voice icon stops or starts playback through a MediaPlayer field that
 * onClick, playAudio and AudioPlayTask share. The player is released in onStop, and the map and
 * location client are torn down in onDestroy.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.bumptech.glide.Glide;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.MyAttendanceData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;

/**
 * 考勤详情
 */
public class AttendanceContentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 地址
     */
    private TextView addressView;

    // 上次播放语音地址
    private String lastAudioUrl = "";
    // 考勤内容
    private TextView contentView;
    /**
     * 上下班考勤
     */
    private TextView typeView;

    /**
     * 定位客户端
     */
    private LocationClient locationClient;

    /**
     * Created at field initialisation so it already exists when initMap registers it.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * 第一张图片
     */
    private ImageView firstImageView;
    /**
     * 语音图标
     */
    private ImageView secondImageView;
    /**
     * 百度地图控件
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    private MyLocationConfiguration.LocationMode locationMode;

    /**
     * 语音组件
     */
    private MediaPlayer mediaPlayer;
    /**
     * 考勤数据
     */
    private MyAttendanceData attendanceData;

    private TextView soundTimeView;

    private ArrayList<MyAttendanceData> photoList;

    private TextView hourView;

    private TextView monthView;
    /**
     * 地图搜索功能
     */
    private GeoCoder geoCoder = null;

    /**
     * These defaults stay in use when the record is unsigned or its coordinates fail to parse,
     * since only a successful parse in showAttendance overwrites them.
     */
    private double latitude = 29.887794;
    private double longitude = 121.645761;

    private LatLng latLng;

    private String selectedAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the SDK is set up before the layout's MapView is
        // inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_attendance_content);
        showReturnButton();
        setPageTitle("考勤详情");
        bindViews();
        // Runs before initMap, so latitude and longitude already hold the record's values when the
        // location callback reads them.
        showAttendance();
        initMap();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        addressView = (TextView) findViewById(R.id.tv_addr_content);
        contentView = (TextView) findViewById(R.id.tv_content);
        typeView = (TextView) findViewById(R.id.tv_attend_t);
        firstImageView = (ImageView) findViewById(R.id.iv_image1);
        secondImageView = (ImageView) findViewById(R.id.iv_image2);
        soundTimeView = (TextView) findViewById(R.id.tv_sound_time);
        hourView = (TextView) findViewById(R.id.tv_attend_hour);
        monthView = (TextView) findViewById(R.id.tv_attend_mon);
    }

    private void showAttendance() {
        // getExtras() must be non-null here. A null record skips the status check below and throws
        // inside the try, so the remaining views stay blank.
        attendanceData = (MyAttendanceData) getIntent().getExtras().getSerializable("model");

        // 判断是否签到
        if (attendanceData != null && "3".equals(attendanceData.getStatus())) {
            // Status "3" takes the reduced path and skips coordinate parsing, so the map centres
            // on the default coordinates.
            showUnsigned();
            return;
        }

        // Any exception in this block (bad number, null getter, malformed date) is printed, and
        // the views after the failing step keep their layout values.
        try {
            // 经纬度
            longitude = Double.parseDouble(attendanceData.getPositionx());
            // In this code positionx holds the longitude and positiony the latitude. A non-numeric
            // value throws before either field changes.
            latitude = Double.parseDouble(attendanceData.getPositiony());

            String addr = "";
            // With street "A" and sineaddress "B" the view shows "A" and "B" on two lines; with an
            // empty street it shows only "B".
            if (TextUtils.isEmpty(attendanceData.getStreet())) {
                addr = attendanceData.getSineaddress();
            } else {
                addr = String.format("%s\n%s", attendanceData.getStreet(), attendanceData.getSineaddress());
            }
            addressView.setText(addr);

            // 考勤内容
            contentView.setText(attendanceData.getSinecontent());
            // sinedate is expected as "<month part>,<hour part>". For "ab,cd" monthView shows "ab"
            // and hourView "cd". Without a comma, timeTemp[1] throws, and the rest of the block is
            // skipped.
            String[] timeTemp = attendanceData.getSinedate().split(",");
            hourView.setText(timeTemp[1]);
            monthView.setText(timeTemp[0]);
            // 第一张图片
            if (!attendanceData.getImgurl().equals("")) {
                firstImageView.setVisibility(View.VISIBLE);
                String imgStr = attendanceData.getImgurl();
                if (imgStr.startsWith("cs-") || imgStr.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase()) || imgStr.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                    // The URL is the base URL plus "/files/" plus the stored path, with a query
                    // asking for a 400-pixel-wide PNG.
                    Glide.with(this).load(ApiEndpoints.yiyuntongBaseUrl + "/files/" + imgStr + "?x-oss-process=image/resize,w_400/format,png").into(firstImageView);
                } else {
                    Glide.with(this).load(ApiEndpoints.yiyuntongBaseUrl + "/files/" + imgStr + "?x-oss-process=image/resize,w_400/format,png").into(firstImageView);
                }

                // The listener is only attached when a photo exists, so onClick only sees
                // iv_image1 taps in that case.
                firstImageView.setOnClickListener(this);
            }

            // 上下班类型
            View splitLayout = findViewById(R.id.relativeLayout1);
            // Types "1", "0" and "2" set the label. Type "0" also hides relativeLayout1. Any other
            // value leaves the layout text.
            if (attendanceData.getSinetype().equals("1")) {
                typeView.setText("上班考勤:");
            } else if (attendanceData.getSinetype().equals("0")) {
                typeView.setText("外出考勤:");
                splitLayout.setVisibility(View.GONE);
            } else if (attendanceData.getSinetype().equals("2")) {
                typeView.setText("下班考勤:");
            }

            // 语音
            if (!attendanceData.getAudiosize().equals("0")) {
                secondImageView.setVisibility(View.VISIBLE);
                soundTimeView.setVisibility(View.VISIBLE);
                secondImageView.setBackgroundResource(R.mipmap.button_voice_three);
                secondImageView.setOnClickListener(this);
                soundTimeView.setText(attendanceData.getAudiosize() + "\"");
            } else {
                secondImageView.setVisibility(View.GONE);
                soundTimeView.setVisibility(View.GONE);
            }
            // 是否外出考勤
            ToggleButton tb = (ToggleButton) findViewById(R.id.splitbutton);
            // Only "0" leaves the toggle unchecked; any other value checks it.
            if (attendanceData.getIsout().equals("0")) {
                tb.setChecked(false);
            } else {
                tb.setChecked(true);
            }
            // 考勤备注
            TextView remakeView = (TextView) findViewById(R.id.et_info);
            remakeView.setText(attendanceData.getSinemark());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUnsigned() {
        // Reads the same extra again. The whole sinedate goes to monthView unsplit, and hourView
        // keeps its layout text.
        attendanceData = (MyAttendanceData) getIntent().getExtras().getSerializable("model");

        monthView.setText(attendanceData.getSinedate());
        if (attendanceData.getSinetype().equals("1")) {
            typeView.setText("上班考勤:");
        } else if (attendanceData.getSinetype().equals("0")) {
            typeView.setText("外出考勤:");
        } else if (attendanceData.getSinetype().equals("2")) {
            typeView.setText("下班考勤:");
        }

        // 考勤备注
        TextView remakeView = (TextView) findViewById(R.id.et_info);
        remakeView.setText("未签到");
        // Only the remark shows the not-signed text; the content view is hidden.
        contentView.setVisibility(View.GONE);
    }

    /**
     * 初始化地图控件
     */
    private void initMap() {
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Equal minimum and maximum pin the zoom at 18, and the zoom controls are hidden above, so
        // the user cannot zoom.
        baiduMap.setMaxAndMinZoomLevel(18, 18);
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationReceiver);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll");

        // Requests a fix every 1000 ms in BD09 lat/long coordinates. The listener stops the client
        // after its first non-null fix.
        locationOption.setScanSpan(1000);
        locationClient.setLocOption(locationOption);
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        // The try keeps a failing teardown step from skipping super.onDestroy below.
        try {
            // 关闭定位监听
            locationClient.stop();
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
            // 关闭播放语音
            if (mediaPlayer.isPlaying()) {
                // playingView is reset so the icon leaves its playing state when playback is cut
                // off.
                playingView.setImageResource(R.mipmap.button_voice_three);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 定位监听类
     */
    private class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is nulled in onDestroy, so a fix that arrives after teardown is ignored.
            if (location == null || mapView == null) {
                return;
            }
            LogUtil.i("AttendanceContentActivity", "定位id:" + location.getLocationID());
            // The marker and centre use the record's coordinates, not the device fix; only the
            // fix's radius is used, as the accuracy circle.
            latLng = new LatLng(latitude, longitude);

            MyLocationData locationData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 方向信息，顺时针0-360
                    .direction(100).latitude(latitude).longitude(longitude).build();
            baiduMap.setMyLocationData(locationData);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.setMaxAndMinZoomLevel(18, 18);
            baiduMap.animateMapStatus(mapStatusUpdate);

            // Stopping after the first fix keeps the 1000 ms scan from recentring the map
            // repeatedly.
            locationClient.stop();
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            LogUtil.i("AttendanceContentActivity", "定位类型：" + locType + " 错误类型：" + diagnosticType + " 错误信息:" + diagnosticMessage);
        }

    }

    /**
     * 播放语音的异步任务
     */
    private class AudioPlayTask extends AsyncTask<String, Void, Void> {

        // The player is taken on the main thread when the task is created.
        private final MediaPlayer player = mediaPlayer;

        @Override
        protected Void doInBackground(String... audioStr) {
            // prepare() on a URL can block on the network, so reset, setDataSource, prepare and
            // start all run off the main thread.
            return playSound(audioStr);
        }

        protected Void playSound(String... audioStr) {
            try {
                // reset() returns the player to the idle state so a new data source can be set.
                // Any failure is only printed.
                player.reset();
                player.setDataSource(audioStr[0]);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Records whether the last voice tap stopped playback. onClick reads it to decide whether to
     * create a fresh player.
     */
    private boolean wasPlaying = false;
    // 正在播放的语音图标
    private ImageView playingView;

    /**
     * 播放语音
     */
    private void playAudio() {
        // 如果正在播放则停止
        if (mediaPlayer.isPlaying()) {
            // Stopping releases the player, so wasPlaying is set to true and the next tap gets a
            // new instance from onClick.
            playingView.setImageResource(R.mipmap.button_voice_three);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            wasPlaying = true;
        } else {
            wasPlaying = false;
        }

        try {
            // 监听播放完成事件
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    secondImageView.setImageResource(R.mipmap.button_voice_three);
                }
            });

            String item = attendanceData.getSineaudio();
            // 播放不同语音
            if (!lastAudioUrl.equals(item)) {
                secondImageView.setImageResource(R.drawable.button_voice);
                lastAudioUrl = item;
                // 如果不是正在播放的或者是已经播放完的语音则播放
                if (!wasPlaying) {
                    new AudioPlayTask().execute(item);
                    // Kept so a later stop or onDestroy can reset this icon.
                    playingView = secondImageView;
                }
            } else if (!wasPlaying) {
                // 否则重新播放上一条语音
                secondImageView.setImageResource(R.drawable.button_voice);
                new AudioPlayTask().execute(lastAudioUrl);

                playingView = secondImageView;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 预览图片
     */
    private void previewImage() {
        ArrayList<String> picList = new ArrayList<String>();
        // The browser loads getYimgurl, a different field from the getImgurl used for the
        // thumbnail.
        picList.add(attendanceData.getYimgurl());
        // Opens the one-item list at index 0, anchored on the thumbnail view.
        ImageUtils.openImageBrowser(this, 0, findViewById(R.id.iv_image1), picList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_image1) {
            previewImage();
        } else if (v.getId() == R.id.iv_image2) {
            // A playing player is kept so the tap stops it; otherwise a new player replaces the previous one.
            if (mediaPlayer == null || wasPlaying) {
                mediaPlayer = new MediaPlayer();
            } else if (!mediaPlayer.isPlaying()) {
                // An idle player is released before being replaced, so only one instance stays
                // live.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
            playAudio();
        }
    }

    @Override
    protected void onStop() {
        try {
            // The player is nulled here, so the next voice tap takes the null branch in onClick. A
            // null player before any playback throws, and that is caught.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

}
