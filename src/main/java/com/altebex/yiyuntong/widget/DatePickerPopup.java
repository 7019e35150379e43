/*
 * Builds a popup holding a DatePicker above a confirm button. The button reads the picked day into
 * a Calendar and closes the popup. It then passes the listener that day in the caller's pattern
 * and in a fixed date-and-time format.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Popup with a date picker and a confirm button; the chosen day is reported formatted with the
 * given pattern, and in full ("yyyy-MM-dd HH:mm").
 */
public class DatePickerPopup extends PopupWindow {

    public interface DateTimeListener {
        void onDateTimeChanged(String time, String dateTime);
    }

    private DateTimeListener listener;

    public DatePickerPopup(Context context, String pattern) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        final DatePicker datePicker = new DatePicker(context);
        content.addView(datePicker);
        Button okButton = new Button(context);
        okButton.setText("确定");
        content.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes focus and input while shown; outside touches close it.
        setFocusable(true);
        setOutsideTouchable(true);
        okButton.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            // Only year, month and day are set, so hour and minute stay those of the tap, and the
            // time in the second string is the current time. DatePicker's month is 0-based, like
            // Calendar's.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            dismiss();
            if (listener != null) {
                // New formatters are made on each tap; the first uses the pattern given to the
                // constructor.
                listener.onDateTimeChanged(new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime()),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime()));
            }
        });
    }

    public void setOnDateTimeChangedListener(DateTimeListener listener) {
        this.listener = listener;
    }
}
