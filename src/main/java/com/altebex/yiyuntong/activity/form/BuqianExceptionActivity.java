/*
 * Fills in and submits an attendance-change form whose kind depends on the "mentId" extra. An
 * empty id gives a standalone form with docType "16" and posts a SaveRecentsRequest for a fixed
 * id. "9100064" loads a leave-type dictionary and lets the user pick a type in LeaveTypeActivity.
 * "9100065" hides the date rows and submits a duration instead, and "9100066" and "9100067" only
 * set docType to "14" or "15". One shared DateTimePopup writes "date label" text into three rows;
 * on submit those strings are checked, turned into JSON by buildSubmitParams and posted by
 * submitForm.
 */
package com.altebex.yiyuntong.activity.form;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.we_salary.LeaveTypeActivity;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AddAbnormalRequest;
import com.altebex.yiyuntong.request.JsonBodyRequest;
import com.altebex.yiyuntong.request.SaveRecentsRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.LeaveFormTypeModel;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuqianExceptionActivity extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener, DateTimePopup.DateTimeViewListener {

    private RelativeLayout startTimeRow, endTimeRow, noWorkTimeRow;
    private DateTimePopup datePicker;
    /**
     * Replaced wholesale by the dictionary reply in loadLeaveTypes and passed to
     * LeaveTypeActivity. It stays empty until that reply arrives.
     */
    private ArrayList<LeaveFormTypeModel> leaveTypes = new ArrayList<>();
    private EditText durationInput; // 加班工时
    private EditText reasonInput; // 变更原因
    private TextView startTimeView, endTimeView, noWorkTimeView;
    private TextView personView;
    private String personId = "";
    /**
     * Filled only from a request-code-1111 result and sent as "wftid". It stays empty otherwise.
     */
    String wftId = "";
    /**
     * Trimmed copies of the start and end row texts, taken on each dated submit. buildSubmitParams
     * splits them at the first space.
     */
    private String startTimeText = "", endTimeText = "";
    /**
     * Starts as the intent extra. The mode switch, the dictionary match or the LeaveTypeActivity
     * result may overwrite it, and the last value is sent as "doctype".
     */
    private String docType = "";
    private ImageView arrowImage;
    private SaveRecentsRequest formTypeRequest;
    private String formTypeId, relatedDocId;
    /**
     * parse(String) reads only the leading yyyy-MM-dd and ignores what follows. A full row text of
     * a date, a space and a label therefore parses to midnight of that day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buqian_exception);
        showReturnButton();

        formTypeId = getIntent().getStringExtra("mentId");
        relatedDocId = getIntent().getStringExtra("docid");
        docType = getIntent().getStringExtra("docType");

        // Only the overtime mode makes this field visible, but its trimmed text goes out as
        // "timeapp" in every mode.
        durationInput = (EditText) findViewById(R.id.edit_duration);
        initViews();

        // 标题栏
        setPageTitle("\u8003\u52e4\u53d8\u66f4\u5355");

        // Without a form type the related-form rows are hidden and the form is a standalone one.
        if (TextUtils.isEmpty(formTypeId)) {
            findViewById(R.id.relation_form).setVisibility(View.GONE);
            findViewById(R.id.relation_divide).setVisibility(View.GONE);
            setTextById(R.id.tv_from_name, "\u8865\u7b7e");
            docType = "16"; // 补签
            formTypeRequest = new SaveRecentsRequest();
            formTypeRequest.setMentid("2000012");
            formTypeRequest.asyncPost(this);

        } else {
            // A related docid of "0" leaves the related-form rows in their layout state; any other
            // value shows them with that id.
            if (!relatedDocId.equals("0")) {
                findViewById(R.id.relation_form).setVisibility(View.VISIBLE);
                findViewById(R.id.relation_divide).setVisibility(View.VISIBLE);
                setTextById(R.id.relation_form_docid, relatedDocId);
            }

            // Ids not listed here keep the docType passed in the intent.
            switch (formTypeId) {
                case "9100064":
                    // For leave, the incoming docType is first shown as the label, then
                    // loadLeaveTypes may swap it for a dictionary code.
                    setTextById(R.id.tv_from_name, docType);
                    loadLeaveTypes();
                    findViewById(R.id.arrow_image).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_with_list).setOnClickListener(this);
                    break;
                case "9100065":
                    setTextById(R.id.tv_from_name, "\u52a0\u73ed");
                    findViewById(R.id.ll_work_time).setVisibility(View.GONE);
                    findViewById(R.id.tv_buqian_data).setVisibility(View.GONE);
                    // With both date rows unclickable no dates can be picked. onClick sends this
                    // mode through submitWithoutDates.
                    startTimeRow.setClickable(false);
                    endTimeRow.setClickable(false);
                    setTextById(R.id.start_label, "\u52a0\u73ed\u5de5\u65f6");
                    durationInput.setVisibility(View.VISIBLE);
                    docType = "13";
                    break;
                case "9100066":
                    setTextById(R.id.tv_from_name, "\u5916\u51fa");
                    docType = "14";
                    break;
                case "9100067":
                    setTextById(R.id.tv_from_name, "\u51fa\u5dee");
                    docType = "15";
                    break;
            }
        }
    }

    private void initViews() {
        startTimeView = (TextView) findViewById(R.id.tv_buqian_data);
        endTimeView = (TextView) findViewById(R.id.tv_work_time);
        noWorkTimeView = (TextView) findViewById(R.id.tv_no_work_time);
        setSubmitButton("\u5b8c\u6210", this);

        // 选择关联单据
        findViewById(R.id.relation_form).setOnClickListener(this);

        // 补签 加班 出去 出差 开始时间和结束时间

        startTimeRow = (RelativeLayout) findViewById(R.id.ll_bubian_data);
        startTimeRow.setOnClickListener(this);
        endTimeRow = (RelativeLayout) findViewById(R.id.ll_work_time);
        endTimeRow.setOnClickListener(this);
        noWorkTimeRow = (RelativeLayout) findViewById(R.id.ll_no_work_time);
        noWorkTimeRow.setOnClickListener(this);

        startTimeView = (TextView) findViewById(R.id.tv_buqian_data);
        // 备注
        reasonInput = (EditText) findViewById(R.id.et_why_change);
    }


    /**
     * Posts a dictionary request for DIC_LEAVETYPE1. On success the full list replaces leaveTypes,
     * and docType is swapped for the code of the first entry whose text contains it.
     */
    private void loadLeaveTypes() {
        final JsonBodyRequest dicRequest = new JsonBodyRequest("/phone/PsetAction/getDic");
        JSONObject json = new JSONObject();
        try {
            json.put("dicname", "DIC_LEAVETYPE1");
            dicRequest.setJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dicRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                                 @Override
                                 public void onRequestSuccess(BaseHttpApi<?> api) {
                                     JSONObject jsonObject = (JSONObject) dicRequest.lastResult();
                                     JSONArray dataArray = jsonObject.optJSONArray("data");
                                     Gson gson = new Gson();
                                     // Gson maps each array element onto LeaveFormTypeModel for
                                     // the picker screen.
                                     leaveTypes = gson.fromJson(dataArray.toString(), new TypeToken<List<LeaveFormTypeModel>>() {}.getType());
                                     for (int i = 0; i < dataArray.length(); i++) {
                                         try {
                                             jsonObject = dataArray.getJSONObject(i);
                                             // This is a containment test, not equality. If the
                                             // current docType appears inside several texts, break
                                             // keeps the first such entry's code; with no match
                                             // docType is unchanged.
                                             if (jsonObject.optString("text").contains(docType)) {
                                                 docType = jsonObject.optString("code");
                                                 break;
                                             }
                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 }

                                 @Override
                                 public void onRequestFailed(Exception e, String failedMsg) {
                                     e.printStackTrace();
                                     // Failure only shows a toast, and leaveTypes stays as it was.
                                     showToast(failedMsg);
                                 }
                             }
        );
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_submit_btn) {
            if ("9100065".equals(formTypeId)) { // 加班单的开始时间和结束日期都为空
                submitWithoutDates();
            } else {
                // Either row still holding its untouched fixed text stops the submit with a toast.
                if (startTimeView.getText().toString().trim().equals("\u8bf7\u9009\u62e9")) {
                    Toast.makeText(this, "\u5f00\u59cb\u65f6\u95f4\u672a\u9009\u62e9", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endTimeView.getText().toString().trim().equals("\u8bf7\u9009\u62e9")) {
                    Toast.makeText(this, "\u7ed3\u675f\u65f6\u95f4\u672a\u9009\u62e9", Toast.LENGTH_SHORT).show();
                    return;
                }
                startTimeText = startTimeView.getText().toString().trim();
                endTimeText = endTimeView.getText().toString().trim();
                // Only the standalone form rejects dates later than now; the other kinds may lie
                // in the future.
                if (TextUtils.isEmpty(formTypeId)) {
                    // Cutting at the first space keeps the yyyy-MM-dd part of the text written by
                    // onDateTimeChanged.
                    if (isStartInFuture(startTimeText.substring(0, startTimeText.indexOf(" ")))) {
                        showToast("\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u5f53\u524d\u65f6\u95f4");
                        return;
                    }
                    if (isStartInFuture(endTimeText.substring(0, endTimeText.indexOf(" ")))) {
                        showToast("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u5f53\u524d\u65f6\u95f4");
                        return;
                    }
                }
                if (isStartAfterEnd(startTimeText, endTimeText)) {
                    showToast("\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4");
                    return;
                }
                validateAndSubmit();
            }
        } else if (v.getId() == R.id.relation_form) {
            navigator.openCustomizeFormDetail(formTypeId, relatedDocId);
        } else if (v.getId() == R.id.ll_bubian_data) {
            // 选择时间
            KeyboardUtils.hideSoftKeyboard(this);
            // One popup is created lazily and shared by all three rows, and each branch re-anchors
            // it on its own row. onDateTimeChanged picks the target text by comparing the view id
            // it receives against these same row ids.
            if (datePicker == null) {
                datePicker = new DateTimePopup(this, "yyyy-MM-dd", true, false);
                datePicker.setViewDateTimeListener(this);
            }
            datePicker.setAnchor(findViewById(R.id.ll_bubian_data));
            datePicker.setBackgroundDrawable(new ColorDrawable());
            datePicker.showAtLocation((View) findViewById(R.id.ll_bubian_data), Gravity.NO_GRAVITY, 0, 0);
            datePicker.update();
        } else if (v.getId() == R.id.ll_work_time) {
            KeyboardUtils.hideSoftKeyboard(this);
            if (datePicker == null) {
                datePicker = new DateTimePopup(this, "yyyy-MM-dd", true, false);
                datePicker.setViewDateTimeListener(this);
            }
            datePicker.setAnchor(findViewById(R.id.ll_work_time));
            datePicker.setBackgroundDrawable(new ColorDrawable());
            datePicker.showAtLocation((View) findViewById(R.id.ll_work_time), Gravity.NO_GRAVITY, 0, 0);
            datePicker.update();
        } else if (v.getId() == R.id.ll_no_work_time) {
            KeyboardUtils.hideSoftKeyboard(this);
            if (datePicker == null) {
                datePicker = new DateTimePopup(this, "yyyy-MM-dd", true, false);
                datePicker.setViewDateTimeListener(this);
            }
            datePicker.setAnchor(findViewById(R.id.ll_no_work_time));
            datePicker.setBackgroundDrawable(new ColorDrawable());
            datePicker.showAtLocation((View) findViewById(R.id.ll_no_work_time), Gravity.NO_GRAVITY, 0, 0);
            datePicker.update();
        } else if (v.getId() == R.id.ll_with_list) {
            Intent intent = new Intent(this, LeaveTypeActivity.class);
            // The list goes as a Serializable extra together with the current docType. The choice
            // comes back under request code 31.
            intent.putExtra("data", leaveTypes);
            intent.putExtra("docType", docType);
            startActivityForResult(intent, 31);
        }
    }

    /**
     * Parses the date part to local midnight and compares it with the current time, so today
     * returns false and any later day returns true. An unparsable string also returns false and is
     * let through.
     */
    private boolean isStartInFuture(String timeString) {
        try {
            Date date = dateFormat.parse(timeString);
            long timeInMiles = date.getTime();
            long currentTimeInMiles = new Date().getTime();
            if (timeInMiles > currentTimeInMiles) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the days first. On the same day it also rejects a start that lacks the default
     * label onDateTimeChanged fills in while the end carries it. buildSubmitParams would encode
     * that case as start "2", end "1". Parse errors return false.
     */
    private boolean isStartAfterEnd(String startTimeString, String endTimeString) {
        try {
            Date startDate = dateFormat.parse(startTimeString);
            Date endDate = dateFormat.parse(endTimeString);
            if (startDate.getTime() > endDate.getTime())
                return true;
            if (startDate.getTime() == endDate.getTime() && !startTimeString.endsWith("\u4e0a\u5348") && endTimeString.endsWith("\u4e0a\u5348"))
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overtime mode never fills the date texts, so they are empty here. In buildSubmitParams
     * indexOf returns -1, substring(-1, 0) throws, and the catch sends starttime and endtime as
     * "1".
     */
    private void submitWithoutDates() {
        submitForm(buildSubmitParams(0));
    }

    private void validateAndSubmit() {
        // yyyy-MM-dd alone is 10 characters. Fewer than 11 means no space and label follow the
        // date, and the substring calls in buildSubmitParams need them.
        if (startTimeText.length() < 11) {
            showToast("\u8bf7\u586b\u5199\u5b8c\u6574\u7684\u5f00\u59cb\u65f6\u95f4");
            return;
        }
        if (endTimeText.length() < 11) {
            showToast("\u8bf7\u586b\u5199\u5b8c\u6574\u7684\u7ed3\u675f\u65f6\u95f4");
            return;
        }
        submitForm(buildSubmitParams(1));
    }

    /**
     * Mode 0 sends empty dates and mode 1 the date parts of the snapshots. It also shows the
     * loading view that submitForm's callbacks hide.
     */
    private JSONObject buildSubmitParams(int dateMode) {
        JSONObject json = new JSONObject();
        showLoading2();
        try {
            json.put("docid", "");
            json.put("orgid", UserSession.getInstance().getUserData().getOrgid());
            // applytime is the untrimmed start row text, not the snapshot.
            json.put("applytime", startTimeView.getText().toString());
            json.put("deldocid", relatedDocId);
            json.put("timeapp", getTrimmedInput(durationInput));
            json.put("timereal", "");
            json.put("remark", reasonInput.getText().toString());
            if (dateMode == 0) { // 加班单的开始日期和结束日期置为空
                json.put("startdate", "");
                json.put("enddate", "");
            } else if (dateMode == 1) {
                json.put("startdate", startTimeText.substring(0, startTimeText.indexOf(" ")));
                json.put("enddate", endTimeText.substring(0, endTimeText.indexOf(" ")));
            }
            json.put("remark", reasonInput.getText().toString());
            try {
                // The text after the first space, trimmed, is the half-day label. The default
                // label onDateTimeChanged fills in gives "1", and anything else gives "2".
                if ("\u4e0a\u5348".equals(startTimeText.substring(startTimeText.indexOf(" "), startTimeText.length()).trim()))
                    json.put("starttime", "1");
                else
                    json.put("starttime", "2");
                if ("\u4e0a\u5348".equals(endTimeText.substring(endTimeText.indexOf(" "), endTimeText.length()).trim()))
                    json.put("endtime", "1");
                else
                    json.put("endtime", "2");
            } catch (Exception e) {
                // Reached when either text has no space, as on the overtime path; both halves then
                // default to "1".
                json.put("starttime", "1");
                json.put("endtime", "1");
            }
            json.put("submittype", "2");
            json.put("returntype", "");
            json.put("wftid", wftId);
            json.put("doctype", docType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Posts the JSON. Status and substatus both "1" show the returned document number and close
     * the form. Status "1" alone shows a failure with that number, and any other status shows a
     * generic toast.
     */
    private void submitForm(JSONObject params) {
        AddAbnormalRequest addRequest = new AddAbnormalRequest();
        addRequest.setJson(params);
        addRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject jsonObject;
                try {
                    // Hidden first inside the try, so a parse error cannot leave the loading view
                    // up.
                    hideLoading2();
                    jsonObject = (JSONObject) api.lastResult();
                    if ("1".equals(jsonObject.getString("status"))) {
                        if ("1".equals(jsonObject.getString("substatus"))) {
                            showToast("\u63d0\u4ea4\u6210\u529f\uff0c\u5355\u636e\u53f7\uff1a" + jsonObject.getString("data") + ",\u60a8\u53ef\u4ee5\u5728\u5f85\u529e\u4e2d\u67e5\u770b\u5355\u636e\u8be6\u60c5");
                            finish();
                        } else {
                            showToast("\u63d0\u4ea4\u5931\u8d25\uff0c\u5355\u636e\u53f7\uff1a" + jsonObject.getString("data"));
                        }
                    } else {
                        showToast("\u64cd\u4f5c\u5931\u8d25");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String failedMsg) {
                hideLoading2();
                // Failures of other exception types only hide the loading view and show no
                // message.
                if (e instanceof ApiException) {
                    showToast(failedMsg);
                } else if (e instanceof TimeoutException) {
                    showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5\uff01");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data changes nothing.
        if (data != null) {
            if (requestCode == 1111) {
                personView.setText(data.getStringExtra("personname"));
                personView.setTextColor(getResources().getColor(R.color.black));
                personId = data.getStringExtra("personid");
                wftId = data.getStringExtra("mbid");
            } else if (requestCode == 31) {
                // Request 31 comes from LeaveTypeActivity and sets both the code sent as doctype
                // and the shown label.
                docType = data.getStringExtra("docType");
                setTextById(R.id.tv_from_name, data.getStringExtra("leaveType"));
            }
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {

    }

    @Override
    public void onRequestFailed(Exception e, String failedMsg) {

    }

    @Override
    public void onDateTimeChanged(View view, String date, String time) {
        // An empty time falls back to a fixed label. Every row text then has the date, a space and
        // a label, which the submit checks and splits rely on.
        if (TextUtils.isEmpty(time)) {
            time = "\u4e0a\u5348";
        }
        if (view.getId() == R.id.ll_bubian_data) {
            startTimeView.setText(date + " " + time);
        } else if (view.getId() == R.id.ll_work_time) {
            endTimeView.setText(date + " " + time);
        } else if (view.getId() == R.id.ll_no_work_time) {
            noWorkTimeView.setText(date + " " + time);
        }

    }
}
