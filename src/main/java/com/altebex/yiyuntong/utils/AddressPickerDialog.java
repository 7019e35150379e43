/*
 * Full-screen popup with three linked wheels for province, city and district. Its data is a
 * province list plus two maps keyed by name, which loadAddressData fills from the province.json
 * asset before the popup is built. The constructor fills the wheels from either the first entry at
 * each level or a given AddressSelection. The three select listeners then keep selectedProvince,
 * selectedCity and selectedDistrict in step: a new province reloads cities and districts, and a
 * new city reloads districts. Confirm hands the three current names to the registered
 * AddressPickedListener and dismisses; cancel only dismisses.
 */
package com.altebex.yiyuntong.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.widget.WheelView;
import com.netease.nim.uikit.NimUIKit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the cancel and confirm labels share one handler and are told
 * apart by view id.
 */
public class AddressPickerDialog extends PopupWindow implements View.OnClickListener {

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private AddressPickedListener pickedListener;
    private AddressSelection initialSelection;
    protected ArrayList<String> provinceNames;
    /**
     * The initial empty map is replaced by the constructor argument, so every lookup goes to the
     * caller's map.
     */
    protected Map<String, ArrayList<String>> cityMap = new HashMap<>();
    /**
     * Keyed by city name alone, not by province and city together; if two provinces hold a city of
     * the same name, the one loaded last supplies the district list.
     */
    protected Map<String, ArrayList<String>> districtMap = new HashMap<>();
    /**
     * The current choice at each level; the listeners compare against it to detect a real change,
     * and confirm passes it on.
     */
    private String selectedProvince, selectedCity, selectedDistrict;

    public AddressPickerDialog(Context context, ArrayList<String> provinceNames, Map<String, ArrayList<String>> cityMap, Map<String, ArrayList<String>> districtMap, AddressSelection initialSelection) {
        super(context);
        // Matching the parent in both directions lets the popup cover the whole screen; focusable
        // lets it take touches and key events.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        View pickerView = View.inflate(context, R.layout.address_picker_layout, null);
        this.provinceNames = provinceNames;
        this.cityMap = cityMap;
        this.districtMap = districtMap;

        TextView tvCancel = pickerView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = pickerView.findViewById(R.id.tv_submit);
        provinceWheel = pickerView.findViewById(R.id.np_province);
        cityWheel = pickerView.findViewById(R.id.np_city);
        districtWheel = pickerView.findViewById(R.id.np_region);

        provinceWheel.setData(provinceNames);
        // With no initial selection each wheel starts at index 0, and each lower list is looked up
        // by the first name above it. For example, the first province's cities fill the city
        // wheel, then the first of those cities picks the district list. Because loadAddressData
        // stores one empty string for a level with no children, each list it builds has an entry
        // for get(0).
        if (initialSelection == null) {
            provinceWheel.setDefault(0);
            selectedProvince = provinceNames.get(0);
            ArrayList<String> cities = cityMap.get(selectedProvince);
            cityWheel.setData(cities);
            cityWheel.setDefault(0);
            selectedCity = cities.get(0);
            ArrayList<String> regions = districtMap.get(selectedCity);
            districtWheel.setData(regions);
            districtWheel.setDefault(0);
            selectedDistrict = regions.get(0);
        } else {
            selectedProvince = initialSelection.province;
            provinceWheel.setDefault(provinceNames.indexOf(initialSelection.province));
            selectedCity = initialSelection.city;
            // The saved province must be a key of cityMap and the saved city a key of districtMap,
            // or the lookups here return null.
            cityWheel.setData(cityMap.get(selectedProvince));
            cityWheel.setDefault(cityMap.get(selectedProvince).indexOf(initialSelection.city));
            selectedDistrict = initialSelection.district;
            districtWheel.setData(districtMap.get(selectedCity));
            districtWheel.setDefault(districtMap.get(selectedCity).indexOf(initialSelection.district));
        }
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        provinceWheel.setOnSelectListener(provinceListener);
        cityWheel.setOnSelectListener(cityListener);
        districtWheel.setOnSelectListener(districtListener);

        setContentView(pickerView);
        setBackgroundDrawable(new ColorDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        update();
    }

    @Override
    public void onClick(View v) {
        // Only the two labels registered in the constructor reach this handler.
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_submit) {
            // With no listener set, confirm just closes the popup.
            if (pickedListener != null)
                pickedListener.onAddressPicked(selectedProvince, selectedCity, selectedDistrict);
            dismiss();
        }
    }

    /**
     * Can be set any time before confirm is tapped; it is read only at that moment.
     */
    public void setOnAddressPickedListener(AddressPickedListener addressPickedListener) {
        pickedListener = addressPickedListener;
    }

