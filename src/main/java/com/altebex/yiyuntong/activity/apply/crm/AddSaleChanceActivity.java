/*
 * Collects the products, date, amount and remark for a new sales opportunity on one customer and
 * posts them to the server. On creation it loads the product list. Tapping the product field opens
 * a list popup over that list, and each pick toggles a product in a selection whose names, joined
 * by commas, fill the field. A date popup fills the date field and refuses days before today.
 * Submit checks the three required fields and copies them, with the customer's name and id and the
 * session user's name, into the add request. On success it posts a SaleChanceAddEvent with code 1
 * and closes.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.content.Context;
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
import com.altebex.yiyuntong.activity.apply.crm.event_model.SaleChanceAddEvent;
import com.altebex.yiyuntong.network.api.ProductionListRequest;
import com.altebex.yiyuntong.network.api.AddSaleChanceRequest;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.RequestException;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.model.CustomerModel;
import com.altebex.yiyuntong.model.ProductionsModel;
import com.altebex.yiyuntong.utils.PhotoPicker;
import com.altebex.yiyuntong.widget.DatePickerPopup;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddSaleChanceActivity extends BaseActivity implements View.OnClickListener, ApiRequest.RequestCallback2, PhotoPicker.ListPopupListener, DatePickerPopup.DateTimeListener {
    /**
     * Intent extra key under which start stores the customer and onCreate reads it back with
     * getSerializableExtra.
     */
    private static final String EXTRA_CUSTOMER_MODEL = "customerModel";

    private DatePickerPopup timePicker;
    private EditText moneyEdit;
    private EditText remarkEdit;

    private CustomerModel customer;
    private AddSaleChanceRequest addSaleChanceRequest;

    private PhotoPicker industryPicker;

    /**
     * Day-only pattern matching the date popup's format. Both the date check and submit parse the
     * date field with it, so times come out as midnight in the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private ProductionListRequest productsRequest;
    /**
     * Options shown by the product picker; empty until the product list request succeeds, then
     * replaced by its result.
     */
    private List<ProductionsModel> productions;
    /**
     * Products currently toggled on, in pick order; the product field text is rebuilt from it on
     * every pick.
     */
    private List<ProductionsModel> selectedProducts = new ArrayList<>();

    public static void start(final Context context, final CustomerModel customer) {
        Intent intent = new Intent(context, AddSaleChanceActivity.class);
        intent.putExtra(EXTRA_CUSTOMER_MODEL, customer);
        context.startActivity(intent);
    }

    @Override
    public void onProductSelected(View anchor, int position) {
        // position indexes productions, the same list that onClick hands to showList.
        ProductionsModel model = productions.get(position);
        StringBuilder builder = new StringBuilder();
        // A second pick of the same model removes it; contains and remove rely on ProductionsModel
        // equality.
        if (!selectedProducts.contains(model)) {
            selectedProducts.add(model);
        } else {
            selectedProducts.remove(model);
        }

        // Joins names with commas, e.g. picking A then B gives "A,B", and picking B again gives
        // "A". Unpicking everything leaves the field empty, which submit then rejects.
        for (int i = 0; i < selectedProducts.size(); i++) {
            builder.append(selectedProducts.get(i).getProductName());
            if (i != selectedProducts.size() - 1) {
                builder.append(",");
            }
        }
        setText(R.id.tv_industry, builder.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_submit_btn:
                // Validation stops at the first empty field with a toast, and break leaves the
                // switch without sending anything.
                if (TextUtils.isEmpty(getViewText(R.id.tv_industry))) {
                    toastMessage("请选择销售产品");
                    break;
                }
                if (TextUtils.isEmpty(getViewText(R.id.tv_time))) {
                    toastMessage("请选择时间");
                    break;
                }
                if (TextUtils.isEmpty(getEditStringWithTrim(moneyEdit))) {
                    toastMessage("请填写销售金额");
                    break;
                }
                showLoadingView();
                // The date text becomes epoch milliseconds sent as a string, e.g. a picked day
                // becomes midnight of that day in the default zone; on a ParseException setTime is
                // skipped and the post still goes ahead.
                try {
                    long loanTime = dateFormat.parse(getViewText(R.id.tv_time)).getTime();
                    addSaleChanceRequest.setTime("" + loanTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // customer comes from the intent extra, so this needs the activity to have been
                // opened through start with a customer.
                addSaleChanceRequest.setCompanyName(customer.getCompanyName());
                addSaleChanceRequest.setProductNames(getViewText(R.id.tv_industry));
                addSaleChanceRequest.setCompanyId(customer.getCompanyId());
                addSaleChanceRequest.setRemark(getEditStringWithTrim(remarkEdit));
                addSaleChanceRequest.setUserName(SessionManager.getInstance().getUser().getUsername());
                addSaleChanceRequest.setMoney(getEditStringWithTrim(moneyEdit));
                // The reply arrives in onRequestSuccess, which tells this request from the product
                // request by reference.
                addSaleChanceRequest.asyncPost(this);
                break;
            case R.id.tv_time:
                timePicker.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                timePicker.update();
                break;
            case R.id.tv_industry:
                // The picker is built on the first tap and reused, so later taps only reshow it
                // with the current productions.
                if (industryPicker == null) {
                    industryPicker = new PhotoPicker(this);
                    industryPicker.setTitle(true, "销售产品");
                    industryPicker.setTextColor(R.color.forget_password_color_gray);
                    industryPicker.setListPopupListener(this);
                }
                industryPicker.showList(v, productions);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.add_sale_chance_layout);
        backActivity();
        setPageTitle("新增销售机会");
        submitBtnVisible("确认", this);

        moneyEdit = (EditText) findViewById(R.id.et_money);
        remarkEdit = (EditText) findViewById(R.id.et_remark);

        findViewById(R.id.tv_industry).setOnClickListener(this);
        findViewById(R.id.tv_time).setOnClickListener(this);

        timePicker = new DatePickerPopup(this, "yyyy-MM-dd");
        timePicker.setBackgroundDrawable(new ColorDrawable());
        timePicker.setDateTimeListener(this);

        customer = (CustomerModel) getIntent().getSerializableExtra(EXTRA_CUSTOMER_MODEL);
        addSaleChanceRequest = new AddSaleChanceRequest();

        // Starts empty so a tap before the product request returns shows an empty popup.
        productions = new ArrayList<>();
        // Either callback dismisses this loading view.
        showLoadingView();
        productsRequest = new ProductionListRequest();
        productsRequest.asyncPost(this);
    }

    @Override
    public void onDateTimeChanged(String time, String timeStr) {
        try {
            // Compares at day granularity: today is formatted and parsed back to get its midnight,
            // so picking today passes, while yesterday gets a toast and is not shown.
            long selectTime = dateFormat.parse(time).getTime();
            long currentTime = System.currentTimeMillis();
            String current = dateFormat.format(currentTime);
            long now = dateFormat.parse(current).getTime();
            if (selectTime < now) {
                toastMessage("日期不能早于当前时间");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setText(R.id.tv_time, time);
    }

    @Override
    public void onRequestFailed(Exception e, String errorMsg) {
        dismissLoadingView();
        // A RequestException carries a message fit to show; any other error gets a generic toast.
        if (e instanceof RequestException) {
            toastMessage(errorMsg);
        } else {
            toastMessage("请求失败");
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> apiRequest) {
        dismissLoadingView();
        // Identity comparison decides which of the two requests finished.
        if (apiRequest == productsRequest) {
            productions = productsRequest.lastResult();
        } else if (apiRequest == addSaleChanceRequest) {
            toastMessage("添加成功");
            // Code 1 is one of the two codes for which CRMActivity's onSaleChanceAdded reloads its
            // list and briefing.
            EventBus.getDefault().post(new SaleChanceAddEvent(1));
            finish();
        }
    }
}
