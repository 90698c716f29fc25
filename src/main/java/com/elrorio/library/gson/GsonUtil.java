/*
 * Builds a new Gson on each call, with custom adapters for booleans and the four number types.
 */
package com.elrorio.library.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson for local storage, lenient with numbers and booleans written as text.
 */
public class GsonUtil {

    public static Gson createGson() {
        // Gson picks a registered adapter by exact type, so primitive and boxed forms each need an
        // entry; without the primitive one, an int field would fall back to the default adapter.
        return new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntTypeAdapter())
                .registerTypeAdapter(int.class, new IntTypeAdapter())
                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                .registerTypeAdapter(long.class, new LongTypeAdapter())
                .registerTypeAdapter(Float.class, new FloatTypeAdapter())
                .registerTypeAdapter(float.class, new FloatTypeAdapter())
                .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                .create();
    }
}
