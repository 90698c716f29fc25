/*
 * A Gson deserializer that reads a JSON value as a Float and falls back to 0 instead of failing.
 */
package com.elrorio.library.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FloatSerializer implements JsonDeserializer<Float> {

    @Override
    public Float deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        Float floatValue = 0.0f;
        if (json == null) {
            return floatValue;
        }
        try {
            // getAsFloat parses string primitives too, so "1.5" gives 1.5f, while "abc" or an
            // array throws and the catch returns 0.
            return json.getAsFloat();
        } catch (Exception e) {
            return floatValue;
        }
    }

}
