/*
 * Gson deserializer that reads a JSON element as a Double and gives 0 when it cannot.
 */
package com.elrorio.library.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DoubleSerializer implements JsonDeserializer<Double> {

    @Override
    public Double deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        try {
            // A numeric string such as "1.5" parses, while JSON null, objects, arrays and
            // non-numeric text throw and end up as 0.
            return json == null ? 0 : json.getAsDouble();
        } catch (Exception old) {
            return 0d;
        }
    }
}
