/*
 * Persists login, account and app settings through SharedPrefs, where each value is addressed by a
 * preferences-file name and a key. Each getter's last argument is passed through as the default
 * value. Most single-user values sit in the AUTO_LOGIN_PREFS file. Per-user flags are split by
 * using an account string (mobile or hxAccount) as the key inside a dedicated file. Notification,
 * do-not-disturb and call-recording settings go to a file named "NIM." plus the stored mobile, so
 * the mobile must be stored before those are read or written for the right user. Model objects are
 * saved as JSON strings and parsed back, and chat input mode and drafts are handed to the NIM UI
 * kit's own preferences.
 */
package com.altebex.yiyuntong.session;

import android.content.Context;

import com.altebex.sdk.util.SharedPrefs;
import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.model.AuthorizationData;
import com.altebex.yiyuntong.model.EDIAuthorizationData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.google.gson.Gson;
import com.netease.nim.uikit.UserPreferences;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONObject;

/**
 * Holds only static constants and static helpers with no state of its own, so every call reads or
 * writes storage directly.
 */
public class AppPreferences {
    // 手机号
    public static final String MOBILE_KEY = "mobile";
    // 用户id
    public static final String USER_ID_KEY = "userId";
    public static final String NIM_ACCOUNT_KEY = "NIM_ACCOUNT";
    // 密码
    public static final String PASSWORD_KEY = "password";
    //手势登录
    public static final  String GESTURE_PREFS   = "gesture";

    public static final String UNION_ID_KEY = "unionid";

    /**
     * SB_NOTIFY_TOGGLE backs setNotifyToggle and getNotifyToggle, which store the flag per account
     * in the "NIM." file.
     */
    private static final String SB_NOTIFY_TOGGLE = "sb_notify_toggle";
    private static final String SB_GOTO_WORK_TOGGLE = "sb_goto_work_toggle";
    private static final String SB_GOOFF_WORK_TOGGLE = "sb_gooff_work_toggle";


	/**
	 * Name of the file that holds most single-user values: mobile, user id, password, avatar,
	 * server URLs, serialized models and map type.
	 */
	public static final String AUTO_LOGIN_PREFS = "ALTEBEX.AUTO_LOGIN";
	/**
	 * GESTURE_ANSWER_KEY, like PUSH_STATUS_PREFS, DBCID_TABLE_PREFS and FIRST_LOGIN_PREFS, is used
	 * as a file name, not as a key; the key inside that file is the account or a fixed key.
	 */
	public static final String GESTURE_ANSWER_KEY = "gesture_answer";
	public static final String FIRST_LOGIN_PREFS = "first_login_app";
	public static final String AUTHORIZATION_DATA_KEY = "authorization_data";
	public static final String EDI_AUTHORIZATION_DATA_KEY = "edi_authorization_data";
	public static final String USER_DATA_KEY = "user_data";
	public static final String OPERATE_DIRECT_KEY = "operate_direct";
	public static final String CHAT_ABOUT_TABLE_PREFS = "chat_about_table";
	public static final String IS_FIRST_LOGIN_KEY = "is_first_login";
	public static final String DBCID_TABLE_PREFS = "dbcid_table";
	public static final String LOGIN_AVATAR_KEY = "login_avatar"; 
	public static final String SERVER_URL_KEY = "server_url"; 
	public static final String OPEN_API_SERVER_URL_KEY = "open_api_server_url";
	public static final String PUSH_STATUS_PREFS = "push_status";
	public static final String NOTIFICATION_STATUS_KEY = "notification_status";
	public static final String LOGIN_USER_JSON_KEY = "login_user_json";
	public static final String UPDATE_HINT_ENABLE_KEY = "update_hint_enable"; 
	public static final String MAIL_AVATAR_ENABLE_KEY = "mail_avatar_enable";
	public static final String MAP_TYPE_KEY = "map_type";

    /**
     * The stored mobile also selects the "NIM." file used by the notification and recording
     * settings below, so changing it switches which account's settings those methods see.
     */
    public static void setMobile(Context context, String mobile) {
        SharedPrefs.put(context, AUTO_LOGIN_PREFS, MOBILE_KEY, mobile);
    }

