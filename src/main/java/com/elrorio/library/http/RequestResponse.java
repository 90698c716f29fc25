/*
 * Holds one parsed request result: the code ec, the message em, the raw body text, and the body
 * converted to a bean of type T.
 */
package com.elrorio.library.http;

/**
 * 解析后的请求结果
 */
public class RequestResponse<T> {
    private int ec;
    private String em;
    private String body;
    private T bean;

    public int getEc() {
        return ec;
    }

    public void setEc(int ec) {
        this.ec = ec;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    /**
     * Success is decided from ec alone by BaseRequest.isSuccess, whatever the body or bean hold.
     */
    public boolean isSuccess() {
        return BaseRequest.isSuccess(ec);
    }
}
