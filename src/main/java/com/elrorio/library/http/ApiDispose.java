/*
 * Hooks for the default params, default headers, repeat time and retry count given to each
 * request's HTTP client.
 */
package com.elrorio.library.http;

import java.util.Map;

/**
 * <p>你可对 在此接口定义的内容进行具体实现</p>
 */
public interface ApiDispose {
    Map<String, String> getDefaultParams();

    Map<String, String> getDefaultHeaders();

    int getMaxRepeatTime();

    int getReTryCount();
}