    /**
     * The mobile argument is only the default. The notification helpers pass "", so with no stored
     * mobile their file name becomes "NIM." alone.
     */
    public static String getMobile(Context context, String mobile) {
        return SharedPrefs.get(context, AUTO_LOGIN_PREFS, MOBILE_KEY, mobile);
    }

    public static void setOperateDirect(Context context, boolean isDirect) {
        SharedPrefs.put(context, AUTO_LOGIN_PREFS, OPERATE_DIRECT_KEY, isDirect);
    }
    
    public static boolean getOperateDirect(Context context, boolean isDirect) {
        return SharedPrefs.get(context, AUTO_LOGIN_PREFS, OPERATE_DIRECT_KEY, isDirect);
    }
    /**是否开启邮件头像*/
    public static boolean getMailAvatarEnable(Context context){ 
    	return SharedPrefs.get(context, AUTO_LOGIN_PREFS, MAIL_AVATAR_ENABLE_KEY, true);
    }
    
    /**设置邮件头像*/
    public static void setMailAvatarEnable(Context context, boolean isAvatar) {
        SharedPrefs.put(context, AUTO_LOGIN_PREFS,MAIL_AVATAR_ENABLE_KEY, isAvatar);
    } 
    /**自动更新提示*/
    public static void setUpdateHintEnable(Context context, String hintKey,boolean isUpdate){
    	// hintKey is used as the file name, so each distinct hintKey keeps its own independent
    	// flag under the same key.
    	SharedPrefs.put(context, hintKey,UPDATE_HINT_ENABLE_KEY, isUpdate);
    } 
    /**自动更新提示*/
    public static boolean getUpdateHintEnable(Context context, String hintKey,boolean isUpdate) {
        return SharedPrefs.get(context, hintKey, UPDATE_HINT_ENABLE_KEY, isUpdate);
    }
    
    public static String getLoginAvatar(Context context, String loginAvatar){
    	return SharedPrefs.get(context, AUTO_LOGIN_PREFS, LOGIN_AVATAR_KEY, loginAvatar);
    }
    public static void setLoginAvatar(Context context, String loginAvatar) {
        SharedPrefs.put(context, AUTO_LOGIN_PREFS, LOGIN_AVATAR_KEY, loginAvatar);
    } 

    public static void setUserId(Context context, String userId) {
        SharedPrefs.put(context, AUTO_LOGIN_PREFS, USER_ID_KEY, userId);
    }

    public static String getUserId(Context context, String userId) {
        return SharedPrefs.get(context, AUTO_LOGIN_PREFS, USER_ID_KEY, userId);
    }
    public static void setPassword(Context context, String password) {
        SharedPrefs.put(context, AUTO_LOGIN_PREFS, PASSWORD_KEY, password);
    }

    public static String getPassword(Context context, String password) {
        return SharedPrefs.get(context, AUTO_LOGIN_PREFS, PASSWORD_KEY, password);
    }

    public static void setUnionId(String unionid) {
        // Takes the application context from YiYunTongApplicationLike, so it can be called without
        // a Context; getUnionId passes "" as its default.
        SharedPrefs.put(YiYunTongApplicationLike.getContext(), AUTO_LOGIN_PREFS, UNION_ID_KEY, unionid);
    }

    public static String getUnionId() {
        return SharedPrefs.get(YiYunTongApplicationLike.getContext(), AUTO_LOGIN_PREFS, UNION_ID_KEY, "");
    }


	public static void setGestureAnswer(Context context, String gestureAnswer,String mobile) {
	    // Stored in a file named by GESTURE_ANSWER_KEY with the mobile as key, so each phone
	    // number keeps its own gesture answer. The parameters come in the order (answer, mobile),
	    // while SharedPrefs takes the key before the value.
	    SharedPrefs.put(context, GESTURE_ANSWER_KEY, mobile, gestureAnswer);
	}
	
	public static String getGestureAnswer(Context context, String gestureAnswer,String mobile) {
		return SharedPrefs.get(context, GESTURE_ANSWER_KEY, mobile, gestureAnswer);
	}

