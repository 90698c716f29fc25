package com.elrorio.library.http;

/**
 * 请求回调，全部在主线程回调
 */
public class RequestCallback<T> {

    public void onSuccess(int code, T data) {
    }

    /**
     * Errors go to the default handler set in ApiSettings (for example 4003: log in again).
     */
    public void onError(int code, String msg) {
        IDefaultError defaultError = ApiSettings.getInstance().getDefaultError();
        if (defaultError != null) {
            defaultError.onDefaultError(code, msg);
        }
    }

    public void onFinish() {
    }

    public void onCancel() {
    }
}
