/*
 * Shows one customer visit record (a "dynamic") so it can be added, viewed or edited, and sends it
 * to the server. onCreate reads the customer and an optional record from the intent. A null record
 * opens an editable add form. A non-null record is filled in and shown read-only first, and the
 * title button then switches between read-only and editable. The radio group sets the shared
 * fields visitType and finishFlag, which submitAdd and submitUpdate put into the JSON body along
 * with the module and task ids from the intent extras. Add, update and delete each post to the
 * server; on success they post a change event, set RESULT_OK and close the screen.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.utils.TimeUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisDynamic;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增、查看、修改动态
 */
public class DTDynamicAddActivity extends BaseActivity {
    private static final String ARGS_CUST = "args_cust";
    public static final String ARGS_DYNAMIC = "args_dynamic";

    private TextView companyName, visitStatus, visitTime, planTime, textSize, saveText, deleteText;
    private EditText contentEdit;
    private LinearLayout visitWayLayout, editLayout;
    private View planTimeRow, visitTimeRow, planArrow, normalArrow;
    private RadioGroup typeGroup;
    private RadioButton planRadio, normalRadio;
    private ImageView visitStatusIcon;

    private DisCustMore cust;
    private DisDynamic dynamic;

    /**
     * Sent as isfinish. onTypeChanged sets it to 1 for a normal visit and 0 for a planned visit.
     */
    private int finishFlag = 0;
    /**
     * Sent as visittype. 0 means a normal visit sent with a visit time; 1 means a planned visit
     * sent with a plan time. onTypeChanged and fillDynamic set it.
     */
    private int visitType = 0;

