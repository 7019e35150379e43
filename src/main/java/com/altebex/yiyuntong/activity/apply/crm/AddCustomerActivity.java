/*
 * Collects a new customer's details and posts them as an AddCustomerRequest, gated by a
 * company-name check. The save button starts unclickable. Tapping search sends a
 * CompanyCheckRequest, and only a result whose first element is "1" makes save clickable; any
 * later edit of the company name disables it again. Meanwhile a background thread parses the
 * bundled province XML into province, city and district name tables, then posts MSG_AREA_LOADED so
 * the main thread can build the region picker through a static weak reference. Authority and area
 * are picked from popups and stored in the request or the area label that submit reads.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.CityInfoModel;
import com.altebex.yiyuntong.model.ProvinceInfoModel;
import com.altebex.yiyuntong.model.RegionInfoModel;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.RequestException;
import com.altebex.yiyuntong.network.request.AddCustomerRequest;
import com.altebex.yiyuntong.network.request.CompanyCheckRequest;
import com.altebex.yiyuntong.utils.KeyboardUtils;
import com.altebex.yiyuntong.utils.PhotoPicker;
import com.altebex.yiyuntong.utils.ProvinceXmlHandler;
import com.altebex.yiyuntong.utils.RegionPickerPopup;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Description： 新增客户
 */

public class AddCustomerActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2, PhotoPicker.ListPopupListener, RegionPickerPopup.RegionSelectListener {

    private EditText companyNameEdit, customerNameEdit;
    private AddCustomerRequest submitRequest;
    private CompanyCheckRequest companyCheckRequest;

    private List<String> authorityOptions;
    private PhotoPicker authorityPopup;

    /**
     * Message code the loader thread posts once parsing ends, whether or not parsing succeeded.
     */
    private static final int MSG_AREA_LOADED = 10;
    /**
     * Static so that the static AreaLoadHandler can reach the current activity without holding a
     * strong reference to it; set in onCreate.
     */
    private static WeakReference<AddCustomerActivity> activityRef;
    private RegionPickerPopup regionPopup;
    protected ArrayList<String> provinceNames;
    /**
     * Province name maps to its city names, and city name maps to its district names. Both are
     * filled only by loadRegionData and handed to RegionPickerPopup.
     */
    protected Map<String, ArrayList<String>> provinceToCities = new HashMap<>();
    protected Map<String, ArrayList<String>> cityToDistricts = new HashMap<>();
    /**
     * Written by the loader thread with loadRegionData's result. It is false until then, and stays
     * false if parsing threw, which keeps the area label inert.
     */
    private boolean areaDataLoaded;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main looper.
     */
    private Handler handler = new AreaLoadHandler();

