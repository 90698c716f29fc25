/*
 * Provides one shared instance that reads and writes a private SharedPreferences file named
 * system_defaults, looked up through the application context on every call rather than held in a
 * field.
 */
package com.elrorio.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrorio.library.utils.AppContext;

/**
 * 全局持久化键值存储（SharedPreferences），可在任意线程读写
 */
public final class SystemDefaults {
    private static final String NAME = "system_defaults";
    private static final SystemDefaults sInstance = new SystemDefaults();

    public static SystemDefaults getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getValue already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
