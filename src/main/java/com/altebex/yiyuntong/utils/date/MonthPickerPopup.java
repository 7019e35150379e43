/*
 * Builds a bottom PopupWindow in code with year and month NumberPickers side by side, preset to
 * the given values, and a confirm button. Confirming closes the popup and, if a listener is set,
 * passes it the clicked view, the year and the month zero-padded to two digits.
 */
package com.altebex.yiyuntong.utils.date;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom popup with a year and a month wheel; confirming reports the year and the month as two
 * digits ("03").
 */
public class MonthPickerPopup {

    private final OnMonthPickedListener listener;

    public MonthPickerPopup(OnMonthPickedListener listener) {
        this.listener = listener;
    }

    /**
     * month is 1-12.
     */
    public void show(Activity activity, View anchor, int year, int month) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker yearPicker = new NumberPicker(activity);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The wheel always includes both the given and the current year and reaches ten years
        // before the earlier: given year Y below the current year N, it runs from Y-10 to N.
        yearPicker.setMinValue(Math.min(year, thisYear) - 10);
        yearPicker.setMaxValue(Math.max(year, thisYear));
        yearPicker.setValue(year);
        final NumberPicker monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // NumberPicker clamps a value outside 1 to 12 into that range.
        monthPicker.setValue(month);
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);
        content.addView(wheels);
        Button okButton = new Button(activity);
        okButton.setText("确定");
        content.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        okButton.setOnClickListener(v -> {
            popup.dismiss();
            if (listener != null) {
                listener.onMonthPicked(v, yearPicker.getValue(),
                        String.format(Locale.ROOT, "%02d", monthPicker.getValue()));
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public interface OnMonthPickedListener {
        void onMonthPicked(View v, int year, String month);
    }
}
