/** Stand-in for the QQ open SDK (not served here): the error a listener may get. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
