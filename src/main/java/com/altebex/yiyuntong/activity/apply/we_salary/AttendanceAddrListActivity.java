/*
 * Reverse-geocodes a latitude and longitude passed in the launching intent with Baidu's GeoCoder,
 * lists the nearby points of interest it returns, and hands the tapped one back to the caller.
 * onCreate shows a loading indicator and starts the asynchronous lookup. onGetReverseGeoCodeResult
 * stores the result in poiList and binds it to the list together with selectName. onItemClick
 * reads poiList at the tapped position and finishes with RESULT_OK. The geocoder is created in
 * onCreate and destroyed in onDestroy.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.PoiAddressAdapter;

import java.util.List;

public class AttendanceAddrListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnGetGeoCoderResultListener {

    private ListView addrListView;
    private PoiAddressAdapter adapter;
    private List<PoiInfo> poiList;
    private LatLng location;
    private String selectName;
    /**
     * 地图搜索功能
     */
    private GeoCoder geoCoder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        showReturnButton();
        setPageTitle("所在位置");
        Intent intent=getIntent();
        // getExtras() must be non-null here; Bundle.getDouble returns 0.0 for a missing "lat" or
        // "long" key, so the lookup then runs at 0,0.
        location = new LatLng(intent.getExtras().getDouble("lat"), intent.getExtras().getDouble("long"));
        selectName=intent.getStringExtra("selectName");
        addrListView = (ListView) findViewById(R.id.lv_addr);
        addrListView.setOnItemClickListener(this);
        // The indicator stays up until a geocoder callback calls hideLoading2, which each path of
        // onGetReverseGeoCodeResult does.
        this.showLoading2();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        geoCoder.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyFadeTransition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        applyFadeTransition();
    }

    private void applyFadeTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Only reverseGeoCode is requested here, so this forward-geocode callback only clears the
        // loading indicator.
        hideLoading2();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
        // On a null or failed result poiList stays unset and no adapter is bound, so the list
        // stays empty.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            hideLoading2();
            return;
        }
        poiList = geoCodeResult.getPoiList();
        try {
            // A null POI list makes size() throw here; the exception is only printed and execution
            // continues.
            for (int i = 0; i < poiList.size(); i++) {
                Log.e("addr" + i, poiList.get(i).address);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        hideLoading2();
        adapter=new PoiAddressAdapter(getApplicationContext(),poiList,selectName);

        addrListView.setAdapter(adapter);
        addrListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position indexes poiList directly, so the adapter rows must keep poiList's
            // order; any exception is printed and the screen stays open without a result.
            PoiInfo poiInfo = poiList.get(position);
            Log.e("info", String.valueOf(poiInfo.address));
            Intent intent = new Intent();
            String name = poiInfo.name;
            String address = poiInfo.address;
            intent.putExtra("name", name);
            intent.putExtra("address", address);
            // The caller reads the point back from the "location" extra, next to "name" and
            // "address".
            intent.putExtra("location", poiInfo.location);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
