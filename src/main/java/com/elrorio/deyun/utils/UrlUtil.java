/*
 * Splits a URL into the part before '?' and a map of its query parameters, where a later duplicate
 * key replaces an earlier one.
 */
package com.elrorio.deyun.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    public static UrlEntity parse(String url) {
        UrlEntity urlEntity = new UrlEntity();
        if (url == null) {
            return urlEntity;//如果url字符串为null，那么直接返回
        }
        url = url.trim();
        if (url.equals("")) {
            return urlEntity;
        }
        // Only the text between the first and second '?' is parsed; "a?" splits into one piece, so
        // params stays null.
        String[] strings = url.split("\\?");
        urlEntity.baseUrl = strings[0];
        if (strings.length == 1) {
            return urlEntity;
        }
        String[] split = strings[1].split("&");
        urlEntity.params = new HashMap<>();
        for (String str : split) {
            // The limit of 2 keeps any further '=' in the value, so "k=a=b" maps k to "a=b".
            String[] split1 = str.split("=", 2);
            //没有值的参数（如"a"或"a="）按空字符串处理
            urlEntity.params.put(split1[0], split1.length > 1 ? split1[1] : "");
        }
        return urlEntity;
    }

    public static class UrlEntity {
        public String baseUrl;
        public Map<String, String> params;
    }
}
