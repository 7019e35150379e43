/*
 * Receives Baidu push callbacks: registration, pass-through messages, notification arrival and
 * clicks, tag operations and unbinding. Each bind uploads the push user and channel ids to the app
 * server through an anonymous BaseHttpApi. A pass-through message with a description shows a toast
 * and sends a list-refresh broadcast when the app is in the foreground. Otherwise it posts a
 * system notification that leads to the notice tab of MainActivity. Arrivals send the same refresh
 * broadcast, clicks open a start screen chosen by login state, and the tag and unbind callbacks
 * only log.
 */
package com.altebex.yiyuntong.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.login.SplashActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * Opens MainActivity on the notice tab when UserSession holds user data, and SplashActivity
	 * otherwise. FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
	 * Activity.
	 */
	private void openStartScreen(Context context, String pushContent) {
		Log.d(TAG, "updateContent");
		Intent intent;
		if (UserSession.getInstance().getUserData() != null) {

			intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Uses the same "index" key and R.id.notice_tab value as the background notification
			// built in onMessage.
			intent.putExtra("index", R.id.notice_tab);// 跳入通知页面

		} else {
			intent = new Intent(context, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);

	}

	/**
	 * 判断程序是否在前台运行
	 * 
	 * @return
	 */
	public static boolean isAppInForeground(Context context) {
		// Starts true and is cleared only by the pre-API-21 checks. The API 21+ branch returns
		// directly.
		boolean isAppProcess = true; // 记录程序进程状态；
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// From Android 5.0 the process of this package must have foreground importance.
		if (Build.VERSION.SDK_INT >= 21) {
			// A match needs both foreground importance and a process name equal to the package
			// name. A process of this app with a suffixed name, for example "pkg:push", never
			// matches. A null list falls through to false.
			List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& context.getPackageName().equals(process.processName)) {
						return true;
					}
				}
			}
			return false;
		}
		// Before Android 5.0 only the most recent task is checked. Its top activity must belong
		// to this package for the app to count as foreground.
		List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
		if (!tasksInfo.isEmpty()) {
			if (!tasksInfo.get(0).topActivity.getPackageName().equals(
					context.getPackageName())) {
				isAppProcess = false;
			}
		} else {
			// An empty task list counts as background.
			isAppProcess = false;
		}
		return isAppProcess;
	}

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 * @return none
	 */
	@Override
	public void onBind(Context context, int errorCode, final String appid,
			final String userId, final String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// The upload starts on every bind, before errorCode is checked. When binding fails, userId
		// and channelId are null, so the toString calls throw inside the try. That exception is
		// printed and no "json" entry is added to the body.
		new BaseHttpApi<Object>("/phone/PindexAction/BaiduPush") {

			@Override
			protected Object parseJson(JSONObject json) throws Exception {

				// The parsed result is a Boolean: true only when the response "status" is 1.
				return parseLoginResult(json);
			}

			protected Boolean parseLoginResult(JSONObject json) throws Exception {
				Log.e(TAG, json.toString());
				boolean b = false;
				// getInt throws JSONException when "status" is absent or not numeric, so the
				// exception leaves parseJson instead of returning false.
				if (json.getInt("status") == 1) {
					Log.e(TAG, "推送登录成功");
					b = true;
				}
				return b;
			}

			@Override
			protected void replenishBodyParams(Map<String, Object> bodyParams) {
				// Calls super first so the base parameters stay, then adds the "json" object.
				super.replenishBodyParams(bodyParams);
				JSONObject json = new JSONObject();
				try {
					String userId2 = userId.toString();
					json.put("deviceid", userId2);
					String channelid = channelId.toString();
					json.put("channelid", channelid);
					// devicetype is sent as a string and apptype as an int, exactly as written.
					String devicetype = "3";
					json.put("devicetype", devicetype);
					json.put("apptype", 1);
					// The JSONObject itself is put in the map, not its string form.
					bodyParams.put("json", json);
					Log.e(TAG, json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.asyncPost(new BaseHttpApi.ResponseListener() {
			// Both listener methods are empty, so the outcome of the upload shows only in the log
			// written by parseLoginResult.
			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {

			}

			@Override
			public void onRequestFailed(Exception e, String error) {

			}
		});
		// This check only logs; the server upload above has already been started either way.
		if (errorCode == 0) {
			Log.d(TAG, "绑定成功");
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// A null or empty message is ignored.
		if (!TextUtils.isEmpty(message)) {
			try {

				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The message must be JSON object text. Malformed input throws JSONException,
				// which the catch below prints, and nothing is shown.
				JSONObject messageJson = new JSONObject(message);
				// A missing or JSON-null "description" skips both the toast and the notification.
				if (!messageJson.isNull("description")) {
					if (isAppInForeground(context)) {
						Toast.makeText(context,
								messageJson.getString("description"),
								Toast.LENGTH_LONG).show();
						// Uses the same action that onNotificationArrived broadcasts, so listeners
						// refresh their lists for both kinds of push.
						Intent it = new Intent(
								"com.alteBex.microSalary.updateFormsList");
						context.sendBroadcast(it);
					} else {
						String extraInfo = null;
						// getString throws when "custom_content" is absent. That jumps to the
						// catch, so in the background such a message posts no notification.
						extraInfo = messageJson.getString("custom_content");
						Intent intent = new Intent(context, MainActivity.class);
						// With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task has
						// the activities above it cleared and receives the intent through
						// onNewIntent instead of being recreated.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("index", R.id.notice_tab);
						// Request code 0 with FLAG_UPDATE_CURRENT means each new message replaces
						// the extras of the earlier pending intent instead of creating a second
						// one.
						PendingIntent contentIntent = PendingIntent
								.getActivity(context, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);

						BitmapDrawable bmp = (BitmapDrawable) context
								.getResources().getDrawable(R.mipmap.app_icon);
						Notification nf;
						// getString("title") also throws when "title" is absent, so the message
						// needs title, description and custom_content to be shown.
						if (Build.VERSION.SDK_INT >= 16) {
							nf = new Notification.Builder(context)
									.setLargeIcon(
											BitmapFactory.decodeResource(
													context.getResources(),
													R.mipmap.app_icon))
									.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
									.setAutoCancel(true)
									.setSmallIcon(R.mipmap.app_icon)
									.setTicker("一云通推送")
									.setContentTitle(messageJson.getString("title"))
									.setContentText(
											messageJson.getString("description"))
									.setContentIntent(contentIntent).build();
						} else {
							nf = new Notification.Builder(context)
									.setLargeIcon(
											BitmapFactory.decodeResource(
													context.getResources(),
													R.mipmap.app_icon))
									.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
									.setAutoCancel(true)
									.setSmallIcon(R.mipmap.app_icon)
									.setTicker("一云通推送")
									.setContentTitle(messageJson.getString("title"))
									.setContentText(
											messageJson.getString("description"))
									.setContentIntent(contentIntent)
									.getNotification();

						}
						// The fixed id 1 means each new push replaces the previous notification,
						// and also any attendance reminder from AlarmReceiver.
						mNotificationManager.notify(1, nf);
					}
				}
			} catch (JSONException e) {

				// JSON errors are only printed. The user sees nothing and the refresh broadcast is
				// not sent.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		if (!TextUtils.isEmpty(customContentString)) {
			try {

				// Parse failures here are only printed and do not stop the broadcast below.
				JSONObject customJson = new JSONObject(customContentString);
				String myvalue = null;
				String k = "badge";
				if (!customJson.isNull(k)) {
					myvalue = customJson.getString(k);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		// Sent on every arrival, whether or not the custom content parsed.
		Intent it = new Intent("com.alteBex.microSalary.updateFormsList");
		context.sendBroadcast(it);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			try {

				// A parse failure is printed and the click still goes on to open the start screen.
				JSONObject customJson = new JSONObject(customContentString);
				String myvalue = null;
				String k = "mykey";
				if (!customJson.isNull(k)) {
					myvalue = customJson.getString(k);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		// Every click opens the start screen whatever the custom content held, with login state
		// deciding between MainActivity and SplashActivity.
		openStartScreen(context, notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		// Only logs the result; no tag state is kept on the device.
		Log.d(TAG, responseString);

		// 如果需要保存tags到服务器，请把sucessTags和failTags保存在服务器，并且把
		// 结果通过网络返回您的应用服务器。如果您的应用服务器需要使用tags，建议不要将tags
		// 存在手机端，可以通过UpdateContent()更新。
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		// Only logs the result, like onSetTags.
		Log.d(TAG, responseString);

		// 如果需要保存tags到服务器，请把sucessTags和failTags保存在服务器，并且把
		// 结果通过网络返回您的应用服务器。如果您的应用服务器需要使用tags，建议不要将tags
		// 存在手机端，可以通过UpdateContent()更新。
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		// Only logs the listed tags; errorCode does not change the behaviour.
		Log.d(TAG, responseString);

		// 如果您的应用服务器保存了tags，请把successTags和failTags保存在服务器，并且把
		// 结果通过网络返回您的应用服务器。
		// 如果您的应用服务器需要使用tags，建议不要将tags存在手机端，可以通过UpdateContent()更新。
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// Unbinding sends nothing to the app server; the ids uploaded in onBind are left as they
		// were.
		if (errorCode == 0) {
			Log.d(TAG, "解绑成功");
		}
	}
}
