/*
 * A Gson deserializer that reads a JSON value as a Long and falls back to 0 instead of failing.
 */
package com.elrorio.library.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LongSerializer implements JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException {
        Long longValue = 0L;
        if (json == null) {
            return longValue;
        }
        try {
            // String primitives are parsed as well, so "42" gives 42L; a value getAsLong rejects,
            // such as "abc" or an array, throws and yields 0.
            return json.getAsLong();
        } catch (Exception e) {
            return longValue;
        }
    }

}
