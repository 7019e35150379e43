/*
 * Runs an outside-visit check-in screen. It first fetches a server timestamp, then starts either
 * the Baidu or the AMap location client according to the stored map type, and shows each fix on a
 * fixed-zoom Baidu map with the place names in two text views whose tags hold the values submitted
 * later. A background thread advances the displayed clock by ten seconds every ten seconds until
 * the fragment is destroyed. Pressing the attend button posts an attendance record when hosted by
 * AddNewAttendanceActivity, or a CRM development record when hosted by
 * CustDynamicLocationActivity, and then slides in a success or failure panel. The host must
 * implement MapTypeListener and be a BaseTakePhotoActivity for photo picking and removal;
 * location, the two tags, fileId/fileKey and currentTime are the state shared between the location
 * callbacks and the submit paths.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustDynamicLocationActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AttendanceAddApi;
import com.altebex.yiyuntong.request.CompareInformationRequest;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.AddAttendButton;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外访签到
 */

public class OutAttendanceFragment extends BaseFragment {
    /**
     * Baidu map used for display with either provider; AMap coordinates are converted before they
     * are drawn on it.
     */
    private BaiduMap baiduMap;
    private MapView mapView;
    private LocationClient baiduLocationClient;
    /**
     * Stays null when the AMap client constructor throws in initAmapLocation.
     */
    private AMapLocationClient amapLocationClient = null;
    /**
     * Besides their visible text, tvBigInfo and tvSmallInfo carry tags that postAttendance sends
     * as address and street, and openAddressList passes as the current selection.
     */
    private TextView tvChangeMapType, tvMapType, tvBigInfo, tvSmallInfo, tvTextCountHint, tvAttendanceHint;
    private AddAttendButton btnAttend;
    private EditText etContent;
    private ImageView ivPhoto, ivDelete, ivAttendanceImg;
    private LinearLayout ll_unfinished, ll_finished;

    /**
     * Set in onPhotoUploaded; removePhoto matches its URL against the host's cloud-file list.
     */
    private Attachment attachment;//拍的照片
    /**
     * Empty string means no photo is attached; sent as the file id by both submit paths and reset
     * by removePhoto.
     */
    private String fileId = "";
    /**
     * Copied from fileId after an upload and sent as the cloud file id in postAttendance.
     */
    private String fileKey = "";
    /**
     * Null until the first location fix or an address pick; doAttend and openAddressList do
     * nothing while it is null.
     */
    private LatLng location = null;
    /**
     * Server time in epoch milliseconds; 0 means not yet received, in which case startClock
     * returns at once. The clock thread advances it and postDevelopment sends it as visitTime.
     */
    private long currentTime = 0L;

    /**
     * Read from preferences with default 1; any other value starts no location client.
     */
    private int mapType;//1:百度 2:高德
    private MapTypeListener mapTypeListener;
    private Handler handler;
    /**
     * Polled by the clock thread; onDestroy sets it so the loop ends.
     */
    private boolean stop = false;

    private ArrayList<CSFileModel> fileList;
    private static final int REQUEST_CODE_ADDRESS = 21;
    private static final int REQUEST_CODE_MEMBER = 18;
    /**
     * Same value as the literal 17 passed to setResult in postAttendance.
     */
    private static final int RESULT_CODE_ATTEND = 17;

