/*
 * Wraps one shared Gson instance, created when the class loads, that uses BooleanSerializer for
 * Boolean and boolean fields, a fixed date pattern and null serialization. The fromJson overloads
 * turn empty input into null and hand String targets back unparsed before delegating to Gson.
 */
package com.elrorio.library.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtil {
    private Gson gson;
    private static JsonUtil instance = new JsonUtil();


    private JsonUtil() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanSerializer());
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanSerializer());

        // Date fields are both written and parsed with this pattern.
        gsonBuilder.setDateFormat("MMM d, yyyy HH:mm:ss");
        // Fields holding null are written as explicit null entries rather than omitted.
        gsonBuilder.serializeNulls();
        gson = gsonBuilder.create();
    }

    public static Gson buildInGson() {
        return getInstance().gson;
    }

    public static JsonUtil getInstance() {
        return instance;
    }

    /**
     * 实例化一个object  to Json串
     *
     * @param o
     * @return
     */
    public String toJson(Object o) {
        return gson.toJson(o);
    }

    /**
     * 实例化一个 json串 to object
     *
     * @param json
     * @param clazz
     * @return
     * @throws com.google.gson.JsonSyntaxException if json is not a valid
     *                                             representation for an object of type classOfT
     */
    public <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        // Null or empty text returns null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Asking for String returns the raw text unchanged, so a JSON string literal keeps its
        // quotes.
        if (clazz.equals(String.class)) {
            return (T) json;
        }

        return gson.fromJson(json, clazz);
    }

    /**
     * JsonElement to object
     *
     * @param el
     * @param clazz
     * @return
     * @throws com.google.gson.JsonSyntaxException
     */
    public <T> T fromJson(JsonElement el, Class<T> clazz) throws JsonSyntaxException {
        if (el == null) {
            return null;
        }
        return gson.fromJson(el, clazz);
    }

    public <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        if (type.equals(String.class)) {
            return (T) json;
        }

        return gson.fromJson(json, type);
    }

    /**
     * A null element still yields null, because Gson returns null for a null tree.
     */
    public <T> T fromJson(JsonElement el, Type type) throws JsonSyntaxException {
        return gson.fromJson(el, type);
    }
}