	public static void setPushStatus(Context context, boolean pushStatus, String hxAccount) {
	    // One file per feature and one key per hxAccount; push status, the dbcid table and the
	    // gesture toggle below all use this layout, so values for different accounts do not
	    // overwrite each other.
	    SharedPrefs.put(context, PUSH_STATUS_PREFS, hxAccount, pushStatus);
	}
	
	public static boolean getPushStatus(Context context, boolean pushStatus, String hxAccount) {
		return SharedPrefs.get(context, PUSH_STATUS_PREFS, hxAccount, pushStatus);
	}
	
	public static String getDbcidTable(Context context, String dbcids, String hxAccount) {
		return SharedPrefs.get(context,DBCID_TABLE_PREFS,hxAccount,dbcids);
	}

	public static void setDbcidTable(Context context, String dbcids,String hxAccount) {
        SharedPrefs.put(context, DBCID_TABLE_PREFS, hxAccount, dbcids);
    }
	
	public static boolean getGesture(Context context, boolean isGesture, String hxAccount) {
		return SharedPrefs.get(context, GESTURE_PREFS, hxAccount, isGesture);
	}

	public static void setGesture(Context context, boolean isGesture, String hxAccount) {
		SharedPrefs.put(context, GESTURE_PREFS, hxAccount, isGesture);
	}
	
	public static boolean getFirstLogin(Context context, boolean isFirstLogin) {
        return SharedPrefs.get(context, FIRST_LOGIN_PREFS, IS_FIRST_LOGIN_KEY, isFirstLogin);
    }
	
	public static void setFirstLogin(Context context, boolean isFirstLogin) {
		SharedPrefs.put(context, FIRST_LOGIN_PREFS, IS_FIRST_LOGIN_KEY, isFirstLogin);
	}
	
	public static void setAuthorizationData(Context context, AuthorizationData authorizationData) {
		// The model is turned into a JSON string through JsonHelper, and getAuthorizationData
		// parses that string back.
		String authorizationDataStr = JsonHelper.toJson(AuthorizationData.class, authorizationData);
		SharedPrefs.put(context, AUTO_LOGIN_PREFS, AUTHORIZATION_DATA_KEY, authorizationDataStr);
	}
	
