/** Stand-in for the QQ open SDK (not served here): QQ is never available, so sign-in and share are reported as cancelled. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
