/*
 * Full-screen popup for choosing a date and, optionally, a morning/afternoon period or an hour and
 * minute. A MonthDateView calendar, a year list and two NumberPickers each write into the shared
 * year, month, day, hour and minute fields. After each change the bottom date text and the time
 * button are redrawn from those fields. Save builds a yyyy-MM-dd string from the fields and
 * appends the time only when no period is chosen. It reformats the result through the output
 * pattern if one was set, passes it with the period to the registered listeners and dismisses. The
 * constructors chain, each adding one option on top of the previous one.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.widget.datapicker_calendar.MonthDateView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimePopup extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Empty means save appends the picker time. The morning and afternoon buttons set this to
     * fixed labels, and the time button resets it to empty.
     */
    private String period = "";

    private View anchorView;

    /**
     * Parses the "date time" string that save assembles, so its pattern must keep the same shape
     * as that assembly.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Stays null unless a format-taking constructor ran; when it is null, save delivers the
     * assembled text unchanged.
     */
    private SimpleDateFormat outputFormat;

    private Context context;

    /**
     * Selected date; month is 1-based, one more than the calendar's own month value.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Hour 0–23 and minute 0–59 as limited by the pickers; both start at 0.
     */
    private int hour;
    private int minute;

    private ListView yearList;

    private MonthDateView monthDateView;

    private TextView bottomDateText;

    private TextView morningBtn;

    private TextView afternoonBtn;

    private TextView defineBtn;

    private LinearLayout calendarLayout;

    private LinearLayout numberPickerLayout;

    private NumberPicker hourPicker;

    private NumberPicker minutePicker;

    private TextView topDateHint;

    private LinearLayout yearSelectBtn;

    /**
     * Year labels whose list position maps directly to the year parsed in onItemClick.
     */
    private List<String> years = new ArrayList<>();

    /**
     * Pads single digits with a leading zero, so 7 shows as 07.
     */
    private NumberPicker.Formatter twoDigitFormatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            String tmpStr = String.valueOf(value);
            if (value < 10) {
                tmpStr = "0" + tmpStr;
            }
            return tmpStr;
        }
    };

    /**
     * Copies the picker value into hour, then redraws the time button and date text.
     */
    private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            hour = hourPicker.getValue();
            updateDisplay();
        }
    };

    private NumberPicker.OnValueChangeListener minuteChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            minute = minutePicker.getValue();
            updateDisplay();
        }
    };

    /**
     * Inflates the layout and sets the pickers to 0–23 and 0–59. It seeds the date fields from the
     * calendar after setTodayToView, fills the year list and routes every clickable view to the
     * single clickListener. The fields are read after setTodayToView so they match the calendar's
     * initial selection.
     */
    public DateTimePopup(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        View view = View.inflate(context, R.layout.date_pick_pop_layout, null);
        ImageView leftBtn = view.findViewById(R.id.left_click_btn);
        ImageView rightBtn = view.findViewById(R.id.right_click_btn);
        topDateHint = view.findViewById(R.id.top_date_hint);
        TextView saveBtn = view.findViewById(R.id.save_btn);
        yearSelectBtn = view.findViewById(R.id.year_select_btn);
        yearList = view.findViewById(R.id.year_list);
        calendarLayout = view.findViewById(R.id.calendar_layout);
        numberPickerLayout = view.findViewById(R.id.number_picker_layout);
        monthDateView = view.findViewById(R.id.month_date_view);
        monthDateView.setTextView(topDateHint, null);
        hourPicker = view.findViewById(R.id.hour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setFormatter(twoDigitFormatter);
        hourPicker.setOnValueChangedListener(hourChangeListener);
        minutePicker = view.findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(twoDigitFormatter);
        minutePicker.setOnValueChangedListener(minuteChangeListener);
        monthDateView.setDateClick(dateClickListener);
        monthDateView.setTodayToView();
        bottomDateText = view.findViewById(R.id.bottom_date_text);
        morningBtn = view.findViewById(R.id.morning_btn);
        afternoonBtn = view.findViewById(R.id.afternoon_btn);
        defineBtn = view.findViewById(R.id.define_btn);
        year = monthDateView.getmSelYear();
        // The calendar's month is 0-based; adding 1 gives the 1–12 value used in every displayed
        // string.
        month = monthDateView.getmSelMonth() + 1;
        day = monthDateView.getmSelDay();
        // Zero-pads each part below 10, so year 2024, month 3 and day 5 give "2024-03-05".
        String date = (year < 10 ? "0" + year : year) + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        bottomDateText.setText(date);

        // Adds 111 entries, 1940 through 2050 inclusive.
        for (int i = 1940; i < 2051; i++) {
            years.add(i + "");
        }

        yearList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, years));

        yearList.setOnItemClickListener(this);

        // indexOf returns -1 when the current year is outside the list; the guard then leaves the
        // list at its top.
        int currentYearIndex = years.indexOf(year + "");

        if (currentYearIndex > 0) {
            yearList.setSelection(currentYearIndex);
        }

        leftBtn.setOnClickListener(clickListener);
        rightBtn.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);
        bottomDateText.setOnClickListener(clickListener);
        morningBtn.setOnClickListener(clickListener);
        afternoonBtn.setOnClickListener(clickListener);
        defineBtn.setOnClickListener(clickListener);
        yearSelectBtn.setOnClickListener(clickListener);
        view.findViewById(R.id.back_view).setOnClickListener(clickListener);
        setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Hides the period and time buttons when the pattern has no colon, meaning date-only output.
     * It then maps lowercase patterns to SimpleDateFormat case, because lowercase mm means minutes
     * there and hh a 12-hour hour. Any other pattern is used as given and must already be a valid
     * SimpleDateFormat pattern; format must be non-null.
     */
    public DateTimePopup(Context context, String format) {
        this(context);

        if (!format.contains(":")) {
            afternoonBtn.setVisibility(View.INVISIBLE);
            morningBtn.setVisibility(View.INVISIBLE);
            defineBtn.setVisibility(View.INVISIBLE);
        } else {
            afternoonBtn.setVisibility(View.VISIBLE);
            morningBtn.setVisibility(View.VISIBLE);
            defineBtn.setVisibility(View.VISIBLE);
        }

        if (format.equals("yyyy-mm-dd")) {
            format = "yyyy-MM-dd";
        } else if ("yyyy-mm".equals(format)) {
            format = "yyyy-MM";
        } else if (format.equals("yyyy-mm-dd hh:mm") || format.equals("yyyy-mm-dd hh:ii")) {
            format = "yyyy-MM-dd HH:mm";
        }
        setOutputPattern(format);
    }

    /**
     * Toggles only the morning/afternoon buttons, leaving the time button as the format decided.
     * It also resets the time to midnight, so the time button reads 00:00.
     */
    public DateTimePopup(Context context, String format, boolean showTime) {
        this(context,format);
        if (!showTime) {
            afternoonBtn.setVisibility(View.INVISIBLE);
            morningBtn.setVisibility(View.INVISIBLE);
        } else {
            afternoonBtn.setVisibility(View.VISIBLE);
            morningBtn.setVisibility(View.VISIBLE);
        }

        hour = 0;
        minute = 0;
        defineBtn.setText("00:00");
    }

    /**
     * Runs last, so clearBtn overrides whatever visibility the format gave the time button.
     */
    public DateTimePopup(Context context,String format,boolean showTime,boolean clearBtn){
        this(context,format,showTime);
        if (!clearBtn) {
            defineBtn.setVisibility(View.INVISIBLE);
        } else {
            defineBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The anchor is used only by the view-aware listener; save skips that listener while the
     * anchor is null.
     */
    public void setAnchor(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * One handler for every clickable view, dispatching on id. Navigation, the date text and the
     * period buttons show the calendar and hide the pickers, while the time button does the
     * reverse.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.left_click_btn) {
                calendarLayout.setVisibility(View.VISIBLE);
                numberPickerLayout.setVisibility(View.GONE);
                // After the month moves, the calendar's selection is read back so the fields
                // follow the day it keeps selected.
                monthDateView.previousMonth();
                year = monthDateView.getmSelYear();
                month = monthDateView.getmSelMonth() + 1;
                day = monthDateView.getmSelDay();
                String date = (year < 10 ? "0" + year : year) + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day );
                bottomDateText.setText(date);
            } else if (v.getId() == R.id.right_click_btn) {
                calendarLayout.setVisibility(View.VISIBLE);
                numberPickerLayout.setVisibility(View.GONE);
                monthDateView.nextMonth();
                year = monthDateView.getmSelYear();
                month = monthDateView.getmSelMonth() + 1;
                day = monthDateView.getmSelDay();
                String date = (year < 10 ? "0" + year : year) + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day );
                bottomDateText.setText(date);
            } else if (v.getId() == R.id.save_btn) {
                // Example: year 2024, month 3, day 5, hour 9, minute 7 with no period becomes
                // "2024-03-05 09:07". An output pattern of yyyy-MM then turns that into "2024-03".
                String selectedDate = (year < 10 ? "0" + year : year) + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day );

                // Without a morning/afternoon choice the picked time is appended and reformatted to the requested pattern
                if (TextUtils.isEmpty(period)) {
                    String time = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
                    selectedDate += " " + time;
                    if (outputFormat != null) {
                        try {
                            Date date = dateTimeFormat.parse(selectedDate);
                            selectedDate = outputFormat.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Both listeners may fire on one save; the view-aware one also needs an anchor.
                if (dateTimeListener != null) {
                    dateTimeListener.onDateTimeChanged(selectedDate, period);
                }
                if (viewDateTimeListener != null && anchorView != null) {
                    viewDateTimeListener.onDateTimeChanged(anchorView,selectedDate,period);
                }
                dismiss();
            } else if (v.getId() == R.id.bottom_date_text) {
                calendarLayout.setVisibility(View.VISIBLE);
                numberPickerLayout.setVisibility(View.GONE);
            } else if (v.getId() == R.id.morning_btn) {
                calendarLayout.setVisibility(View.VISIBLE);
                numberPickerLayout.setVisibility(View.GONE);
                morningBtn.setBackgroundResource(R.drawable.round_cornor_blue_btn);
                morningBtn.setTextColor(Color.WHITE);
                afternoonBtn.setBackgroundResource(R.drawable.round_corner_bg_shape);
                afternoonBtn.setTextColor(Color.BLACK);
                defineBtn.setBackgroundResource(R.drawable.round_corner_bg_shape);
                defineBtn.setTextColor(Color.BLACK);
                // Marks this button selected and the other two plain; a non-empty period makes
                // save send the date alone, without time or reformatting.
                period = "上午";
            } else if (v.getId() == R.id.afternoon_btn) {
                calendarLayout.setVisibility(View.VISIBLE);
                numberPickerLayout.setVisibility(View.GONE);
                afternoonBtn.setBackgroundResource(R.drawable.round_cornor_blue_btn);
                afternoonBtn.setTextColor(Color.WHITE);
                morningBtn.setBackgroundResource(R.drawable.round_corner_bg_shape);
                morningBtn.setTextColor(Color.BLACK);
                defineBtn.setBackgroundResource(R.drawable.round_corner_bg_shape);
                defineBtn.setTextColor(Color.BLACK);
                period = "下午";
            } else if (v.getId() == R.id.define_btn) {
                calendarLayout.setVisibility(View.GONE);
                numberPickerLayout.setVisibility(View.VISIBLE);
                defineBtn.setBackgroundResource(R.drawable.round_cornor_blue_btn);
                defineBtn.setTextColor(Color.WHITE);
                afternoonBtn.setBackgroundResource(R.drawable.round_corner_bg_shape);
                afternoonBtn.setTextColor(Color.BLACK);
                morningBtn.setBackgroundResource(R.drawable.round_corner_bg_shape);
                morningBtn.setTextColor(Color.BLACK);
                // Clearing the period switches save back to appending and reformatting the picker
                // time.
                period = "";
            } else if (v.getId() == R.id.back_view) {
                dismiss();
            } else if (v.getId() == R.id.year_select_btn) {
                // Toggles the year list open or closed.
                if (yearList.getVisibility() == View.VISIBLE) {
                    yearList.setVisibility(View.GONE);
                } else {
                    yearList.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Reads the calendar's new selection into the fields and refreshes both the date text and the
     * time button.
     */
    private MonthDateView.DateSelectListener dateClickListener = new MonthDateView.DateSelectListener() {
        @Override
        public void onDateSelected() {
            year = monthDateView.getmSelYear();
            month = monthDateView.getmSelMonth() + 1;
            day = monthDateView.getmSelDay();
            updateDisplay();
        }
    };

    /**
     * The position indexes years, so position 0 is 1940. Only the year changes here; month and day
     * keep their values while the calendar moves to the new year.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String y = years.get(position);
        year = Integer.parseInt(y);
        monthDateView.setYearMonth(year);
        yearList.setVisibility(View.GONE);
        String date = (year < 10 ? "0" + year : year) + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day );
        bottomDateText.setText(date);
    }

    private DateTimeListener dateTimeListener;

    private DateTimeViewListener viewDateTimeListener;

    /**
     * Receives the output string and the period, which is empty when a time was included.
     */
    public interface DateTimeListener {
        void onDateTimeChanged(String date, String period);
    }

    /**
     * Same callback plus the view set through setAnchor.
     */
    public interface DateTimeViewListener{
        void onDateTimeChanged(View view, String date, String period);
    }

    public void setDateTimeListener(DateTimeListener dateTimeListener) {
        this.dateTimeListener = dateTimeListener;
    }

    public void setViewDateTimeListener(DateTimeViewListener viewDateTimeListener){
        this.viewDateTimeListener = viewDateTimeListener;
    }

    /**
     * Created by the format-taking constructor; its pattern decides the shape save emits when no
     * period is chosen.
     */
    private void setOutputPattern(String pattern) {
        outputFormat = new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * Rebuilds both texts from the fields; hour 9 and minute 5 show as 09:05.
     */
    private void updateDisplay() {
        String time = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
        String date = (year < 10 ? "0" + year : year) + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day );
        defineBtn.setText(time);
        bottomDateText.setText(date);
    }
}
