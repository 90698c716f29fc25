/*
 * Gson adapter that reads Double fields leniently and writes them unchanged. JSON null, an empty
 * string and text that cannot be parsed all become 0.
 */
package com.elrorio.library.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter<Double> {
    public Double read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0d;
        }
        // nextString also accepts a number token and returns its text, so both 1.5 and "1.5" parse
        // the same way.
        String result = reader.nextString();
        if ("".equals(result)) {
            return 0d;
        }
        try {
            return Double.parseDouble(result);
        } catch (Exception e) {
            // Bad input such as "abc" only prints a stack trace and gives 0; it never fails the
            // whole parse.
            e.printStackTrace();
            return 0d;
        }
    }

    public void write(JsonWriter writer, Double value) throws IOException {
        writer.value(value);
    }

}
