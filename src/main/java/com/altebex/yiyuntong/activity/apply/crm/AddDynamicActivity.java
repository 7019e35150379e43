/*
 * Creates a new visit log entry for a sales opportunity, or edits an existing one, depending on
 * the "isChange" extra. In add mode the SaleChanceData extra supplies the chance id, customer id
 * and company name for an AddDynamicRequest. In change mode the SaleChanceDetailModel extra and
 * the "position" index select one log: an UpdateDynamicRequest is keyed by its log id, and a
 * GetDynamicDetailRequest for its visit id fills the form when it returns. Visit style comes from
 * a two-item popup and time from a date picker, and onClick turns both, plus the content text,
 * into the request for the current mode.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.GetDynamicDetailModel;
import com.altebex.yiyuntong.model.SaleChanceData;
import com.altebex.yiyuntong.model.SaleChanceDetailModel;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.request.AddDynamicRequest;
import com.altebex.yiyuntong.network.request.GetDynamicDetailRequest;
import com.altebex.yiyuntong.network.request.UpdateDynamicRequest;
import com.altebex.yiyuntong.utils.KeyboardUtils;
import com.altebex.yiyuntong.utils.PhotoPicker;
import com.altebex.yiyuntong.widget.DatePickerPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description： 添加动态
 */

public class AddDynamicActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2, PhotoPicker.ListPopupListener, DatePickerPopup.DateTimeListener {

    private AddDynamicRequest addRequest;
    private PhotoPicker stylePopup;
    private List<String> styleOptions;
    private static final String EXTRA_SALE_CHANCE = "saleChanceData";
    private static final String EXTRA_SALE_CHANCE_DETAIL = "saleChanceDetailData";
    private SaleChanceData saleChance;

    private DatePickerPopup datePicker;

    /**
     * Same pattern the date picker is created with, so the text shown in tv_visit_time can be
     * parsed back in onClick.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private boolean changeMode; //是否修改模式

    private GetDynamicDetailRequest detailRequest; //获取修改的动态

    private EditText contentEdit;

    private SaleChanceDetailModel detailModel;
    /**
     * Set from the "isfinish" extra. When true, a successful add closes without setting RESULT_OK.
     */
    private boolean finishAfterSave;
    private UpdateDynamicRequest updateRequest;
    /**
     * Index into detailModel.getLogs() of the entry being edited; it defaults to 0.
     */
    private int logPosition;