	public static AuthorizationData getAuthorizationData(Context context) {
		// Reads with "" as the default. Any exception from reading or parsing is printed and turns
		// into a null result, so callers must handle null both for missing data and for unreadable
		// data.
		try {
			String authorizationDataStr2 = SharedPrefs.get(context, AUTO_LOGIN_PREFS, AUTHORIZATION_DATA_KEY, "");
			AuthorizationData authorizationData = JsonHelper.fromJson(authorizationDataStr2,AuthorizationData.class);
			return authorizationData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void setEdiAuthorizationData(Context context, EDIAuthorizationData edifyAuthorizationData) {
    	String edifyAuthorizationDataStr = JsonHelper.toJson(EDIAuthorizationData.class, edifyAuthorizationData);
    	SharedPrefs.put(context, AUTO_LOGIN_PREFS, EDI_AUTHORIZATION_DATA_KEY, edifyAuthorizationDataStr);
	}
	
	/**
	 * Uses the same read-and-parse scheme as getAuthorizationData, so failures are swallowed and
	 * null is returned.
	 */
	public static EDIAuthorizationData getEdiAuthorizationData(Context context) {
		try {
	    	String edifyAuthorizationDataStr = SharedPrefs.get(context, AUTO_LOGIN_PREFS, EDI_AUTHORIZATION_DATA_KEY, "");
	    	EDIAuthorizationData edifyAuthorizationData = JsonHelper.fromJson(edifyAuthorizationDataStr, EDIAuthorizationData.class);
	    	return edifyAuthorizationData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void setUserData(Context context, UserData userData) {
    	String userDataStr = JsonHelper.toJson(UserData.class, userData);
    	SharedPrefs.put(context, AUTO_LOGIN_PREFS, USER_DATA_KEY, userDataStr);
	}
	
	/**
	 * UserSession.getUserData falls back to this when its in-memory copy is null, and
	 * UserSession.clearSession writes null through setUserData.
	 */
	public static UserData getUserData(Context context) {
		try {
	    	String userDataStr = SharedPrefs.get(context, AUTO_LOGIN_PREFS, USER_DATA_KEY, "");
	    	UserData userData = JsonHelper.fromJson(userDataStr, UserData.class);
	    	return userData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static void setServerUrl(Context context, String serverUrl) {
    	SharedPrefs.put(context, AUTO_LOGIN_PREFS, SERVER_URL_KEY, serverUrl);
	}

	public static String getServerUrl(Context context, String serverUrl) {
	    return SharedPrefs.get(context, AUTO_LOGIN_PREFS, SERVER_URL_KEY, serverUrl);
	}

	public static void setOpenApiServerUrl(Context context, String serverUrl) {
		SharedPrefs.put(context, AUTO_LOGIN_PREFS, OPEN_API_SERVER_URL_KEY, serverUrl);
	}

	public static String getOpenApiServerUrl(Context context, String serverUrl) {
		return SharedPrefs.get(context, AUTO_LOGIN_PREFS, OPEN_API_SERVER_URL_KEY, serverUrl);
	}

	public static StatusBarNotificationConfig getNotificationConfig(Context context) {
		StatusBarNotificationConfig config = new StatusBarNotificationConfig();
		// Settings are kept per account in the file "NIM." plus the stored mobile. An empty or
		// absent string makes new JSONObject throw; that is caught, so the caller gets a config
		// with its constructor defaults.
		String jsonString = SharedPrefs.get(context, "NIM." + getMobile(context, ""), NOTIFICATION_STATUS_KEY, "");
		try {
			JSONObject object = new JSONObject(jsonString);
			config.downTimeBegin = object.optString("downTimeBegin");
			config.downTimeEnd = object.optString("downTimeEnd");
			// Fields are filled in order, and getBoolean, getInt and getString throw on a missing
			// key. A partial object therefore keeps the values parsed so far and leaves the rest
			// at their defaults. The two downtime fields use optString and yield "" when absent.
			config.downTimeToggle = object.getBoolean("downTimeToggle");
			config.ring = object.getBoolean("ring");
			config.vibrate = object.getBoolean("vibrate");
			config.notificationSmallIconId = object.getInt("notificationSmallIconId");
			config.notificationSound = object.getString("notificationSound");
			config.hideContent = object.getBoolean("hideContent");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}



	public static void setNotificationConfig(Context context, StatusBarNotificationConfig config){
		JSONObject object = new JSONObject();
		// All puts share one try block: if one throws, the later fields are skipped, but the
		// object built so far is still saved below.
		try {
			object.put("downTimeBegin",config.downTimeBegin);
			object.put("downTimeEnd",config.downTimeEnd);
			object.put("downTimeToggle",config.downTimeToggle);
			object.put("ring",config.ring);
			object.put("vibrate",config.vibrate);
			object.put("notificationSmallIconId",config.notificationSmallIconId);
			object.put("notificationSound",config.notificationSound);
			object.put("hideContent",config.hideContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Writes to the same "NIM." plus mobile file that getNotificationConfig reads, so both
		// must be called while the same mobile is stored.
		SharedPrefs.put(context, "NIM." + getMobile(context, ""),NOTIFICATION_STATUS_KEY, object.toString());
	}

	/**
	 * Key for the do-not-disturb flag, which lives in the per-account "NIM." file and reads as
	 * false until set.
	 */
	private static final String MSG_IGNORE_KEY = "KEY_MSG_IGNORE";

	/**
	 * 新消息免打扰开关
	 */
	public static void setMsgIgnore(Context context, boolean flag){
		SharedPrefs.put(context, "NIM." + getMobile(context, ""), MSG_IGNORE_KEY, flag);
	}

	/**
	 * 新消息免打扰读取
	 */
	public static boolean getMsgIgnore(Context context){
		return SharedPrefs.get(context, "NIM." + getMobile(context, ""), MSG_IGNORE_KEY, false);
	}

	public static void setNotifyToggle(Context context, boolean flag) {
		SharedPrefs.put(context, "NIM." + getMobile(context, ""),SB_NOTIFY_TOGGLE, flag);
	}

	/**
	 * Defaults to true when nothing is stored, unlike the do-not-disturb and recording flags,
	 * which default to false.
	 */
	public static boolean getNotifyToggle(Context context) {
		return SharedPrefs.get(context, "NIM." + getMobile(context, ""), SB_NOTIFY_TOGGLE, true);
	}


	/**
	 * Both recording flags live in the per-account "NIM." file and read as false until set.
	 */
	private static final String AVCHAT_AUDIO_RECORD_KEY = "KEY_AVCHAT_SERVER_AUDIO_RECORD";
	private static final String AVCHAT_VIDEO_RECORD_KEY = "KEY_AVCHAT_SERVER_VIDEO_RECORD";


	public static boolean getAvchatAudioRecord(Context context) {
		return SharedPrefs.get(context, "NIM." + getMobile(context, ""), AVCHAT_AUDIO_RECORD_KEY, false);
	}

	public static void setAvchatAudioRecord(Context context, boolean state) {
		SharedPrefs.put(context, "NIM." + getMobile(context, ""), AVCHAT_AUDIO_RECORD_KEY, state);
	}

	public static boolean getAvchatVideoRecord(Context context) {
		return SharedPrefs.get(context, "NIM." + getMobile(context, ""), AVCHAT_VIDEO_RECORD_KEY, false);
	}

	public static void setAvchatVideoRecord(Context context, boolean state) {
		SharedPrefs.put(context, "NIM." + getMobile(context, ""), AVCHAT_VIDEO_RECORD_KEY, state);
	}
	
	@Deprecated
	public static void setLoginUserJson(Context context, String userJson){
		// The login user JSON has its own key, separate from USER_DATA_KEY used by setUserData, so
		// the two stored copies are written independently.
		SharedPrefs.put(context, AUTO_LOGIN_PREFS, LOGIN_USER_JSON_KEY, userJson);
	}
	/**
	 * 获取登录用户信息
	 */
	@Deprecated
	public static String getLoginUserJson(Context context){
		return SharedPrefs.get(context, AUTO_LOGIN_PREFS, LOGIN_USER_JSON_KEY, "");
	}

    @Deprecated
    public static void setLoginUserData(Context context, UserData userData) {
        // Serializes with a new Gson instead of JsonHelper, then stores the string through
        // setLoginUserJson.
        setLoginUserJson( context,  new Gson().toJson(userData));
	}

	public static void setNimAccount(Context context,String userJson){
		// Stored in AUTO_LOGIN_PREFS. UserSession.setNimAccount only updates its own field and
		// NimUIKit, not this stored value.
		SharedPrefs.put(context, AUTO_LOGIN_PREFS, NIM_ACCOUNT_KEY, userJson);
	}

	public static String getNimAccount(Context context){
		return SharedPrefs.get(context, AUTO_LOGIN_PREFS, NIM_ACCOUNT_KEY, "");
	}


	/**
	 * 记录当前的文本输入模式
	 *
	 * @param chatInputMode 文本输入模式
	 */
	public static void setChatInputMode(Context context, String sessionId, String chatInputMode) {
		// Input mode and draft are delegated to the NIM UI kit's UserPreferences, keyed by session
		// id, and are not stored through SharedPrefs here.
		UserPreferences.setChatInputMode(context, sessionId, chatInputMode);
	}

	/**
	 * 获取当前的聊天文本输入模式
	 */
	public static String getChatInputMode(Context context, String sessionId) {
		return UserPreferences.getChatInputMode(context, sessionId);
	}

	/**
	 * 记录当前聊天草稿
	 * @param chatDraft 文本输入草稿
	 */
	public static void setChatDraft(Context context, String sessionId, String chatDraft) {
		UserPreferences.setChatDraft(context, sessionId, chatDraft);
	}

	/**
	 * 获取聊天文本草稿
	 */
	public static String getChatDraft(Context context, String sessionId) {
		return UserPreferences.getChatDraft(context, sessionId);
	}

	public static void setMapType(Context context , int type){
		// The map type is an int in AUTO_LOGIN_PREFS; the getter's type argument is its default.
		SharedPrefs.put(context, AUTO_LOGIN_PREFS, MAP_TYPE_KEY, type);
	}

	public static int getMapType(Context context , int type){
		return SharedPrefs.get(context, AUTO_LOGIN_PREFS, MAP_TYPE_KEY, type);
	}
	
}
