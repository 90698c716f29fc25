/*
 * Declares the HTTP client calls: synchronous post and get that return the Response wrapper, two
 * download forms, and cancel.
 */
package com.elrorio.library.http;

import java.io.IOException;

/**
 * 网络请求客户端
 */
public interface IHttpClient {

    Response postSync();

    Response getSync();

    /**
     * The callback form hands the result to a DownLoadCallback; the other form returns OkHttp's
     * raw response.
     */
    void downLoad(DownLoadCallback callback) throws IOException;

    okhttp3.Response downLoad() throws IOException;

    void cancel();

    /**
     * Transport result: code is the HTTP status on success, or a client code (-1001..-1005, -1999)
     * on failure.
     */
    class Response {
        public int code;
        public String msg;
        public String body;

        public Response(int code, String msg, String body) {
            this.code = code;
            this.msg = msg;
            this.body = body;
        }

        public boolean isSuccessful() {
            // Only 2xx counts: 204 passes, 304 does not, and the negative client codes never do.
            return code >= 200 && code < 300;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getBody() {
            return body;
        }
    }
}
