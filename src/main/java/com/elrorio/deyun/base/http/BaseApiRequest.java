/*
 * Base for the app's API requests: a subclass supplies only a path, and this class builds the full
 * URL and installs a provider that adds common identifying parameters. One saved test flag picks
 * both host and scheme, so the dev host is reached over plain HTTP and the release host over
 * HTTPS. Each getDefaultParams call builds a new map, so session, uid and request time are read at
 * that moment.
 */
package com.elrorio.deyun.base.http;

import android.os.Build;
import android.util.Log;

import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.library.SystemDefaults;
import com.elrorio.library.http.BaseRequest;
import com.elrorio.library.http.DefaultApiDispose;
import com.elrorio.library.utils.AppContext;
import com.elrorio.library.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * API请求基类
 *
 */
public abstract class BaseApiRequest<T> extends BaseRequest<T> {
    public BaseApiRequest() {
        setApiDispose(new DefaultApiDispose() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                // An empty map rather than null, so no extra headers are sent.
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getDefaultParams() {
                Map<String, String> params = new HashMap<>();
                params.put("_appid", "21");
                params.put("_appversion", "1.1.9");
                params.put("_accesstoken", SimpleUser.getSession());
                params.put("_requesttime", String.valueOf(System.currentTimeMillis()));
                params.put("_uid", SimpleUser.getUid());
                params.put("_device", Build.MODEL);
                params.put("_systemver", Build.VERSION.RELEASE);
                params.put("_did", DeviceUtil.getDid(AppContext.getContext()));
                params.put("_device_token", SystemDefaults.getInstance()
                        .getValue("UM_TOKEN", ""));
                params.put("_channel", DeviceUtil.getChannel());
                return params;
            }
        });
    }

    /**
     * Appended directly after the host with no separator, so it must begin with a slash, as the
     * RequestConstants paths do.
     */
    protected abstract String getPath();

    @Override
    protected String getUrl() {
        String domain = SystemDefaults.getInstance().getValue(
                "BOOLEAN_TEST", false) ? RequestConstants.HOST_DEV
                : RequestConstants.HOST_RELEASE;
        String protocol = SystemDefaults.getInstance().getValue(
                "BOOLEAN_TEST", false) ? RequestConstants.HTTP
                : RequestConstants.HTTPS;
        // getPath is called twice, once for the log and once for the result, so it must return the
        // same value both times.
        Log.v("liming", "网络请求url" + String.format("%s%s%s", protocol, domain, getPath()));
        return String.format("%s%s%s", protocol, domain, getPath());
    }
}
