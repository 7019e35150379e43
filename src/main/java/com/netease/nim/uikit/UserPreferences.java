// Part of the chat library (NIM UIKit) replacement: per-session input settings kept on the device - the
// input mode and the unsent draft (shown by the sessions list) - in the "chat_about_table" preferences.
package com.netease.nim.uikit;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {

    private static final String PREFS = "chat_about_table";
    private static final String KEY_INPUT_MODE = "input_mode_";
    private static final String KEY_DRAFT = "draft_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setChatInputMode(Context context, String sessionId, String chatInputMode) {
        prefs(context).edit().putString(KEY_INPUT_MODE + sessionId, chatInputMode).apply();
    }

    public static String getChatInputMode(Context context, String sessionId) {
        return prefs(context).getString(KEY_INPUT_MODE + sessionId, null);
    }

    public static void setChatDraft(Context context, String sessionId, String chatDraft) {
        prefs(context).edit().putString(KEY_DRAFT + sessionId, chatDraft).apply();
    }

    public static String getChatDraft(Context context, String sessionId) {
        return prefs(context).getString(KEY_DRAFT + sessionId, null);
    }
}
