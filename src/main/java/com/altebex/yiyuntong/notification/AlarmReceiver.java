/*
 * Posts an attendance reminder notification when an alarm broadcast arrives, and does nothing on
 * weekends. The int extra "type" picks the text: 1 or a missing extra gives the start-of-work
 * reminder, and any other value gives the end-of-work one. It wakes the screen through PushService
 * before building a notification that opens MainActivity and clears itself when tapped.
 */
package com.altebex.yiyuntong.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {

		Calendar calendar = Calendar.getInstance();
		/**
		 * int DAY_OF_WEEK 描述 获取星期，值为 SUNDAY ,MONDAY ,TUESDAY, WEDNESDAY ,THURSDAY , FRIDAY ,
		 * SATURDAY 中的其中一个。
		 */
		if ((calendar.get(Calendar.DAY_OF_WEEK)) == 7
				|| (calendar.get(Calendar.DAY_OF_WEEK)) == 1) {
			// Calendar counts SUNDAY as 1 and SATURDAY as 7, so both weekend days return before
			// the screen is woken or anything is shown.
			return;
		}
		PushService.wakeScreen(context);
		System.out.println("闹钟响起了");
		String content = "";
		String ticker = "";

		if (intent.getIntExtra("type", 1) == 1) {
			// 上班提醒
			content = "快上班了，别忘记签到哦！";
			ticker = "上班考勤提醒";

		} else {
			// 下班提醒
			content = "下班了，别忘记签退哦！";
			ticker = "下班考勤提醒";

		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 and the MainActivity component match the PendingIntent built in
		// MyPushMessageReceiver.onMessage. Both therefore resolve to one PendingIntent, and
		// FLAG_UPDATE_CURRENT lets whichever was created last set its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification nf;
		BitmapDrawable bmp = (BitmapDrawable) context.getResources()
				.getDrawable(R.mipmap.app_icon);
		// From API 16 Builder.build() is used. Older versions fall back to the deprecated
		// getNotification(), which the SuppressWarnings annotation covers.
		if (Build.VERSION.SDK_INT >= 16) {
			nf = new Notification.Builder(context)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.mipmap.app_icon))
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setAutoCancel(true)
					.setSmallIcon(R.mipmap.app_icon).setTicker("考勤提醒")
					.setContentTitle(ticker).setContentText(content)
					.setContentIntent(contentIntent).build();
		} else {
			nf = new Notification.Builder(context)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									context.getResources(),
									R.mipmap.app_icon))
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setAutoCancel(true)
					.setSmallIcon(R.mipmap.app_icon).setTicker("考勤提醒")
					.setContentTitle(ticker).setContentText(content)
					.setContentIntent(contentIntent).getNotification();
		}

		// MyPushMessageReceiver also posts with id 1, so a reminder and a push notification
		// replace each other instead of stacking.
		manager.notify(1, nf);

	}

}
