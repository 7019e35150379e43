/*
 * Form for recording a signed deal on a ChanceBean: amount, date, products and remark. onCreate
 * fills the fields from the bean passed by start and fetches the product list. When the list
 * arrives, the names in the bean's comma-separated product text are matched against it to
 * preselect products. Product taps toggle entries in selectedProducts and rewrite the tv_industry
 * label, and submit copies the fields into SignBillRequest and posts it. Both requests report to
 * the same callbacks, which tell them apart by reference.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.RequestException;
import com.altebex.yiyuntong.network.request.ProductionListRequest;
import com.altebex.yiyuntong.network.request.SignBillRequest;
import com.altebex.yiyuntong.session.SessionManager;
import com.altebex.yiyuntong.model.ChanceBean;
import com.altebex.yiyuntong.model.ProductionsModel;
import com.altebex.yiyuntong.utils.PhotoPicker;
import com.altebex.yiyuntong.widget.DatePickerPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CRMSignBillActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2, PhotoPicker.ListPopupListener, DatePickerPopup.DateTimeListener {

    private EditText moneyEdit;
    private EditText remarkEdit;
    private ChanceBean chanceBean;
    /**
     * Rebuilt on every product tap, so it only ever holds the names of the current selection.
     */
    private StringBuilder selectedNames;
    /**
     * Empty until productRequest succeeds, then replaced by its result; positions given to
     * onProductItemClick index into this list.
     */
    private List<ProductionsModel> products;
    private DatePickerPopup timePicker;
    private PhotoPicker productPicker;
    private SignBillRequest signRequest;
    private ProductionListRequest productRequest;
    private static final String CHANCE_BEAN_KEY = "chanceBean";

    /**
     * Same pattern as the DatePickerPopup built in onCreate, so the text the picker writes can be
     * parsed back on submit.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private List<ProductionsModel> selectedProducts = new ArrayList<>();

    @Override
    public void onProductItemClick(View view, int position) {
        // Toggles by list equality: a product already selected is removed, otherwise it is
        // appended. Example: selected [A, B], tap B gives [A] and label "A"; tap C gives [A, C]
        // and label "A,C".
        ProductionsModel product = products.get(position);

        selectedNames = new StringBuilder();
        if (!selectedProducts.contains(product)) {
            selectedProducts.add(product);
        } else {
            selectedProducts.remove(product);
        }

        if (selectedProducts.size() != 0) {
            for (int i = 0; i < selectedProducts.size(); i++) {
                selectedNames.append(selectedProducts.get(i).getProductName());
                // A comma goes between names but not after the last; an empty selection leaves an
                // empty label, which blocks submit.
                if (i != (selectedProducts.size() - 1)) {
                    selectedNames.append(",");
                }
            }
        }

        setText(R.id.tv_industry, selectedNames.toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_industry:

                if (productPicker == null) {
                    productPicker = new PhotoPicker(this);
                    productPicker.init(true, "销售产品");
                    productPicker.setTitleColor(R.color.forget_password_color_gray);
                    productPicker.setListPopupListener(this);
                }

                // The picker is built on the first tap and reused; each show passes the current
                // products list, which is still empty before the product request returns.
                productPicker.show(view, products);

                break;

            case R.id.tv_time:
                // timePicker is created in onCreate, so it is set by the time this can be clicked.
                timePicker.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                timePicker.update();
                break;

            case R.id.top_submit_btn:
                // Only the product label is required; amount and remark are sent as typed, even
                // when empty.
                if (TextUtils.isEmpty(this.getViewText(R.id.tv_industry))) {

                    toastMessage("请选择销售产品");
                    return;
                }
                showLoadingView();
                long time;
                try {
                    // The date is sent as a string of epoch milliseconds for local midnight of
                    // that day; if the text does not parse, the error is printed, setTime is
                    // skipped and the request is still posted.
                    time = dateFormat.parse(getViewText(R.id.tv_time)).getTime();
                    signRequest.setTime("" + time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                signRequest.setChanceId(chanceBean.getChangeId() + "");
                signRequest.setChanceName(chanceBean.getChangeName());
                signRequest.setProducts(this.getViewText(R.id.tv_industry));
                signRequest.setRemark(this.getEditStringWithTrim(remarkEdit));
                // Requires a logged-in user in SessionManager.
                signRequest.setUsername(SessionManager.getInstance().getLoginUser().getUsername());
                signRequest.setMoney(this.getEditStringWithTrim(moneyEdit));

                signRequest.asyncPost(this);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_bill_layout);
        setPageTitle("签单");
        backActivity();
        submitBtnVisible("确认", this);

        moneyEdit = (EditText) findViewById(R.id.et_money);
        remarkEdit = (EditText) findViewById(R.id.et_remark);

        findViewById(R.id.tv_industry).setOnClickListener(this);
        findViewById(R.id.tv_time).setOnClickListener(this);

        timePicker = new DatePickerPopup(this, "yyyy-MM-dd");
        timePicker.setBackgroundDrawable(new ColorDrawable());
        timePicker.setDateTimeListener(this);

        // The bean must be present, because its fields fill the form right below.
        chanceBean = (ChanceBean) getIntent().getSerializableExtra(CHANCE_BEAN_KEY);

        moneyEdit.setText(chanceBean.getSuccessMoney() + "");
        remarkEdit.setText(chanceBean.getReamrk());
        setText(R.id.tv_industry, chanceBean.getChangeProduct());
        // getSuccessTime goes to SimpleDateFormat.format, which accepts a Date or a Number of
        // milliseconds.
        setText(R.id.tv_time, dateFormat.format(chanceBean.getSuccessTime()));

        signRequest = new SignBillRequest();
        products = new ArrayList<>();

        // The loading view stays until onRequestSuccess or onRequestFailed dismisses it.
        showLoadingView();
        productRequest = new ProductionListRequest();
        productRequest.asyncPost(this);
    }

    @Override
    public void onDateTimeChanged(String dateTimeStr, String FORMAT) {
        setText(R.id.tv_time, dateTimeStr);
    }

    @Override
    public void onRequestFailed(Exception exception, String errStr) {
        dismissLoadingView();
        if (exception instanceof RequestException) {
            toastMessage(errStr);
        } else {
            toastMessage("请求失败");
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        // Both request objects are long-lived fields, so identity tells which one finished.
        if (request == productRequest) {
            products = productRequest.lastResult();

            /**
             * 回显产品 默认选中产品名称
             */
            String[] strs = chanceBean.getChangeProduct().split(",");

            for (String str : strs) {
                if (!TextUtils.isEmpty(str)) {
                    for (ProductionsModel p : products) {
                        if (str.equalsIgnoreCase(p.getProductName())) {
                            selectedProducts.add(p);
                            break;
                        }
                    }
                }
            }


        } else if (request == signRequest) {
            toastMessage("签单成功");
            // Any receiver registered for this action is told the sale changed; RESULT_OK then
            // goes to the caller of startActivityForResult.
            sendBroadcast(new Intent("com.alteBex.yiyuntong.saleChance"));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The bean goes under CHANCE_BEAN_KEY, which onCreate reads without a null check; the result
     * returns to activity with REQUEST_CODE.
     */
    public static void start(Activity activity, ChanceBean model, int REQUEST_CODE) {
        Intent i = new Intent(activity, CRMSignBillActivity.class);
        i.putExtra(CHANCE_BEAN_KEY, model);
        activity.startActivityForResult(i, REQUEST_CODE);
    }

}
