/*
 * Shows one bill passed in the "billData" extra: its date, its type and amount, its remark and an
 * initials avatar. The edit button opens AddAccountBillActivity in edit mode. When that screen
 * returns RESULT_OK, this screen returns RESULT_OK to its caller and closes, which lets the bill
 * list reload.
 */
package com.altebex.yiyuntong.activity.main.keepaccounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.AccountBillData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.math.BigDecimal;

public class AccountBillDetailActivity extends BaseActivity implements View.OnClickListener {
    private AccountBillData bill;
    private static final int REQUEST_EDIT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bill_detail_layout);
        showReturnButton();
        setPageTitle("详细");
        // The extra is required; without it, bill is null and the next line throws.
        bill = (AccountBillData) getIntent().getSerializableExtra("billData");
        setTextById(R.id.bill_date, bill.getFormatDate());
        BigDecimal bigDecimal = new BigDecimal(bill.getMoney());
        // The amount is rounded half-up to two places, so 8.5 shows as "8.50", after the type and
        // three spaces.
        setTextById(R.id.bill_type, bill.getType() + "   " + bigDecimal.setScale(2, 4).toPlainString());
        setTextById(R.id.bill_mark, bill.getMark());
        TextView billImage = findViewById(R.id.bill_image);
        ImageUtils.setInitialsAvatar(billImage, bill.getType(), true);
        findViewById(R.id.edit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, AddAccountBillActivity.class);
        intent.putExtra("pageType", "editBill");
        intent.putExtra("billData", bill);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                    // The edit result is passed up instead of refreshing this screen in place.
                    setResult(RESULT_OK);
                    AccountBillDetailActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
