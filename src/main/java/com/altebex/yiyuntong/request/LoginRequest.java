/*
 * Logs a user in: the JSON body carries the credentials plus device details, and parsing a reply
 * starts an OdooStRequest with this object as its listener, whose success then posts a
 * TokenPostRequest carrying the returned "st" ticket and the same user name. Separately,
 * login(UserData, autoLogin) builds the NIM account from user id and company code, signs in to NIM
 * unless autoLogin is set, stores account details in AppSettings and UserSession, builds the
 * invite text and reports through the CompletionCallback. parseUser is a static helper that maps
 * one company JSON object to UserData, with defaults for missing keys.
 */
package com.altebex.yiyuntong.request;

import android.os.Build;
import android.text.TextUtils;

import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.altebex.yiyuntong.net.request.json.TokenPostRequest;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.log.FileLogger;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 请求：登录 <br>
 * 其中也包括NIM登录<br>
 * 
 * 发送参数：user,password,version,loginmac,loginip,loginname,verified,unionid,apitype<br>
 */
public class LoginRequest extends BaseHttpApi implements BaseHttpApi.ResponseListener {

	/**
	 * Fixed invitation text; login puts the user's name before it and the company code after it to
	 * form Constants.inviteText.
	 */
	private static final String	inviteMessage	= "邀请您加入“一云通”使用智能企业管理APP！点击链接：http://app.example下载APP，完成注册并加入组织。组织ID：";
	private String				user;

	private String				password;

	private int					verified;
	private CompletionCallback	callback;

	private LoginInfo			loginInfo;

	private FileLogger logger = new FileLogger("login_");

	public LoginRequest() {
		this("/phone/PloginAction/getLoginMobel");
	}

	public LoginRequest(String url) {
		super(url);
		// user and password start empty rather than null, so the body carries both keys even if
		// the setters are never called.
		user = "";
		password = "";
	}

