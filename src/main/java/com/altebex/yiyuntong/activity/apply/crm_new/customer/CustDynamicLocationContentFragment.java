/*
 * Shows one saved outside-visit sign-in read-only: a Baidu map centered on the stored position
 * with a marker and an address label, plus the place name, optional visit text, optional photo and
 * visit time. The record arrives as a serialized argument from newInstance and is read in
 * onCreate. The views are filled in onActivityCreated. The map view's lifecycle is forwarded from
 * the fragment's onResume, onPause and onDestroy.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.ArrayList;

/**
 * 外访记录详情(地点，时间)
 *
 */

public class CustDynamicLocationContentFragment extends BaseFragment {


    private static final String KEY_DYNAMIC_BEAN = "args_crm_dynamic_bean";


    private CrmDynamicBean dynamicBean;
    private MapView mapView;
    private BaiduMap baiduMap;

    private TextView addressView;
    private LinearLayout contentLayout;
    private TextView contentView;
    private ImageView photoView;
    private TextView timeView;

    public static CustDynamicLocationContentFragment newInstance(CrmDynamicBean crmDynamicBean) {
        CustDynamicLocationContentFragment fragment = new CustDynamicLocationContentFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_DYNAMIC_BEAN, crmDynamicBean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record must be present, because every view is filled from it.
        dynamicBean = (CrmDynamicBean) getArguments().getSerializable(KEY_DYNAMIC_BEAN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Baidu SDK is initialized before inflation, because the layout contains a MapView.
        SDKInitializer.initialize(getActivity().getApplication());
        return inflater.inflate(R.layout.fragment_crm_cust_dynamic_location_content, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView exists once onActivityCreated has run, which precedes onResume.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initViews() {
        mapView = (MapView) findView(R.id.bmapView);
        addressView = (TextView) findView(R.id.tv_dynamic_address);
        contentLayout = (LinearLayout) findView(R.id.ll_dynamic_content);
        contentView = (TextView) findView(R.id.tv_dynamic_content);
        photoView = (ImageView) findView(R.id.iv_photo);
        timeView = (TextView) findView(R.id.tv_dynamic_time);
        showLocation();
        // The place name (toponym) is preferred. The raw address is used only when the toponym is
        // null or empty.
        String address = TextUtils.isEmpty(dynamicBean.getToponym()) ? dynamicBean.getAddress() : dynamicBean.getToponym();
        addressView.setText(address);
        String txt = dynamicBean.getVisitContent();
        // The content row starts out hidden in the layout and is shown only for non-empty visit
        // text.
        if (!TextUtils.isEmpty(txt)){
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setText(txt);
        }

        String cosKey = dynamicBean.getCosKey();
        // The photo is loaded from storage by its key, and it is shown and made clickable only
        // when a key is present.
        if (!TextUtils.isEmpty(cosKey)) {
            photoView.setVisibility(View.VISIBLE);
            ImageUtils.loadCosImage(getActivity(), cosKey, photoView);
            photoView.setOnClickListener(this::onPhotoClick);
        }
        timeView.setText(DateUtils.formatDateTime(dynamicBean.getVisitTime()));
    }

    private void onPhotoClick(View view) {
        ArrayList<String> images = new ArrayList<>();
        // Builds the full image address by prefixing a fixed base to the record's storage key, and
        // opens the image browser at index 0.
        images.add(String.format("%s%s", "https://cos-bucket.example/", dynamicBean.getCosKey()));
        ImageUtils.openImageBrowser(getActivity(), 0, view, images);
    }

    private void showLocation() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // positionY is used as latitude and positionX as longitude. Both are parsed with
        // Double.valueOf, so non-numeric values throw NumberFormatException.
        LatLng latLng = new LatLng(Double.valueOf(dynamicBean.getPositionY()), Double.valueOf(dynamicBean.getPositionX()));
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(mapStatusUpdate);
        // Zoom 18 is applied after centering, as a separate animation.
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(18);
        baiduMap.animateMapStatus(zoom);
        MyLocationData data = new MyLocationData.Builder()
                .accuracy(0)
                .direction(100)
                .latitude(latLng.latitude)
                .longitude(latLng.longitude)
                .build();
        // Puts the map's location indicator on the stored point with zero accuracy radius.
        baiduMap.setMyLocationData(data);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.attendance_location);
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
        baiduMap.addOverlay(option);


        // The label uses the raw address even when a toponym was shown above. It is drawn at the
        // same point as the marker.
        OverlayOptions options = new TextOptions().text(dynamicBean.getAddress())
                .fontSize(36).fontColor(getResources().getColor(R.color.mail_main_text)).align(4, 8).position(latLng);
        baiduMap.addOverlay(options);
    }




}
