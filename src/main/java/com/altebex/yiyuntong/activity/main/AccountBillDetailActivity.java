/*
 * Shows one bill received as a parcelable extra and lets the user open it for editing. When the
 * edit screen returns RESULT_OK, this screen passes RESULT_OK up and closes. AccountBillActivity,
 * which starts it with REQUEST_EDIT_BILL, then reloads its list.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.AccountBillData;

import java.math.BigDecimal;

public class AccountBillDetailActivity extends BaseActivity implements OnClickListener {

    private AccountBillData bill;

    private static final int REQUEST_EDIT = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit keeps this screen open with the data it already shows.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT) {

            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, AddAccountBillActivity.class);
        intent.putExtra("pageType", "editBill");
        intent.putExtra("billData", bill);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_bill_detail_layout);

        backActivity();
        setPageTitle("详细");

        // The billData extra is required, because every field below reads from bill.
        bill = getIntent().getParcelableExtra("billData");

        setText(R.id.bill_date, bill.getFormatDate());

        // Money is rounded half-up to two decimals; for example, 8.125 is shown as 8.13.
        String numMoney = new BigDecimal(bill.getMoney()).setScale(2,
                BigDecimal.ROUND_HALF_UP).toPlainString();
        setText(R.id.bill_type, bill.getType() + "   " + numMoney);
        setText(R.id.bill_mark, bill.getMark());

        ImageView imageView = (ImageView) findViewById(R.id.bill_image);
        // Types not listed here leave the image unchanged. 一般 and 一般费用 share the same icon.
        switch (bill.getType()) {
            case "餐饮费":
                imageView.setImageResource(R.mipmap.dinner_icon);
                break;

            case "住宿费":
                imageView.setImageResource(R.mipmap.quarter_icon);
                break;
            case "招待费":
                imageView.setImageResource(R.mipmap.entertain_icon);
                break;
            case "交通费":
                imageView.setImageResource(R.mipmap.triffic_icon);
                break;
            case "旅行费":
                imageView.setImageResource(R.mipmap.trip_icon);
                break;
            case "购物费":
                imageView.setImageResource(R.mipmap.shopping_icon);
                break;
            case "娱乐费":
                imageView.setImageResource(R.mipmap.enterprise_icon);
                break;
            case "通讯费":
                imageView.setImageResource(R.mipmap.communication_icon);
                break;
            case "其它费用":
                imageView.setImageResource(R.mipmap.other_icon);
                break;
            case "一般":
            case "一般费用":
                imageView.setImageResource(R.mipmap.general_icon);
                break;
        }

        // The edit button is the only view wired to onClick, so the handler there does not check
        // the view id.
        findViewById(R.id.edit_btn).setOnClickListener(this);
    }
}
