/*
 * Hosts one of a fixed set of project-manager fragments, chosen by name and given string
 * parameters through the launching Intent. Callers use startCommonActivity or
 * startCommonActivityForResult, which build the Intent with getStartIntent and flatten the
 * parameter map into one "key=value&key=value" extra with mapToString. onCreate reads the name
 * back, creates the fragment with getFragment, rebuilds the map with stringToMap and hands it to
 * the fragment before placing it in the content view. Callers must pass one of the names listed in
 * getFragment, because any other name gives no fragment and the screen stays empty.
 */
package com.altebex.yiyuntong.activity.projectmanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmBaseFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmNewTaskFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmSettingFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmTaskAddressFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmTaskDescFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmTaskMainFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmTaskPriorityFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用 Activity
 */
public class PmCommonActivity extends BaseActivity {
    /**
     * Intent extra key for the fragment name that getFragment switches on.
     */
    public final static String EXTRA_NAME = "nameKey";
    /**
     * Intent extra key for the flattened parameter string built by mapToString.
     */
    public static final String EXTRA_PARAMS = "params";

    /**
     * 获取启动Intent
     *
     * @param context 上下文
     * @param name    对应 Fragment类名
     * @param params  参数列表
     * @return Intent
     */
    public static Intent getStartIntent(Context context, String name, Map<String, String> params) {
        Intent intent = new Intent(context, PmCommonActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        // A null map adds no extra, so onCreate sees a null params string and skips setParams.
        if (params != null) {
            intent.putExtra(PmCommonActivity.EXTRA_PARAMS, mapToString(params));
        }
        return intent;
    }

    /**
     * Joins the entries as key=value pairs separated by '&'. For example, {a=1, b=2} becomes
     * "a=1&b=2", with pair order following the map's iteration order. A null or empty map gives
     * "". Nothing is escaped, so stringToMap can rebuild the map only when keys and values avoid
     * these separators.
     */
    public static String mapToString(Map<String, String> params) {
        String str = "";
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                str += entry.getKey() + "=" + entry.getValue() + "&";
            }
            // Each pair appended a trailing '&', so dropping the last character removes the final
            // one: "a=1&b=2&" becomes "a=1&b=2".
            if (!str.equals("")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    /**
     * Starting through the fragment, when one is given, sends any result to that fragment.
     * Otherwise context is cast, so it must be an Activity.
     */
    public static void startCommonActivity(Context context, Fragment fragment, String nameKey, Map<String, String> params) {
        if (fragment != null) {
            fragment.startActivity(getStartIntent(context, nameKey, params));
        } else {
            ((Activity) context).startActivity(getStartIntent(context, nameKey, params));
        }
    }

    /**
     * Same dispatch as startCommonActivity. requestCode comes back to the fragment's
     * onActivityResult, or to the activity's when fragment is null.
     */
    public static void startCommonActivityForResult(Context context, Fragment fragment, int requestCode, String nameKey,
                                                    Map<String, String> params) {
        if (fragment != null) {
            fragment.startActivityForResult(getStartIntent(context, nameKey, params), requestCode);
        } else {
            ((Activity) context).startActivityForResult(getStartIntent(context, nameKey, params), requestCode);
        }
    }

    /**
     * Reverses mapToString, so keys must not contain '=' and keys and values must not contain '&'.
     * Null or "" gives an empty map.
     */
    public static Map<String, String> stringToMap(String params) {
        Map<String, String> maps = new HashMap<>();
        if (params == null || params.equals("")) {
            return maps;
        }
        String[] splits = params.split("&");
        for (int i = 0; i < splits.length; i++) {
            // The limit of 2 splits only at the first '=', so "k=x=y" gives key "k" and value
            // "x=y".
            String[] split2 = splits[i].split("=", 2);
            maps.put(split2[0], split2[1]);
        }
        return maps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The name extra picks the fragment, and a null fragment means nothing is shown.
            PmBaseFragment fragment = getFragment(intent.getStringExtra(EXTRA_NAME));
            if (fragment != null) {
                String params = intent.getStringExtra(EXTRA_PARAMS);
                // An empty string is skipped as well, leaving the fragment's params as they were.
                if (params != null && !params.equals("")) {
                    fragment.setParams(stringToMap(params));
                }
                try {
                    // Replacing android.R.id.content makes the fragment fill the window; this
                    // activity sets no layout of its own.
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Case labels are the simple class names that callers pass as nameKey. A name that matches
     * none returns null.
     */
    PmBaseFragment getFragment(String name) {
        PmBaseFragment fragment = null;
        switch (name) {
            case "PmTaskMainFragment":
                fragment = new PmTaskMainFragment();
                break;
            case "PmNewTaskFragment":
                fragment = new PmNewTaskFragment();
                break;
            case "PmTaskPriorityFragment":
                fragment = new PmTaskPriorityFragment();
                break;
            case "PmTaskAddressFragment":
                fragment = new PmTaskAddressFragment();
                break;
            case "PmTaskDescFragment":
                fragment = new PmTaskDescFragment();
                break;
            case "PmSettingFragment":
                fragment = new PmSettingFragment();
                break;
        }
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
