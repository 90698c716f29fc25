/*
 * Converts JSON text into objects of a given reflective Type, using one Gson instance that has its
 * own adapters for the boolean and numeric types.
 */
package com.elrorio.library.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Lenient twin of JsonUtil, used after a JsonSyntaxException: numbers that cannot be read become 0.
 */
public class SafeJsonUtil {
    /**
     * Created eagerly when the class loads, so every caller shares one Gson and its registered
     * adapters.
     */
    private static SafeJsonUtil instance = new SafeJsonUtil();
    private Gson gson;

    private SafeJsonUtil() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson looks up boxed and primitive classes separately, so each adapter is registered
        // under both forms to cover fields declared either way.
        gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanSerializer());
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanSerializer());
        gsonBuilder.registerTypeAdapter(Integer.class, new IntSerializer());
        gsonBuilder.registerTypeAdapter(int.class, new IntSerializer());
        gsonBuilder.registerTypeAdapter(Long.class, new LongSerializer());
        gsonBuilder.registerTypeAdapter(long.class, new LongSerializer());
        gsonBuilder.registerTypeAdapter(Float.class, new FloatSerializer());
        gsonBuilder.registerTypeAdapter(float.class, new FloatSerializer());
        gsonBuilder.registerTypeAdapter(Double.class, new DoubleSerializer());
        gsonBuilder.registerTypeAdapter(double.class, new DoubleSerializer());
        gson = gsonBuilder.create();
    }

    public static SafeJsonUtil getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Type type) {
        // Null or empty text gives null instead of going to Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A String target returns the raw text unparsed, so a plain body such as ok is not
        // rejected as malformed JSON.
        if (type.equals(String.class)) {
            return (T) json;
        }
        return gson.fromJson(json, type);
    }
}
