/*
 * Default ApiDispose with no extra params, a fixed header set and fixed numbers for repeat time
 * and retry count.
 */
package com.elrorio.library.http;

import com.elrorio.library.SystemDefaults;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认APP api 相关设置
 *
 */

public class DefaultApiDispose implements ApiDispose {
    @Override
    public Map<String, String> getDefaultParams() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> getDefaultHeaders() {
        final Map<String, String> headers = new HashMap<>();
        // The cookie and User-Agent values are read from SystemDefaults on every call, with ""
        // when no value is stored.
        headers.put("cookie", SystemDefaults.getInstance().getValue("cookie", ""));//读取cookie
        headers.put("Content-Encoding", "gizp");
        headers.put("User-Agent", SystemDefaults.getInstance().getValue("User-Agent", ""));
        return headers;
    }

    @Override
    public int getMaxRepeatTime() {
        return 20000;
    }

    @Override
    public int getReTryCount() {
        // A fixed retry count of 3.
        return 3;
    }
}
