/*
 * A Gson deserializer that reads a JSON value as an Integer and falls back to 0 instead of
 * failing.
 */
package com.elrorio.library.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class IntSerializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {
        Integer intValue = 0;
        if (json == null) {
            return intValue;
        }
        try {
            // String primitives are parsed as well, so "12" gives 12; a value getAsInt rejects,
            // such as "abc" or an object, throws and yields 0.
            return json.getAsInt();
        } catch (Exception e) {
            return intValue;
        }
    }

}
