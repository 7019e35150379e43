/*
 * Builds a popup menu in code: rows of option labels on a white panel, inside a full-screen dimmed
 * wrapper that closes the menu when tapped. Tapping a row records it as selected, recolours all
 * rows, closes the popup and then passes the row's index to the single listener.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The sort menu under a list's action bar: one row per order, the chosen one highlighted. The
 * listener gets the 0-based row (the screens send it as ts = row + 1).
 */
public class ActionMenuPopup {

    private static final String[] ITEMS = {"按创建时间排序", "按更新时间排序"};

    private final PopupWindow popup;
    /**
     * One TextView per entry of ITEMS, index for index, so highlight can recolour them by
     * position.
     */
    private final TextView[] rows = new TextView[ITEMS.length];
    private OnItemSelectedListener listener;
    /**
     * Row 0 starts selected, so it is highlighted before any choice is made.
     */
    private int selected = 0;

    public ActionMenuPopup(Activity activity, View anchor) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 14 dp converted to pixels for this screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        for (int i = 0; i < ITEMS.length; i++) {
            final int which = i;
            TextView row = new TextView(activity);
            row.setText(ITEMS[i]);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> select(which));
            rows[i] = row;
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The wrapper fills the popup, which is sized to MATCH_PARENT, so its dim backdrop catches
        // taps beyond the rows and dismisses the menu.
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setBackgroundColor(0x66000000);
        wrapper.addView(content);
        wrapper.setOnClickListener(v -> dismiss());
        // Not focusable; with outside touch enabled and a transparent background set, touches
        // beyond the window also dismiss it.
        popup = new PopupWindow(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        highlight();
    }

    private void select(int which) {
        selected = which;
        highlight();
        // Dismissed before the listener runs, so the listener may show the menu again.
        dismiss();
        if (listener != null) {
            listener.onItemSelected(which);
        }
    }

    private void highlight() {
        for (int i = 0; i < rows.length; i++) {
            rows[i].setTextColor(i == selected ? Color.parseColor("#3399FF") : Color.parseColor("#333333"));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * All three setters replace the same single listener; the last call wins.
     */
    public void setOnTypeSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnStatusSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Showing or dismissing twice does nothing more, because of the isShowing checks.
        if (!popup.isShowing()) {
            popup.showAsDropDown(anchor);
        }
    }

    public void showMenu(View anchor) {
        show(anchor);
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void hideMenu() {
        dismiss();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int which);
    }
}
