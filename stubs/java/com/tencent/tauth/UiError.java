/** Stand-in for the QQ open SDK (not served here): QQ is never available, so sign-in and share are reported as cancelled. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
