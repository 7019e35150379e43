/*
 * Edits a remark of up to 1000 characters, prefilled from the remarkText extra and shown with a
 * live counter. On save it returns the full text together with whichever position extras the
 * caller supplied. The page title also comes from the intent, and the keyboard is hidden whenever
 * the screen pauses.
 */
package com.altebex.yiyuntong.activity.main;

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

public class RemarkEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText remarkEdit;
    private TextView textSizeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_edit_layout);
        showReturnButton();
        setSubmitButton("保存", this);
        remarkEdit = findViewById(R.id.remark_edit);
        textSizeView = findViewById(R.id.text_size);
        setPageTitle(getIntent().getStringExtra("pageTitle"));
        remarkEdit.setText(getIntent().getStringExtra("remarkText"));
        remarkEdit.setSelection(getTrimmedInput(remarkEdit).length());
        // The counter shows the getTrimmedInput length against 1000, while the cap below checks
        // the raw text length.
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
                // Example: a paste that reaches 1005 characters keeps the first 1000, moves the
                // cursor to the end and shows a toast. The setText call fires this watcher once
                // more, where a length of 1000 passes the check.
                if (s.toString().length() > 1000) {
                    showToast("备注最大不能超过1000字");
                    String sub = s.toString().substring(0, 1000);
                    remarkEdit.setText(sub);
                    remarkEdit.setSelection(sub.length());
                }
                textSizeView.setText(getTrimmedInput(remarkEdit).length() + "/1000");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The saved text is the raw editor content, not the trimmed form the counter measures.
        intent.putExtra("remarkText", remarkEdit.getText().toString());
        // -1 marks an extra the caller did not send.
        int dataBoxPosition = getIntent().getIntExtra("dataBoxPosition", -1);
        int groupPosition = getIntent().getIntExtra("groupPosition", -1);
        int childPosition = getIntent().getIntExtra("childPosition", -1);
        // With a dataBoxPosition the result code is 1 and all three positions are sent back, even
        // ones left at -1. Otherwise RESULT_OK carries only the positions that were supplied.
        if (dataBoxPosition != -1) {
            intent.putExtra("dataBoxPosition", dataBoxPosition);
            intent.putExtra("groupPosition", groupPosition);
            intent.putExtra("childPosition", childPosition);
            setResult(1, intent);
        } else {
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
}
