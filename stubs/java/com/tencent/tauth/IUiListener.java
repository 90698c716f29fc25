/** Stand-in for the QQ open SDK (not served here): what sign-in and share report to. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
