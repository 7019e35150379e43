/*
 * Holds one alarm's settings, built as a default for the current time, from a database cursor
 * whose column order is fixed by AlarmColumns, or from a Parcel. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. DaysOfWeek packs the repeat days into
 * a seven-bit mask, bit 0 for Monday through bit 6 for Sunday, and turns it into the next matching
 * day and display text. AlarmColumns holds the content URI, the column names, their cursor indices
 * and common query strings.
 */
package com.altebex.yiyuntong.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class Alarm implements Parcelable {

    // Public fields
    public int alarmId;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    /**
     * Milliseconds since the epoch, as the COLUMN_ALARM_TIME docs state; the default constructor
     * leaves it 0.
     */
    public long alarmTime;
    public boolean vibrate;
    public String message;

    public String title;
    /**
     * Stays null for a cursor row marked "silent"; otherwise it ends up as a parsed or default
     * alarm ringtone URI.
     */
    public Uri alert;
    public boolean silent;

    // Creates a default alarm at the current time.
    public Alarm() {
        // -1 marks an alarm not yet stored; cursor rows carry their real _ID.
        alarmId = -1;
        // Set alarm to current time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        enabled = true;
        // A mask of 0 means no repeat days, so nextDayOffset returns -1 for a new alarm.
        daysOfWeek = new DaysOfWeek(0);
        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    /**
     * The cursor must be built with ALARM_QUERY_COLUMNS, because every value is read by the fixed
     * COLUMN_INDEX_* positions. Integer flags count as true only when exactly 1.
     */
    public Alarm(Cursor c) {
        alarmId = c.getInt(AlarmColumns.COLUMN_INDEX_ID);
        enabled = c.getInt(AlarmColumns.COLUMN_INDEX_ENABLED) == 1;
        hour = c.getInt(AlarmColumns.COLUMN_INDEX_HOUR);
        minutes = c.getInt(AlarmColumns.COLUMN_INDEX_MINUTES);
        daysOfWeek = new DaysOfWeek(c.getInt(AlarmColumns.COLUMN_INDEX_DAYS_OF_WEEK));
        alarmTime = c.getLong(AlarmColumns.COLUMN_INDEX_ALARM_TIME);
        vibrate = c.getInt(AlarmColumns.COLUMN_INDEX_VIBRATE) == 1;
        message = c.getString(AlarmColumns.COLUMN_INDEX_MESSAGE);
        title = c.getString(AlarmColumns.COLUMN_INDEX_TITLE);

        // "silent" marks an alarm without an alert sound.
        String alertString = c.getString(AlarmColumns.COLUMN_INDEX_ALERT);

        if ("silent".equals(alertString)) {
            Log.v("alarm_debug", "Alarm is marked as silent");
            silent = true;
        } else {
            // Null or empty strings are not parsed, which leaves alert null for the default
            // fallback below.
            if (alertString != null && alertString.length() != 0) {

                alert = Uri.parse(alertString);
            }
            // Fall back to the default alarm sound.
            if (alert == null) {

                alert = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans arrive as ints where 1
     * means true.
     */
    public Alarm(Parcel p) {

        alarmId = p.readInt();
        vibrate = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        alarmTime = p.readLong();
        enabled = p.readInt() == 1;
        message = p.readString();
        title = p.readString();
        alert = (Uri) p.readParcelable(int.class.getClassLoader());

        Log.i("", "*alert---------->*" + alert);
        silent = p.readInt() == 1;
    }

    /**
     * The context is not used; a null or empty message gets a fixed placeholder text.
     */
    public String getMessage(Context context) {
        return ((message == null || message.length() == 0) ? "点击查看活动详情"
                : message);
    }

    /**
     * Like getMessage, a null or empty title is replaced by a fixed default and the context is
     * ignored.
     */
    public String getTitle(Context context) {
        return ((title == null || title.length() == 0) ? "活动提醒" : title);
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor; adding or reordering a
     * field needs the same change in both places.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(alarmId);
        p.writeInt(vibrate ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.getMask());
        p.writeLong(alarmTime);
        p.writeInt(enabled ? 1 : 0);
        p.writeString(message);
        p.writeString(title);
        p.writeParcelable(alert, flags);
        p.writeInt(silent ? 1 : 0);
    }

    /**
     * Wraps an int bitmask of repeat days; bit i set means day i repeats, where 0 is Monday and 6
     * is Sunday.
     */
    public static final class DaysOfWeek {
        /**
         * Maps bit index to the Calendar weekday numbers used by DateFormatSymbols arrays: bit 0
         * (Monday) to 2, and bit 6 (Sunday) to 1.
         */
        private static int[] WEEKDAY_INDEX = new int[]{2, 3, 4, 5, 6, 7, 1};

        // Bitmask of all repeating days
        private int daysMask;

        public DaysOfWeek(int _daysMask) {
            daysMask = _daysMask;
        }

        // 一周的七天
        private boolean isDayEnabled(int day) {
            return ((daysMask & (1 << day)) > 0);
        }

        public int getMask() {
            return daysMask;
        }

        /**
         * Returns how many days from the calendar's day until the next enabled day, 0 when today
         * itself is enabled, or -1 when no days are set.
         */
        public int nextDayOffset(Calendar c) {

            // no days repeat
            if (daysMask == 0) {
                return -1;
            }

            // Converts Calendar's Sunday=1..Saturday=7 to the mask's Monday=0 scheme: Monday (2)
            // gives (2+5)%7=0, Sunday (1) gives 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int offset;

            // Example: on Wednesday (index 2) with only Friday (bit 4) set, offsets 0 and 1 miss
            // and offset 2 hits, so 2 is returned. If only bits above 6 are set, the loop ends at
            // 7.
            for (offset = 0; offset < 7 && !isDayEnabled((today + offset) % 7); offset++) {
            }
            return offset;

        }

        /**
         * Empty mask returns a fixed word when force is true and "" otherwise; all seven bits
         * (0x7f) return a fixed "every day" text. Other masks list the enabled day names, Monday
         * first.
         */
        public String getDaysText(Context context, boolean force) {
            int sum = 0;

            StringBuilder sb = new StringBuilder();
            if (daysMask == 0) {
                return force ? "一律不" : "";
            } else if (daysMask == 0x7f) {
                return "每天";
            }
            // Counts set bits so the name style can be chosen and the last name can be written
            // without a trailing comma.
            int dayCount = daysMask;
            while (dayCount > 0) {
                if ((dayCount & 1) == 1)
                    sum++;
                dayCount >>= 1;
            }

            String[] dayList;
            DateFormatSymbols dfs = new DateFormatSymbols();
            // Several days use short weekday names and a single day uses the full name; e.g. mask
            // 5 (Monday and Wednesday) gives "Mon,Wed" in an English locale.
            if (sum > 1)
                dayList = dfs.getShortWeekdays();
            else
                dayList = dfs.getWeekdays();

            // Tricky, Sunday is the first element and we want Monday first
            for (int i = 0; i < 7; i++) {
                if ((daysMask & (1 << i)) != 0) {
                    sb.append(dayList[WEEKDAY_INDEX[i]]);
                    sum--;
                    if (sum > 0)
                        sb.append(",");
                }
            }
            return sb.toString();
        }

        /**
         * day is a bit index 0..6 as above; set turns that bit on, otherwise it is cleared and the
         * other bits are kept.
         */
        public void setDay(int day, boolean set) {
            if (set) {
                daysMask |= (1 << day);
            } else {
                daysMask &= ~(1 << day);
            }
        }

        public void copyFrom(DaysOfWeek dow) {
            daysMask = dow.daysMask;
        }

        /**
         * Element i mirrors bit i, so index 0 is Monday and index 6 is Sunday.
         */
        public boolean[] toBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                ret[i] = isDayEnabled(i);
            }
            return ret;
        }

        public boolean hasAnyDay() {
            return daysMask != 0;
        }
    }

    /**
     * Column names for the alarm table. DEFAULT_SORT_ORDER orders by hour, then minutes, and
     * QUERY_ENABLED_SELECTION relies on enabled being stored as 1.
     */
    public static class AlarmColumns implements BaseColumns {

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.altebex.microsalary/alarm");

        /**
         * Alarm hour
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String COLUMN_HOUR = "hour";

        /**
         * Alarm minutes
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String COLUMN_MINUTES = "minutes";

        /**
         * Days of week coded as integer
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String COLUMN_DAYS_OF_WEEK = "daysofweek";

        /**
         * Alarm time in time since epoch
         * <P>
         * Type: LONG
         * </P>
         */
        public static final String COLUMN_ALARM_TIME = "alarmtime";

        /**
         * Enable status for alarm
         * <P>
         * Type: INTEGER (0=false, 1=true)
         * </P>
         */
        public static final String COLUMN_ENABLED = "enabled";

        /**
         * Control whether alarm is vibrate or not
         * <P>
         * Type: INTEGER (0=false, 1=true)
         * </P>
         */
        public static final String COLUMN_VIBRATE = "vibrate";

        /**
         * Alarm Message
         * <P>
         * Type: STRING
         * </P>
         */
        public static final String COLUMN_MESSAGE = "message";

        /**
         * Alarm title
         * <P>
         * Type: STRING
         * </P>
         */
        public static final String COLUMN_TITLE = "title";

        /**
         * Audio alert to play when alarm triggers
         * <P>
         * Type: STRING
         * </P>
         */
        public static final String COLUMN_ALERT = "alert";

        /**
         * Index for every column in database.
         */
        public static final int COLUMN_INDEX_ID = 0;
        /**
         * Each index is the position of that column in ALARM_QUERY_COLUMNS; changing the
         * projection order requires matching changes here.
         */
        public static final int COLUMN_INDEX_HOUR = 1;
        public static final int COLUMN_INDEX_MINUTES = 2;
        public static final int COLUMN_INDEX_DAYS_OF_WEEK = 3;
        public static final int COLUMN_INDEX_ALARM_TIME = 4;
        public static final int COLUMN_INDEX_ENABLED = 5;
        public static final int COLUMN_INDEX_VIBRATE = 6;
        public static final int COLUMN_INDEX_MESSAGE = 7;
        public static final int COLUMN_INDEX_TITLE = 8;
        public static final int COLUMN_INDEX_ALERT = 9;

        /**
         * Projection for every column in the table.
         */
        static final String[] ALARM_QUERY_COLUMNS = {_ID, COLUMN_HOUR,
                COLUMN_MINUTES, COLUMN_DAYS_OF_WEEK, COLUMN_ALARM_TIME,
                COLUMN_ENABLED, COLUMN_VIBRATE, COLUMN_MESSAGE, COLUMN_TITLE,
                COLUMN_ALERT,};

        /**
         * Default sort order.
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_HOUR + ", " + COLUMN_MINUTES + " ASC";

        /**
         * Selects only enabled alarms.
         */
        public static final String QUERY_ENABLED_SELECTION = COLUMN_ENABLED
                + "=1";
    }

}
