package com.elrorio.library.http;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Packs the common parameters into the single _tokendata value: a JSON object, Base64 in its
 * URL-safe form, so it can stand in a query string as it is.
 */
public class EncryptionManager {

    public static String buildDefaultParamsStr(Map<String, String> params) {
        JSONObject json = params == null ? new JSONObject() : new JSONObject(params);
        return Base64.encodeToString(json.toString().getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