    /**
     * Launches for a result. With change true this is edit mode, and model2 plus logPosition must
     * identify an existing log.
     */
    public static void startForResult(Activity activity, SaleChanceData model, SaleChanceDetailModel model2, int requestCode, boolean change, int logPosition) {
        Intent intent = new Intent(activity, AddDynamicActivity.class);
        intent.putExtra(EXTRA_SALE_CHANCE_DETAIL, model2);
        intent.putExtra(EXTRA_SALE_CHANCE, model);
        intent.putExtra("isChange", change);
        intent.putExtra("position", logPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches add mode without waiting for a result; finish is passed on as "isfinish".
     */
    public static void startFinish(Activity activity, SaleChanceData model, boolean finish) {
        Intent intent = new Intent(activity, AddDynamicActivity.class);
        intent.putExtra(EXTRA_SALE_CHANCE, model);
        intent.putExtra("isfinish", finish);
        activity.startActivity(intent);
    }

    /**
     * Style popup callback. Position 0 stores 外呼 and shows 电话拜访; position 1 stores 外访 and shows
     * 上门拜访. The value goes to whichever request the current mode uses.
     */
    @Override
    public void onItemSelected(View v, int position) {
        switch (position) {
            case 0:
                if (changeMode)
                    updateRequest.setVisitStatus("外呼");
                else
                    addRequest.setVisitStatus("外呼");
                setText(R.id.tv_visit_status, "电话拜访");
                break;
            case 1:
                if (changeMode)
                    updateRequest.setVisitStatus("外访");
                else
                    addRequest.setVisitStatus("外访");
                setText(R.id.tv_visit_status, "上门拜访");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_submit_btn:
                // The time label is written with dateFormat by onCreate and the detail response,
                // and by a picker built with the same pattern. The parsed value is sent as epoch
                // milliseconds in decimal text.
                Date selectDate = null;
                try {
                    selectDate = dateFormat.parse(((TextView) findViewById(R.id.tv_visit_time)).getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (changeMode) {
                    updateRequest.setContent(((EditText) findViewById(R.id.et_content)).getText().toString());
                    updateRequest.setVisitTime(selectDate.getTime() + "");
                    //true 修改的index
                    updateRequest.setVisitId(detailModel.getLogs().get(logPosition).getVisitid() + "");
                    updateRequest.asyncPost(this);
                } else {
                    // Add mode takes its ids from the SaleChanceData extra, and the company name
                    // is whatever sits in the label.
                    addRequest.setChanceId(saleChance.getChangeId() + "");
                    addRequest.setContent(((EditText) findViewById(R.id.et_content)).getText().toString());
                    //动态公司
                    addRequest.setCompanyName(((TextView)findViewById(R.id.tv_company_name)).getText().toString());
                    addRequest.setVisitTime(selectDate.getTime() + "");

                    addRequest.setCustomerId(saleChance.getCustId() + "");
                    addRequest.asyncPost(this);
                }
                break;
            case R.id.ll_style:
                KeyboardUtils.hideKeyboard(this, v);
                stylePopup.show(v, styleOptions);
                break;
            case R.id.tv_visit_time:
                KeyboardUtils.hideKeyboard(this, v);
                datePicker.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                datePicker.update();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_dynamic_layout);

        Intent intent = getIntent();
        // All extras are read first, because the mode decides which serialized model the intent is
        // expected to carry.
        finishAfterSave = intent.getBooleanExtra("isfinish", false);

        changeMode = intent.getBooleanExtra("isChange", false);

        logPosition = intent.getIntExtra("position", 0);
        if (changeMode) {
            setPageTitle("修改动态");
            detailModel = (SaleChanceDetailModel) intent.getSerializableExtra(EXTRA_SALE_CHANCE_DETAIL);
        } else {
            setPageTitle("添加动态");
            saleChance = (SaleChanceData) intent.getSerializableExtra(EXTRA_SALE_CHANCE);
            setText(R.id.tv_company_name, saleChance.getChangeName());
        }

        backActivity();
        submitBtnVisible("保存", this);
        findViewById(R.id.ll_style).setOnClickListener(this);
        findViewById(R.id.tv_visit_time).setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_content);

        datePicker = new DatePickerPopup(this, "yyyy-MM-dd HH:mm:ss", false);
        datePicker.setBackgroundDrawable(new ColorDrawable());
        datePicker.setListener(this);
        // Starts with the current time. In change mode the detail response later replaces it with
        // the stored visit time.
        setText(R.id.tv_visit_time, dateFormat.format(new Date(System.currentTimeMillis())));

        styleOptions = new ArrayList<>();
        styleOptions.add("电话拜访");
        styleOptions.add("上门拜访");

        if (changeMode) {
            //公司名
            setText(R.id.tv_company_name, detailModel.getCompany().getCompanyName());
            updateRequest = new UpdateDynamicRequest();
            // The log id and the visit id both come from the log at the given position, since the
            // detail request reads the same index from the intent.
            updateRequest.setLogId(detailModel.getLogs().get(logPosition).getLogId() + "");
            //请求DynamicDetail
            detailRequest = new GetDynamicDetailRequest();
            detailRequest.setVisitId(detailModel.getLogs().get(intent.getIntExtra("position", 0)).getVisitid() + "");
            // The form is filled in onRequestSuccess once this returns, and the loading view is
            // shown until then.
            detailRequest.asyncPost(this);
            showLoadingView();
        } else {
            addRequest = new AddDynamicRequest();
            // New entries default to 外呼, the first popup option.
            addRequest.setVisitStatus("外呼");
        }
        if (stylePopup == null) {
            stylePopup = new PhotoPicker(this);
        }
        stylePopup.setListener(this);
    }

    @Override
    public void onDateTimeChanged(String s, String s1) {
        setText(R.id.tv_visit_time, s);
    }

    @Override
    public void onRequestFailed(Exception exception, String failureReason) {
        dismissLoadingView();
        toastMessage(failureReason);
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        // Identity comparisons separate the three requests. Those not created for the current mode
        // stay null and never match.
        if (request == addRequest) {
            toastMessage("添加动态成功");
            // Skipped when the screen was launched through startFinish with finish true, where no
            // caller is waiting for a result.
            if (!finishAfterSave) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (request == detailRequest) {
            //修改
            GetDynamicDetailModel model = (GetDynamicDetailModel) detailRequest.lastResult();
            // The customer id for an update comes only from the server's detail, not from the
            // extras.
            updateRequest.setCustomerId(model.getVisitCustid());
            contentEdit.setText(model.getVisitcontent());
            contentEdit.setSelection(contentEdit.getText().length());
            if (model.getVisitRemark()!=null) {
                setText(R.id.tv_company_name, model.getVisitRemark());
            }
            // Any status other than 外呼 is treated as 外访.
            if (model.getVisitStatus().equals("外呼")) {
                setText(R.id.tv_visit_status, "电话拜访");
                updateRequest.setVisitStatus("外呼");
            } else {
                setText(R.id.tv_visit_status, "上门拜访");
                updateRequest.setVisitStatus("外访");
            }
            // visitTime is read as epoch milliseconds and formatted back into the pattern that
            // onClick parses.
            setText(R.id.tv_visit_time, dateFormat.format(new Date(Long.parseLong(model.getVisitTime() + ""))));
        } else if (request == updateRequest) {
            toastMessage("更新动态成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}
