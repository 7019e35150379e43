/*
 * Keeps a long-running service alive and turns the current user's two stored daily reminder
 * settings into repeating wake-up alarms aimed at AlarmReceiver. On creation it starts an idle
 * looping thread, schedules the alarms from the database, and listens for the
 * "kMessageAlarmChange" broadcast so it can reschedule them. Each start request puts the service
 * in the foreground and returns START_STICKY, and onDestroy starts the service again. InnerService
 * is a helper it launches on API 18 and above. A static helper briefly wakes the screen, and
 * showNotification posts a fixed notification that opens MainActivity.
 */
package com.altebex.yiyuntong.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import androidx.annotation.Nullable;
import android.util.Log;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.YiYunTongApplication;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.model.Alarm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 推送服务
 */
public class PushService extends Service {

    /**
     * Static, so it holds the thread from the most recent onCreate; onDestroy stops whichever
     * thread is stored here.
     */
    static Thread keepAliveThread; // 通知线程保持线程
    String userId;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms; used as the repeat interval for both daily alarms.
     */
    private static final int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Registered in onCreate for the "kMessageAlarmChange" action, so sending that broadcast makes
     * the service re-read the stored settings and reschedule both alarms.
     */
    private BroadcastReceiver alarmChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAlarms();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder with no methods is returned on each bind, so clients can bind but cannot
        // call anything through it.
        return new PushBinder();
    }

    private class PushBinder extends Binder {
    }

    /**
     * Starts the idle thread, then schedules alarms once from current data. Only after that does
     * it register for change broadcasts, so later edits trigger a reschedule.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 空转线程，只做循环休眠
        keepAliveThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs forever, waking every 2 seconds; an interrupt is only printed and the loop
                // continues, so only the stop() in onDestroy ends it.
                while (true) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        keepAliveThread.start();
        refreshAlarms();
        IntentFilter filter = new IntentFilter();
        filter.addAction("kMessageAlarmChange");
        registerReceiver(alarmChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        Log.e("PushService", "onDestroy");
        try {
            synchronized (keepAliveThread) {
                // Takes the thread's monitor before stopping it; any exception, including a null
                // thread, is printed and destruction continues.
                keepAliveThread.stop();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests a new start of this same service while it is being destroyed, so a normal
        // destroy is followed by the service starting again.
        startService(new Intent(PushService.this, PushService.class));
        super.onDestroy();
    }

    /**
     * Each start request makes the service foreground under FOREGROUND_ID with an empty
     * Notification. START_STICKY asks the system to recreate the service if its process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 如果API版本低于18，直接调用startForeground()方法将service置于前台
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(FOREGROUND_ID, new Notification());
        } else {
            // On API 18+ InnerService is started first; it posts a foreground notification under
            // the same id 1006 and then removes it with stopForeground(true).
            Intent innerIntent = new Intent(this, InnerService.class);
            startService(innerIntent);
            startForeground(FOREGROUND_ID, new Notification());
        }
        return START_STICKY;
    }

    public static class InnerService extends Service {

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Uses the same FOREGROUND_ID as PushService, enters the foreground and leaves it at
            // once (true removes the notification), then stops itself.
            startForeground(FOREGROUND_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * 1006 is shared by PushService and InnerService; both must use the same id for InnerService's
     * stopForeground(true) to act on that notification id.
     */
    private static final int FOREGROUND_ID = 1006;
    private static final Class<?>[] startForegroundParamTypes = new Class[]{int.class, Notification.class};
    private static final Class<?>[] stopForegroundParamTypes = new Class[]{boolean.class};
    private NotificationManager notificationManager;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];

    private void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (stopForegroundMethod != null) {
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(this, stopForegroundArgs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return;
        }

        // Fall back on the old API.
        notificationManager.cancel(id);
    }

    private void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = Integer.valueOf(id);
            startForegroundArgs[1] = notification;
            try {
                startForegroundMethod.invoke(this, startForegroundArgs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return;
        }

        // Fall back on the old API.
        notificationManager.notify(id, notification);
    }

    /**
     * 唤醒屏幕
     */
    public static void wakeScreen(Context context) {
        // The wake lock is acquired and released at once; ACQUIRE_CAUSES_WAKEUP turns the screen
        // on at acquire time, so the screen is woken but not held on.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "bright");
        wl.acquire();
        wl.release();
    }

    /**
     * Posts a notification with fixed ticker, title and text; tapping it opens MainActivity with
     * the notice tab id as the "index" extra and dismisses the notification.
     */
    public void showNotification() {
        Context context = getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 获取NotificationManager实例
        Intent intent = new Intent(context, MainActivity.class);
        // 启动MainActivity
        intent.putExtra("index", R.id.notice_tab);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
        // replaces its extras with this intent's.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.app_icon);

        // 创建Notication对象
        Notification messageNotification;
        // Notification.Builder.build() exists from API 16; below that the same builder chain ends
        // with getNotification() instead.
        if (Build.VERSION.SDK_INT >= 16) {
            messageNotification = new Notification.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    // 默认声音和振动
                    .setAutoCancel(true) // 点击后消失
                    .setSmallIcon(R.mipmap.app_icon)
                    // 设置状态栏内的小图标
                    .setTicker("一云通推送").setContentTitle("title").setContentText(("description"))
                    .setContentIntent(pIntent).build();
        } else {
            messageNotification = new Notification.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    // 默认声音和振动
                    .setAutoCancel(true) // 点击后消失
                    .setSmallIcon(R.mipmap.app_icon)
                    // 设置状态栏内的小图标
                    .setTicker("一云通推送").setContentTitle("title").setContentText(("description"))
                    .setContentIntent(pIntent).getNotification();
        }
        // Always uses id 1, so each call replaces the notification posted by the previous call
        // instead of adding another.
        mNotificationManager.notify(1, messageNotification);
        // 发这条通知，通知上就会显示之前设置的内容
    }

    /**
     * Reads the first stored reminder row for the current user and, for each of the two reminders,
     * either schedules a daily repeating alarm or cancels it.
     */
    public void refreshAlarms() {
        boolean isAlarm1 = false;
        boolean isAlarm2 = false;
        Date alarm1 = new Date();
        Date alarm2 = new Date();
        // The user id comes from the application object on every call, so a refresh after the user
        // changes picks up the new user's row.
        userId = ((YiYunTongApplication) getApplication()).getUserid();
        List<Alarm> alarms = new ArrayList<Alarm>();
        try {
            // On a query failure the exception is printed and the empty list is kept, which leads
            // to the default-row branch below.
            alarms = DataSupport.where("userid = ?", userId).find(Alarm.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no row for this user, a row is saved with 08:30 and 17:00 and both switches off.
        // The locals stay false, so both reminders are cancelled on this pass.
        if (alarms.size() == 0) {
            Alarm a = new Alarm();
            a.setUserid(userId);
            alarm1.setHours(8);
            alarm1.setMinutes(30);
            alarm2.setHours(17);
            alarm2.setMinutes(00);
            a.setAlarm1(alarm1);
            a.setAlarm2(alarm2);
            a.setAlarm1b(isAlarm1);
            a.setAlarm2b(isAlarm2);
            a.save();
        } else {
            // Only the first matching row is used when a user has several.
            alarm1 = alarms.get(0).getAlarm1();
            alarm2 = alarms.get(0).getAlarm2();
            isAlarm1 = alarms.get(0).getAlarm1b();
            isAlarm2 = alarms.get(0).getAlarm2b();
        }

        // 提醒1
        if (isAlarm1) {
            // Reminder 1 uses request code 1001 and extra type=1, so AlarmReceiver can tell the
            // two reminders apart.
            Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            alarmIntent.putExtra("type", 1);
            // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request code
            // before creating this one.
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 1001, alarmIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // Starts from today at the stored hour and minute with seconds and milliseconds
            // zeroed. Only the time of day from the stored Date is used.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, alarm1.getHours());
            calendar.set(Calendar.MINUTE, alarm1.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // 如果当前时间已经超过了今日的设定时间点，则把定时提醒安排到明天
            if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                // Example: at 09:00 with a setting of 08:30, today's 08:30 is already past, so the
                // first trigger moves to 08:30 tomorrow. The lenient Calendar rolls day-of-year
                // past the year end into the next year.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
            }

            // Cancelling first removes any earlier schedule for this PendingIntent before the new
            // repeating alarm is set.
            am.cancel(sender);
            // RTC_WAKEUP fires on wall-clock time and wakes the device; after the first trigger it
            // repeats every ONE_DAY_MILLIS.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), ONE_DAY_MILLIS, sender);
        } else {
            // The cancel PendingIntent carries no extra, but intent matching ignores extras, so
            // the same request code 1001 and target still cancel reminder 1.
            Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 1001, alarmIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(sender);
        }

        // 提醒2
        if (isAlarm2) {
            // Reminder 2 mirrors reminder 1, with request code 1002 and extra type=2, so the two
            // schedules never replace each other.
            Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            alarmIntent.putExtra("type", 2);
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 1002, alarmIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, alarm2.getHours());
            calendar.set(Calendar.MINUTE, alarm2.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // 如果当前时间已经超过了今日的设定时间点，则把定时提醒安排到明天
            if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
            }

            am.cancel(sender);
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), ONE_DAY_MILLIS, sender);
        } else {
            // Same cancel-by-matching approach as reminder 1, using request code 1002.
            Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 1002, alarmIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(sender);
        }
    }
}
