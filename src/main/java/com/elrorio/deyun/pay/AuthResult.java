/*
 * Turns the map returned by an Alipay authorization call into typed fields. The constructor first
 * copies resultStatus, result and memo from the map. It then splits the result string on "&" into
 * name=value pairs and keeps result_code, auth_code and alipay_open_id. A null map or an empty
 * result leaves the fields that depend on it null.
 */
package com.elrorio.deyun.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果，来自AuthTask.authV2返回的Map。
 * result 是 "success=true&result_code=200&auth_code=xxx&alipay_open_id=xxx..." 形式的串，
 * 其中的值可能带双引号，removeBrackets为true时去掉。
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * Keys are matched exactly and case-sensitively, and other keys are ignored.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
        // Without a result string there is nothing to split, so resultCode, authCode and
        // alipayOpenId stay null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // A repeated name overwrites the earlier value, so the last one wins.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // A pair with no "=" (index -1) or with "=" first (index 0) has no name and is
            // skipped. A later "=" stays in the value: "a=b=c" gives name "a" and value "b=c".
            if (index <= 0) {
                continue;
            }
            String name = pair.substring(0, index);
            String value = pair.substring(index + 1);
            // With removeBrackets, auth_code="A1" is stored as A1.
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            switch (name) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "alipay_open_id":
                    alipayOpenId = value;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 去掉首尾的双引号
     */
    private static String removeBrackets(String value) {
        // At most one quote is stripped from each end. A lone "\"" becomes "" after this step, and
        // the end check then finds nothing to strip.
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result={" + result + "}";
    }
}
