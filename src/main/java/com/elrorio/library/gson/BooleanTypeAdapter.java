/*
 * Gson adapter that reads Boolean fields from the JSON token types listed in the note below, and
 * writes them back as JSON booleans.
 */
package com.elrorio.library.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// Accepts booleans, numbers and strings; JSON null becomes false
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    public Boolean read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();

        switch (token) {
            case BOOLEAN:
                return Boolean.valueOf(reader.nextBoolean());
            case NUMBER:
                // nextInt throws NumberFormatException for a value such as 1.5; any whole number
                // other than 0 gives true.
                int value = reader.nextInt();
                return (value != 0) ? true : false;
            case STRING:
                // Boolean.valueOf(String) gives true only for "true" in any letter case, so "1" or
                // "yes" gives false.
                return Boolean.valueOf(reader.nextString());
            case NULL:
                reader.nextNull();
                return Boolean.valueOf(false);
        }

        // Reached for arrays, objects and the other non-value tokens.
        throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
    }

    public void write(JsonWriter writer, Boolean value) throws IOException {
        if (value == null) {
            // A null Boolean is written as JSON null, even though reading JSON null gives false.
            writer.nullValue();
            return;
        }

        writer.value(value.booleanValue());
    }
}
