/*
 * Wraps AppPreferences in a process-wide singleton that exposes login, server, notification and
 * per-user settings as typed getters and setters. init must run once with any Context before
 * getInstance is used. It keeps only the application context, and any later init call is ignored.
 * The remember flag, server URL and company code are scoped by whatever username is stored at call
 * time, so setUsername has to run before they are read or written for a new user. Every method
 * delegates to a single AppPreferences call, and nothing is cached here.
 */
package com.altebex.yiyuntong.session;

import android.content.Context;

import com.altebex.yiyuntong.model.AuthorizationData;
import com.altebex.yiyuntong.model.EDIAuthorizationData;
import com.altebex.yiyuntong.model.UserData;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class AppSettings {

    /**
     * Null until init runs; getInstance returns it as is, so a caller that runs before init gets
     * null.
     */
    private static AppSettings instance;

    public static void init(Context appContext) {
        if (instance == null) {
            // Keeping the application context rather than the caller's avoids holding an Activity
            // past its lifetime.
            instance = new AppSettings(appContext.getApplicationContext());
        }
    }

    private Context appContext;

    private AppSettings(Context appContext) {
        this.appContext = appContext;
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Read from AppPreferences' mobile slot, with an empty string when nothing is stored.
     */
    public String getUsername() {
        return AppPreferences.getMobile(appContext, "");
    }

    public void setUsername(String username) {
        AppPreferences.setMobile(appContext, username);
    }

    /**
     * Backed by the userId slot of AppPreferences, with an empty-string default.
     */
    public String getPassword() {
        return AppPreferences.getUserId(appContext, "");
    }

    public void setPassword(String password) {
        AppPreferences.setUserId(appContext, password);
    }

    /**
     * Backed by AppPreferences' password slot, with an empty-string default.
     */
    public String getToken() {
        return AppPreferences.getPassword(appContext, "");
    }

    public void setToken(String token) {
        AppPreferences.setPassword(appContext, token);
    }

    public void setUserKey(String key) {
        AppPreferences.setUnionId(key);
    }

    /**
     * Returns what setUserKey wrote; unlike most accessors here, this pair passes no Context.
     */
    public String getSessionId() {

        return AppPreferences.getUnionId();
    }

    /**
     * Stored per username: the current getUsername() value is passed as the scope, so changing the
     * username switches which flag is read or written.
     */
    public void setRemember(boolean remember) {
        AppPreferences.setGesture(appContext, remember, getUsername());
    }

    public boolean isRemember() {
        return AppPreferences.getGesture(appContext, false, getUsername());
    }

    public void setAutoLogin(boolean auto) {
        AppPreferences.setFirstLogin(appContext, auto);
    }

    public boolean isAutoLogin() {
        return AppPreferences.getFirstLogin(appContext, false);
    }

    /**
     * Scoped by the current username like the remember flag; a user with no saved URL gets an
     * empty string.
     */
    public String getServerUrl() {
        return AppPreferences.getDbcidTable(appContext, "", getUsername());
    }

    public void setServerUrl(String serverUrl) {
        AppPreferences.setDbcidTable(appContext, serverUrl, getUsername());
    }

    public String getCompanyCode() {
        return AppPreferences.getGestureAnswer(appContext, "", getUsername());
    }

    public void setCompanyCode(String companyCode) {
        AppPreferences.setGestureAnswer(appContext, companyCode, getUsername());
    }

    public String getLanguage() {
        return AppPreferences.getLoginAvatar(appContext, "");
    }

    public void setLanguage(String language) {
        AppPreferences.setLoginAvatar(appContext, language);
    }

    /**
     * The account argument scopes the flag, so each account keeps its own notification setting.
     */
    public void setNotifyEnabledFor(boolean enable, String account) {
        AppPreferences.setPushStatus(appContext, enable, account);
    }

    /**
     * The default is true, so an account with no stored preference counts as having notifications
     * enabled.
     */
    public boolean isNotifyEnabledFor(String account) {
        return AppPreferences.getPushStatus(appContext, true, account);
    }

    public StatusBarNotificationConfig getNotificationConfig() {
        return AppPreferences.getNotificationConfig(appContext);
    }

    public void setNotificationConfig(StatusBarNotificationConfig config) {
        AppPreferences.setNotificationConfig(appContext, config);
    }

    /**
     * The vibrate flag maps to AppPreferences' msgIgnore entry; the setter and getter share that
     * slot.
     */
    public void setVibrateEnabled(boolean enabled) {
        AppPreferences.setMsgIgnore(appContext, enabled);
    }

    public boolean isVibrateEnabled() {
        return AppPreferences.getMsgIgnore(appContext);

    }

    public void setSoundEnabled(boolean enabled) {
        AppPreferences.setNotifyToggle(appContext, enabled);
    }

    public boolean isSoundEnabled() {
        return AppPreferences.getNotifyToggle(appContext);
    }

    public void setLastAccount(String account) {
        AppPreferences.setNimAccount(appContext, account);
    }

    public String getLastAccount() {
        return AppPreferences.getNimAccount(appContext);
    }

    /**
     * Both the getter and setter use AppPreferences' avchat audio-record entry as storage.
     */
    public boolean isFirstLaunch() {
        return AppPreferences.getAvchatAudioRecord(appContext);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        AppPreferences.setAvchatAudioRecord(appContext, firstLaunch);
    }

    public boolean isPinEnabled() {
        return AppPreferences.getAvchatVideoRecord(appContext);
    }

    public void setPinEnabled(boolean pinEnabled) {
        AppPreferences.setAvchatVideoRecord(appContext, pinEnabled);
    }

    public void setDebugMode(boolean debugMode) {
        AppPreferences.setMailAvatarEnable(appContext,debugMode);
    }

    public boolean isDebugMode() {
        return AppPreferences.getMailAvatarEnable(appContext);
    }

    /**
     * Generic key/value pairs go through the chat-input-mode accessors, and the key is passed
     * through unchanged.
     */
    public void setUserSetting(String key, String value) {
        AppPreferences.setChatInputMode(appContext,key,value);
    }

    public String getUserSetting(String key) {
        return AppPreferences.getChatInputMode(appContext,key);
    }

    /**
     * Company-level pairs use the chat-draft accessors, which are separate from the user settings
     * above.
     */
    public void setCompanySetting(String key, String value) {
        AppPreferences.setChatDraft(appContext,key,value);
    }

    public String getCompanySetting(String key) {
        return AppPreferences.getChatDraft(appContext,key);
    }

    /**
     * The model object is handed to AppPreferences as is; its storage format is decided there.
     */
    public void setAuthorizationData(AuthorizationData authorizationData) {
        AppPreferences.setAuthorizationData(appContext,authorizationData);
    }

    public AuthorizationData getAuthorizationData() {
        return AppPreferences.getAuthorizationData(appContext);
    }

    public void setEdiAuthorizationData(EDIAuthorizationData ediAuthorizationData) {
        AppPreferences.setEdiAuthorizationData(appContext,ediAuthorizationData);
    }
    public EDIAuthorizationData getEdiAuthorizationData() {
        return AppPreferences.getEdiAuthorizationData(appContext);
    }

    public void setUserData(UserData userData  ) {
        AppPreferences.setUserData(appContext,userData);
    }
    public UserData getUserData() {
        return AppPreferences.getUserData(appContext);
    }

}
