/*
 * Rate-limits calls per task key. Each call looks up when that key last ran and skips the task if
 * fewer than the given number of seconds have passed. keyOf joins the full class name with key(),
 * which by default is the simple class name. The map of last-run times is static, so every caller
 * shares it until clearTimes empties it.
 */
package com.altebex.yiyuntong.c;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// 限制同一任务在指定秒数内只执行一次，按任务类名和key区分。
public class Throttle {
    /**
     * Maps a task key to the epoch second of its last actual run. A skipped call does not update
     * this time.
     */
    private static Map<String,Long> lastRuns = new HashMap<>();

    // 返回任务结果
    public static abstract class ValueTask<T> implements Keyed {
        @Override
        public String key() {
            return getClass().getSimpleName();
        }
        public abstract T call();
    }

    // 不返回任务结果
    public static abstract class ActionTask implements Keyed {
        @Override
        public String key() {
            return getClass().getSimpleName();
        }
        public abstract void run();
    }

    // 带返回值的任务执行
    public static <T> T callThrottled(ValueTask<T> task, int intervalSeconds, T defaultResult) {
        String taskKey = keyOf(task);
        Long lastTime = lastRuns.get(taskKey);
        // 获取当前时间（秒级精度）
        long currentTime = (new Date().getTime()) / 1000;
        // Example with intervalSeconds 5: the last run was at 100 and now is 104, and 4 < 5, so
        // the call is blocked; at 105 it runs. The time is stored before the call, so a call that
        // throws still counts as a run.
        if(lastTime != null && (currentTime - lastTime) < intervalSeconds) {
            return defaultResult;             // 屏蔽调用，返回默认值
        } else {
            lastRuns.put(taskKey, currentTime); // 记录当前执行时间
            return task.call();               // 执行实际方法
        }
    }

    // 无返回值的任务执行
    public static boolean runThrottled(ActionTask task, int intervalSeconds) {
        String taskKey = keyOf(task);
        Long lastTime = lastRuns.get(taskKey);
        long currentTime = (new Date().getTime()) / 1000;
        if(lastTime != null && (currentTime - lastTime) < intervalSeconds) {
            return false; // 屏蔽调用
        } else {
            lastRuns.put(taskKey, currentTime);
            task.run();
            return true;
        }
    }

    public static void clearTimes() {
        lastRuns.clear();
    }

    private interface Keyed
	{
		String key();
	}

	private static String keyOf(Keyed task)
	{
		return task.getClass().getName() + "#" + task.key();
	}
}
