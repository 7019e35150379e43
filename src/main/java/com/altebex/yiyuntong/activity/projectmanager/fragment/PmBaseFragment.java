/*
 * Shared base for the project-manager fragments. It keeps a request-parameter map that subclasses
 * merge into their requests, and role checks that compare a user id case-insensitively with the
 * signed-in user's id from UserSession. It also holds a check-icon toggle and date helpers.
 * timeStringToTimestamp turns date strings into epoch seconds held in a string, and both
 * timestampToString and the taskProgressCompare comparator build on it. refreshUpdatedAtValue
 * instead takes epoch milliseconds and returns a relative label in Chinese.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.projectmanager.PmTaskData;
import com.altebex.yiyuntong.activity.projectmanager.ProjectData;
import com.altebex.yiyuntong.session.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common fragment for the project manager screens
 */
public class PmBaseFragment extends BaseFragment {

    public static final String KEY_PROID = "proid";

    public static final String KEY_CREATE_USER = "createUser";

    /**
     * Both back() and finish() go through the host activity, so they only work while the fragment
     * is attached; getActivity() returns null otherwise.
     */
    public void back() {
        getActivity().onBackPressed();
    }

    public void finish() {
        getActivity().finish();
    }

    // request parameters
    protected Map<String, String> params = new HashMap<String, String>();

    /**
     * splits a comma-separated string into a lower-cased list
     */
    public ArrayList<String> getExplicitArray(String order) {
        // Entries are lower-cased but not trimmed, so "A, b" yields "a" and " b". A string with no
        // comma comes back as a single entry, and a null order throws NullPointerException.
        ArrayList<String> re = new ArrayList<>();
        String string[] = order.split(",");
        if (string.length > 0)
            for (int i = 0; i < string.length; i++) {
                re.add(string[i].toLowerCase());
            }
        return re;
    }

    /**
     * Both overloads write into the same map, so a later value replaces an earlier one under the
     * same key; nothing here ever clears the map.
     */
    public void setParams(String key, String params) {
        this.params.put(key, params);
    }

    public void setParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    /**
     * way to get params
     */
    public Map<String, String> getParams() {
        // Returns the live map rather than a copy, so a caller's changes reach every later request
        // built from it.
        return params;
    }

    /**
     * find textview from view
     */
    public TextView findTextViewById(int id) {
        // findView comes from BaseFragment; the cast throws ClassCastException if the id belongs
        // to a view that is not a TextView.
        return (TextView) findView(id);
    }

    /**
     * way to judge user roles of entry
     */
    protected boolean isCreator(String creator) {
        // A null creator, null user data or null user id raises NullPointerException, which is
        // caught and turned into false.
        boolean re = false;
        try {
            if (creator
                    .toLowerCase()
                    .equals(UserSession.getInstance().getUserData()
                            .getUserid().toLowerCase()))
                re = true;

        } catch (NullPointerException e) {
            re = false;
        }
        return re;
    }

    protected boolean isExecuter(String executor) {
        boolean re = false;
        // The executor string is treated as a comma-separated id list and matched whole after
        // lower-casing, so a space after a comma stops a match. Unlike isCreator, nothing is
        // caught, so a null argument or missing user data throws.
        ArrayList<String> userRole = getExplicitArray(executor);
        if (userRole.contains(UserSession.getInstance().getUserData()
                .getUserid().toLowerCase())) {
            re = true;
        }
        return re;
    }

    /**
     * Linear scan that stops at the first id equal to the current user's, ignoring case. A null
     * list or a member with a null id throws here; isPmMember runs the same loop but turns that
     * into false.
     */
    protected boolean isProMember(ArrayList<ProjectData.Member> members) {
        boolean re = false;
        for (ProjectData.Member member : members) {
            if (member.getUserid()
                    .toLowerCase()
                    .equals(UserSession.getInstance().getUserData()
                            .getUserid().toLowerCase())) {
                re = true;
                break;
            }
        }
        return re;
    }


    protected boolean isPmMember(ArrayList<ProjectData.Member> members) {
        boolean re = false;
        try {
            for (ProjectData.Member member : members) {
                if (member.getUserid()
                        .toLowerCase()
                        .equals(UserSession.getInstance().getUserData()
                                .getUserid().toLowerCase())) {
                    re = true;
                    break;
                }
            }
        } catch (NullPointerException e) {
            re = false;
        }
        return re;
    }

    /**
     * Same match as isProMember but over task members, with no null guard.
     */
    protected boolean isMember(ArrayList<PmTaskData.Member> members) {
        boolean re = false;
        for (PmTaskData.Member member : members) {

            if (member
                    .getUserid()
                    .toLowerCase()
                    .equals(UserSession.getInstance().getUserData()
                            .getUserid().toLowerCase())) {
                re = true;
                break;
            }
        }
        return re;
    }

