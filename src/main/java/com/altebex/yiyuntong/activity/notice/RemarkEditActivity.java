/*
 * Lets the user edit a remark prefilled from the "remarkText" extra and capped at 1000 characters,
 * and returns the text to the caller when save is pressed. A text watcher cuts off extra
 * characters and keeps an "n/1000" counter up to date. Position extras supplied by the caller are
 * sent back with the text, and the result code depends on whether "dataBoxPosition" was given.
 */
package com.altebex.yiyuntong.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

/**
 * 编辑备注界面
 */
public class RemarkEditActivity extends BaseActivity implements View.OnClickListener {
    protected EditText remarkEdit;
    private TextView textSizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_edit_layout);
        showReturnButton();
        setSubmitButton("保存", this);
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        textSizeView = (TextView) findViewById(R.id.text_size);
        setPageTitle(getIntent().getStringExtra("pageTitle"));
        remarkEdit.setText(getIntent().getStringExtra("remarkText"));
        remarkEdit.setSelection(getTrimmedInput(remarkEdit).length());
        textSizeView.setText(getTrimmedInput(remarkEdit).length() + "/1000");
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, a paste that reaches 1005 characters keeps the first 1000. The
                // setText call runs this watcher again, but the length is then 1000, so it does
                // not loop.
                if (s.toString().length() > 1000) {
                    showToast("备注最大不能超过1000字");
                    String newString = s.toString().substring(0, 1000);
                    remarkEdit.setText(newString);
                    remarkEdit.setSelection(newString.length());
                }
                textSizeView.setText(getTrimmedInput(remarkEdit).length() + "/1000");
            }
        });
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(this);
        Intent intent = new Intent();
        intent.putExtra("remarkText", remarkEdit.getText().toString());
        // A value of -1 means the caller did not pass the extra.
        int dataBoxPosition = getIntent().getIntExtra("dataBoxPosition", -1);
        int groupPosition = getIntent().getIntExtra("groupPosition", -1);
        int childPosition = getIntent().getIntExtra("childPosition", -1);
        if (dataBoxPosition != -1) {
            intent.putExtra("dataBoxPosition", dataBoxPosition);
            intent.putExtra("groupPosition", groupPosition);
            intent.putExtra("childPosition", childPosition);
            // With a data-box position, all three positions are returned, even those left at -1,
            // under code 1, which is distinct from RESULT_OK.
            setResult(1, intent);
        } else {
            // Otherwise only the positions that were actually supplied are returned, with
            // RESULT_OK.
            if (groupPosition != -1) {
                intent.putExtra("groupPosition", groupPosition);
            }
            if (childPosition != -1) {
                intent.putExtra("childPosition", childPosition);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