    /**
     * A null dynamic opens add mode. The callers shown here also put the dynamicBelong and
     * dynamicTaskId extras; this screen reads them later and uses 0 for either one when it is
     * missing.
     */
    public static Intent newIntent(Context context, DisCustMore cust, DisDynamic dynamic) {
        Intent intent = new Intent(context, DTDynamicAddActivity.class);
        intent.putExtra(ARGS_CUST, cust);
        intent.putExtra(ARGS_DYNAMIC, dynamic);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt_dynamic_add);
        // The arguments must be loaded before initViews, because initViews branches on dynamic and
        // both modes read cust.
        loadArguments();
        initViews();
    }

    private void loadArguments() {
        cust = (DisCustMore) getIntent().getSerializableExtra(ARGS_CUST);
        dynamic = (DisDynamic) getIntent().getSerializableExtra(ARGS_DYNAMIC);
    }

    private void initViews() {
        // 基础
        companyName = findViewById(R.id.tv_company_name);
        visitWayLayout = findViewById(R.id.ll_visit_way);
        planTimeRow = findViewById(R.id.v_plan_time);
        visitTimeRow = findViewById(R.id.v_visit_time);
        visitStatus = findViewById(R.id.tv_visit_status);
        visitTime = findViewById(R.id.tv_visit_time);
        planTime = findViewById(R.id.tv_plan_time);
        visitStatusIcon = findViewById(R.id.iv_visit_status);
        planArrow = findViewById(R.id.arrow_plan);
        normalArrow = findViewById(R.id.arrow_normal);
        contentEdit = findViewById(R.id.et_content);
        textSize = findViewById(R.id.tv_text_size);
        editLayout = findViewById(R.id.v_edit_dynamic);
        saveText = findViewById(R.id.tv_save);
        deleteText = findViewById(R.id.tv_delete);
        // 头
        typeGroup = findViewById(R.id.rg_dynamic);
        planRadio = findViewById(R.id.rb_plan);
        normalRadio = findViewById(R.id.rb_normal);
        // The listener is registered before initAddMode or fillDynamic calls typeGroup.check. That
        // check can then run onTypeChanged, which sets the row visibility, visitType and
        // finishFlag.
        initTypeListener();
        if (dynamic == null) {
            initAddMode();
        } else {
            fillDynamic();
        }
    }

    /**
     * Sets up an empty, editable form. Planned visit is selected by default, both time fields show
     * the current time, and the title button saves.
     */
    private void initAddMode() {
        showReturnButton();
        setPageTitle("添加动态");
        setSubmitButton("保存", this::onSaveClick);
        companyName.setText(cust.getCustname());
        typeGroup.check(R.id.rb_plan);

        visitWayLayout.setOnClickListener(this::onVisitWayClick);
        // Both fields start at the current time in the same pattern the date picker writes, so
        // saving without picking still sends a timestamp parsed from this text.
        visitTime.setText(DateUtils.format(new Date(System.currentTimeMillis()).getTime(), "yyyy-MM-dd HH:mm:ss"));
        planTime.setText(DateUtils.format(new Date(System.currentTimeMillis()).getTime(), "yyyy-MM-dd HH:mm:ss"));
        visitTime.setOnClickListener(this::onVisitTimeClick);
        planTime.setOnClickListener(this::onPlanTimeClick);

        // Only this add path attaches the watcher that updates the counter and trims the content
        // to 1000 characters.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTextCount(s);
            }
        });

        // The counter starts at 0 of the 1000-character limit that updateTextCount enforces.
        textSize.setText(String.format("%s/%s", 0, 1000));
    }

    private void onSaveClick(View view) {
        submit();
    }

    private void onVisitWayClick(View view) {
        showVisitWayDialog(visitStatus);
    }

    private void onVisitTimeClick(View view) {
        showDatePicker(visitTime);
    }

    private void onPlanTimeClick(View view) {
        showDatePicker(planTime);
    }

    /**
     * Read-only view. It disables every input, hides the save/delete bar, the counter, the status
     * icon and both arrows, clears the plan-time hint, and turns the title button into an edit
     * toggle.
     */
    private void initDetailMode() {
        setSubmitButton("编辑", this::onEditClick);
        setPageTitle("动态详情");
        planRadio.setEnabled(false);
        normalRadio.setEnabled(false);
        contentEdit.setEnabled(false);
        planTime.setEnabled(false);
        visitTime.setEnabled(false);
        visitWayLayout.setEnabled(false);
        editLayout.setVisibility(View.GONE);
        textSize.setVisibility(View.GONE);
        visitStatusIcon.setVisibility(View.GONE);
        planArrow.setVisibility(View.GONE);
        normalArrow.setVisibility(View.GONE);
        planTime.setHint("");
    }

    private void onEditClick(View view) {
        initEditMode();
    }

    /**
     * Turns initDetailMode's changes back for the inputs, the bar, the icon and the arrows, and
     * makes the title button a cancel that returns to read-only.
     */
    private void initEditMode() {
        setSubmitButton("取消", this::onCancelEditClick);
        setPageTitle("修改动态");
        planRadio.setEnabled(true);
        normalRadio.setEnabled(true);
        contentEdit.setEnabled(true);
        planTime.setEnabled(true);
        visitTime.setEnabled(true);
        visitWayLayout.setEnabled(true);
        editLayout.setVisibility(View.VISIBLE);
        visitStatusIcon.setVisibility(View.VISIBLE);
        planArrow.setVisibility(View.VISIBLE);
        normalArrow.setVisibility(View.VISIBLE);
        // A record stored as a normal visit (visittype null or 0) keeps both radios disabled, so
        // it cannot become a planned visit. A planned record can be switched to normal.
        if (dynamic.getVisittype() == null || dynamic.getVisittype() == 0) {
            normalRadio.setEnabled(false);
            planRadio.setEnabled(false);
        }
    }

    private void onCancelEditClick(View view) {
        initDetailMode();
    }

    /**
     * Copies the record into the views and wires the detail-mode click listeners. It always ends
     * in read-only mode.
     */
    private void fillDynamic() {
        showReturnButton();
        setPageTitle("修改动态");
        // A null visittype is treated as a normal visit. For any value other than null, 0 or 1,
        // this code checks no radio and leaves visitType unchanged.
        if (dynamic.getVisittype() == null||dynamic.getVisittype() == 0) {
            visitType = 0;
            typeGroup.check(R.id.rb_normal);
            normalRadio.setEnabled(false);
            planRadio.setEnabled(false);
        } else if(dynamic.getVisittype() ==1){
            visitType = 1;
            typeGroup.check(R.id.rb_plan);

        }

        companyName.setText(cust.getCustname());
        visitStatus.setText(dynamic.getVisitmode());
        visitWayLayout.setOnClickListener(this::onDetailVisitWayClick);
        // A stored time of 0 means unset, so the current time is shown instead. That value is what
        // gets submitted if the user saves without picking a time.
        if (dynamic.getVisittime() == 0) {
            visitTime.setText(DateUtils.format(new Date(System.currentTimeMillis()).getTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            visitTime.setText(DateUtils.format(dynamic.getVisittime(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (dynamic.getPlantime() == 0) {
            planTime.setText(DateUtils.format(new Date(System.currentTimeMillis()).getTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            planTime.setText(DateUtils.format(dynamic.getPlantime(), "yyyy-MM-dd HH:mm:ss"));
        }
        visitTime.setOnClickListener(this::onDetailVisitTimeClick);
        planTime.setOnClickListener(this::onDetailPlanTimeClick);

        // A null or empty remark becomes "", so the cursor position and the counter below always
        // get a valid length.
        String remark = TextUtils.isEmpty(dynamic.getRemark()) ? "" : dynamic.getRemark();
        contentEdit.setText(remark);
        contentEdit.setSelection(remark.length());
        int len = remark.length();
        textSize.setText(String.format("%s/%s", len, 1000));
        editLayout.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(this::onDetailSaveClick);
        deleteText.setOnClickListener(this::onDetailDeleteClick);

        // This must run last. The typeGroup.check above can enable planTime through onTypeChanged,
        // and this call disables it again.
        initDetailMode();
    }

    private void onDetailVisitWayClick(View view) {
        showVisitWayDialog(visitStatus);
    }

    private void onDetailVisitTimeClick(View view) {
        showDatePicker(visitTime);
    }

    private void onDetailPlanTimeClick(View view) {
        showDatePicker(planTime);
    }

    private void onDetailSaveClick(View view) {
        submit();
    }

    private void onDetailDeleteClick(View view) {
        confirmDelete();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void initTypeListener() {
        typeGroup.setOnCheckedChangeListener(this::onTypeChanged);
    }

    /**
     * A planned visit shows only the plan-time row. A normal visit shows both rows but greys out
     * and disables the plan time, so only the visit time can be changed. Each branch also sets
     * finishFlag: a normal visit is sent as finished, a planned one as not finished.
     */
    private void onTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_plan) {
            planTimeRow.setVisibility(View.VISIBLE);
            visitTimeRow.setVisibility(View.GONE);
            visitType = 1;
            planTime.setEnabled(true);
            planTime.setTextColor(Color.BLACK);
            planArrow.setVisibility(View.VISIBLE);
            //不完成
            finishFlag = 0;
        } else if (checkedId == R.id.rb_normal) {
            visitTimeRow.setVisibility(View.VISIBLE);
            planTimeRow.setVisibility(View.VISIBLE);
            planTime.setEnabled(false);
            planTime.setTextColor(getResources().getColor(R.color.mail_grey_text));
            planArrow.setVisibility(View.INVISIBLE);
            visitType = 0;
            //完成
            finishFlag = 1;

        }
    }

    /**
     * Both the add-mode and detail-mode save buttons use this. It returns early when validation
     * fails, and the presence of dynamic picks the add or the update endpoint.
     */
    private void submit() {
        KeyboardUtils.hideSoftInput(this);
        if (!validate()) {
            return;
        }
        if (dynamic == null) {
            //add
            submitAdd();
        } else {
            //edit
            submitUpdate();
        }

    }

    private void submitAdd() {
        String visitTimeStr = getTrimmedText(visitTime);
        String planTimeStr = getTrimmedText(planTime);
        // If the visit-time text cannot be parsed, the stack trace is printed and visittime stays
        // 0. A normal visit is still sent with that 0.
        long visittime = 0;
        try {
            //拜访时间(时间戳)
            visittime = TimeUtils.parseTimestamp(visitTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //调接口端
        JSONObject jsonObject = new JSONObject();
        // Both intent extras fall back to 0 when the launching screen did not set them. Only the
        // time that matches the visit type goes into the body: visittime for 0, plantime for 1. A
        // plan-time parse error is not caught locally; it jumps to the outer catch, so no request
        // is sent and no loading indicator appears.
        try {
            //任务编码
            long taskId = getIntent().getLongExtra("dynamicTaskId", 0);
            //模块
            int dynamicBelong = getIntent().getIntExtra("dynamicBelong", 0);
            //任务、模块
            jsonObject.put("ascriptionid", taskId);
            //拜访方式
            jsonObject.put("visitmode", getTrimmedText(visitStatus));
            //模块
            jsonObject.put("type", dynamicBelong);
            //拜访类型
            jsonObject.put("visittype", visitType);
            //普通拜访
            if (visitType == 0) {
                //拜访时间 时间戳
                jsonObject.put("visittime", visittime);
                //计划拜访
            } else if (visitType == 1) {
                //计划拜访时间
                jsonObject.put("plantime", TimeUtils.parseTimestamp(planTimeStr));
            }
            //拜访内容
            jsonObject.put("remark", getTrimmedText(contentEdit));
            //是否完成
            jsonObject.put("isfinish", finishFlag);

            // The response body is mapped onto ServerResponse by JsonHelper.
            ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>("/PdynamicController/addDynamic") {
                @Override
                protected ServerResponse parseJson(JSONObject json) throws Exception {
                    return JsonHelper.fromJson(json.toString(), ServerResponse.class);
                }
            };
            // The blocking loading indicator is shown just before the post and hidden at the start
            // of both callbacks.
            showBlockingLoading();
            request.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> request) {
                    hideLoading2();
                    showToast("保存成功");
                    // RESULT_OK lets the launching fragment refresh the customer. The EventBus
                    // message goes out to any DynamicChangedMessage subscribers.
                    setResult(Activity.RESULT_OK);
                    EventBus.getDefault().post(new DynamicChangedMessage(0));
                    navigator.finishHost();
                }

                @Override
                public void onRequestFailed(Exception e, String err) {
                    hideLoading2();
                    showToast("保存失败");
                }
            });

        } catch (Exception e) {
            // A JSON or plan-time parse error lands here and is only printed. The user sees no
            // message.
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as submitAdd with the record id added, then posts it to the update
     * endpoint. The same parse and fallback rules apply.
     */
    private void submitUpdate() {
        String visitTimeStr = getTrimmedText(visitTime);
        String planTimeStr = getTrimmedText(planTime);
        long visittime = 0;
        try {
            //拜访时间(时间戳)
            visittime = TimeUtils.parseTimestamp(visitTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //调接口端
        JSONObject jsonObject = new JSONObject();
        // The body carries dynamic.getId() so the server knows which record to overwrite. The
        // remaining fields follow the same visit-type rules as in submitAdd.
        try {
            //任务编码
            long taskId = getIntent().getLongExtra("dynamicTaskId", 0);
            //模块
            int dynamicBelong = getIntent().getIntExtra("dynamicBelong", 0);
            //动态编码
            jsonObject.put("id", dynamic.getId());
            //任务、模块
            jsonObject.put("ascriptionid", taskId);
            //拜访方式
            jsonObject.put("visitmode", getTrimmedText(visitStatus));
            //模块
            jsonObject.put("type", dynamicBelong);
            //拜访类型
            jsonObject.put("visittype", visitType);
            //普通拜访
            if (visitType == 0) {
                //拜访时间 时间戳
                jsonObject.put("visittime", visittime);
                //计划拜访
            } else if (visitType == 1) {
                //计划拜访时间
                jsonObject.put("plantime", TimeUtils.parseTimestamp(planTimeStr));
            }
            //拜访内容
            jsonObject.put("remark", getTrimmedText(contentEdit));
            //是否完成
            jsonObject.put("isfinish", finishFlag);

            ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>("/PdynamicController/updateDynamic") {
                @Override
                protected ServerResponse parseJson(JSONObject json) throws Exception {
                    return JsonHelper.fromJson(json.toString(), ServerResponse.class);
                }
            };
            showBlockingLoading();
            request.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> request) {
                    hideLoading2();
                    showToast("编辑成功");
                    setResult(Activity.RESULT_OK);
                    EventBus.getDefault().post(new DynamicChangedMessage(0));
                    navigator.finishHost();
                }

                @Override
                public void onRequestFailed(Exception e, String err) {
                    hideLoading2();
                    showToast("编辑失败");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deleteDynamic runs only when the user confirms; cancel just closes the dialog.
     */
    private void confirmDelete() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否要删除当前动态？");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                deleteDynamic();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void deleteDynamic() {
        JSONObject jsonObject = new JSONObject();
        // The delete body holds only the record id and the module type. A JSONException is
        // printed, and the request below is still sent with whatever fields were put before it.
        try {
            //模块
            int dynamicBelong = getIntent().getIntExtra("dynamicBelong", 0);
            jsonObject.put("id", dynamic.getId());
            jsonObject.put("type", dynamicBelong);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>("/PdynamicController/deleteDynamic") {

            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }
        };
        showBlockingLoading();
        request.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                showToast("删除动态成功");
                setResult(Activity.RESULT_OK);
                EventBus.getDefault().post(new DynamicChangedMessage(0));
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                showToast("删除动态失败");
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void showVisitWayDialog(TextView visitStatus) {
        // Phone and on-site visits are always offered. A third option is added only when the
        // module extra is 0 and the customer state equals "A". The chosen text is later sent as
        // visitmode.
        KeyboardUtils.hideSoftInput(this);
        List<String> items = new ArrayList<>();
        items.add("电话拜访");
        items.add("上门拜访");
        if(getIntent().getIntExtra("dynamicBelong", 0)==0){
            if (cust.getState().equals("A")) {
                items.add("二次拜访");
            }
        }
        PopupPicker popupPicker = new PopupPicker(this);
        // The lambda captures items, so the picked index maps back into the same list the picker
        // showed.
        popupPicker.setItemSelectedListener((data, index) -> setVisitWay(visitStatus, items, data, index));
        popupPicker.showTextPicker(visitStatus, items);
    }

    /**
     * Only the index is used. The view passed by the picker is ignored.
     */
    private static void setVisitWay(TextView view, List<String> items, View view1, int index) {
        view.setText(items.get(index));
    }

    /**
     * Opens a date-time popup with the same pattern the fields start with. The picked date string
     * is written directly into the given field.
     */
    private void showDatePicker(TextView view) {
        KeyboardUtils.hideSoftInput(this);
        DateTimePopup popup = new DateTimePopup(this, "yyyy-MM-dd HH:mm:ss", false);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setDateTimeListener((date, ms) -> setDateText(view, date, ms));
        popup.showAtLocation(view, 0, 0, 0);
        popup.update();
    }

    /**
     * Only the date string is kept; ms is ignored.
     */
    private static void setDateText(TextView view, String date, String ms) {
        view.setText(date);
    }

    /**
     * Keeps the content at 1000 characters or fewer by cutting the overflow just before the
     * cursor, and shows a toast when it does.
     */
    private void updateTextCount(Editable s) {
        // 更新文本计数
        textSize.setText(String.format("%s/%s", s.length(), 1000));

        // 获取光标当前位置
        int editStart = contentEdit.getSelectionStart();
        int editEnd = contentEdit.getSelectionEnd();
        try {
            if (s.length() > 1000) {
                // 删除多余输入的字
                int excess = s.length() - 1000;
                // For example, a paste brings the text to 1005 characters with the cursor at 600.
                // Then excess is 5 and start is 595, so characters 595 to 600 are removed and the
                // cursor goes to 595. Math.max keeps start at 0 when the cursor is closer to the
                // beginning than the excess.
                int start = Math.max(0, editEnd - excess);
                s.delete(start, start + excess);
                // setText runs the watcher again, but the text is now 1000 characters, so no more
                // trimming happens.
                contentEdit.setText(s);
                contentEdit.setSelection(start);
                // 提示
                showToast("内容超过字数限制");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean validate() {
        // Only the visit mode is required. Empty content and unchanged times pass validation.
        if (TextUtils.isEmpty(visitStatus.getText())) {
            showToast("请选择动态主题！");
            return false;
        }

        return true;
    }
}
