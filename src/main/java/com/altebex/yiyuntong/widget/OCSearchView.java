/*
 * Search bar inflated from a layout, with an edit box, a clear button and one action button.
 * Typing sets the action label to 搜索 and shows the clear button, while an empty box sets it to 取消
 * and hides that button. On a press, the code reads the label back: 取消 closes the hosting
 * Activity, and 搜索 hands the current text to the registered SearchListener.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;

public class OCSearchView extends LinearLayout {
    private EditText searchView;
    private TextView cancelView;
    private View deleteView;
    /**
     * Optional; when it is null, pressing the action button with text in the box does nothing.
     */
    private SearchListener listener;

    public void setOnOperationListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onSearch(String keyword);
    }

    public OCSearchView(Context context) {
        super(context);
        initView();
    }

    public OCSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OCSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_bar, this);
        searchView = findViewById(R.id.search_view);
        cancelView = findViewById(R.id.cancel_search);
        deleteView = findViewById(R.id.text_del);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs after every edit, including the clearing done by clearText, so the
                // label and clear button follow the box's content.
                if (!TextUtils.isEmpty(editable.toString())) {
                    deleteView.setVisibility(VISIBLE);
                    cancelView.setText("搜索");
                } else {
                    // INVISIBLE rather than GONE keeps the clear button's space, so the layout
                    // does not shift.
                    deleteView.setVisibility(INVISIBLE);
                    cancelView.setText("取消");
                }
            }
        });
        cancelView.setOnClickListener(this::onActionClick);
        deleteView.setOnClickListener(this::clearText);
    }

    private void onActionClick(View view) {
        // The branch is chosen by comparing the label text, so these strings must match those set
        // in afterTextChanged, and the cast requires the view's context to be an Activity.
        if (cancelView.getText().equals("取消")) {
            ((Activity) getContext()).finish();
        } else {
            if (listener != null) {
                listener.onSearch(searchView.getText().toString());
            }
        }
    }

    private void clearText(View view) {
        searchView.setText("");
    }

    public String getText() {
        return searchView.getText().toString();
    }
}
