package com.elrorio.library.http;

/**
 * Receives an error code and message for default error handling.
 */
public interface IDefaultError {

    /**
     * @param code    错误码
     * @param message 错误消息
     */
    void onDefaultError(int code, String message);
}
