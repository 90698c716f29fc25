/*
 * Gson deserializer that maps a JSON element to a Boolean, trying it as a number first and as a
 * boolean second. It gives false when neither works.
 */
package com.elrorio.library.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BooleanSerializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        try {
            // Numbers are truncated first: 2 gives true and 0.5 gives false. The boolean true
            // fails getAsInt and is read by getAsBoolean, while objects and JSON null fail both
            // reads and give false.
            return json.getAsInt() == 0 ? false : true;
        } catch (Exception ignored) {
            try {
                return json.getAsBoolean();
            } catch (Exception old) {
                return false;
            }
        }
    }
}
