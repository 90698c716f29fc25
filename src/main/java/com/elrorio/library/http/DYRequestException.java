/*
 * Exception that carries a numeric code and a display message built from a format string.
 */
package com.elrorio.library.http;

import android.util.Log;

public class DYRequestException extends Exception {

    public int code;
    public String showMsg;

    public DYRequestException(int subCode,
            Throwable subThrowable, String stringRes) {
        code = subCode;
        // stringRes is the format and subCode its argument, so "code %d" with 404 gives "code
        // 404"; getMessage stays null.
        showMsg = String.format(stringRes, subCode);
        if (subThrowable != null) {
            Log.d("Exception", "errorMsg");
        }
    }
}
