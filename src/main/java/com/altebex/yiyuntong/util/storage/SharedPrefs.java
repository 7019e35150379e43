/*
 * Caches one wrapper per SharedPreferences file name and exposes typed reads and writes on it.
 * init must run before getInstance, which otherwise reads a null map; calling init again starts a
 * new, empty cache. Each put method queues a commit on the instance's own single-thread executor,
 * so writes apply in call order but after the call returns. clearNow, removeNow and putStringNow
 * commit on the caller's thread. Reads go straight to the preferences and return the default on
 * any exception, such as a key holding another type.
 */
package com.altebex.yiyuntong.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharedPrefs {
    /**
     * One worker thread per instance keeps that file's queued commits in order and off the
     * caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Keyed by file name; getInstance is synchronized, so concurrent callers get one shared
     * wrapper per name.
     */
    static Map<String, SharedPrefs> instances;
    static Context appContext;

    public static void init(Context context) {
        appContext = context;
        instances = new HashMap<String, SharedPrefs>();
    }

    public static synchronized SharedPrefs getInstance(final String name) {
        // Reusing the existing wrapper means all writes to a file share one executor and keep
        // their order.
        if (instances.containsKey(name)) {
            return instances.get(name);
        }
        SharedPrefs p = new SharedPrefs(appContext, name);
        instances.put(name, p);
        return p;
    }

    SharedPreferences prefs;

    private SharedPrefs(Context context, String name) {
        // MODE_PRIVATE limits the file to this app's uid.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public List<String> getAllKeys() {
        // Copies the keys into a new list; the order follows the map's iteration and is not
        // sorted.
        Map<String, ?> map = prefs.getAll();
        List<String> keys = new ArrayList<>();
        if (map != null) {
            Set<String> keySet = map.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    public void clearNow(){
        // Synchronous commit; put tasks still waiting in the executor run afterwards and write
        // their keys back.
        prefs.edit().clear().commit();
    }

    /**
     * Same ordering as clearNow: a queued put for this key may land after the removal.
     */
    public void removeNow(String key){
        prefs.edit().remove(key).commit();
    }

    public void putString(final String key, final String value) {
        // When the executor is shut down, the write is dropped without notice.
        if (executor.isShutdown() == false) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread, so a getString made before this task runs still
                    // sees the old value.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, value);
                    editor.commit();
                }
            });
        }
    }

    public String getString(String key, String defval) {
        try {
            // A key holding a non-string makes getString throw ClassCastException, which the catch
            // turns into defval.
            return prefs.getString(key, defval);
        } catch (Exception e) {
            return defval;
        }
    }

    public String getStringOrEmpty(String key) {
        try {
            return prefs.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public void putBoolean(final String key, final boolean value) {
        if (executor.isShutdown() == false) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(key, value);
                    editor.commit();
                }
            });
        }
    }

    public boolean getBoolean(String key, boolean defval) {
        try {
            return prefs.getBoolean(key, defval);
        } catch (Exception e) {
            return defval;
        }
    }

    /**
     * Same as getBoolean with a false default.
     */
    public boolean getBooleanOrFalse(String key) {
        try {
            return prefs.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Queued like putString, so its order relative to the other put calls on this instance is
     * kept.
     */
    public void putInt(final String key, final int value) {
        if (executor.isShutdown() == false) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(key, value);
                    editor.commit();
                }
            });
        }
    }

    public int getInt(String key, int defval) {
        try {
            return prefs.getInt(key, defval);
        } catch (Exception e) {
            return defval;
        }
    }

    public int getIntOrZero(String key) {
        try {
            return prefs.getInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Queued like the other puts; a long written here can be read back with getLong but not with
     * getInt.
     */
    public void putLong(final String key, final long value) {
        if (executor.isShutdown() == false) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong(key, value);
                    editor.commit();
                }
            });
        }
    }

    public long getLong(String key, long defval) {
        try {
            return prefs.getLong(key, defval);
        } catch (Exception e) {
            return defval;
        }
    }

    public long getLongOrZero(String key) {
        try {
            return prefs.getLong(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void putFloat(final String key, final float value) {
        if (executor.isShutdown() == false) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putFloat(key, value);
                    editor.commit();
                }
            });
        }
    }

    /**
     * As with the other getters, a key holding a non-float value yields defval.
     */
    public float getFloat(String key, float defval) {
        try {
            return prefs.getFloat(key, defval);
        } catch (Exception e) {
            return defval;
        }
    }

    public float getFloatOrZero(String key) {
        try {
            return prefs.getFloat(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Commits on the caller's thread and returns commit()'s result, so the value is written before
     * return. A put already queued for the same key can still overwrite it afterwards.
     */
    public boolean putStringNow(final String key, final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

}