    /**
     * On a province change both lower wheels are reset to index 0, and selectedCity and
     * selectedDistrict follow their first entries. This keeps the three names a path that exists
     * in the maps.
     */
    private WheelView.OnSelectListener provinceListener = new WheelView.OnSelectListener() {
        @Override
        public void onSelect(int i, String s) {
            //选择的省份不改变时不刷新二三级联动
            if (!selectedProvince.equals(provinceNames.get(i))) {
                selectedProvince = provinceNames.get(i);
                ArrayList<String> cities = cityMap.get(selectedProvince);
                cityWheel.refreshData(cities);
                cityWheel.setDefault(0);
                // Example: settling on province index 2 takes provinceNames.get(2), then that
                // province's first city, then that city's first district.
                selectedCity = cities.get(0);
                ArrayList<String> regions = districtMap.get(selectedCity);
                districtWheel.refreshData(regions);
                districtWheel.setDefault(0);
                selectedDistrict = regions.get(0);
            }
        }

        // Scroll movement is ignored; only the settled selection changes state.
        @Override
        public void onScroll(int i, String s) {

        }
    };
    /**
     * Reads the city from the current province's list, so it relies on the province listener
     * having already replaced the city wheel's data. A city change reloads only the district
     * wheel.
     */
    private WheelView.OnSelectListener cityListener = new WheelView.OnSelectListener() {
        @Override
        public void onSelect(int i, String s) {
            if (!selectedCity.equals(cityMap.get(selectedProvince).get(i))) {
                selectedCity = cityMap.get(selectedProvince).get(i);
                ArrayList<String> regions = districtMap.get(selectedCity);
                districtWheel.refreshData(regions);
                districtWheel.setDefault(0);
                selectedDistrict = regions.get(0);
            }
        }

        @Override
        public void onScroll(int i, String s) {

        }
    };

    /**
     * The district is the last level, so a change only updates the stored name.
     */
    private WheelView.OnSelectListener districtListener = new WheelView.OnSelectListener() {
        @Override
        public void onSelect(int i, String s) {
            if (!selectedDistrict.equals(districtMap.get(selectedCity).get(i))) {
                selectedDistrict = districtMap.get(selectedCity).get(i);
            }
        }

        @Override
        public void onScroll(int i, String s) {

        }
    };

    /**
     * Holds an initial province, city and district, filled by calling select on a new instance;
     * the enclosing class reads its private fields directly.
     */
    public static class AddressSelection {
        private String province;
        private String city;
        private String district;

        /**
         * Returns this, so creating and filling a selection fits in one expression.
         */
        public AddressSelection select(String province, String city, String district) {
            this.province = province;
            this.city = city;
            this.district = district;
            return this;
        }
    }

    /**
     * 加载数据
     */
    public static boolean loadAddressData(ArrayList<String> provinceNames, Map<String, ArrayList<String>> cityMap, Map<String, ArrayList<String>> districtMap) {
        // The asset is read through the NimUIKit context, so the method needs no Context from its
        // caller.
        AssetManager am = NimUIKit.getContext().getAssets();
        try {
            StringBuilder stringBuilder = new StringBuilder();


            // Reads the asset as UTF-8 and joins its lines without separators, then parses the
            // whole text as one JSON array.
            InputStreamReader reader = new InputStreamReader(am.open("province.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            // Expected shape: an array of objects, each with "name" and an optional "children"
            // array of cities, and each city again with "name" and optional district "children". A
            // missing name makes getString throw, which ends the whole load with false.
            org.json.JSONArray jsonArray = new JSONArray(stringBuilder.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                provinceNames.add(jsonObject.getString("name"));
                // optJSONArray gives null when children is absent or not an array; one empty
                // string is stored instead, so the picker still has a row to show.
                JSONArray jsonArrayCityArray = jsonObject.optJSONArray("children");
                ArrayList<String> stringCityNames = new ArrayList<>();
                if (jsonArrayCityArray != null) {
                    for (int k = 0; k < jsonArrayCityArray.length(); k++) {
                        JSONObject jsonObjectCity = jsonArrayCityArray.getJSONObject(k);
                        stringCityNames.add(jsonObjectCity.getString("name"));
                        JSONArray jsonArrayDistrict = jsonObjectCity.optJSONArray("children");
                        ArrayList<String> stringDistrict = new ArrayList<>();
                        if (jsonArrayDistrict != null) {
                            for (int l = 0; l < jsonArrayDistrict.length(); l++) {
                                JSONObject jsonObjectDistrict = jsonArrayDistrict.getJSONObject(l);
                                stringDistrict.add(jsonObjectDistrict.getString("name"));
                            }
                        } else {
                            stringDistrict.add("");
                        }
                        districtMap.put(jsonObjectCity.getString("name"), stringDistrict);
                    }
                } else {
                    stringCityNames.add("");
                }
                // Results are added to the caller's collections, so entries added before a failure
                // stay in them.
                cityMap.put(jsonObject.getString("name"), stringCityNames);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 返回选中项回调
     */
    public interface AddressPickedListener {

        /**
         * Called on confirm with the last chosen names; a level that had no children in the data
         * arrives as an empty string.
         */
        void onAddressPicked(String province, String city, String district);
    }

}
