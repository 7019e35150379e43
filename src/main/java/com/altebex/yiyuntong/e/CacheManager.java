/*
 * Two-level key-value cache split into named groups: an in-memory LruCache for each group, backed
 * by a SharedPrefs instance for each group that holds values written with putPersistent. Reads
 * check memory first. On a miss they load from SharedPrefs and put the result into memory, so the
 * next read does not touch storage. The plain put methods write to memory only, and each clear or
 * remove method acts on one level, so deleting a value from both levels takes remove plus
 * removeStored. init must run before any put, clear or remove, because the group map is null until
 * then.
 */
package com.altebex.yiyuntong.e;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.altebex.yiyuntong.util.storage.JsonUtils;
import com.altebex.yiyuntong.util.storage.SharedPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
    private static Context context;
    private static Map<String, LruCache<String, Object>> caches;
    /**
     * Entry limit for each group cache created afterwards. LruCache's default sizeOf counts each
     * entry as 1, so this caps entries, not bytes. init without a size keeps whatever value was
     * last set.
     */
    private static int maxSize = 20;

    /**
     * 缺省缓存容量20
     * @param _context
     */
    public static void init(Context _context) {
        context = _context;
        SharedPrefs.init(context);
        // A fresh map drops every value cached under an earlier init.
        caches = new HashMap<>();
    }

    public static void init(Context _context, int cacheSize){
        context = _context;
        SharedPrefs.init(context);
        caches = new HashMap<>();
        maxSize = cacheSize;
    }

    /**
     * 清除所有缓存
     */
    public static void clearAll(){
        // Only memory is cleared. Persisted values stay and are reloaded by the next get.
        for (LruCache<String, Object> cache : caches.values()) {
            cache.evictAll();
        }
    }

    /**
     * 通过group删除缓存
     * @param group
     */
    public static void clearGroup(String group){
        if (caches.containsKey(group)){
            caches.get(group).evictAll();
        }
    }
    /**
     * Clears only the stored copy. The group's memory entries remain until they are evicted or
     * cleared.
     */
    public static void clearStore( String group ) { SharedPrefs.getInstance(group).clearNow(); }
    public static void remove( String group, String key ) {
        if (caches.containsKey(group)){
            caches.get(group).remove(key);
        }
    }
    public static void removeStored( String group, String key ) { SharedPrefs.getInstance(group).removeNow(key); }

    /**
     * 缓存元素
     * @param group 对该元素所属的集合或范围的描述
     * @param key
     * @param value
     */
    public static void putObject(String group, String key, Object value){

        // The group cache is created on the first write, even when value is null. A null value is
        // then not stored, since LruCache rejects null values.
        if (!caches.containsKey(group)&& caches.get(group) == null)
        {
            caches.put(group, new LruCache<String, Object>(maxSize));
        }
        if(value != null)
        	caches.get(group).put(key, value);

    }
    /**
     * 缓存元素
     * @param group 对该元素所属的集合或范围的描述
     * @param key
     * @param value
     */
    public static void putInt(String group, String key, int value){

        if (!caches.containsKey(group) && caches.get(group) == null)
        {
            caches.put(group, new LruCache<String, Object>(maxSize));
        }
        caches.get(group).put(key, value);

    }
    /**
     * 缓存元素
     * @param group 对该元素所属的集合或范围的描述
     * @param key
     * @param value
     */
    public static void putLong(String group, String key, long value){

        if (!caches.containsKey(group)&& caches.get(group) == null)
        {
            caches.put(group, new LruCache<String, Object>(maxSize));
        }
        caches.get(group).put(key, value);

    }

    /**
     * 缓存元素
     * @param group 对该元素所属的集合或范围的描述
     * @param key
     * @param value
     */
    public static void putBoolean(String group, String key, boolean value){

        if (!caches.containsKey(group)&& caches.get(group) == null)
        {
            caches.put(group, new LruCache<String, Object>(maxSize));
        }
        caches.get(group).put(key, value);

    }
    /**
     * 缓存元素
     * @param group 对该元素所属的集合或范围的描述
     * @param key
     * @param value
     */
    public static void putFloat(String group, String key, float value){

        if (!caches.containsKey(group)&& caches.get(group) == null)
        {
            caches.put(group, new LruCache<String, Object>(maxSize));
        }
        caches.get(group).put(key, value);

    }

    public static void putPersistent(String group, String key, String value)
    {
        putObject(group, key, value);
        SharedPrefs.getInstance(group).putString(key, value);
    }
    public static void putPersistent(String group, String key, int value)
    {
        putInt(group, key, value);
        SharedPrefs.getInstance(group).putInt(key, value);
    }
    /**
     * Memory keeps the object itself, while SharedPrefs gets its JSON text, which get later parses
     * back. A boxed Integer, Long or Boolean argument picks this overload rather than the
     * primitive one, because Java tries overloads without unboxing first.
     */
    public static void putPersistent( String group, String key, Object value )
    {
        putObject(group, key, value);
        SharedPrefs.getInstance(group).putString(key, JsonUtils.toJson(value));
    }
    public static void putPersistent(String group, String key, boolean value)
    {
        putBoolean(group, key, value);
        SharedPrefs.getInstance(group).putBoolean(key, value);
    }
    public static void putPersistent(String group, String key, float value)
    {
        putFloat(group, key, value);
        SharedPrefs.getInstance(group).putFloat(key, value);
    }
    public static void putPersistent(String group, String key, long value)
    {
        putLong(group, key, value);
        SharedPrefs.getInstance(group).putLong(key, value);
    }
    /**
     * 列出该group在SharedPrefs中的所有key
     * @param group
     * @return
     */
    public static List<String> keys( String group ) { return SharedPrefs.getInstance(group).getAllKeys(); }
    // 从内存或SharedPrefs中读取某个值，SharedPrefs中存的是JSON
    public static <T> T get(String group, String key, Class<T> type){

        // An empty or null group or key returns null without touching either level.
        if(TextUtils.isEmpty(group))
        {
            return null;
        }
        if(TextUtils.isEmpty(key))
        {
            return null;
        }
        Object obj = peek(group, key);
        if(obj == null) {
            // With "" as the default, a missing key and an empty stored value both return null.
            String data = SharedPrefs.getInstance(group).getString(key,"");
            if(TextUtils.isEmpty(data)){
                return null;
            }else{
                T parsed = JsonUtils.fromJson(data, type);
                // The parsed object is cached, so later reads skip JSON parsing. A null parse
                // result is not cached.
                putObject(group,key,parsed);
                return parsed;
            }

        }else{
            // Unchecked cast: a memory value of another type is returned as is, and any
            // ClassCastException surfaces where the caller assigns it.
            return (T)obj;
        }
    }
    public static String getString( String group, String key, String def)
    {
        if(TextUtils.isEmpty(group)) return def;
        if(TextUtils.isEmpty(key)) return def;
        Object obj = peek(group, key);
        if(obj == null) {
            // On a miss, the value read (stored or default) is cached, so later reads return it
            // without asking SharedPrefs again. A null def becomes "" only on this path; the early
            // returns above still give back null.
            if( def == null ) def = "";
            String value = SharedPrefs.getInstance(group).getString(key, def);
            putObject(group, key, value);
            return value;
        }
        else if(obj instanceof String){
            return (String)obj;
        }
        else
        {
            // A memory value of another type yields def. For example, after putInt(g, "k", 3),
            // getString(g, "k", "x") returns "x".
            return def;
        }
    }
    public static int getInt( String group, String key, int def)
    {
        if(TextUtils.isEmpty(group)) return def;
        if(TextUtils.isEmpty(key)) return def;
        Object obj = peek(group, key);
        if(obj == null) {
            // On a miss, the stored value or the default is cached as an Integer. A Long cached
            // under this key makes the call return def.
            int value = SharedPrefs.getInstance(group).getInt(key, def);
            putInt(group, key, value);
            return value;
        }
        else if(obj instanceof Integer){
            return (Integer)obj;
        }
        else
        {
            return def;
        }
    }
    public static long getLong( String group, String key, long def)
    {
        if(TextUtils.isEmpty(group)) return def;
        if(TextUtils.isEmpty(key)) return def;
        Object obj = peek(group, key);
        if(obj == null) {
            long value = SharedPrefs.getInstance(group).getLong(key, def);
            putLong(group, key, value);
            return value;
        }
        else if(obj instanceof Long){
            return (Long)obj;
        }
        else
        {
            return def;
        }
    }
    public static boolean getBoolean( String group, String key, boolean def)
    {
        if(TextUtils.isEmpty(group)) return def;
        if(TextUtils.isEmpty(key)) return def;
        Object obj = peek(group, key);
        if(obj == null) {
            boolean value = SharedPrefs.getInstance(group).getBoolean(key, def);
            putBoolean(group, key, value);
            return value;
        }
        else if(obj instanceof Boolean){
            return (Boolean)obj;
        }
        else
        {
            return def;
        }
    }
    public static float getFloat( String group, String key, float def)
    {
        if(TextUtils.isEmpty(group)) return def;
        if(TextUtils.isEmpty(key)) return def;
        Object obj = peek(group, key);
        if(obj == null) {
            float value = SharedPrefs.getInstance(group).getFloat(key, def);
            // putObject boxes the float to Float, just as putFloat would, so the instanceof Float
            // check matches on the next read.
            putObject(group, key, value);
            return value;
        }
        else if(obj instanceof Float){
            return (Float)obj;
        }
        else
        {
            return def;
        }
    }

    /**
     * Returns null when init has not run, the group has no cache, or the key is absent.
     * LruCache.get also marks a found entry as most recently used, which changes the eviction
     * order.
     */
    private static Object peek( String group, String key ) {
        if(caches == null) return null;
        if (!caches.containsKey(group)) {
            return null;
        }
        if(caches.get(group) == null) {
            return null;
        }
        return caches.get(group).get(key);
    }
}