    public static void start(Context context) {
        Intent intent = new Intent(context, AddCustomerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Authority popup callback. Position 0 maps to the 公海 label and code "0", and position 1 to 私海
     * and "1". Label and request value change together, and other positions are ignored.
     */
    @Override
    public void onItemSelected(View v, int position) {
        switch (position) {
            case 0:
                setText(R.id.tv_authority, "公海");
                submitRequest.setAuthority("0");
                break;
            case 1:
                setText(R.id.tv_authority, "私海");
                submitRequest.setAuthority("1");
                break;
        }
    }

    /**
     * Static so a queued message does not keep the activity alive. It looks the activity up
     * through activityRef and drops the message if the activity has been collected.
     */
    private static class AreaLoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                if (msg.what == MSG_AREA_LOADED)
                    ((AddCustomerActivity) activityRef.get()).initRegionPicker();
            }
        }
    }

    /**
     * Runs on the main thread after loading. It builds the popup even when loading failed, but
     * onClick only shows it when areaDataLoaded is true.
     */
    private void initRegionPicker() {
        regionPopup = new RegionPickerPopup(this, provinceNames, provinceToCities, cityToDistricts);
        regionPopup.setListener(this);
    }

    @Override
    public void onRegionSelected(String province, String city, String district) {
        // "全部" is the picker's catch-all choice. Examples: 全部 gives 全国; 广东省/全部 gives 广东省;
        // 广东省/广州市/全部 gives 广东广州市; 广东省/深圳市/南山区 gives 广东深圳南山区, dropping the 省 and 市 suffixes.
        if (province.equals("全部")) {
            setText(R.id.tv_area, "全国");
        } else {
            if ("全部".equals(city)) {
                setText(R.id.tv_area, province);
            } else if ("全部".equals(district)) {
                setText(R.id.tv_area, province.replace("省", "") + city);
            } else {
                setText(R.id.tv_area, province.replace("省", "") + city.replace("市", "") + district);
            }
        }
    }

    /**
     * Parses assets/province_data.xml with ProvinceXmlHandler and rebuilds provinceNames. It
     * returns false if anything throws, such as a missing asset or malformed XML. Runs on the
     * worker thread started in onCreate.
     */
    protected boolean loadRegionData() {
        AssetManager am = getAssets();
        boolean flag = true;
        try {
            InputStream input = am.open("province_data.xml");
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();
            ProvinceXmlHandler handler = new ProvinceXmlHandler();
            saxParser.parse(input, handler);
            input.close();

            List<ProvinceInfoModel> provinceList = handler.getProvinceList();
            for (int i = 0; i < provinceList.size(); i++) {
                ProvinceInfoModel p = provinceList.get(i);
                if (i == 0) {
                    List<CityInfoModel> city = p.getCityList();
                    if (city != null && !city.isEmpty()) {
                        List<RegionInfoModel> farea = city.get(0).getDistrictList();
                    }
                }
            }

            // Provinces keep file order in provinceNames, and each city and district list keeps
            // the order the parser produced.
            provinceNames = new ArrayList<>();
            for (int i = 0; i < provinceList.size(); i++) {
                provinceNames.add(provinceList.get(i).getName());
                List<CityInfoModel> list = provinceList.get(i).getCityList();
                ArrayList<String> cityNames = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    cityNames.add(list.get(j).getName());
                    List<RegionInfoModel> ilist = list.get(j).getDistrictList();
                    ArrayList<String> areaNames = new ArrayList<>();
                    RegionInfoModel[] iarray = new RegionInfoModel[ilist.size()];

                    for (int k = 0; k < ilist.size(); k++) {
                        RegionInfoModel im = iarray[k] = new RegionInfoModel(ilist
                                .get(k).getName(), ilist.get(k).getZipcode());

                        areaNames.add(im.getName());
                    }
                    // Keyed by city name alone, so a city name repeated under another province
                    // replaces the earlier district list.
                    cityToDistricts.put(cityNames.get(j), areaNames);
                }
                provinceToCities.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Handles taps on search, save, area and authority. Search and save both require a non-empty
     * trimmed company name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                if (TextUtils.isEmpty(getEditStringWithTrim(companyNameEdit))) {
                    toastMessage("公司名为空");
                } else {
                    companyCheckRequest.setCompanyName(getEditStringWithTrim(companyNameEdit));
                    showLoadingView();
                    // The reply arrives in onRequestSuccess, which decides whether save becomes
                    // clickable.
                    companyCheckRequest.asyncPost(this);
                }

                break;
            case R.id.top_submit_btn:
                if (TextUtils.isEmpty(getEditStringWithTrim(companyNameEdit))) {
                    toastMessage("公司名称不能为空");
                } else if (TextUtils.isEmpty(getEditStringWithTrim(customerNameEdit))) {
                    toastMessage("联系人不能为空");
                } else {
                    // Only the company and contact names are trimmed and required. The other
                    // fields are sent as typed, possibly empty, and area is whatever label text
                    // onRegionSelected set.
                    showLoadingView();
                    submitRequest.setCompanyName(getEditStringWithTrim(companyNameEdit));
                    submitRequest.setContactName(getEditStringWithTrim(customerNameEdit));
                    submitRequest.setMobile(((EditText) findViewById(R.id.et_mobile)).getText().toString());
                    submitRequest.setEmail(((EditText) findViewById(R.id.et_mail)).getText().toString());
                    submitRequest.setWebsite(((EditText) findViewById(R.id.et_web)).getText().toString());
                    submitRequest.setArea(getViewText(R.id.tv_area));
                    submitRequest.setAddress(((EditText) findViewById(R.id.et_address)).getText().toString());
                    submitRequest.setTrace(((EditText) findViewById(R.id.et_trace)).getText().toString());
                    submitRequest.setIndustry(((EditText) findViewById(R.id.et_industry)).getText().toString());
                    submitRequest.setProduct(((EditText) findViewById(R.id.et_production)).getText().toString());
                    submitRequest.asyncPost(this);
                }
                break;
            case R.id.tv_area:
                // Taps that come before the worker thread finishes, or after a failed load, are
                // ignored.
                if (areaDataLoaded && regionPopup != null) {
                    KeyboardUtils.hideKeyboard(this, v);
                    regionPopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                }
                break;
            case R.id.tv_authority:
                KeyboardUtils.hideKeyboard(this, v);
                authorityPopup.show(v, authorityOptions);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_customer_layout);
        // Must be set before the loader thread starts, so the handler can find this instance.
        activityRef = new WeakReference<>(this);
        backActivity();
        setPageTitle("客户新增");
        submitBtnVisible("保存", this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.top_submit_btn).setOnClickListener(this);
        findViewById(R.id.tv_authority).setOnClickListener(this);
        findViewById(R.id.tv_area).setOnClickListener(this);
        // Save stays disabled until the company check passes.
        findViewById(R.id.top_submit_btn).setClickable(false);
        companyNameEdit = (EditText) findViewById(R.id.et_company_name);
        customerNameEdit = (EditText) findViewById(R.id.et_customer_name);
        companyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the company name cancels an earlier passed check.
                findViewById(R.id.top_submit_btn).setClickable(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        authorityOptions = new ArrayList<>();
        authorityOptions.add("公海");
        authorityOptions.add("私海");
        companyCheckRequest = new CompanyCheckRequest();
        submitRequest = new AddCustomerRequest();
        // The default authority is 公海, matching position 0 of the popup.
        submitRequest.setAuthority("0");
        if (authorityPopup == null) {
            authorityPopup = new PhotoPicker(this);
        }
        authorityPopup.setListener(this);

        // Parsing runs off the main thread, and the handler message moves popup construction back
        // onto it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                areaDataLoaded = loadRegionData();
                handler.sendEmptyMessage(MSG_AREA_LOADED);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending MSG_AREA_LOADED so that no popup is built for a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestFailed(Exception exception, String failureReason) {
        dismissLoadingView();
        // A RequestException comes with a reason to display; any other exception gets a generic
        // message.
        if (exception instanceof RequestException) {
            toastMessage(failureReason);
        } else {
            toastMessage("请求失败");
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        // Requests are told apart by identity against the two stored instances. For the check,
        // element 0 is the pass flag and element 1 is a message shown either way.
        if (request == companyCheckRequest) {
            if (companyCheckRequest.lastResult()[0].equals("1")) {
                findViewById(R.id.top_submit_btn).setClickable(true);
            } else {
                findViewById(R.id.top_submit_btn).setClickable(false);
            }
            toastMessage(companyCheckRequest.lastResult()[1]);
        } else if (request == submitRequest) {
            // On a successful save the server message is shown and the screen closes without
            // setting a result.
            toastMessage(submitRequest.lastResult());
            finish();
        }
    }
}