    public static OutAttendanceFragment newInstance() {
        return new OutAttendanceFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement MapTypeListener.
        mapTypeListener = (MapTypeListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 在使用 SDK 各组间之前初始化 context 信息
        SDKInitializer.initialize(NimUIKit.getContext());

        return inflater.inflate(R.layout.out_new_attendance, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first: it creates the location clients that fetchServerTime later
        // starts and the button that startClock writes to.
        initViews();
        initData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mapTypeListener = null;
    }

    @Override
    public void onDestroy() {
        // Stops whichever client mapType says is running; switchMapType and refreshMapType keep
        // mapType in step with the running client.
        if (mapType == 1) {
            baiduLocationClient.stop();
        } else if (mapType == 2) {
            amapLocationClient.stopLocation();//停止定位
            amapLocationClient.onDestroy();//销毁定位客户端。
        }
        baiduMap.setMyLocationEnabled(false);

        try {
            mapView.onDestroy();
            mapView = null;
        } catch (Exception ignored) {

        }
        // The clock thread sees this only after its current ten-second sleep, so one more tick may
        // be posted before it exits.
        stop = true;
        super.onDestroy();
    }

    private void initViews() {
        mapView = findView(R.id.bmapView);
        btnAttend = findView(R.id.btn_attend);
        tvChangeMapType = findView(R.id.tv_change_map_type_out);
        tvMapType = findView(R.id.tv_map_type_out);
        tvBigInfo = findView(R.id.tv_big_info);
        tvSmallInfo = findView(R.id.tv_small_info);
        etContent = findView(R.id.et_content);
        tvTextCountHint = findView(R.id.tv_text_count_hint);
        ivPhoto = findView(R.id.iv_photo);
        ivDelete = findView(R.id.iv_delete);
        ll_unfinished = findView(R.id.ll_unfinished);
        ll_finished = findView(R.id.ll_finished);
        ivAttendanceImg = findView(R.id.iv_attendance_img);
        tvAttendanceHint = findView(R.id.tv_attendance_hint);
        // Default 1 selects Baidu when no preference is stored.
        mapType = AppPreferences.getMapType(getActivity(), 1);
        if (mapType == 1) {
            tvMapType.setText("百度地图");
        } else if (mapType == 2) {
            tvMapType.setText("高德地图");
        }

        btnAttend.setInfoText("外访签到");
        btnAttend.setOnButtonClickListener(this::onAttendClick);
        tvChangeMapType.setOnClickListener(this::onChangeMapTypeClick);

        findView(R.id.iv_fg_map).setOnClickListener(this::onAddressClick);

        // The watcher only shows the count against 1000, e.g. 25 characters display as "25/1000";
        // it does not cut the text.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int size = s.toString().length();
                tvTextCountHint.setText(String.format("%s/%s", size, 1000));
            }
        });
        ivPhoto.setImageResource(R.mipmap.btn_add_photo);
        ivPhoto.setOnClickListener(this::onPhotoClick);
        ivDelete.setOnClickListener(this::onPhotoDeleteClick);

        // In the CRM host the provider controls are hidden, so the user cannot switch maps there.
        if (getActivity() instanceof CustDynamicLocationActivity) {
            tvMapType.setVisibility(View.INVISIBLE);
            tvChangeMapType.setVisibility(View.INVISIBLE);
        }

