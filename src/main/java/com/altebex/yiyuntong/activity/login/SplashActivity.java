/*
 * Shows the launch screen and, when asked, a three-page swipe guide, then steers the user into
 * login or the main screen. On create it checks the phone-state permission to fill the IM token
 * and password from device data, and starts listening to NetEase IM online status. It then either
 * forwards a notification tap straight to MainActivity, or picks the server base URLs and client
 * id and builds the presenter, pager and logo. Presenter callbacks through SplashView, EventBus
 * events and a left fling on the last guide page drive the next step (autoLogin, openLoginPage,
 * scheduleAutoLogin). The status observer registered in onCreate is removed in onDestroy, where
 * any pending auto login is also cancelled.
 */
package com.altebex.yiyuntong.activity.login;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import com.altebex.sdk.event.LatestDynamicLoadedMessage;
import com.altebex.sdk.event.TokenRefreshMessage;
import com.altebex.sdk.event.PairHolder;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.adapter.SplashViewPagerAdapter;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.mvp.contract3.AutoLoginActions;
import com.altebex.yiyuntong.mvp.presenter5.LoginPresenter;
import com.altebex.yiyuntong.mvp.view.SplashView;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.log.FileLogger;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.permission.BaseMPermission;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页与引导页
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SplashView {

	private static final int permissionRequestCode=10;//动态请求设备状态权限
	/**
	 * Matched in onActivityResult: RESULT_OK reopens the login page through the presenter, and
	 * RESULT_CANCELED goes to LoginActivity.
	 */
	public static final int loginRequestCode = 11;
	private ViewPager viewPager;
	private SplashViewPagerAdapter pagerAdapter;
	private AutoLoginActions presenter; // 业务层
	private View splashView; // 启动页
	private List<View> splashViews; // 引导页
	private GestureDetector gestureDetector;
	/**
	 * Minimum leftward travel in pixels for a fling on the last guide page to count; it is an
	 * eighth of the screen width, e.g. 1080 / 8 = 135 on a 1080-pixel-wide screen.
	 */
	private int flingDistance; // 滑动距离
	private FileLogger eventTracker; // 日志输出
	private int pageCount = 5; // 页数
	private ImageView advImage;
	/**
	 * Reacts to NetEase IM online status changes; showNetworkTip registers this same instance in
	 * onCreate and removes it in onDestroy.
	 */
	Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
		@Override
		public void onEvent(StatusCode status) {
			handleStatus(status);
		}

		public void handleStatus(StatusCode code) {
			// A status that will not log in again on its own, or a kick by another client, only
			// marks this activity's intent with kickOut=true for later readers; any other status
			// applies the sound switch and the notification config and warms the data cache.
			if (code.wontAutoLogin()) {
				Bundle extras = new Bundle();
				extras.putBoolean("kickOut", true);
				getIntent().putExtras(extras);
			} else if (code == StatusCode.KICK_BY_OTHER_CLIENT) {
				Bundle extras = new Bundle();
				extras.putBoolean("kickOut", true);
				getIntent().putExtras(extras);
			} else {
				NIMClient.toggleNotification(AppSettings.getInstance().isSoundEnabled());
				// 更新通知栏提醒配置
				if (AppSettings.getInstance().getNotificationConfig() == null) {
					StatusBarNotificationConfig config = new StatusBarNotificationConfig();
					AppSettings.getInstance().setNotificationConfig(config);
				}
				NIMClient.updateStatusBarNotificationConfig(AppSettings.getInstance().getNotificationConfig());
				// 构建缓存
				DataCacheManager.buildDataCacheAsync();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initGestureDetector();
		// On Android 6.0 and later READ_PHONE_STATE is a runtime permission; if it is missing, the
		// token and password are not filled here and are set in onPermissionGranted once the user
		// allows it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> deniedPermissions = BaseMPermission.findDeniedPermissions(this, Manifest.permission.READ_PHONE_STATE);
			if(deniedPermissions.size()>0){
				requestPhonePermissions();
			}else{
				UserSession.getInstance().setImToken(MiscUtils.getDeviceId(getApplicationContext()));
				UserSession.getInstance().setImPassword(MiscUtils.getPhoneType(getApplicationContext()));
			}
		}else{
			UserSession.getInstance().setImToken(MiscUtils.getDeviceId(getApplicationContext()));
			UserSession.getInstance().setImPassword(MiscUtils.getPhoneType(getApplicationContext()));
		}
		showNetworkTip(true);//默认监听在线状态
		// 滑动距离
		flingDistance = ScreenUtil.screenWidth / 8;

		// A tap on an IM notification while a user is signed in skips the splash: the first
		// notified message, if any, is passed to MainActivity under the same extra key, otherwise
		// MainActivity opens plainly, and this activity finishes. In this branch presenter,
		// viewPager and pagerAdapter are not created.
		if(getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") && UserSession.getInstance().getUserData()!=null){
			if(UserSession.getInstance().getUserData()!=null){
				ArrayList messages = (ArrayList) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
				if(messages!=null&&messages.size()>=1){
					Intent intent=new Intent(this, MainActivity.class);
					intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0));
					startActivity(intent);
					finish();
				}else{
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}
			}

		}else {
			// An empty stored server URL selects the default public base URLs and client id; a
			// stored one becomes the main base URL, with the open API under its /open path, plus
			// the private-cloud client id.
			String serviceUrl = AppPreferences.getServerUrl(this, "");
			if(TextUtils.isEmpty(serviceUrl)){
				ApiEndpoints.yiyuntongBaseUrl = "https://www.portal.example";
				ApiEndpoints.openApiBaseUrl = "https://open.portal.example";
				Constants.CLIENT_ID = "YOUR_CLIENT_ID";
			}else {
				ApiEndpoints.yiyuntongBaseUrl = serviceUrl;
				ApiEndpoints.openApiBaseUrl = ApiEndpoints.yiyuntongBaseUrl+"/open";
				Constants.CLIENT_ID = "YOUR_PRIVATE_CLOUD_CLIENT_ID";
			}
			viewPager = (ViewPager) findViewById(R.id.flip_view_pager);
			advImage= (ImageView) findViewById(R.id.base_adv);
			loadAdvImage();
			presenter = new LoginPresenter(this, this, this, navigator);
			splashViews = new ArrayList<View>();
			// The adapter holds the same list object that fillSplashPages refills, so it sees the
			// new pages after notifyDataSetChanged.
			pagerAdapter = new SplashViewPagerAdapter(this, splashViews);
			viewPager.addOnPageChangeListener(this);
		}
	}
	private void loadAdvImage(){
		// Without user data there is no id for the enterprise logo path, so nothing is loaded.
		// Otherwise the logo bypasses both the memory and the disk cache, so each launch fetches
		// it again, and splash_mid shows until it arrives.
		if(UserSession.getInstance().getUserData()==null){
			return;
		}
		((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(ImageUtils.getEnterpriseLogoPath(UserSession.getInstance().getUserData().getDbcid()))
				.skipMemoryCache(true))
				.diskCacheStrategy(DiskCacheStrategy.NONE))
				.placeholder(R.mipmap.splash_mid))
				.into(advImage);
	}

	/**
	 * 注册或注销在线状态监听
	 */
	private void showNetworkTip(boolean show) {
		// true registers the shared observer and false removes it; removal matches only because
		// both calls pass the same instance.
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, show);
	}
	/**
	 * 启动手势监听
	 */
	private void initGestureDetector() {
		eventTracker = new FileLogger();
		eventTracker.setFileNamePrefix("login_");
		// Consumes only a fling on the last guide page that moves left by at least flingDistance
		// (start x minus end x). That fling logs the swipe and starts autoLogin; anything else
		// returns false and passes through.
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				if ((viewPager.getCurrentItem() == (splashViews.size() - 1))
						&& (e1.getRawX() - e2.getRawX()) >= flingDistance) {
					eventTracker.info(getClass().getName(), "左滑进入登录页");
					presenter.autoLogin();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 请求设备状态权限
	 */
	private void requestPhonePermissions() {
		// WRITE_EXTERNAL_STORAGE is requested together with READ_PHONE_STATE under request code
		// 10, and the outcome lands in the annotated methods below.
		MPermission.with(SplashActivity.this)
				.setRequestCode(permissionRequestCode)
				.permissions(Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.request();
	}

	/**
	 * 权限授予成功
	 */
	@OnMPermissionGranted(10)
	public void onPermissionGranted() {
		// Sets the same values the onCreate path sets when the permission was already held.
		UserSession.getInstance().setImToken(MiscUtils.getDeviceId(getApplicationContext()));
		UserSession.getInstance().setImPassword(MiscUtils.getPhoneType(getApplicationContext()));
	}

	/**
	 * 权限授予失败
	 */
	@OnMPermissionDenied(10)
	public void onPermissionDenied() {
		// Only informs the user; the token and password are left as they were.
		Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 重定向事件
	 * 
	 * @param holder
	 */
	@Subscribe
	public void onRedirectEvent(final PairHolder holder) {
		// This subscriber has no threadMode, so EventBus calls it on the posting thread; the toast
		// and the page switch touch the UI, hence the hop to the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				showToast(holder.label);
				presenter.openLoginPage();
			}
		});
	}

	/**
	 * 填充引导页
	 */
	private void fillSplashPages() {
		// Clearing first keeps repeated calls at exactly three pages, so the last page index used
		// by the fling check is 2.
		splashViews.clear();
		splashViews.add(View.inflate(this, R.layout.splash_1, null));
		splashViews.add(View.inflate(this, R.layout.splash_2, null));
		splashViews.add(View.inflate(this, R.layout.splash_3, null));
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void showSplashPages() {
		fillSplashPages();
		// The adapter is attached only here, so the pager stays empty until this method runs.
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void setViewPagerVisible(boolean visible) {
		viewPager.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void finishActivity() {
		finish();
	}

	@Override
	public void showError(Throwable e) {
		// The throwable is expected to be an ApiException. It is reported to Bugly, then its
		// message is shown in a single-button dialog whose OK reopens the login page.
		ApiException exception = (ApiException) e;
		CrashReport.postCatchedException(exception);
		OkCancelDialog dialog = new OkCancelDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage(exception.getMessage());
		dialog.setOkText("确定");
		dialog.setCancelHidden(true);
		dialog.setOkListener(new OkCancelDialog.OnOkClickListener() {

			@Override
			public void onOKClicked() {
				presenter.openLoginPage();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the status observer added in onCreate; presenter is null when the notification
		// branch ran, hence the check.
		showNetworkTip(false);
		if (presenter != null) {
			presenter.cancelAutoLogin();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == loginRequestCode && resultCode == RESULT_OK) {
			presenter.openLoginPage();
		}
		else if(requestCode == loginRequestCode && resultCode == RESULT_CANCELED){
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and drops the
			// activities above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finishActivity();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector consumes the event (the qualifying fling), the event is rewritten to
		// ACTION_CANCEL before normal dispatch, so child views such as the pager end their own
		// gesture instead of also acting on it.
		boolean result = gestureDetector.onTouchEvent(ev);
		if (result) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * token校验事件
	 * 
	 * @param message
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void tokenVerifyEvent(LatestDynamicLoadedMessage message) {
		// Sticky, so a message posted before this subscriber registered is still delivered; it
		// schedules auto login on the main thread.
		presenter.scheduleAutoLogin();
	}

	/**
	 * 登录授权事件
	 * 
	 * @param tokenMessage
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginAuthorizationEvent(TokenRefreshMessage tokenMessage) {
		// Only code 50 is handled, through sessionPresenter from a superclass; other codes are
		// ignored.
		if (tokenMessage.getCode() == 50) {
			sessionPresenter.ensureValidToken(tokenMessage, true);
		}
	}


	/**
	 * Page changes need no handling here, because the fling check reads getCurrentItem directly.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
