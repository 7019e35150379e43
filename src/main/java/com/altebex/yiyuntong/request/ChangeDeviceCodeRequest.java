/*
 * Posts the given user, this device's Android API level and its manufacturer-plus-model label to
 * the device-code endpoint; the response body is not read.
 */
package com.altebex.yiyuntong.request;

import android.os.Build;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改设备码
 */
public class ChangeDeviceCodeRequest extends BaseHttpApi<String> {
  private String user;

  @Override
  protected String parseJson(JSONObject json) throws Exception {
    return parseData(json);
  }

  public ChangeDeviceCodeRequest() {
    super("/phone/PsetAction/changeDeviceCode");
  }

  @Override
  protected void replenishBodyParams(Map<String, Object> params) {
    super.replenishBodyParams(params);
    // This puts the JSONObject itself under "json", not its string form as the requests with a
    // caller-supplied body do.
    JSONObject json = new JSONObject();
    // JSONObject.put declares the checked JSONException. On failure the stack trace is printed and
    // "json" is not added, because params.put comes after every put.
    try {
      json.put("user", user);
      json.put("version", Build.VERSION.SDK_INT);
      json.put("loginname", Build.MANUFACTURER + " " + Build.MODEL);
      params.put("json", json);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void setUser(String user) {
    this.user = user;
  }

  protected String parseData(JSONObject json) throws Exception {
    return null;
  }

}
