/*
 * Writes objects as fastjson JSON into one private preferences file, keyed by class name, so a
 * second object of the same class replaces the first.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * Stores one object of each class as JSON, under the class's name.
 */
public class SharedPreferencesHelper {

    private static final String NAME = "velvonex";

    public static void putObject(Object object) {
        // apply writes to disk in the background, but a getObject right after it already sees the
        // new value.
        preferences().edit().putString(object.getClass().getName(), JSON.toJSONString(object)).apply();
    }

    public static <T> T getObject(Class<T> clazz) {
        String json = preferences().getString(clazz.getName(), null);
        // Null when nothing was stored for the class.
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    private static SharedPreferences preferences() {
        return CommonUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
