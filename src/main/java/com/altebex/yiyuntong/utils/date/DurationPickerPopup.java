/*
 * Builds a focusable bottom PopupWindow in code with two DatePickers and a confirm button, anew on
 * each show call. On confirm the dates are formatted as zero-padded yyyy-MM-dd and compared as
 * strings; only when the end is not earlier does the popup close and the listener get them with
 * the clicked view, otherwise a toast shows and the popup stays open.
 */
package com.altebex.yiyuntong.utils.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * A bottom popup to pick a custom date range: a start and an end date, reported as yyyy-MM-dd
 * once confirmed (the end may not be before the start).
 */
public class DurationPickerPopup {

    private final OnDurationPickedListener listener;

    public DurationPickerPopup(OnDurationPickedListener listener) {
        this.listener = listener;
    }

    public void show(Context context, View anchor) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        final DatePicker startPicker = addPicker(context, content, "开始日期");
        final DatePicker endPicker = addPicker(context, content, "结束日期");
        Button okButton = new Button(context);
        okButton.setText("确定");
        content.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The last argument makes the window focusable so it takes input; with a background
        // drawable and outside touches enabled, a touch outside it dismisses the popup.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        okButton.setOnClickListener(v -> {
            String start = format(startPicker);
            String end = format(endPicker);
            // Zero padding makes text order equal date order, so the same day passes and an end
            // one day before the start is rejected.
            if (end.compareTo(start) < 0) {
                Toast.makeText(context, "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
                return;
            }
            popup.dismiss();
            // The listener may be null; the popup has closed either way.
            if (listener != null) {
                listener.onDurationPicked(v, start, end);
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private static DatePicker addPicker(Context context, LinearLayout content, String title) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);
        DatePicker picker = new DatePicker(context);
        // Asks the picker not to show its calendar view beside the date fields.
        picker.setCalendarViewShown(false);
        content.addView(picker);
        return picker;
    }

    private static String format(DatePicker picker) {
        // DatePicker months are 0-based, hence the +1.
        return String.format(Locale.ROOT, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
                picker.getDayOfMonth());
    }

    public interface OnDurationPickedListener {
        void onDurationPicked(View v, String startTime, String endTime);
    }
}
