/*
 * Wraps one shared Gson instance so callers convert between JSON text and a given class; toJson2
 * only delegates to toJson with the same arguments.
 */
package com.altebex.yiyuntong.utils;

import com.google.gson.Gson;

/**
 * Gson conversions of one typed model.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> String toJson(Class<T> type, T object) {
        return GSON.toJson(object, type);
    }

    public static <T> String toJson2(Class<T> type, T object) {
        return toJson(type, object);
    }
}