        // Both clients are built whatever mapType is, so switching later can start the other one
        // without setup; neither is started here, since fetchServerTime does that.
        initBaiduMap();
        initAmapLocation();
    }

    private void onAttendClick() {
        doAttend();
    }

    private void onChangeMapTypeClick(View view) {
        switchMapType();
    }

    private void onAddressClick(View view) {
        openAddressList();
    }

    private void onPhotoClick(View v) {
        pickPhoto();
    }

    private void onPhotoDeleteClick(View view) {
        removePhoto();
    }

    private void initData() {
        // Main-looper handler through which the clock thread updates the button on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        fetchServerTime();
    }

    private void initBaiduMap() {
        //隐藏缩放控件
        mapView.showZoomControls(false);
        //获得地图实例
        baiduMap = mapView.getMap();
        //是否显示的箭头
        baiduMap.setMyLocationEnabled(false);
        //禁止所有手势
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        //定位初始化
        baiduLocationClient = new LocationClient(getActivity());
        BaiduLocationHandler baiduLocationHandler = new BaiduLocationHandler();
        // One listener instance receives every periodic Baidu fix.
        baiduLocationClient.registerLocationListener(baiduLocationHandler);
        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // bd09ll coordinates are used directly by the Baidu map, so Baidu fixes need no
        // conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A fix every 10000 ms, matching the AMap interval set below.
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);//设置需要地址信息
        // The POI list supplies the big place name in updateBaiduLocation.
        option.setIsNeedLocationPoiList(true);
        //设置locationClientOption
        baiduLocationClient.setLocOption(option);
    }

    private void initAmapLocation() {
        //初始化定位
        try {
            amapLocationClient = new AMapLocationClient(getActivity());
        } catch (Exception e) {
            // The served AMap client refuses to start until its privacy consent is recorded:
            // without it the Baidu location (the default map type) is the one used.
            LogUtil.e("OutAttendanceFragment", "AMap location unavailable: " + e.getMessage());
            // Without an AMap client the fragment keeps running; only the Baidu path can deliver
            // fixes.
            return;
        }
        //设置定位回调监听
        AmapLocationHandler amapLocationHandler = new AmapLocationHandler();
        amapLocationClient.setLocationListener(amapLocationHandler);
        AMapLocationClientOption amapLocationClientOption = new AMapLocationClientOption();
        //设置定位间隔,单位毫秒
        amapLocationClientOption.setInterval(10000);
        //设置网络请求超时时间
        amapLocationClientOption.setHttpTimeOut(20000);
        //设置返回地址信息
        amapLocationClientOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        amapLocationClient.setLocationOption(amapLocationClientOption);
    }

    private class BaiduLocationHandler extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // mapView is null after onDestroy, so fixes arriving late are dropped.
            if (bdLocation == null || mapView == null) {
                return;
            }
            // A fix is applied only while Baidu is the selected provider, so a late callback after
            // switching to AMap is ignored.
            if (mapType == 1) {
                updateBaiduLocation(bdLocation);
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            // Diagnostics are only logged; the displayed location does not change.
            LogUtil.i("OutAttendanceFragment", "定位类型：" + locType + " 错误类型：" + diagnosticType + " 错误信息:" + diagnosticMessage);
        }

    }

    private class AmapLocationHandler implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 means a usable fix; any other code is logged and the screen keeps
                // its previous location.
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    if (mapType == 2) {
                        updateAmapLocation(aMapLocation);
                    }
                } else {
                    //定位失败:
                    Log.e("MainActivity", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    }

    /**
     * Lets the host overwrite the clock text; skipped before the views exist.
     */
    public void showTime(String text) {
        if (btnAttend != null) {
            btnAttend.setTimeText(text);
        }
    }

    /**
     * The tags, not the displayed text, are what postAttendance sends as address and street. With
     * no POI, the big tag gets the placeholder and the small tag is cleared.
     */
    private void updateBaiduLocation(BDLocation bdLocation) {
        String smallName = bdLocation.getAddrStr();
        List<Poi> poiList = bdLocation.getPoiList();
        if (poiList == null || poiList.isEmpty()) {
            tvBigInfo.setTag("当前坐标无详细地址信息");
            tvBigInfo.setText("当前坐标无详细地址信息");
            tvSmallInfo.setTag("");
            tvSmallInfo.setText("");
        } else {
            // The first POI gives the big name, e.g. with POIs [A, B] the big info shows A and the
            // small info shows the full address string.
            Poi poi = poiList.get(0);
            tvBigInfo.setTag(poi.getName());
            tvSmallInfo.setTag(smallName);
            tvBigInfo.setText(poi.getName());
            tvSmallInfo.setText(smallName);
        }
        // Stored as-is because the client was configured for bd09ll.
        location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        moveMapTo(location);
    }

    private void updateAmapLocation(AMapLocation aMapLocation) {
        String bigName = aMapLocation.getAoiName();
        String smallName = aMapLocation.getAddress();
        // An empty AOI name yields the placeholder and clears the street, even when an address
        // string is present.
        if (!TextUtils.isEmpty(bigName)) {
            tvBigInfo.setTag(bigName);
            tvSmallInfo.setTag(smallName);
            tvBigInfo.setText(bigName);
            tvSmallInfo.setText(smallName);
        } else {
            tvBigInfo.setTag("当前坐标无详细地址信息");
            tvBigInfo.setText("当前坐标无详细地址信息");
            tvSmallInfo.setTag("");
            tvSmallInfo.setText("");
        }
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        CoordinateConverter converter = new CoordinateConverter();
        // AMap coordinates are converted from the COMMON type into the Baidu system so the stored
        // location and map marker use the map's coordinates.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(latLng);
        location = converter.convert();
        moveMapTo(location);
    }

    private void moveMapTo(LatLng latLng) {
        //将地图移动到此经纬度
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        // Equal minimum and maximum locks the zoom at level 18.
        baiduMap.setMaxAndMinZoomLevel(18, 18);
        baiduMap.animateMapStatus(mapStatusUpdate);
        // Accuracy 0 and direction 100 are fixed values, not taken from the fix.
        MyLocationData myLocationData = new MyLocationData.Builder()
                .accuracy(0)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(latLng.latitude).longitude(latLng.longitude).build();
        //设置定位数据
        baiduMap.setMyLocationData(myLocationData);
        // Closes the spinner that switchMapType shows, once the first fix from the new provider
        // arrives.
        dismissLoading();
    }

    /**
     * 获取服务器时间
     */
    private void fetchServerTime() {
        showLoading2();
        CompareInformationRequest informationRequest = new CompareInformationRequest();
        informationRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                dismissLoading();
                // The response is read from the request object, not from the callback argument.
                JSONObject jsonObject = (JSONObject) informationRequest.lastResult();
                try {
                    JSONArray array = jsonObject.getJSONArray("data");
                    // Each element overwrites currentTime, so only the last element's currenttime
                    // is kept; an empty array leaves it at 0 and startClock then does nothing.
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        currentTime = jsonObject.getLong("currenttime");
                    }
                    // Inside the try, so a malformed response skips the clock while location still
                    // starts below.
                    startClock();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Location starts only after this request succeeds; on failure neither client
                // runs, location stays null and doAttend only shows its toast.
                if (mapType == 1) {
                    baiduLocationClient.start();
                } else if (mapType == 2) {
                    amapLocationClient.startLocation();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                dismissLoading();
                showToast("获取定位相关数据失败");
            }
        });
    }

    private void startClock() {
        if (currentTime == 0) return;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // One-element array so the posted lambdas can replace the date captured by the thread.
        final Date[] date = {new Date(currentTime)};
        btnAttend.setTimeText(dateFormat.format(date[0]));
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date[0]);
        // 每10秒在主线程上把显示的时间向前推进10秒
        new Thread(() -> {
            while (!stop) {
                // An interrupt ends the thread without further updates.
                try { Thread.sleep(10000L); } catch (InterruptedException e) { return; }
                handler.post(() -> {
                    // The calendar is changed only inside posted runnables, so all mutation
                    // happens on the main thread.
                    calendar.add(Calendar.SECOND, 10);
                    date[0] = calendar.getTime();
                    currentTime = date[0].getTime();
                    String dateText = dateFormat.format(date[0]);
                    btnAttend.setTimeText(dateText);
                });
            }
        }).start();
    }

    private void openAddressList() {
        if (location == null) return;
        Intent ints = new Intent(getActivity(), AttendanceAddrListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("long", location.longitude);
        bundle.putDouble("lat", location.latitude);
        // Tells the address list which name is currently chosen.
        bundle.putString("selectName", tvBigInfo.getTag().toString());
        ints.putExtras(bundle);
        // The choice comes back in onActivityResult under REQUEST_CODE_ADDRESS.
        startActivityForResult(ints, REQUEST_CODE_ADDRESS);
    }

    /**
     * Implemented by the host and called after the new map type has been written to preferences.
     */
    public interface MapTypeListener {
        void onMapTypeChanged();
    }

    private void switchMapType() {
        // Writes the new type, notifies the host, stops the current client and starts the other
        // one.
        if (mapType == 1) {
            AppPreferences.setMapType(getActivity(), 2);
            tvMapType.setText("高德地图");
            mapTypeListener.onMapTypeChanged();
            baiduLocationClient.stop();
            amapLocationClient.startLocation();
        } else if (mapType == 2) {
            AppPreferences.setMapType(getActivity(), 1);
            tvMapType.setText("百度地图");
            mapTypeListener.onMapTypeChanged();
            amapLocationClient.stopLocation();
            baiduLocationClient.start();
        }

        // Re-read from preferences so mapType matches what was stored.
        mapType = AppPreferences.getMapType(getActivity(), 1);
        // This spinner stays until the next fix reaches moveMapTo.
        showLoading2();
    }

    /**
     * 1. 微薪—打卡签到   微薪—外访打卡
     * 2. CRM -- 签到
     */
    private void doAttend() {
        if (location == null) {
            showToast("未获取当前位置");
            return;
        }
        // The host type chooses the endpoint; for any other host nothing is sent and the button
        // animation does not start.
        if (getActivity() instanceof AddNewAttendanceActivity) {
            btnAttend.start();
            // Sign type "0" with the current location and any photo id.
            postAttendance("0", location, fileId);
        } else if (getActivity() instanceof CustDynamicLocationActivity) {
            postDevelopment();
        }
    }

    private void postAttendance(String sineType, LatLng position, String attachmentFileId) {
        AttendanceAddApi api = new AttendanceAddApi();
        api.setOrgId(UserSession.getInstance().getUserData().getOrgid());
        api.setSineType(sineType);
        // Tags, not the on-screen text, supply address and street.
        if (tvBigInfo.getTag() != null) {
            api.setSineAddress(tvBigInfo.getTag().toString());
        }
        api.setSineContent(etContent.getText().toString().trim());
        api.setPositionX(String.valueOf(position.longitude));
        api.setPositionY(String.valueOf(position.latitude));
        api.setAudioSize("0");
        api.setAudioName("");
        api.setFileId(attachmentFileId);
        api.setYunFileId(fileKey);
        // Fixed values sent with every outside-visit record: no audio, no file upload, empty city,
        // isOut 0.
        api.setIsOut(0);
        api.setFile((File) null);
        api.setCity("");
        if (tvSmallInfo.getTag() != null) {
            api.setStreet(tvSmallInfo.getTag().toString());
        }

        api.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                dismissLoading();
                JSONObject res = (JSONObject) api.lastResult();
                JSONObject jsonObject = res.optJSONObject("data");
                String msg = "外访签到失败";
                boolean flag = false;
                try {
                    String timeState = jsonObject.getString("timeState");
                    String addressState = jsonObject.getString("addressState");
                    // A reply counts as success only when timeState and addressState are both "1";
                    // e.g. timeState "1" and addressState "0" shows "外访签到失败".
                    if ("1".equals(timeState) && "1".equals(addressState)) {
                        msg = "外访签到成功";
                        flag = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result code is set whenever the server replies, whether the flag came out
                // true or false.
                getActivity().setResult(17);
                showAttendResult(flag, msg);
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                dismissLoading();
                // ApiException shows the server's message and TimeoutException a network toast;
                // the failure panel follows in every case.
                if (e instanceof ApiException) {
                    showToast(message);
                }
                if (e instanceof TimeoutException) {
                    showToast("网络异常，请刷新重试！");
                }
                showAttendResult(false, "外访签到失败");
            }
        });
    }

    /**
     * Hides the button and the input form, then slides the finished panel from a 180 to a -100
     * offset while fading it in over 500 ms; fillAfter keeps the panel at its end position.
     */
    public void showAttendResult(boolean isSuccess, String txt) {
        btnAttend.stop();
        btnAttend.setVisibility(View.GONE);
        ll_unfinished.setVisibility(View.GONE);
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 180.0f, -100.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new AttendAnimationListener(isSuccess, txt));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(500);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        ll_finished.startAnimation(set);
    }

    /**
     * Fills the result panel when the animation starts, so it is visible and populated as it
     * slides in.
     */
    class AttendAnimationListener implements Animation.AnimationListener {
        private boolean animationSuccess;
        private String animationHint;

        public AttendAnimationListener(boolean animationSuccess, String animationHint) {
            this.animationSuccess = animationSuccess;
            this.animationHint = animationHint;
        }

        @Override
        public void onAnimationStart(Animation animation) {

            // The panel is made visible here rather than in showAttendResult.
            ll_finished.setVisibility(View.VISIBLE);
            if (animationSuccess) {
                ivAttendanceImg.setImageResource(R.mipmap.normal_attendance_success_yellow);
            } else {
                ivAttendanceImg.setImageResource(R.mipmap.unnormal_attendance_success_red);
            }
            tvAttendanceHint.setText(animationHint);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private void postDevelopment() {
        // The button animation starts before the request; showAttendResult stops it on either
        // outcome.
        btnAttend.start();
        Bundle args = getArguments();
        // The arguments must carry the CRM customer, the belong type and the task id.
        CRMCustomerData crmCustomerData = (CRMCustomerData) args.getSerializable("args_crm_customer_data");
        int type = args.getInt("dynamicBelong");
        int taskId = args.getInt("dynamicTaskId");
        JSONObject msgJson = new JSONObject();
        try {
            // Type 0 sends the customer id, 1 sends the task id as orderId, 2 as serviceId, e.g.
            // type 1 with taskId 57 gives "orderId":"57"; other types add none of these keys.
            switch (type) {
                case 0://cust
                    msgJson.put("custId", String.valueOf(crmCustomerData.getCompanyId()));
                    break;
                case 1://orderId
                    msgJson.put("orderId", String.valueOf(taskId));
                    break;
                case 2://service
                    msgJson.put("serviceId", String.valueOf(taskId));
                    break;
            }
            msgJson.put("visitWay", CRMCustomerData.DynamicType.Location.name);
            msgJson.put("visitContent", etContent.getText().toString().trim());
            // The server-based clock value, advanced by startClock, not the device time.
            msgJson.put("visitTime", currentTime);
            msgJson.put("visitType", CRMCustomerData.DynamicType.Location.value);
            msgJson.put("positionX", location.longitude);
            msgJson.put("positionY", location.latitude);
            msgJson.put("fileId", fileId);

            // This path sends the displayed text, unlike postAttendance, which sends the tags.
            msgJson.put("address", tvBigInfo.getText().toString().trim());
            msgJson.put("toponym", tvSmallInfo.getText().toString().trim());

            msgJson.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The anonymous request returns the response JSON unchanged as its result.
        new CrmApiBase("/saveDevelopment") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return passThrough(jsonObject);
            }

            protected JSONObject passThrough(JSONObject json) throws Exception {
                return json;
            }
        }.asyncPostJson(msgJson.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // On success the host gets RESULT_OK and a DynamicChangedMessage(0) is broadcast on the
                // EventBus.
                getActivity().setResult(Activity.RESULT_OK);
                EventBus.getDefault().post(new DynamicChangedMessage(0));
                showAttendResult(true, "外访签到成功");
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                showToast(message);
                showAttendResult(false, "外访签到失败");
            }
        });
    }

    private void pickPhoto() {
        // Stays empty for any other host, giving an empty picker.
        String[] items = new String[0];
        BaseTakePhotoActivity activity = (BaseTakePhotoActivity)getActivity();
        if (getActivity() instanceof AddNewAttendanceActivity) {
            items = new String[]{"拍照", "相册", "从云盘选取"};
        } else if (getActivity() instanceof CustDynamicLocationActivity) {
            items = new String[]{"拍照", "相册"};
        }
        activity.showPicker(Arrays.asList(items), "选择图片", (view, position) -> {
            // Positions follow the item order; position 2, the cloud picker, is offered only in
            // the attendance host.
            switch (position) {
                case 0:
                    // The captured photo goes into the host's external cache directory.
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

    private void removePhoto() {
        BaseTakePhotoActivity activity = (BaseTakePhotoActivity) getActivity();
        CSFileModel csFileModelRemove = null;
        if (activity.csFiles != null) {
            for (CSFileModel csFileModel : activity.csFiles) {
                // attachment is set in onPhotoUploaded, the same method that makes the delete icon
                // visible.
                if (csFileModel.getFiOssKey().equals(attachment.getUrl())) {
                    csFileModelRemove = csFileModel;
                    break;
                }
            }
            if (csFileModelRemove != null) {
                // Only the first cloud file whose OSS key equals the attachment URL is removed.
                activity.csFiles.remove(csFileModelRemove);
            }
        }

        ivPhoto.setImageResource(R.mipmap.btn_add_photo);
        ivPhoto.setClickable(true);
        ivDelete.setVisibility(View.GONE);
        // Clearing both ids means later submissions send no photo.
        fileId = "";
        fileKey = "";
    }

    public void onPhotoUploaded(List<Attachment> list) {
        // Only the first attachment is used; an empty list throws IndexOutOfBoundsException.
        attachment = list.get(0);
        // The photo slot stops accepting taps until removePhoto makes it clickable again.
        ivPhoto.setClickable(false);
        ivDelete.setVisibility(View.VISIBLE);
        fileId = String.valueOf(attachment.getFileId());
        fileKey = fileId;
        ImageUtils.loadImage(getActivity(), attachment.getUrl(), ivPhoto);
    }

    private void openMemberChooser() {
        Intent intent = new Intent(getActivity(), MultiplyChooseMemberActivity.class);
        intent.putExtra("count", 1);
        // Opens the member chooser with the extra "count" set to 1, under REQUEST_CODE_MEMBER.
        startActivityForResult(intent, REQUEST_CODE_MEMBER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ADDRESS) {
            tvBigInfo.setText(data.getStringExtra("name"));
            tvBigInfo.setTag(data.getStringExtra("name"));
            tvSmallInfo.setText(data.getStringExtra("address"));
            tvSmallInfo.setTag(data.getStringExtra("address"));
            // The picked point replaces the live fix, and the active client is stopped below so
            // the next periodic fix cannot overwrite the choice.
            location = data.getParcelableExtra("location");
            if (mapType == 1) {
                baiduLocationClient.stop();
            } else if (mapType == 2) {
                amapLocationClient.stopLocation();
            }
        }

    }

    /**
     * Re-reads the stored type and starts the matching client; unlike switchMapType it writes no
     * preference and shows no spinner.
     */
    public void refreshMapType() {
        mapType = AppPreferences.getMapType(getActivity(), 1);
        if (mapType == 1) {
            tvMapType.setText("百度地图");
            amapLocationClient.stopLocation();//停止定位
            baiduLocationClient.start();
        } else if (mapType == 2) {
            tvMapType.setText("高德地图");
            baiduLocationClient.stop();
            amapLocationClient.startLocation();
        }
    }

    /**
     * Public entry point to switchMapType for the host.
     */
    public void toggleMapType() {
        switchMapType();
    }
}
