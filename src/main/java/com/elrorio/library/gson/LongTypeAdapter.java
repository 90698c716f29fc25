/*
 * Gson adapter that reads Long fields leniently and writes them unchanged. JSON null, an empty
 * string and text that cannot be parsed all become 0.
 */
package com.elrorio.library.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter<Long> {
    public Long read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0L;
        }
        // nextString also returns a number token as text, so 42 and "42" both parse.
        String result = reader.nextString();
        if ("".equals(result)) {
            return 0L;
        }
        try {
            // A decimal such as "1.5" or a value outside the long range fails here and becomes 0L.
            return Long.parseLong(result);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public void write(JsonWriter writer, Long value) throws IOException {
        writer.value(value);
    }

}
