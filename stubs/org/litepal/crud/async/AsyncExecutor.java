/*
 * Stand-in for LitePal 1.x (org.litepal.crud.async.AsyncExecutor), which is not served.
 * Runs a database task on a background thread; its result goes to the listener (given before or
 * after the task ends) on the main thread.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Callable;

public abstract class AsyncExecutor<R> {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "litepal-async");
        thread.setDaemon(true);
        return thread;
    });

    private boolean done;
    private R result;
    private RuntimeException error;
    private Object listener;

    /** Starts the task at once. */
    public void submit(final Callable<R> task) {
        EXECUTOR.execute(() -> {
            R value = null;
            RuntimeException failure = null;
            try {
                value = task.call();
            } catch (RuntimeException e) {
                failure = e;
            } catch (Exception e) {
                failure = new RuntimeException(e);
            }
            synchronized (AsyncExecutor.this) {
                result = value;
                error = failure;
                done = true;
                if (listener != null) {
                    post(listener);
                }
            }
        });
    }

    protected void setListener(Object callback) {
        synchronized (this) {
            listener = callback;
            if (done && callback != null) {
                post(callback);
            }
        }
    }

    private void post(final Object callback) {
        final R value = result;
        final RuntimeException failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                throw failure;
            }
            deliver(callback, value);
        });
    }

    protected abstract void deliver(Object callback, R value);
}
