/*
 * Runs one attendance screen that checks a user in or out against company locations. Start-up
 * fires three concurrent requests: sign status, today's work end time, and company range points
 * with server time and radius. When the range data arrives, the Baidu or AMap location client
 * chosen by the stored map type is started. Each fix updates the address tags and the map, and
 * reruns the range check. doSign submits only once every flag is loaded, after optional
 * out-of-range and early-leave confirmations, and the result is then animated in. The host must
 * implement MapSwitchListener and be a BaseTakePhotoActivity.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.WorkTimeData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AttendanceAddApi;
import com.altebex.yiyuntong.request.CompareInformationRequest;
import com.altebex.yiyuntong.request.UserSignInRequest;
import com.altebex.yiyuntong.request.WorkTimeRequest;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.DistanceUtils;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.AddAttendButton;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows either the unfinished layout (sign button and switch link) or the finished layout (result
 * and re-sign link), driven by signState and the submit result.
 */
public class NormalAttendanceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sign type code sent as sineType and compared with signState; the rest of the class also uses
     * the literal "1", so both must stay equal.
     */
    private static final String TYPE_CHECK_IN = "1";

    /**
     * Check-out code; the class also uses the literal "2" for signState, and the early-leave
     * dialog is only considered when signState equals this value.
     */
    private static final String TYPE_CHECK_OUT = "2";

    /**
     * Request code for AttendanceAddrListActivity; onActivityResult only reacts to this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_ADDRESS_LIST = 20;

    /**
     * Set on the host activity after a check-in submit gets a server response, whatever the
     * outcome message; package-private so the host package can compare it.
     */
    static final int RESULT_CHECK_IN = 16;

    /**
     * Check-out counterpart of RESULT_CHECK_IN, chosen by signType in the submit callback.
     */
    static final int RESULT_CHECK_OUT = 17;

    private MapView mapView;

    private BaiduMap baiduMap;

    private LocationClient baiduClient;

    private AddAttendButton attendButton;

    private TextView bigInfoView;

    private TextView smallInfoView;

    private EditText contentEdit;

    private TextView textCountHint;

    private ImageView photoView;

    private ImageView photoDeleteView;


    /**
     * Set by onPhotoUploaded; removePhoto compares its URL with the cloud file keys held by the
     * host activity.
     */
    private Attachment photoAttachment;


    /**
     * Filled in onAttach by casting the host context, so a host that does not implement the
     * interface fails with ClassCastException; cleared in onDetach.
     */
    private MapSwitchListener mapSwitchListener;


    /**
     * 1 selects Baidu location and 2 selects AMap, matching the labels set in initViews. Each
     * location callback drops fixes unless this value matches its own provider.
     */
    private int mapType;

    // 传入当前签到状态的网络请求
    private UserSignInRequest statusRequest;

    //当前签到类型，上班、下班
    private String signType = null;

    // 签到后显示结果的布局
    private RelativeLayout finishedLayout;


    //查询到的签到范围
    private List<Map<String, String>> rangePoints;

    //查询到的范围半径
    private double currentDistance;

    //当前坐标
    private LatLng currentLatLng = null;

    //签到状态加载完成
    private boolean statusLoaded = false;
    //当前位置是否在范围内
    private boolean inRange = false;
    //公司范围加载完成
    private boolean companyRangeLoaded = false;
    //当前的签到状态
    private String signState = "";

    /**
     * Kept in a field because the success callback reads lastResult from this instance.
     */
    private WorkTimeRequest workTimeRequest;

    /**
     * Gates doSign; it stays true even when the stop time fails to parse, in which case no
     * early-leave check happens.
     */
    private boolean workTimeLoaded = false;
    //当前签到的时间
    private Date currentTime;

    /**
     * Epoch milliseconds of today's afternoon stop time. It is 0 when unknown, so the check
     * currentTime < workTimeStop is never true and no early-leave prompt appears.
     */
    private long workTimeStop = 0;

    private TextView tvFinishedSignAgain;

    private TextView signAgainView;

    private ImageView attendanceImage;

    private TextView attendanceHint;

    private LinearLayout unfinishedLayout;

    /**
     * Set in onDestroy; the background clock loop reads it to stop.
     */
    private boolean destroyed = false;

    private TextView changeMapTypeView;

    private TextView mapTypeView;

    private LinearLayout finishedShowLayout;

    /**
     * Main-looper handler the clock thread posts to, because views may only be touched on the UI
     * thread.
     */
    private Handler mainHandler;

    /**
     * Stays null when the AMap client cannot be constructed in initAMapLocation.
     */
    private AMapLocationClient aMapClient = null;

    /**
     * Server clock taken from the last range item's currenttime, used as milliseconds for new
     * Date. If it stays 0, the clock is not started, currentTime stays null, and doSign refuses.
     */
    private long serverTime = 0L;





    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Holds only while attached; onDetach clears the field again.
        mapSwitchListener = (MapSwitchListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The Baidu map SDK must be initialised before the layout containing the MapView is
        // inflated, so this call comes before inflate.
        SDKInitializer.initialize(NimUIKit.getContext());
        return inflater.inflate(R.layout.normal_new_attendance,container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first: initData immediately uses mapView, attendButton and the other
        // views found here.
        initViews();
        initData();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mapSwitchListener = null;
    }

    /**
     * Set to 1 by onActivityResult, and back to 0 by switchMapType or by cancelling the
     * out-of-range dialog. In mode 1, checkInRange keeps the chosen name and stops or questions
     * location instead of overwriting the text.
     */
    private int addressSelectMode=0; // 0:系统自动; 1:用户选择
    /**
     * Public and null-checked because callers may reach it before initViews has found the button.
     */
    public void setTimeText(String timeText) {
        if (attendButton!=null){
            attendButton.setTimeText(timeText);
        }
    }

    private void initViews() {


        mapView = findView(R.id.bmapView);
        attendButton = findView(R.id.btn_attend);
        bigInfoView = findView(R.id.tv_big_info);
        smallInfoView = findView(R.id.tv_small_info);
        contentEdit = findView(R.id.et_content);
        textCountHint = findView(R.id.tv_text_count_hint);
        photoView = findView(R.id.iv_photo);
        photoDeleteView = findView(R.id.iv_delete);
        finishedLayout = findView(R.id.rl_finished);
        attendanceImage = findView(R.id.iv_attendance_img);
        attendanceHint = findView(R.id.tv_attendance_hint);
        unfinishedLayout = findView(R.id.ll_unfinished);
        signAgainView = findView(R.id.tv_sign_again);
        changeMapTypeView = findView(R.id.tv_change_map_type_normal);
        mapTypeView = findView(R.id.tv_map_type_normal);
        finishedShowLayout = findView(R.id.ll_finished_show);
        tvFinishedSignAgain = findView(R.id.tv_finished_sign_again);

        //文本变化监听
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Shows the current length against 1000, for example 25 characters gives
                // "25/1000".
                textCountHint.setText(String.format("%s/%s", length, 1000));
            }
        });
        //设置图片
        photoView.setImageResource(R.mipmap.btn_add_photo);
        //点击监听
        photoView.setOnClickListener(v -> onPhotoClick(v));
        photoDeleteView.setOnClickListener(v -> onPhotoDeleteClick(v));
        attendButton.setOnButtonClickListener(() -> onAttendButtonClick());
        findView(R.id.iv_fg_map).setOnClickListener(this);
        signAgainView.setOnClickListener(this);
        changeMapTypeView.setOnClickListener(this);
        tvFinishedSignAgain.setOnClickListener(this);

        // Defaults to 1 (Baidu) when no preference is stored; any other stored value leaves the
        // label unchanged.
        mapType = AppPreferences.getMapType(getActivity(), 1);
        if (mapType == 1) {
            mapTypeView.setText("百度地图");
        }else if (mapType == 2){
            mapTypeView.setText("高德地图");
        }

        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void onPhotoClick(View v) {
        showPhotoChooser();
    }

    private void onPhotoDeleteClick(View v) {
        removePhoto();
    }

    private void onAttendButtonClick() {
        doSign();
    }

    /**
     * Both clients are built before the requests, because loadLocationData's success callback
     * starts whichever one matches mapType. Each of the three requests shows the loading dialog
     * and dismisses it in its callbacks.
     */
    private void initData() {
        initBaiduLocation();
        initAMapLocation();
        loadSignStatus();
        loadWorkTime();
        loadLocationData();




    }

    private void initBaiduLocation() {
        //显示缩放控件，false不缩放，true缩放
        mapView.showZoomControls(false);
        //获取baiduMap对象
        baiduMap = mapView.getMap();
        //关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        //禁用所有地图手势
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        //百度定位客户端
        baiduClient = new LocationClient(getActivity());
        //注册定位监听
        baiduClient.registerLocationListener(new BaiduLocationCallback());
        //定位的一些参数设置
        LocationClientOption option = new LocationClientOption();
        // GPS is enabled and coordinates are asked for in bd09ll, the same system the Baidu map
        // uses, so Baidu fixes need no conversion, unlike AMap fixes.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Repeats a fix every 10 seconds while started, so each new fix reruns the range check.
        option.setScanSpan(10 * 1000);
        // Address and POI list are requested because onBaiduLocation reads getAddrStr and
        // getPoiList for the displayed names.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        baiduClient.setLocOption(option);

    }

    private void initAMapLocation(){
        try {
            aMapClient = new AMapLocationClient(getActivity());
        } catch (Exception e) {
            // The served AMap client refuses to start until its privacy consent is recorded:
            // without it the Baidu location (the default map type) is the one used.
            LogUtil.e("NormalAttendanceFragment", "AMap location unavailable: " + e.getMessage());
            return;
        }
        //设置定位回调监听
        aMapClient.setLocationListener(new AMapLocationCallback());

        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(10000);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        // Needed for getAoiName and getAddress in onAMapLocation.
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        aMapClient.setLocationOption(mLocationOption);

    }


    /**
     * Both clients register callbacks, so this one ignores fixes unless Baidu is the active type.
     * It also skips fixes once onDestroy has cleared mapView.
     */
    private class BaiduLocationCallback extends BDAbstractLocationListener {

        //定位成功的监听
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }
            if (mapType == 1) {
                onBaiduLocation(location);
            }
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
            LogUtil.i("NormalAttendanceFragment", "定位类型：" + i + " 错误类型：" + i1 + " 错误信息:" + s);
        }
    }

    private class AMapLocationCallback implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // In the AMap SDK an error code of 0 means the fix succeeded; any other code is
                // only logged.
                if (aMapLocation.getErrorCode() == 0) {
                    if (mapType == 2) {
                        onAMapLocation(aMapLocation);
                    }
                } else {
                    //定位失败时，可以通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    LogUtil.e("AMapLocationListener", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    }

    /**
     * Names go into the view tags, not their text. checkInRange later decides whether to show
     * these tags or the in-range message, and submitAttendance sends the tags as address and
     * street.
     */
    private void onBaiduLocation(BDLocation location){
        String str = location.getAddrStr();
        List<Poi> poiList = location.getPoiList();
        if (poiList != null && !poiList.isEmpty()) {

            // The first POI name is the short label and the full address string is the detail
            // line.
            Poi poi = poiList.get(0);
            bigInfoView.setTag(poi.getName());
            smallInfoView.setTag(str);
        } else {
            bigInfoView.setTag("当前坐标无详细地址信息");
            smallInfoView.setTag("");
        }
        currentLatLng =  new LatLng(location.getLatitude(),location.getLongitude());
        moveToLocation(currentLatLng);

    }

    /**
     * Same tag handling as the Baidu path, using the area-of-interest name when it is non-empty
     * and the full address as detail.
     */
    private void onAMapLocation(AMapLocation location){
        String aoiName = location.getAoiName();
        String address = location.getAddress();
        if (!TextUtils.isEmpty(aoiName)){
            bigInfoView.setTag(aoiName);
            smallInfoView.setTag(address);
        }else {
            bigInfoView.setTag("当前坐标无详细地址信息");
            smallInfoView.setTag("");
        }
        LatLng gdLatLng = new LatLng(location.getLatitude(),location.getLongitude());
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(gdLatLng);
        // AMap reports GCJ-02 coordinates; converting from COMMON gives BD09 so the map, the range
        // check and the submitted position all use the same system as Baidu fixes.
        LatLng bdLatLng = converter.convert();
        currentLatLng = bdLatLng;
        moveToLocation(currentLatLng);
    }

    /**
     * Shared end step for every fix and for an address picked from the list. It recenters the map,
     * draws the point, reruns the range check, and closes the loading dialog shown by
     * switchMapType or the requests.
     */
    private void moveToLocation(LatLng loc){
        //更新地图显示的最大级别和最小级别
        MapStatusUpdate mapStatusUpdate64 = MapStatusUpdateFactory.newLatLng(loc);
        // Equal minimum and maximum lock the zoom at 18; with gestures disabled in
        // initBaiduLocation the map is display-only.
        baiduMap.setMaxAndMinZoomLevel(18, 18);
        //移动地图到定位点
        baiduMap.animateMapStatus(mapStatusUpdate64);
        //构造定位点的配置信息
        MyLocationData data = new MyLocationData
                .Builder()
                .accuracy(0)
                .direction(100).latitude(loc.latitude)
                .longitude(loc.longitude)
                .build();
        //在地图显示定位点
        baiduMap.setMyLocationData(data);
        //看是否在范围内
        checkInRange(loc);
        dismissLoadingDialog();
    }




    /**
     * Stops only the client for the current mapType. The destroyed flag ends the clock thread
     * after its next wake-up, which can take up to 10 seconds.
     */
    @Override
    public void onDestroy() {
        //退出页面停止定位
        if (mapType == 1) {
            baiduClient.stop();
        } else if (mapType == 2) {
            aMapClient.stopLocation();
            aMapClient.onDestroy();
        }
        //退出页面关闭地图显示
        baiduMap.setMyLocationEnabled(false);
        try {
            //销毁地图
            mapView.onDestroy();
            mapView = null;
        }catch (Exception e){
        }
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The attend button is also wired through setOnButtonClickListener; both paths end in
        // doSign.
        if (v.getId() == R.id.btn_attend) {
            doSign();
        } else if (v.getId() == R.id.iv_fg_map) {
            // 去地址列表
            openAddressList();
        }  else if (v.getId() == R.id.tv_sign_again) {
            // 切换签到状态
            toggleSignState();
        } else if (v.getId() == R.id.tv_change_map_type_normal) {
            // 切换地图
            switchMapType();
        }else if (v.getId() == R.id.tv_finished_sign_again) {
            showSignAgainButton();
        }
    }

    /**
     * Returns from the finished view to the controls. The main button offers the current signState
     * and the link offers the other type. With an empty signState neither branch runs and the
     * labels keep their previous text.
     */
    private void showSignAgainButton() {
        finishedLayout.setVisibility(View.GONE);

        unfinishedLayout.setVisibility(View.VISIBLE);

        if ("1".equals(signState)) {
            attendButton.setVisibility(View.VISIBLE);
            attendButton.setInfoText("上班签到");
            signAgainView.setVisibility(View.VISIBLE);
            signAgainView.setText("下班签到");

        } else if ("2".equals(signState)) {
            attendButton.setVisibility(View.VISIBLE);
            attendButton.setInfoText("下班签到");
            signAgainView.setVisibility(View.VISIBLE);
            signAgainView.setText("上班签到");
        }

    }

    /**
     * Swaps signState between "1" and "2" and swaps both labels with it; it does nothing while the
     * state is empty, as before the status loads.
     */
    private void toggleSignState() {
        if ("1".equals(signState)) {
            attendButton.setInfoText("下班签到");
            signState = "2";
            signAgainView.setText("上班签到");
        } else if ("2".equals(signState)) {
            attendButton.setInfoText("上班签到");
            signState = "1";
            signAgainView.setText("下班签到");
        }

    }

    /**
     * Persists the other map type, notifies the host, stops the old client and starts the new one.
     * The loading dialog stays up until the new provider's first fix reaches moveToLocation. The
     * mode reset makes that fix count as automatic.
     */
    private void switchMapType() {
        //如果正在进行地址列表选择，则直接使用当前定位
        addressSelectMode=0;
        if (mapType == 1) {
            AppPreferences.setMapType(getActivity(), 2);
            mapTypeView.setText("高德地图");
            mapSwitchListener.onMapTypeSwitch();
            baiduClient.stop();
            aMapClient.startLocation();
        }else if(mapType == 2){
            AppPreferences.setMapType(getActivity(), 1);
            mapTypeView.setText("百度地图");
            mapSwitchListener.onMapTypeSwitch();
            aMapClient.stopLocation();
            baiduClient.start();
        }
        // Re-read from preferences, so mapType ends equal to what was just stored.
        mapType = AppPreferences.getMapType(getActivity(), 1);
        showLoadingDialog();
    }

    /**
     * Unlike switchMapType, this writes nothing and does not notify the host. It only follows the
     * value already stored and starts the matching client.
     */
    public void syncLocationWithPrefs(){
        mapType = AppPreferences.getMapType(getActivity(), 1);
        if (mapType == 1){
            mapTypeView.setText("百度地图");
            aMapClient.stopLocation();
            baiduClient.start();
        }else if (mapType == 2){
            mapTypeView.setText("高德地图");
            baiduClient.stop();
            aMapClient.startLocation();
        }
    }

    /**
     * Needs a fix first, because the list is centred on the current coordinates; the current short
     * name is passed as selectName. The result comes back in onActivityResult.
     */
    private void openAddressList() {
        if (currentLatLng == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), AttendanceAddrListActivity.class);
        Bundle bundle = new Bundle();

        bundle.putDouble("long", currentLatLng.longitude);

        bundle.putDouble("lat", currentLatLng.latitude);

        bundle.putString("selectName", bigInfoView.getTag().toString());

        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_ADDRESS_LIST);
    }

    /**
     * Checks run in a fixed order (position, status, work time, range, clock), and each failure
     * shows its own toast. Out-of-range is confirmed first and sends isOut 1; early leave for a
     * check-out is confirmed next. The direct path sends isOut 0.
     */
    private void doSign() {
        if (currentLatLng == null) {
            showToast("未获取当前位置");
            return;
        }
        // A status list with no recognised value leaves signState empty, so it counts as not
        // loaded.
        if(!statusLoaded||TextUtils.isEmpty(signState)) {
            showToast("未获取签到状态");
            return;
        }
        if (!workTimeLoaded) {
            showToast("未获取工作时间");
            return;
        }
        if (!companyRangeLoaded) {
            showToast("未获取公司范围");
            return;
        }
        if (currentTime == null) {
            showToast("未获取当前时间");
            return;
        }

        //范围外弹框提示是否继续签到
        if (!inRange) {
            OkCancelDialog dialog = new OkCancelDialog(getActivity());
            dialog.setMessage("您现处于正常考勤区域外,是否提交区域外考勤单据？该功能一般用于外出人员考勤");
            dialog.setTitle("提示");
            dialog.setOkText("是");
            dialog.setCancelText("否");
            dialog.setOkListener(() -> onOutOfRangeConfirmed());
            dialog.show();
            return;
        }

        //下班签到早退提示
        if (TYPE_CHECK_OUT.equals(signState) && currentTime.getTime() < workTimeStop) {
            OkCancelDialog dialog = new OkCancelDialog(getActivity());
            dialog.setMessage("当前时间为早退，是否签退？");
            dialog.setTitle("提示");
            dialog.setOkText("是");
            dialog.setCancelText("否");
            dialog.setOkListener(() -> submitAfterEarlyConfirm());
            dialog.show();
            return;
        }
        attendButton.start();
        submitAttendance(signState, currentLatLng, 0);
    }

    /**
     * The out-of-range path repeats the early-leave check so a check-out can need both
     * confirmations; every submit from here sends isOut 1.
     */
    private void onOutOfRangeConfirmed() {
        if (TYPE_CHECK_OUT.equals(signState) && currentTime.getTime() < workTimeStop) {
            OkCancelDialog dialog = new OkCancelDialog(getActivity());
            dialog.setMessage("当前时间为早退，是否签退？");
            dialog.setTitle("提示");
            dialog.setOkText("是");
            dialog.setCancelText("否");
            dialog.setOkListener(() -> submitAfterOutRangeEarly());
            dialog.show();
            return;
        }
        attendButton.start();
        submitAttendance(signState, currentLatLng, 1);
    }

    /**
     * Reached after both the out-of-range and the early-leave confirmations.
     */
    private void submitAfterOutRangeEarly() {
        attendButton.start();
        submitAttendance(signState, currentLatLng, 1);
    }

    /**
     * Reached after the early-leave confirmation while in range, so isOut stays 0.
     */
    private void submitAfterEarlyConfirm() {
        attendButton.start();
        submitAttendance(signState, currentLatLng, 0);
    }

    /**
     * Asks for a one-day range written as "yyyy-MM-dd,yyyy-MM-dd" with the same day twice. The
     * result map is read with that day as key, and its afternoon stop time is appended to the day
     * and parsed as "yyyy-MM-dd HH:mm".
     */
    private void loadWorkTime() {
        showLoadingDialog();
        workTimeRequest = new WorkTimeRequest();
        // The day comes from the device clock, while currentTime comes from the server time in
        // loadLocationData.
        String today = DateUtils.formatDate(new Date().getTime(), "yyyy-MM-dd");
        workTimeRequest.setDate(String.format("%1$s,%2$s", today, today));
        workTimeRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                dismissLoadingDialog();
                workTimeLoaded = true;
                Map<String, WorkTimeData> map = (Map<String, WorkTimeData>) workTimeRequest.lastResult();
                String stopTime = today + " " + map.get(today).getWorkTimeStopPM();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                try {
                    workTimeStop  = format.parse(stopTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    workTimeStop = 0;
                }
            }

            @Override
            public void onRequestFailed(Exception he, String msg) {
                dismissLoadingDialog();
                workTimeLoaded = false;
                workTimeStop = 0;
            }
        });
    }

    /**
     * Maps the returned list of type strings to the next action. An empty list or one containing
     * "3" means check-in is next. "2" shows the finished view with state "2". "1" alone means
     * check-out is next. Because "2" is tested before "1", a list holding both shows the finished
     * view.
     */
    private void loadSignStatus() {
        showLoadingDialog();
        statusRequest = new UserSignInRequest();
        statusRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                dismissLoadingDialog();
                statusLoaded = true;
                List<String> list = (List) statusRequest.lastResult();
                if (list.size() == 0 || list.contains("3")) {
                    //当前什么都没签
                    // 设置为上班
                    attendButton.setInfoText("上班签到");
                    signState = TYPE_CHECK_IN;

                    finishedLayout.setVisibility(View.GONE);
                    unfinishedLayout.setVisibility(View.VISIBLE);
                    signAgainView.setVisibility(View.VISIBLE);
                    signAgainView.setText("下班签到");

                } else if (list.contains("2")) {
                    // 下班签到
                    finishedLayout.setVisibility(View.VISIBLE);

                    unfinishedLayout.setVisibility(View.GONE);

                    tvFinishedSignAgain.setText("下班重签");

                    signState = "2";


                } else if (list.contains("1")) {
                    //上班签到
                    attendButton.setInfoText("下班签到");
                    signState = "2";
                    finishedLayout.setVisibility(View.GONE);
                    unfinishedLayout.setVisibility(View.VISIBLE);
                    signAgainView.setVisibility(View.VISIBLE);
                    signAgainView.setText("上班签到");
                }
            }

            @Override
            public void onRequestFailed(Exception he, String msg) {
                dismissLoadingDialog();
                showToast("获取签到状态失败");
                statusLoaded = false;
            }
        });
    }

    /**
     * Each item holds a centre point (positiony as latitude, positionx as longitude), the server
     * time and the radius. Time and radius are overwritten per item, so the last item's values
     * win. Location starts only after this data arrives, so the first fix can already be
     * range-checked.
     */
    private void loadLocationData() {
        showLoadingDialog();
        CompareInformationRequest request = new CompareInformationRequest();

        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                dismissLoadingDialog();
                companyRangeLoaded = true;
                rangePoints = new ArrayList<>();

                JSONObject jo = (JSONObject) request.lastResult();
                try {
                    //解析数据
                    JSONArray array = jo.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.getJSONObject(i);
                        serverTime = data.getLong("currenttime");
                        currentDistance = data.getDouble("currentdistance");
                        String tempLat = "" + data.getDouble("positiony");
                        String tempLng = "" + data.getDouble("positionx");
                        Map<String, String> tempMap = new HashMap<>();
                        // A single-entry map from latitude text to longitude text; checkInRange
                        // reads it back as key and value.
                        tempMap.put(tempLat, tempLng);
                        rangePoints.add(tempMap);
                    }
                    // Inside the try block, so a JSON error skips the clock and keeps only the
                    // points parsed before it, while location still starts below.
                    startClockUpdates();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //查询到数据之后启动定位
                if (mapType == 1) {
                    baiduClient.start();
                } else if (mapType == 2) {
                    aMapClient.startLocation();
                }
            }

            @Override
            public void onRequestFailed(Exception he, String msg) {
                dismissLoadingDialog();
                showToast("获取定位相关数据失败");
                companyRangeLoaded = false;
            }
        });
    }

    /**
     * Seeds currentTime and the button from the server time. The one-element array lets the
     * lambdas share the moving date, and a background thread drives later ticks.
     */
    private void startClockUpdates() {
        if (serverTime == 0) {
            return;
        }
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

        final Date[] dates = {new Date(serverTime)};

        currentTime = dates[0];

        attendButton.setTimeText(format.format(dates[0]));

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(dates[0]);
        new Thread(() -> runClockLoop(calendar, dates, format)).start();
    }

    /**
     * Sleeps 10 seconds and posts a tick, repeating until destroyed is set; an interrupt ends the
     * loop at once.
     */
    private void runClockLoop(Calendar calendar, Date[] dates, SimpleDateFormat format) {
        while (!destroyed) {
            try { Thread.sleep(10*1000); } catch (InterruptedException e) { return; }
            mainHandler.post(() -> tickClock(calendar, dates, format));
        }
    }

    /**
     * Advances by exactly 10 seconds per tick instead of reading a real clock. Example: server
     * time 08:59:55 becomes 09:00:05 after one tick and shows "09:00". The calendar is only
     * changed here on the main thread.
     */
    private void tickClock(Calendar calendar, Date[] dates, SimpleDateFormat format) {
        calendar.add(Calendar.SECOND, 10);
        dates[0] = calendar.getTime();
        currentTime = dates[0];
        String s = format.format(dates[0]);
        attendButton.setTimeText(s);
    }

    /**
     * Returns early without a position, without points, or with a radius of 0, and inRange keeps
     * its previous value (false at start). Otherwise each point is tested against the shared
     * radius and any hit counts. For example, with two points and the fix inside the radius of the
     * second, inRange becomes true.
     */
    private void checkInRange(LatLng loc) {
        if (loc == null) {
            return;
        }
        if (rangePoints == null || rangePoints.isEmpty()) {
            return;
        }

        if (currentDistance == 0.0) {
            return;
        }
        LogUtil.i("latlng", "Lat:" + loc.latitude + "  Lng:" + loc.longitude);
        LogUtil.i("currentdistance", "currentdistance:" + currentDistance);
        boolean arrive = false;
        List<Boolean> arrives = new ArrayList<>();
        for (int i = 0; i < rangePoints.size(); i++) {
            //如果定位点在某个范围内则可以进行签到
            for (Map.Entry<String, String> entry : rangePoints.get(i).entrySet()) {
                String lat = entry.getKey();
                String lng = entry.getValue();
                LogUtil.i("position", "positiony:" + lat + "  positionx:" + lng);
                arrive = DistanceUtils.isWithinDistance(loc, lat, lng, currentDistance);
            }
            arrives.add(arrive);
        }
        boolean inArrive = false;
        for (int i = 0; i < arrives.size(); i++) {
            if (arrives.get(i)) {
                inArrive = true;
                break;
            }
        }
        //说明在范围内
        if (inArrive) {
            inRange = true;
            // In automatic mode the text reports entry with the company name. In user-selected
            // mode the chosen name stays, and location stops so a later fix cannot replace the
            // chosen point.
            if (addressSelectMode == 0) {
                bigInfoView.setText("您已进入考勤区域");
                smallInfoView.setText(UserSession.getInstance().getUserData().getCompanyname());
            } else {
                // 用户选择的地址在范围内，停止定位
                if (mapType == 1) {
                    baiduClient.stop();
                } else if (mapType == 2) {
                    aMapClient.stopLocation();
                }
            }
        } else {
            //说明在范围外
            inRange = false;
            // In automatic mode the tags from the latest fix are shown; a chosen address outside
            // the range triggers the confirmation dialog instead.
            if (addressSelectMode==0){
                if (bigInfoView.getTag() != null) {
                    bigInfoView.setText(bigInfoView.getTag().toString());
                    smallInfoView.setText(smallInfoView.getTag().toString());
                } else {
                    bigInfoView.setText("当前坐标无详细地址信息");
                    smallInfoView.setText("当前坐标无详细地址信息");
                }
            }else {
                showOutOfRangeDialog();
            }
        }
    }



    private void fillRandomLocation(AttendanceAddApi addApi) {
        Random random = new Random();
        double alt = (random.nextInt(10) + 1) * 1e-6;
        addApi.setSineAddress("示例大厦一层");
        addApi.setPositionX(String.valueOf(121.635099 + alt));

        addApi.setPositionY(String.valueOf(alt + 29.906454));
    }

    /**
     * signType is copied so the response callback picks its branch from the type that was actually
     * sent, even if signState changes meanwhile. Address and street come from the view tags, and
     * the photo ids come from onPhotoUploaded (empty when there is no photo).
     */
    private void submitAttendance(String signState, LatLng loc, int isOut) {

        signType = signState;
        AttendanceAddApi addApi = new AttendanceAddApi();
        addApi.setOrgId(UserSession.getInstance().getUserData().getOrgid());
        addApi.setSineType(signState);

        if (bigInfoView.getTag() != null) {
            addApi.setSineAddress(bigInfoView.getTag().toString());
        }

        // X carries longitude and Y latitude, the same pairing as positionx and positiony read in
        // loadLocationData.
        addApi.setPositionX(String.valueOf(loc.longitude));
        addApi.setPositionY(String.valueOf(loc.latitude));
        addApi.setIsOut(isOut);
        addApi.setSineContent(contentEdit.getText().toString().trim());
        addApi.setAudioSize("0");
        addApi.setAudioName("");
        addApi.setFileId(photoFileId);
        addApi.setYunFileId(photoKey);
        addApi.setFile((File) null);
        addApi.setCity("");
        if (smallInfoView.getTag() != null) {
            addApi.setStreet(smallInfoView.getTag().toString());
        }

        addApi.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                dismissLoadingDialog();
                boolean isSuccess = false;
                String message = "签到失败";
                Intent intent = new Intent();
                JSONObject response = (JSONObject) api.lastResult();
                JSONObject responseData = response.optJSONObject("data");
                // 判断状态
                if (TYPE_CHECK_IN.equals(signType)) {
                    String dateRanking = responseData.optString("ranking");
                    String dateRankingPercent = responseData.optString("percent");
                    String timeState = responseData.optString("timeState");
                    String addressState = responseData.optString("addressState");
                    if ("1".equals(timeState) && "1".equals(addressState)) {
                        message = "上班签到成功";
                        isSuccess = true;
                        showSignSuccessDialog(dateRanking, dateRankingPercent);
                    } else {
                        if ("2".equals(timeState)) {
                            message = "外出签到成功";
                            isSuccess = true;
                            showSignSuccessDialog(dateRanking, dateRankingPercent);
                        } else if ("5".equals(timeState)) {
                            message = "您已早退";
                        } else if ("4".equals(timeState)) {
                            message = "您已迟到";
                        } else if ("0".equals(timeState)) {
                            message = "上班签到异常";
                        }
                    }
                    getActivity().setResult(RESULT_CHECK_IN, intent);
                } else if (TYPE_CHECK_OUT.equals(signType)) {
                    String timeState = responseData.optString("timeState");
                    String addressState = responseData.optString("addressState");
                    if ("1".equals(timeState) && "1".equals(addressState)) {
                        message = "下班签到成功";
                        isSuccess = true;
                    } else {
                        if ("2".equals(timeState)) {
                            message = "外出签到成功";
                            isSuccess = true;
                        } else if ("5".equals(timeState)) {
                            message = "您已早退";
                        } else if ("4".equals(timeState)) {
                            message = "您已迟到";
                        } else if ("0".equals(timeState)) {
                            message = "下班签到异常";
                        }
                    }
                    getActivity().setResult(RESULT_CHECK_OUT, intent);
                }
                showSignResult(isSuccess, message);
            }

            @Override
            public void onRequestFailed(Exception he, String msg) {
                dismissLoadingDialog();
                if (he instanceof ApiException) {
                    showToast(msg);
                }
                if (he instanceof TimeoutException) {
                    showToast("网络异常，请刷新重试！");
                }
                showSignResult(false, "签到失败");
            }
        });
    }

    /**
     * Fills the ranking and percentage into an HTML string rendered through Html.fromHtml; the
     * dialog's own button closes it.
     */
    private void showSignSuccessDialog(String dateRanking, String dateRankingPercent) {
        String htmlStr = String.format("<font size=17dp\" color=\"black\">早安！您今天是第</font><font size=17dp\" color=\"#FF9900\">%1$s</font><font size=17dp\" color=\"black\">个签到的哦，并且击败了全国</font><font size=17dp\" color=\"#FF9900\">%2$s</font><font size=17dp\" color=\"black\">的用户。工作愉快！</font>", dateRanking, dateRankingPercent);
        //弹出对话框
        View popView = getActivity().getLayoutInflater().inflate(R.layout.sign_dialog, null);
        final Dialog builder = new AlertDialog.Builder(getActivity())
                .setView(popView).create();
        TextView dialogMsg = (TextView) popView.findViewById(R.id.dialog_message);
        TextView dialogBtn = (TextView) popView.findViewById(R.id.dialog_button);
        dialogMsg.setText(Html.fromHtml(htmlStr));
        builder.show();
        dialogBtn.setOnClickListener(v -> dismissDialog(builder, v));

    }

    private static void dismissDialog(Dialog builder, View v) {
        builder.dismiss();
    }

    // 将签到结果显示在屏幕下方的布局中
    public void showSignResult(final boolean isSuccess, final String msg) {

        //先停止签到按钮的加载动画
        attendButton.stop();
        attendButton.setVisibility(View.GONE);

        unfinishedLayout.setVisibility(View.GONE);

        //定义结果显示布局的动画
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 200f,
                TranslateAnimation.ABSOLUTE, 0f
        );
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new SignAnimationListener(isSuccess, msg));

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        finishedLayout.setVisibility(View.VISIBLE);
        finishedShowLayout.startAnimation(animationSet);
    }

    /**
     * Holds the result of one submit. At animation start it picks the success or failure icon,
     * shows the message, and labels the re-sign link from the current signState.
     */
    class SignAnimationListener implements Animation.AnimationListener {

        private boolean isSuccess;
        private String msg;

        public SignAnimationListener(boolean isSuccess, String msg) {
            this.isSuccess = isSuccess;
            this.msg = msg;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (this.isSuccess) {
                attendanceImage.setImageResource(R.mipmap.normal_attendance_success_yellow);
            } else {
                attendanceImage.setImageResource(R.mipmap.unnormal_attendance_success_red);
            }
            attendanceHint.setText(msg);

            if (TYPE_CHECK_IN.equals(signState)) {
                tvFinishedSignAgain.setText("上班重签");
            } else if (TYPE_CHECK_OUT.equals(signState)) {
                tvFinishedSignAgain.setText("下班重签");
            }

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Only a RESULT_OK reply from the address list counts. Name and address go into both text and
     * tags, so the submit sends the chosen values. Mode 1 makes the following range check stop
     * location or ask about an out-of-range choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_ADDRESS_LIST) {
            //接收屏幕下方列表选中的poi信息
            //重定位地址辅助标签，传递当前对应的POI名称
            bigInfoView.setText(data.getStringExtra("name"));
            bigInfoView.setTag(data.getStringExtra("name"));
            //用户选择location信息
            smallInfoView.setText(data.getStringExtra("address"));
            //地址辅助标签
            smallInfoView.setTag(data.getStringExtra("address"));
            //记录签到位置
             currentLatLng = data.getParcelableExtra("location");
            addressSelectMode=1;
            moveToLocation(currentLatLng);
        }

    }

    /**
     * Stops location first so no fix replaces the chosen address while the question is open. OK
     * keeps the choice with inRange false, so doSign will still ask about signing outside the
     * area. Cancel returns to automatic mode and restarts the active client.
     */
    private void showOutOfRangeDialog() {
        if (mapType == 1) {
            baiduClient.stop();
        } else if (mapType == 2) {
            aMapClient.stopLocation();
        }
        //如果判定在范围外，则显示dialog提示
        OkCancelDialog dialog = new OkCancelDialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("选择的地址不在考勤范围内，是否继续使用?");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancel() {
                //重新显示判定位置，然后重启定位
                addressSelectMode=0;
                if (mapType == 1) {
                    baiduClient.start();
                } else if (mapType == 2) {
                    aMapClient.startLocation();
                }
            }
        });
        dialog.show();
    }

    /**
     * The three options are offered only when the host is AddNewAttendanceActivity; otherwise the
     * list is empty. Index 0 captures into the external cache directory, 1 picks one gallery
     * image, and 2 picks one cloud file.
     */
    private void showPhotoChooser() {
        BaseTakePhotoActivity activity = (BaseTakePhotoActivity) getActivity();
        activity.showPicker(Arrays.asList(getActivity() instanceof AddNewAttendanceActivity ? new String[]{"拍照", "相册", "从云盘选取"} : new String[]{}),
                "选择图片", (v, index) -> {
                    switch (index) {
                        case 0:
                            activity.capturePhoto(activity.getExternalCacheDir().getAbsolutePath());
                            break;
                        case 1:
                            activity.getTakePhoto().onPickMultiple(1);
                            break;
                        case 2:
                            activity.pickFromCloud(1);
                            break;
                    }
                });
    }

    /**
     * Sent with every submit as fileId and yunFileId; both stay empty strings when no photo is
     * attached.
     */
    private String photoFileId = "";
    private String photoKey = "";

    /**
     * Drops the cloud file whose key equals the attachment URL from the host's csFiles, then
     * restores the add-photo state and clears both ids so the next submit carries no photo.
     */
    private void removePhoto() {
        final BaseTakePhotoActivity activity = (BaseTakePhotoActivity) getActivity();
        CSFileModel csFileModel = null;
        if (activity.csFiles != null) {
            for (CSFileModel file : activity.csFiles) {
                if (file.getFiOssKey().equals(photoAttachment.getUrl())) {
                    csFileModel = file;
                    break;
                }
            }
            if (csFileModel != null) {
                activity.csFiles.remove(csFileModel);
            }
        }

        photoView.setImageResource(R.mipmap.btn_add_photo);
        photoView.setClickable(true);
        photoDeleteView.setVisibility(View.GONE);
        photoFileId = "";
        photoKey = "";
    }

    /**
     * Uses only the first attachment and sends the same fileId as both ids. The photo view is made
     * unclickable, so another photo can only be added after deleting this one.
     */
    public void onPhotoUploaded(List<Attachment> attachmentList) {
        photoAttachment = attachmentList.get(0);

        photoView.setClickable(false);
        photoDeleteView.setVisibility(View.VISIBLE);
        photoFileId = String.valueOf(photoAttachment.getFileId());
        photoKey = photoFileId;

        ImageUtils.loadImage(getActivity(), photoAttachment.getUrl(), photoView);
    }


    /**
     * Implemented by the host activity and called from switchMapType after the new map type has
     * been stored.
     */
    public interface MapSwitchListener {

        void onMapTypeSwitch();
    }
}
