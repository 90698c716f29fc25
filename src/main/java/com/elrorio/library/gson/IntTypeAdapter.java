/*
 * Gson adapter for Integer fields that reads them leniently and writes them back unchanged.
 */
package com.elrorio.library.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient integer parsing: null, empty or non-numeric input becomes 0.
 */
public class IntTypeAdapter extends TypeAdapter<Integer> {
    public Integer read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }
        // nextString also accepts number tokens, so 7 and "7" are treated the same; a boolean
        // token makes nextString throw instead.
        String result = reader.nextString();
        if ("".equals(result)) {
            return 0;
        }
        try {
            // parseInt rejects decimals and overflow: "3.5" and "2147483648" both end in the catch
            // and give 0.
            return Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void write(JsonWriter writer, Integer value) throws IOException {
        writer.value(value);
    }

}
