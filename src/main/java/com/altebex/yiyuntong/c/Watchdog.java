/*
 * Keeps weak references to every registered TaskManager, so all of them can be shut down together.
 * It then polls with delayed posts until none of them holds a task, and runs a follow-up action
 * either when they drain or when the retries run out. Entries whose manager has been garbage
 * collected are dropped during each pass over the list.
 */
package com.altebex.yiyuntong.c;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// 跟踪所有TaskManager，用于统一关闭并等待任务结束。
public class Watchdog {
    /**
     * Weak references let managers be collected. The list itself serves as the lock for every
     * access to it.
     */
    private static List<WeakReference<TaskManager>> managers = new ArrayList<>();
    public static void register(TaskManager manager) { // 注册TaskManager
        synchronized (managers) { // 加锁防止并发
            managers.add(new WeakReference<TaskManager>(manager));
        }
    }
    // 关闭所有TaskManager，然后每隔delayInMS检查一次，
    // 直到没有剩余任务或重试次数用完，再执行传入的task。
    public static void postWithRetry( final Context context, final Runnable task, int maxRetries, int delayInMS ) {
        // Passing false keeps the list after shutdown, so allIdle later also waits on the
        // managers shut down here.
        shutdownAll(false); // 立即让TaskManager关闭
        HandlerProvider.get(context).postDelayed( new Runnable() {
            int attempts = 0;

            @Override
            public void run() {
                if( allIdle() ) { // 如果没有任务了，执行任务
                    task.run();
                }
                else if( attempts++ < maxRetries ) { // 再次尝试次数未达上限，继续延迟执行
                    HandlerProvider.get(context).postDelayed(this, delayInMS);
                }
                else { // 重试超过阈值，仍然执行任务
                    task.run();
                }
            }
        }, delayInMS);
    }

    private static void shutdownAll( boolean removeAll ) {
        synchronized (managers) { // 加锁防止并发
            for( int i=0; i<managers.size(); i++ ) {
                TaskManager mgr = managers.get(i).get(); // 获取引用
                if( mgr != null ) {
                    mgr.shutdown(); // 关闭该TaskManager
                }
                else {
                    // Removing an entry shifts the next one into index i, so i-- keeps that entry
                    // from being skipped.
                    managers.remove(i);
                    i--;
                }
            }
            if( removeAll ) {
                managers.clear();
            }
        }
    }

    private static boolean allIdle() {
        synchronized (managers) { // 加锁防止并发
            for (int i = 0; i < managers.size(); i++) {
                TaskManager mgr = managers.get(i).get(); // 获取管理实例
                if (mgr != null) {
                    if (mgr.taskCount() > 0) return false;
                }
                else {
                    managers.remove(i);
                    i--;
                }
            }
            return true;
        }
    }

}
