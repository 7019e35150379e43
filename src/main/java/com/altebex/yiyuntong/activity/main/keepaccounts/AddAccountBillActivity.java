/*
 * A form that either creates a bill or edits one, chosen by the required "pageType" extra. Both a
 * create request and an update request are built. Every field change is written to both, and only
 * the request for the current mode is posted. The account types load when the screen opens and
 * fill a horizontal grid with two rows, and tapping a type sets the type on both requests. On a
 * successful save, the screen returns RESULT_OK or, when a "route" extra is present, opens the
 * bill list instead.
 */
package com.altebex.yiyuntong.activity.main.keepaccounts;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.RemarkEditActivity;
import com.altebex.yiyuntong.request.UpdateBillRequest;
import com.altebex.yiyuntong.request.AccountTypeRequest;
import com.altebex.yiyuntong.request.SaveEaacApi;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.AccountBillData;
import com.altebex.yiyuntong.model.AccountTypeBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddAccountBillActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, BaseHttpApi.ResponseListener {
    /**
     * Both requests are updated together, so the one that is posted always has the latest values.
     */
    private SaveEaacApi createTask;
    private UpdateBillRequest updateTask;
    private EditText amountInput;
    private String pageType;
    private static final int REQUEST_REMARK = 10;

    /**
     * In a horizontal StaggeredGridLayoutManager the span count is the number of rows, so the
     * types appear in two rows that scroll sideways.
     */
    private static final int COLUMN_COUNT = 2;

    private AccountTypeRequest accountTypeTask;
    private RecyclerView typeList;

    private AccountTypeAdapter typeAdapter;
    private Calendar calendar;
    /**
     * This pattern pads the month and day to two digits, but dates chosen in the picker are not
     * padded.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * It starts empty, so a new bill is sent with an empty remark unless one is entered.
     */
    private String remark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_account_bill_layout);

        showReturnButton();
        setSubmitButton("保存", this);
        // The extra is required, because a null pageType throws at the equals call below.
        pageType = getIntent().getStringExtra("pageType");
        amountInput = findViewById(R.id.account);
        amountInput.setOnEditorActionListener(this);

        // 报销类别列表
        typeList = findViewById(R.id.rv_account_type);
        typeList.setLayoutManager(new StaggeredGridLayoutManager(COLUMN_COUNT, StaggeredGridLayoutManager.HORIZONTAL));

        updateTask = new UpdateBillRequest();
        createTask = new SaveEaacApi();
        accountTypeTask = new AccountTypeRequest();
        // In edit mode, every field of the existing bill is copied into updateTask, so fields the
        // user leaves alone are sent unchanged.
        if (pageType.equals("editBill")) {
            setPageTitle("编辑");
            AccountBillData data = (AccountBillData) getIntent().getSerializableExtra("billData");
            setTextById(R.id.time_text, data.getCreateDate());
            remark = data.getMark();
            // Only the first two characters of the type are shown, and a type shorter than two
            // characters throws StringIndexOutOfBoundsException.
            setTextById(R.id.selected_type, data.getType().substring(0, 2));
            BigDecimal bigDecimal = new BigDecimal(data.getMoney());
            // The amount is rounded half-up to two places, so 12.5 becomes "12.50", and the cursor
            // is then placed after it.
            String amount = bigDecimal.setScale(2, 4).toPlainString();
            amountInput.setText(amount);
            // 设置光标位置为文本末尾
            amountInput.setSelection(amount.length());
            updateTask.setMoney(data.getMoney());
            updateTask.setRemark(data.getMark());
            updateTask.setDate(data.getCreateDate());
            updateTask.setDocId(data.getDocId());
            updateTask.setType(data.getType());
        } else if (pageType.equals("addBill")) {
            setPageTitle("新建");
            setTextById(R.id.time_text, dateFormat.format(new Date()));
            // A new bill defaults to this type, a money value of 0, an empty remark and today's
            // date.
            createTask.setType("一般费用");
            createTask.setMoney(0);
            createTask.setRemark(remark);
            createTask.setDate(dateFormat.format(new Date()));
        }
        findViewById(R.id.time_text).setOnClickListener(this);
        findViewById(R.id.remark_text).setOnClickListener(this);
        // The calendar is never updated from a picked date, so the picker always opens on today.
        calendar = Calendar.getInstance();
        showLoading2();
        // The result is handled by the AccountTypeRequest branch of onRequestSuccess.
        accountTypeTask.asyncGet(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_text) {
            DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // DatePicker months start at zero, hence the +1, and the parts are not padded,
                    // so the fifth of March gives "-3-5" where dateFormat would give "-03-05".
                    String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    createTask.setDate(date);
                    updateTask.setDate(date);
                    setTextById(R.id.time_text, date);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            pickerDialog.show();
        } else if (v.getId() == R.id.remark_text) {
            Intent intent = new Intent(this, RemarkEditActivity.class);
            intent.putExtra("remarkText", remark);
            intent.putExtra("pageTitle", "备注");
            startActivityForResult(intent, REQUEST_REMARK);
        } else if (v.getId() == R.id.delete_btn) {
            amountInput.getEditableText().clear();
        } else if (v.getId() == R.id.top_submit_btn) {
            // Empty input, or text that Double.parseDouble cannot read, is refused.
            if (getTrimmedInput(amountInput).length() == 0) {
                showToast("请输入报销金额");
                return;
            }
            double money;
            try {
                money = Double.parseDouble(getTrimmedInput(amountInput));
            } catch (NumberFormatException e) {
                showToast("请输入报销金额");
                return;
            }
            // The parsed value is sent as typed, with no rounding, so "12.345" is posted as
            // 12.345.
            createTask.setMoney(money);
            updateTask.setMoney(money);
            showLoading2();
            // Only "editBill" posts the update, and any other pageType posts the create request.
            if (pageType.equals("editBill")) {
                updateTask.asyncPost(this);
            } else {
                createTask.asyncPost(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REMARK:
                    // If RemarkEditActivity returns no "remarkText" extra, the remark becomes null
                    // on both requests.
                    remark = data.getStringExtra("remarkText");
                    createTask.setRemark(remark);
                    updateTask.setRemark(remark);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done action repeats the checks and the save done by the top button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (getTrimmedInput(amountInput).length() == 0) {
                showToast("请输入报销金额");
            } else {
                double money;
                try {
                    money = Double.parseDouble(getTrimmedInput(amountInput));
                } catch (NumberFormatException e) {
                    showToast("请输入报销金额");
                    return true;
                }
                createTask.setMoney(money);
                updateTask.setMoney(money);
                showLoading2();
                if (pageType.equals("editBill")) {
                    updateTask.asyncPost(this);
                } else {
                    createTask.asyncPost(this);
                }
            }
        }
        // The return value is true for every action id, so the editor's default handling is
        // skipped even when nothing was done here.
        return true;
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        if (request == createTask) {
            showToast("账单新建成功");
            KeyboardUtils.hideKeyboard(this);
            // With a non-empty "route", the bill list is started as a new screen instead of a
            // result being returned to the caller.
            String route = getIntent().getStringExtra("route");
            if (TextUtils.isEmpty(route)) {
                setResult(RESULT_OK);
                finish();
            } else {
                startActivity(new Intent(this, AccountBillActivity.class));
                finish();
            }
        } else if (request == updateTask) {
            showToast("账单修改成功");
            KeyboardUtils.hideKeyboard(this);
            setResult(RESULT_OK);
            finish();
        } else if (request instanceof AccountTypeRequest) {
            AccountTypeBean result = (AccountTypeBean) request.lastResult();
            // The RecyclerView is passed in so the adapter can size each cell from its width.
            typeAdapter = new AccountTypeAdapter(R.layout.adapter_account_type, result.getAccountTypes(), typeList);
            typeAdapter.setOnItemClickListener((adapter, view, position) -> {
                AccountTypeBean.AccountType accountType = (AccountTypeBean.AccountType) adapter.getData().get(position);
                setTextById(R.id.selected_type, accountType.getDic_text());
                createTask.setType(accountType.getDic_text());
                updateTask.setType(accountType.getDic_text());
            });
            typeList.setAdapter(typeAdapter);

            // new Handler() binds to the looper of the thread running this callback, and
            // dismissKeyboard runs there 500 ms later.
            new Handler().postDelayed(this::dismissKeyboard, 500);
        }
    }

    private void dismissKeyboard() {
        KeyboardUtils.hideKeyboardFrom(amountInput, this);
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        hideLoading2();
        // Only an ApiException carries a message that is shown to the user, and the same handling
        // applies whether the save or the type load failed.
        if (e instanceof ApiException) {
            showToast(msg);
        } else {
            showToast("请求失败");
        }
    }
}
