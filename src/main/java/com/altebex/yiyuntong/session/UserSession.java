/*
 * Keeps the logged-in user's in-memory state as a process-wide singleton. That state covers
 * tokens, authorization data, the user record, and per-day check-in, attendance and
 * active-document lookups. init must run once before getInstance returns non-null. The user record
 * is loaded lazily from AppPreferences when it is not in memory. clearSession wipes the record
 * from memory and storage together with the AppSettings tokens, the NIM account and the
 * ContactRepository caches.
 */
package com.altebex.yiyuntong.session;

import android.content.Context;
import android.text.TextUtils;

import com.altebex.yiyuntong.model.AuthorizationData;
import com.altebex.yiyuntong.model.CheckInData;
import com.altebex.yiyuntong.model.EDIAuthorizationData;
import com.altebex.yiyuntong.model.MyActiveData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.model.WorkCheckData;
import com.altebex.yiyuntong.model.crm_new.CRMData;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserSession {
	/**
	 * Shared by the check-in and attendance lookups, so map keys and lookup keys use the same
	 * yyyy-MM-dd form.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Context context;
    private AuthorizationData authorizationData;
    private EDIAuthorizationData ediAuthorizationData;
	private UserData userData;
	private String loginUserId;
	private Map<String,CheckInData> checkInMap;
	private Map<String,MyActiveData> activeMap;
	private CRMData crmData;
	private String accessToken;
	private String imToken;
	private String imPassword;
	private boolean loggedIn;
	private String imAccount;
	private String nimAccount;
	private StatusBarNotificationConfig notificationConfig;
	
	
	//考勤信息
    private Map<String,WorkCheckData> workCheckMap;

	private static UserSession instance;
	
	private UserSession(Context context){
		this.context = context;
        checkInMap = new HashMap<String,CheckInData>();
		activeMap = new HashMap<String, MyActiveData>();
        workCheckMap = new HashMap<String,WorkCheckData>();
	}
	public static void init(Context context){
		// Only the first call creates the instance, and later calls keep the original context; the
		// application context is stored, never the caller's own Context.
		if(instance==null) instance = new UserSession(context.getApplicationContext());
	}

	public static UserSession getInstance(){
		return instance;
	}
	public Context getContext(){
		return context;
	}
	
	public String getLoginUserId(){
		// Falls back to the stored user's id when no explicit id was set; this goes through
		// getUserData, which may load from preferences.
		if(TextUtils.isEmpty(loginUserId)){
			return getUserData().getUserid();
		}else{
			return loginUserId;
		}
	}
	public boolean isLoggedIn(){
		return loggedIn;
	}
	
	public void setLoggedIn(boolean loggedIn){
		this.loggedIn = loggedIn;
	}
	
	public void setLoginUserId(String loginUserId){
		this.loginUserId = loginUserId;
	}
	
	public CRMData getCrmData() {
		// Created on first access, so callers never receive null.
		if (crmData == null) {
			crmData = new CRMData();
		}
		return crmData;
	}

	public String getImAccount() {
		return imAccount;
	}

	public void setImAccount(String imAccount) {
		this.imAccount = imAccount;
	}

	public void setCrmData(CRMData crmData) {
		this.crmData = crmData;
	}
	public String getAccessToken() {
		return accessToken;
	}
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getImToken() {
		return imToken;
	}

	public boolean hasUser() {
		return userData != null;
	}

	public void clearSession() {
		LogUtil.i("UserToken","用户信息置空");
		// Clears both the cached and the persisted record, so getUserData will not reload it.
		// loggedIn, the tokens held in this class and the lookup maps are left as they are.
		userData = null;
		AppSettings.getInstance().setToken("");
		AppPreferences.setUserData(context, null);
		AppSettings.getInstance().setAuthorizationData(null);
		AppSettings.getInstance().setEdiAuthorizationData(null);
		AppSettings.getInstance().setLastAccount("");
		NimUIKit.setAccount("");
		ContactRepository.contactsByKey.clear();
		ContactRepository.contactList.clear();
	}
	
	public void setImToken(String imToken) {
		this.imToken = imToken;
	}

	public String getImPassword() {
		return imPassword;
	}

	public void setImPassword(String imPassword) {
		this.imPassword = imPassword;
	}
	
	public UserData getUserData() {
		// Returns the cached record if there is one; otherwise it loads from AppPreferences and
		// caches the result. If the load yields null, the next call tries storage again.
		if (userData != null)
			return userData;
		UserData userData_db = AppPreferences.getUserData(context);
		setUserData(userData_db);
		return userData_db;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public AuthorizationData getAuthorizationData() {
		return authorizationData;
	}

	public void setAuthorizationData(AuthorizationData authorizationData) {
		this.authorizationData = authorizationData;
	}

	public EDIAuthorizationData getEdiAuthorizationData() {
		return ediAuthorizationData;
	}

	public void setEdiAuthorizationData(EDIAuthorizationData ediAuthorizationData) {
		this.ediAuthorizationData = ediAuthorizationData;
	}

	public void setCheckInData(List<CheckInData> checkIns){
		// Rebuilds the map keyed by each entry's date string; a later entry with the same date
		// replaces an earlier one.
		checkInMap.clear();
        for(int i=0;i<checkIns.size();i++){
        	CheckInData checkInData = checkIns.get(i);
        	checkInMap.put(checkInData.getDate(), checkInData);
        }
	}

	public CheckInData getCheckIn(Calendar selectDate) {
        // The calendar is formatted with the shared pattern, so it matches the keys built in
        // setCheckInData.
        String date = dateFormat.format(selectDate.getTime());
		return checkInMap.get(date);
	}

	public void setActiveData(List<MyActiveData> data) {
		activeMap.clear();
		for(int i=0;i<data.size();i++){
			MyActiveData activeData = data.get(i);
			// Keyed by document id, and putActive and removeActive then change single entries; a
			// duplicate docid keeps the last entry.
			activeMap.put(activeData.getDocid(),activeData);
		}
	}

	public void putActive(MyActiveData data){
		activeMap.put(data.getDocid(),data);
	}
	
	public void removeActive(String docid){
		activeMap.remove(docid);
	}
	
	public void setWorkCheckData(List<WorkCheckData> checkIns){
		workCheckMap.clear();
        for(int i=0;i<checkIns.size();i++){
        	WorkCheckData workCheckData = checkIns.get(i);
        	String str ="";
			try {
				// Parsing and then formatting rewrites the date in yyyy-MM-dd form and drops any
				// text after the date. On a parse failure the key stays "", so all unparseable
				// entries share one slot and the last one wins.
				str = dateFormat.format(dateFormat.parse(workCheckData.getAttendanceDateString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
            workCheckMap.put(str,workCheckData);
        }

	}
	
	public WorkCheckData getWorkCheck(Calendar selectDate) {
        String date = dateFormat.format(selectDate.getTime());
		return workCheckMap.get(date);
	}

	public void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
		this.notificationConfig = notificationConfig;
	}

	public StatusBarNotificationConfig getNotificationConfig() {
		return notificationConfig;
	}

	public String getNimAccount() {
		return nimAccount;
	}

	public void setNimAccount(String nimAccount) {
		this.nimAccount = nimAccount;
		// Also pushes the account to NimUIKit, so the UI kit uses the same account as this
		// session.
		NimUIKit.setAccount(nimAccount);
	}
}
