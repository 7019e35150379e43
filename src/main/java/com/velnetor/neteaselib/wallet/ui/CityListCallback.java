/*
 * Handles the city-list reply for SelectSubBankActivity. It dismisses the loading dialog, parses
 * cityList into CityModel objects stored on the activity, and asks the activity to show its
 * picker.
 */
package com.velnetor.neteaselib.wallet.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.wallet.http.model.CityModel;

import org.json.JSONObject;

import java.util.List;

/**
 * Takes the cities of the chosen province and opens the picker on them.
 */
class CityListCallback extends HttpCallBack {

    private final SelectSubBankActivity activity;

    CityListCallback(SelectSubBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response, JrmfClientException e) {
        // Dismissed before the error check, so the dialog also closes on failure.
        DialogManager.getInstance().dismissLoading();
        if (e != null) {
            return;
        }
        // A missing cityList becomes an empty list. The activity's cities field is replaced with
        // the new list, not refilled.
        activity.cities = new Gson().fromJson(response.optJSONArray("cityList") == null ? "[]" : response.optJSONArray("cityList").toString(),
                new TypeToken<List<CityModel>>() {
                }.getType());
        activity.showPickerDialog();
    }
}
