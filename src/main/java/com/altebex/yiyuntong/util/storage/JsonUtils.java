/*
 * Thin fastjson wrappers that parse an object or list and serialize a value. Any exception is
 * caught and turned into null, so a null result can mean either a failed parse or a null value.
 */
package com.altebex.yiyuntong.util.storage;

import java.util.List;

public class JsonUtils {

    public static <T> T fromJson(String s, Class<T> classOfT) {
        try {
            return com.alibaba.fastjson.JSON.parseObject(s, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> fromJsonArray(String s, Class<T> classOfT) {
        try {
            return com.alibaba.fastjson.JSON.parseArray(s, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object data) {
        try {
            return com.alibaba.fastjson.JSON.toJSONString(data);
        } catch (Exception e) {
            return null;
        }
    }
}
