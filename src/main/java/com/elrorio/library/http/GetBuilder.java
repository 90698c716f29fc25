/*
 * Collects a URL, headers, caller params and default params through chained setters, then builds
 * an OkHttp GET request. Its query string carries the params plus a _tokendata value derived from
 * the default params. Setters may be called in any order, but url must be set before build.
 */
package com.elrorio.library.http;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * GET表单参数生成
 */
public class GetBuilder {

    private String url;

    private Map<String, String> headers;

    private Map<String, String> defaultParams;

    private Map<String, String> params;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Keeps the given map itself, so later headers(key, value) calls write into it, and any pairs
     * added earlier are dropped.
     */
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public GetBuilder headers(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
        return this;
    }

    public GetBuilder defaultParams(Map<String, String> defaultParams) {
        this.defaultParams = defaultParams;
        return this;
    }

    public GetBuilder defaultParams(String key, String value) {
        if (defaultParams == null) {
            defaultParams = new HashMap<String, String>();
        }
        defaultParams.put(key, value);
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public GetBuilder params(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
        return this;
    }

    public Request build() {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                builder.add(key, headers.get(key));
            }
        }

        String defaultParamStr = EncryptionManager.buildDefaultParamsStr(defaultParams);

        // buildUpon keeps any query already in url; e.g. url ".../p?a=1" with params {b=2} yields
        // ".../p?a=1&b=2&_tokendata=…", with values percent-encoded.
        Uri.Builder urlBuilder = Uri.parse(url).buildUpon();

        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                urlBuilder.appendQueryParameter(key, params.get(key));
            }
        }
        // Appended on every build, even with no default params, and always after the caller's
        // params.
        urlBuilder.appendQueryParameter("_tokendata", defaultParamStr);
        return new Request.Builder().url(urlBuilder.toString()).headers(builder.build()).get().build();
    }
}