    protected void showKeyboard(View view) {
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
                InputMethodManager.SHOW_IMPLICIT);
    }

    public void switchCheckImage(ImageView checkBox) {
        // A tag of "A" becomes "O" and shows icon_choose_01; any other tag becomes "A" and shows
        // icon_choose. A view with no tag throws NullPointerException.
        if (checkBox.getTag().equals("A")) {
            checkBox.setImageResource(R.mipmap.icon_choose_01);
            checkBox.setTag("O");
        } else {
            checkBox.setImageResource(R.mipmap.icon_choose);
            checkBox.setTag("A");
        }
    }

    /**
     * Puts tasks whose last log entry is newest first. It returns timestamp2 - timestamp1, so last
     * logs at 100 and 200 seconds give 200 - 100 = 100, which is positive and places o1 after o2.
     */
    public Comparator<PmTaskData> taskProgressCompare = new Comparator<PmTaskData>() {
        // 返回任务最近更新时间，并进行排序
        @Override
        public int compare(PmTaskData o1, PmTaskData o2) {
            String time1 = "";
            String time2 = "";
            long timestamp1 = 1;
            long timestamp2 = 1;

            try {
                time1 = o1.getOaPmtses().get(o1.getOaPmtses().size() - 1)
                        .getCreateDate();
                time2 = o2.getOaPmtses().get(o2.getOaPmtses().size() - 1)
                        .getCreateDate();
                timestamp1 = Long.parseLong(timeStringToTimestamp(time1));
                timestamp2 = Long.parseLong(timeStringToTimestamp(time2));
            } catch (ParseException | IndexOutOfBoundsException e) {
                Log.e("parse log ", e.getMessage());
                timestamp1 = 1;
                timestamp2 = 1;
            }

            return (int) (timestamp2 - timestamp1);
        }
    };

    public static String refreshUpdatedAtValue(String startTime) {
        // startTime must be epoch milliseconds written as decimal digits; Long.valueOf throws
        // NumberFormatException for anything else.
        long lTime = Long.valueOf(startTime);
        long curTime = (System.currentTimeMillis() - lTime);
        String updateAtValue = "";
        // A time in the future gets the "just now" label. For example, 150000 ms ago falls in the
        // minutes branch: 150000 / 60000 = 2, giving "2分钟前". From 30 days onward the full year,
        // month and day are shown instead.
        if (curTime < 0) {
            updateAtValue = "刚刚";
        } else if (curTime < DateUtils.MINUTE_IN_MILLIS)
            updateAtValue = "1分钟前";
        else if (curTime < DateUtils.HOUR_IN_MILLIS)
            updateAtValue = "" + (curTime / DateUtils.MINUTE_IN_MILLIS)
                    + "分钟前";
        else if (curTime < DateUtils.DAY_IN_MILLIS)
            updateAtValue = "" + (curTime / DateUtils.HOUR_IN_MILLIS) + "小时前";
        else if (curTime < DateUtils.DAY_IN_MILLIS * 30)
            updateAtValue = "" + (curTime / DateUtils.DAY_IN_MILLIS) + "天前";
        else {
            // The error label is kept if building the date text throws, since the catch is empty.
            updateAtValue = "时间解析错误";
            try {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(lTime);
                Formatter formatter = new Formatter(Locale.CHINA);
                updateAtValue = formatter.format("%1$tY年%1$tm月%1$td日", c)
                        .toString();
            } catch (Exception e) {
            }

        }

        return updateAtValue;
    }

    /**
     * Strings of digits only are returned unchanged, as if they were already a timestamp. Strings
     * shaped like yyyy-MM-dd HH:mm use the minute pattern; anything else is tried with seconds and
     * throws ParseException if it fails, which includes an empty string. Parsed dates are divided
     * by 1000, so the result is in seconds.
     */
    public static String timeStringToTimestamp(String timeString)
            throws ParseException {
        String re = "";
        Pattern p = Pattern.compile("^\\d+$");
        Matcher m1 = p.matcher(timeString);
        if (!(m1.matches())) {
            // 这个正则表达式严格了
            p = Pattern.compile("^\\d{4}-\\d\\d-\\d\\d\\s\\d\\d:\\d\\d$");
            Matcher m2 = p.matcher(timeString);
            SimpleDateFormat f;
            if (m2.find())
                f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            else
                f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            re = re + f.parse(timeString).getTime() / 1000;
        } else
            re = timeString;
        return re;
    }

    public static String timestampToString(String timestamp, String pattern) {
        // Returns the input unchanged if it cannot be converted. If formatting then fails, it
        // returns the seconds string instead. An input of digits only is read as seconds and
        // multiplied by 1000 before formatting.
        String re = timestamp;
        String resource = null;
        if (pattern == null)
            pattern = "yyyy-MM-dd";

        SimpleDateFormat format = new SimpleDateFormat(pattern,
                Locale.getDefault());

        try {
            // 如果是常用日期格式则转化为timestamp
            resource = timeStringToTimestamp(timestamp);
            re = resource;
        } catch (Exception e) {
            return re;
        }
        try {
            re = format.format(new Date(Long.parseLong(resource) * 1000));
        } catch (Exception e) {
        }

        return re;
    }

    public String getProSeeString(String prmtModel) {
        String type = "公开项目";
        // Codes other than "1" and "2" fall back to the public label. A null code throws
        // NullPointerException in the string switch.
        switch (prmtModel) {
            case "1":
                type = "公开项目";
                break;
            case "2":
                type = "私有项目";
                break;
        }
        return type;
    }

    public String getProSeeCode(String label) {
        // Inverse of getProSeeString: unknown labels give "1".
        String re = "1";
        switch (label) {
            case "公开项目":
                re = "1";
                break;
            case "私有项目":
                re = "2";
                break;
        }
        return re;
    }
}
