/*
 * Lets the user create a new expense bill or edit an existing one, depending on the "pageType"
 * extra. onCreate fills an AddBillRequest and an EditBillRequest, and each later choice of type,
 * date or remark is copied into both requests. Pressing done on the amount field stores the amount
 * and posts only the request that matches pageType. The callbacks then hide the loading view and,
 * on success, close the screen with RESULT_OK.
 */
package com.altebex.yiyuntong.activity.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.http.ApiRequest;
import com.altebex.yiyuntong.http.RequestException;
import com.altebex.yiyuntong.http.api.AddBillRequest;
import com.altebex.yiyuntong.http.api.EditBillRequest;
import com.altebex.yiyuntong.model.AccountBillData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddAccountBillActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, ApiRequest.RequestCallback2 {

    /**
     * Tags the RemarkEditActivity launch so that onActivityResult can tell the remark result
     * apart.
     */
    private static final int REMARK_REQUEST_CODE = 10;
    private EditText amountEdit;
    private AddBillRequest addBillRequest;
    private EditBillRequest editBillRequest;
    /**
     * Gives zero-padded dates in the default locale, used for the default creation date in add
     * mode.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Holds the latest remark, which is passed back to RemarkEditActivity so that the editor opens
     * with the current text.
     */
    private String remark = "";
    private String pageType;
    private Calendar calendar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REMARK_REQUEST_CODE:
                    // The result intent must carry "remarkText". The remark goes into both
                    // requests so that whichever one is posted sends it.
                    remark = data.getStringExtra("remarkText");
                    addBillRequest.setMark(remark);
                    editBillRequest.setMark(remark);
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.general_btn:
                // Each type button shows a two-character label and sets the full type name on both
                // requests. Only the request chosen by pageType is ever posted.
                setText(R.id.selected_type, "一般");
                addBillRequest.setType("一般费用");
                editBillRequest.setType("一般费用");
                break;
            case R.id.entertain_btn:
                setText(R.id.selected_type, "招待");
                addBillRequest.setType("招待费");
                editBillRequest.setType("招待费");
                break;
            case R.id.dinner_btn:
                setText(R.id.selected_type, "餐饮");
                addBillRequest.setType("餐饮费");
                editBillRequest.setType("餐饮费");
                break;
            case R.id.quarter_btn:
                setText(R.id.selected_type, "住宿");
                addBillRequest.setType("住宿费");
                editBillRequest.setType("住宿费");
                break;
            case R.id.trip_btn:
                setText(R.id.selected_type, "旅行");
                addBillRequest.setType("旅行费");
                editBillRequest.setType("旅行费");
                break;
            case R.id.communication_btn:
                setText(R.id.selected_type, "通讯");
                addBillRequest.setType("通讯费");
                editBillRequest.setType("通讯费");
                break;
            case R.id.enterprise_btn:
                setText(R.id.selected_type, "娱乐");
                addBillRequest.setType("娱乐费");
                editBillRequest.setType("娱乐费");
                break;
            case R.id.shopping_btn:
                setText(R.id.selected_type, "购物");
                addBillRequest.setType("购物费");
                editBillRequest.setType("购物费");
                break;
            case R.id.traffic_btn:
                setText(R.id.selected_type, "交通");
                addBillRequest.setType("交通费");
                editBillRequest.setType("交通费");
                break;
            case R.id.other_btn:
                setText(R.id.selected_type, "其它");
                addBillRequest.setType("其它费用");
                editBillRequest.setType("其它费用");
                break;
            case R.id.delete_btn:
                // Clears only the amount text. The amount held by the requests changes only when
                // done is pressed.
                amountEdit.getEditableText().clear();
                break;
            case R.id.time_text:
                new DatePickerDialog(AddAccountBillActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Month and day are not
                        // zero-padded here, unlike dateFormat's output.
                        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        addBillRequest.setCreateDate(date);
                        editBillRequest.setCreateDate(date);
                        setText(R.id.time_text, date);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.remark_text:
                Intent intent = new Intent(AddAccountBillActivity.this, RemarkEditActivity.class);
                intent.putExtra("remarkText", remark);
                intent.putExtra("pageTitle", "备注");
                startActivityForResult(intent, REMARK_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_account_bill_layout);
        backActivity();
        // The intent must carry "pageType", or the equals calls below throw. Any value other than
        // "editBill" and "addBill" leaves both requests with no preset fields.
        pageType = getIntent().getStringExtra("pageType");
        amountEdit = (EditText) findViewById(R.id.account);
        amountEdit.setOnEditorActionListener(this);
        editBillRequest = new EditBillRequest();
        addBillRequest = new AddBillRequest();
        if(pageType.equals("editBill")) {
            setPageTitle("编辑");
            AccountBillData data = getIntent().getParcelableExtra("billData");
            setText(R.id.time_text, data.getCreateDate());
            remark = data.getMark();
            // Shows the first two characters of the stored type, the same short label the buttons
            // use (for example "餐饮费" shows as "餐饮").
            setText(R.id.selected_type, data.getType().substring(0, 2));
            // Formats the amount to two decimals, rounding half up, so 12.5 is shown as "12.50".
            // The caret is then placed at the end.
            String money = new BigDecimal(data.getMoney()).setScale(2, RoundingMode.HALF_UP).toPlainString();
            amountEdit.setText(money);
            amountEdit.setSelection(money.length());
            editBillRequest.setMoney(data.getMoney());
            editBillRequest.setMark(data.getMark());
            editBillRequest.setCreateDate(data.getCreateDate());
            // The doc id marks which existing bill the edit request changes. It is only set here.
            editBillRequest.setDocId(data.getDocId());
            editBillRequest.setType(data.getType());
        } else if(pageType.equals("addBill")) {
            setPageTitle("新建");
            setText(R.id.time_text, dateFormat.format(new Date()));
            // New bills default to the general type, a zero amount, an empty remark and today's
            // date. A remark or date chosen later overrides these values.
            addBillRequest.setType("一般费用");
            addBillRequest.setMoney(0.0);
            addBillRequest.setMark(remark);
            addBillRequest.setCreateDate(dateFormat.format(new Date()));
        }
        findViewById(R.id.general_btn).setOnClickListener(this);
        findViewById(R.id.entertain_btn).setOnClickListener(this);
        findViewById(R.id.dinner_btn).setOnClickListener(this);
        findViewById(R.id.quarter_btn).setOnClickListener(this);
        findViewById(R.id.trip_btn).setOnClickListener(this);
        findViewById(R.id.communication_btn).setOnClickListener(this);
        findViewById(R.id.enterprise_btn).setOnClickListener(this);
        findViewById(R.id.shopping_btn).setOnClickListener(this);
        findViewById(R.id.traffic_btn).setOnClickListener(this);
        findViewById(R.id.other_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.time_text).setOnClickListener(this);
        findViewById(R.id.remark_text).setOnClickListener(this);
        // Created at the end of onCreate, so the date picker's start date is the moment the screen
        // opened.
        calendar = Calendar.getInstance();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // Only the done action submits. Every other action falls through and is still consumed
            // by the return of true.
            case EditorInfo.IME_ACTION_DONE:
                // An empty amount, or text that parseDouble cannot read, is rejected.
                if (getEditStringWithTrim(amountEdit).length() == 0) {
                    toastMessage("请输入报销金额");
                } else {
                    double money;
                    try {
                        // Input is trimmed first, so " 12.5 " parses as 12.5.
                        money = Double.parseDouble(getEditStringWithTrim(amountEdit));
                    } catch (NumberFormatException e) {
                        toastMessage("请输入报销金额");
                        return true;
                    }
                    // The amount is written to both requests, but only one is posted: the edit
                    // request when pageType is "editBill", otherwise the add request.
                    addBillRequest.setMoney(money);
                    editBillRequest.setMoney(money);
                    showLoadingView();
                    if(pageType.equals("editBill"))
                        editBillRequest.asyncPost(this);
                    else
                        addBillRequest.asyncPost(this);

                }
        }
        return true;
    }


    @Override
    public void onRequestFailed(Exception e, String errMsg) {
        dismissLoadingView();
        // A RequestException shows the message passed with it. Any other failure shows a generic
        // failure toast.
        if (e instanceof RequestException) {
            toastMessage(errMsg);
        } else {
            toastMessage("请求失败");
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        // The result is matched by identity against the two request objects. A request other than
        // these two only hides the loading view.
        if (request == addBillRequest) {
            toastMessage("账单新建成功");
            setResult(RESULT_OK);
            finish();
        } else if(request == editBillRequest) {
            toastMessage("账单修改成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}
