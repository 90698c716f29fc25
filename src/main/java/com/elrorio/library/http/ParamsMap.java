/*
 * A String map whose put stores null keys or values as empty strings.
 */
package com.elrorio.library.http;

import java.util.HashMap;

public class ParamsMap extends HashMap<String, String> {

    @Override
    public String put(String key, String value) {
        key = key == null ? "" : key;
        value = value == null ? "" : value;
        return super.put(key, value);
    }
}
