package com.elrorio.library.http;

/**
 * 声    明: 请求类型
 */
public enum HttpMethod {
    /**
     * 1.GET方式，2.POST方式
     */
    GET, POST
}
