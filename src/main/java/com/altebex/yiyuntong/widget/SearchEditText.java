/*
 * Makes an EditText single-line with a search action key and handles the editor action itself.
 * Either the search action or an Enter key press hides the soft keyboard and calls the listener
 * with this view; other actions are left to the default handling.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A one-line search box: the keyboard's search key (or Enter) hides the keyboard and calls the
 * SearchClickListener.
 */
public class SearchEditText extends EditText {

    private SearchClickListener searchClickListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        // Both constructors end here, so the setup below applies however the view is created.
        super(context, attrs, android.R.attr.editTextStyle);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter arrives as both a down and an up event; counting only the down
            // event runs the search once.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                if (searchClickListener != null) {
                    searchClickListener.onSearchClick(this);
                }
                // Consumed, so the default handling does not act on the same key.
                return true;
            }
            // Returning false leaves other actions to the default handling.
            return false;
        });
    }

    public void setOnSearchClickListener(SearchClickListener listener) {
        this.searchClickListener = listener;
    }

    public interface SearchClickListener {
        void onSearchClick(android.view.View view);
    }
}