	@Override
	protected void replenishJsonBody(JSONObject json) {
		super.replenishJsonBody(json);
		try {
			json.put("user", user);
			json.put("password", password);
			// Device details travel in these fields: version is the SDK level, loginip carries the
			// Android release string, loginname is manufacturer plus model, and loginmac is the
			// fixed text android.
			json.put("version", Build.VERSION.SDK_INT);
			json.put("loginmac", "android");
			json.put("loginip", Build.VERSION.RELEASE);
			json.put("loginname", Build.MANUFACTURER + " " + Build.MODEL);
			json.put("verified", verified);
			json.put("unionid", unionId);
			json.put("apitype", apiType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object parseJson(JSONObject json) throws Exception {
		// Parsing starts the OdooStRequest chain as a side effect; the raw reply is returned
		// unchanged, so callers still see the whole JSON.
		new OdooStRequest().asyncPost(this);
		return json;
	}

	/**
	 * 登录NIM
	 * 
	 * @param autoLogin 自动登陆
	 */
	public void login(final UserData userData, final boolean autoLogin) {
		LogUtil.d("loginNim", NIMClient.getStatus() + "");
		try {
			// The account is the lower-cased user id and company code joined by an underscore,
			// e.g. user "AB12" in company "XY" gives "ab12_xy"; a null id or code throws and lands
			// in the catch below, which reports onError(0, e).
			String account = userData.getUserid().toLowerCase() + "_" + userData.getCompanycode().toLowerCase();
			final String token = "YOUR_NIM_TOKEN";
			loginInfo = new LoginInfo(account, token);
			// Crash reports are tagged with the lower-cased user id, the user name (or 匿名 when it
			// is empty) and the dbcid.
			CrashReport.setUserId(userData.getUserid().toLowerCase() + "_" + (TextUtils.isEmpty(userData.getUsername())?"匿名":userData.getUsername()) + "_" + userData.getDbcid());
			// Only a manual login talks to NIM; with autoLogin the else branch treats NIM as
			// already logged in and goes straight to storing the session.
			if (!autoLogin) {
				logger.info(this.getClass().getSimpleName(), "user login nim with status:" + NIMClient.getStatus());
				NimUIKit.doLogin(loginInfo, new RequestCallback() {

					/**
					 * 登录成功回调
					 */
					@Override
					public void onSuccess(Object param) {
						LoginInfo info = (LoginInfo) param;
						onLoginSuccess(info);
					}

					// Runs from the NIM success callback: it saves the account, mobile and
					// password field to AppSettings and the NIM account to UserSession, then sets
					// the session user and invite text before onComplete, so anything reading
					// UserSession in that callback sees this user.
					public void onLoginSuccess(LoginInfo loginInfo) {
						if (!autoLogin) {
							AppSettings.getInstance().setLastAccount(LoginRequest.this.loginInfo.getAccount());
							UserSession.getInstance().setNimAccount(LoginRequest.this.loginInfo.getAccount());
							AppSettings.getInstance().setUsername(userData.getMobile());
							AppSettings.getInstance().setToken(userData.getPassword());
							if(!isImageFile(userData.getUserphoto())){
								AppSettings.getInstance().setLanguage(userData.getUsername());
							}else{
								AppSettings.getInstance().setLanguage(userData.getUserphoto());
							}
						}
						UserSession.getInstance().setUserData(userData);
						Constants.inviteText = userData.getUsername() + inviteMessage + userData.getCompanycode();
						LogUtil.i("#####################", UserSession.getInstance().getUserData().getUsername());
						if (callback != null){
							logger.info(this.getClass().getName(),"登录云信-成功，跳转到首页");
							callback.onComplete();
						}

					}

					/**
					 * 登录失败回调
					 */
					@Override
					public void onFailed(int code) {
						logger.info(LoginRequest.class.getSimpleName(),"login NIM failed, code:"+code);
						// The NIM error code is mapped to an ApiException and passed to the
						// callback together with that same code.
						ApiException e = ErrorMapper.fromCode(code);
						if (callback != null)
							callback.onError(code, e);
					}

					@Override
					public void onException(Throwable exception) {
						logger.info(LoginRequest.class.getSimpleName(),"login NIM exception : "+exception.getMessage());
						// Exceptions from NIM are reported with code 0 and a fixed message; the
						// original exception reaches only the file log.
						if (callback != null)
							callback.onError(0, new ApiException(0, "IM登录异常", ""));
					}
				});
			} else {
				logger.info("loginNim", "auto login nim");
				if (!autoLogin) {
					AppSettings.getInstance().setLastAccount(loginInfo.getAccount());
					AppSettings.getInstance().setUsername(userData.getMobile());
					AppSettings.getInstance().setToken(userData.getPassword());
					if(!isImageFile(userData.getUserphoto())){
						AppSettings.getInstance().setLanguage(userData.getUsername());
					}else{
						AppSettings.getInstance().setLanguage(userData.getUserphoto());
					}
				}
				// Same session and invite-text setup as the success callback, done synchronously
				// here because no NIM call is made.
				UserSession.getInstance().setUserData(userData);
				Constants.inviteText = userData.getUsername() + inviteMessage + userData.getCompanycode();
				LogUtil.i("#####################", UserSession.getInstance().getUserData().getUsername());
				if (callback != null){
					logger.info(this.getClass().getName(),"云信已登录，跳转到首页");
					callback.onComplete();
				}
			}

		} catch (Exception e) {
			// Any exception while preparing the login, e.g. a null field in userData, is reported
			// as code 0 with the exception itself.
			e.printStackTrace();
			if (callback != null)
				callback.onError(0, e);
		}
	}

	/**
	 * 解析用户数据
	 */
	public static UserData parseUser(JSONObject company) {
		UserData userData = new UserData();
		userData.setCompanyid(company.optString("companyid")); // 企业Id;
		userData.setCompanyname(company.optString("companyname")); // 企业名称
		userData.setUsername(company.optString("username")); // 员工姓名
		userData.setUsertype(company.optInt("usertype")); // 用户类型
		userData.setOrgid(company.optInt("orgid") + ""); // 组织架构Id
		userData.setOrgname(company.optString("orgname")); // 组织名称;
		userData.setDbcid(company.optInt("dbcid") + "");
		userData.setUserid(company.optString("userid")); // 用户ID
		userData.setEmail(company.optString("email")); // E-mail;
		userData.setMobile(company.optString("mobile")); // 移动电话;
		userData.setTelPhone1(company.optString("telphone1")); // 固定电话1
		userData.setTelType1(company.optString("teltype1")); // 固定电话1类型
		userData.setTelPhone2(company.optString("telphone2")); // 固定电话2
		userData.setTelType2(company.optString("teltype2")); // 固定电话2类型
		userData.setTelPhone3(company.optString("telphone3")); // 固定电话3
		userData.setTelType3(company.optString("teltype3")); // 固定电话3类型
		userData.setTelPhone4(company.optString("telphone4")); // 固定电话4
		userData.setTelType4(company.optString("teltype4")); // 固定电话4类型
		userData.setTelPhone5(company.optString("telphone5")); // 固定电话5
		userData.setTelType5(company.optString("teltype5")); // 固定电话5类型
		userData.setPostname(company.optString("postname")); // 岗位名称
		userData.setUserphoto(company.optString("userphoto")); // 图片地址
		userData.setIndudate(company.optString("indudate")); // 入职日期
		userData.setIsAdmin(company.optBoolean("isAdmin")); // 是否是系统管理员
		userData.setSyspeople(company.optBoolean("isSyspeople"));
		// iscreator is a 1/0 flag; any other value, including a missing key, means not the
		// creator.
		userData.setIsCreator(company.optInt("iscreator", 0) == 1); // 是否是创始人 true是 false不是
		userData.setComStatus(company.optString("comstatus")); // 当前企业状态
		userData.setCompanycode(company.optString("companycode")); // 组织Id
		userData.setPostids(company.optString("postids")); // 岗位Id
		userData.setSession(company.optString("session"));
		userData.setBbsphoto(company.optString("bbsphoto"));
		userData.setImCommonGroupId(company.optString("imeveryonegroupid")); // 公共群Id
		userData.setPassword(company.optString("password"));
		// atton and attoff are stored as the strings "true" or "false".
		userData.setAtton(company.optBoolean("atton") + "");
		userData.setAttoff(company.optBoolean("attoff") + "");
		userData.setGpsvalue(company.optInt("gpsvalue", 1));
		// The four *Auth flags are read as strings and parsed, so only a case-insensitive "true",
		// given as either a string or a boolean, sets them.
		userData.setWdAuth(Boolean.parseBoolean(company.optString("wdAuth", "false")));
		userData.setCloudAuth(Boolean.parseBoolean(company.optString("cloudAuth", "false")));
		userData.setCrmAuth(Boolean.parseBoolean(company.optString("crmAuth", "false")));
		userData.setMailAuth(Boolean.parseBoolean(company.optString("mailAuth", "false")));
		userData.setExamine(company.optInt("examine",2));
		userData.setZhiyuanOAAuth(company.optBoolean("zhiyuanOAAuth"));
		return userData;
	}


	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerified(int verified) {
		this.verified = verified;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setApiType(int apiType) {
		this.apiType = apiType;
	}

	private int	apiType;


	public int getApiType() {
		return apiType;
	}

	private String	unionId;

	@Override
	public void onRequestSuccess(BaseHttpApi<?> request) {
		// Only an OdooStRequest success continues the chain: its result map's "st" entry becomes
		// the service ticket for the token login, which posts as JSON with this object again as
		// listener; if that request reports back here, the instanceof check makes it a no-op.
		if (request instanceof OdooStRequest) {
			TokenPostRequest cerpLoginRequest = new TokenPostRequest(ApiEndpoints.cerpLoginUrl);
			cerpLoginRequest.setServiceTicket(((java.util.Map<String, String>) request.lastResult()).get("st"));
			cerpLoginRequest.setUsername(user);
			cerpLoginRequest.asyncPostJson(this);
		}
	}

	@Override
	public void onRequestFailed(Exception exception, String err) {
		// Failures of either chained request are only logged under the ODOO tag, and the main
		// login result is unaffected.
		LogUtil.w("ODOO", err, exception);
	}

	public String getUser() {
		return user;
	}

	public void setCallback(CompletionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Case-insensitive suffix check against .jpg, .png, .jpeg and .wd, e.g. "A.PNG" matches.
	 */
	private boolean isImageFile(String imageFile){
		return imageFile.toLowerCase().endsWith(".jpg") || imageFile.toLowerCase().endsWith(".png") || imageFile.toLowerCase().endsWith(".jpeg") || imageFile.toLowerCase().endsWith(".wd");
	}

}
