/*
 * Runs one HTTP request built from a URL, headers, params and optional files, merged with defaults
 * from an ApiDispose. getSync and postSync check the host and network, execute synchronously with
 * retries, and turn any exception into a Response with an error code. downLoad sends the same GET
 * once on the download client, and cancel stops the last executed Call.
 */
package com.elrorio.library.http;

import com.elrorio.library.utils.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

public class OKHttpClient implements IHttpClient {
    private String mUrl;
    private Map<String, String> mHeaders = new HashMap<>();
    private Map<String, String> mParams = new HashMap<>();
    private Map<String, String> mDefaultParams = new HashMap<>();
    private FormFile[] mFiles;
    private int mReTryCount;
    private int mMaxRepeatTime;
    private Call mCall;

    /**
     * Defaults are loaded first, so a caller header with the same name as a default header
     * replaces it; headers and params must not be null because putAll is applied to them.
     */
    public OKHttpClient(String url, Map<String, String> headers, Map<String, String> params, FormFile[] files, ApiDispose apiDispose) {
        initDefault(apiDispose);
        mUrl = url;
        mHeaders.putAll(headers);
        mParams.putAll(params);
        mFiles = files;
    }

    private void initDefault(ApiDispose apiDispose) {
        if (apiDispose == null) {
            apiDispose = new DefaultApiDispose();
        }

        Map<String, String> defaultHeaders = apiDispose.getDefaultHeaders();
        if (defaultHeaders != null) {
            mHeaders.putAll(defaultHeaders);
        }

        // Replaces the initial empty map with the ApiDispose's own map, which GetBuilder and
        // PostFormBuilder later receive as is.
        mDefaultParams = apiDispose.getDefaultParams();
        mReTryCount = apiDispose.getReTryCount();
        mMaxRepeatTime = apiDispose.getMaxRepeatTime();
    }

    @Override
    public Response postSync() {
        Response response;
        try {
            response = requestSync(true);
        } catch (Exception e) {
            // DYRequestException keeps its own code and showMsg; any other exception, including an
            // InterruptedException from the retry sleep, becomes code -1999 with its message.
            if (e instanceof DYRequestException) {
                DYRequestException translateException = (DYRequestException) e;
                response = new Response(translateException.code, translateException.showMsg, null);
            } else {
                response = new Response(-1999, e.getMessage(), null);
            }
        }
        return response;
    }

    @Override
    public Response getSync() {
        Response response;
        try {
            response = requestSync(false);
        } catch (Exception e) {
            if (e instanceof DYRequestException) {
                DYRequestException translateException = (DYRequestException) e;
                response = new Response(translateException.code, translateException.showMsg, null);
            } else {
                response = new Response(-1999, e.getMessage(), null);
            }
        }
        return response;
    }

    @Override
    public void downLoad(DownLoadCallback callback) throws IOException {
        OkHttpRequestBuilder.getInstance().getCall(OkHttpRequestBuilder.REQUEST_DOWNLOAD, buildDownLoadRequest()).enqueue(callback);
    }

    @Override
    public okhttp3.Response downLoad() throws IOException {
        return OkHttpRequestBuilder.getInstance().getCall(OkHttpRequestBuilder.REQUEST_DOWNLOAD, buildDownLoadRequest()).execute();
    }

    private Request buildGetRequest() {
        return new GetBuilder()
                .headers(mHeaders)
                .defaultParams(mDefaultParams)
                .params(mParams)
                .url(mUrl)
                .build();
    }

    private Request buildPostRequest() {
        return new PostFormBuilder()
                .url(mUrl)
                .headers(mHeaders)
                .params(mParams)
                .defaultParams(mDefaultParams)
                .files(mFiles)
                .build();
    }

    private Request buildDownLoadRequest() {
        return new GetBuilder()
                .headers(mHeaders)
                .params(mParams)
                .defaultParams(mDefaultParams)
                .url(mUrl)
                .build();
    }

    private Response requestSync(boolean isPost) throws Exception {
        final long reqStart = System.currentTimeMillis();
        Request request;
        if (isPost) {
            request = buildPostRequest();
        } else {
            request = buildGetRequest();
        }
        // an empty safe domain list allows every host
        boolean haveDomain = ApiSettings.getInstance().getSafeDomainList().size() == 0;
        String host = request.url().host();
        for (String safeDomain : ApiSettings.getInstance().getSafeDomainList()) {
            // Pattern.matches needs the whole host to match the regex, not just a part; one
            // matching entry is enough.
            if (Pattern.matches(safeDomain, host)) {
                haveDomain = true;
            }
        }
        if (!haveDomain) {
            throw new DYRequestException(-1005, null, "非法请求");
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            throw new DYRequestException(-1002, null, "当前网络不可用，请检查");
        }

        // mReTryCount counts extra attempts: with 2, i runs 0, 1, 2, so up to three calls; a
        // negative count skips the loop and reaches the -1004 throw.
        for (int i = 0; i <= mReTryCount; i++) {
            try {
                // Stored each attempt so cancel reaches the Call now running.
                mCall = OkHttpRequestBuilder.getInstance().getCall(OkHttpRequestBuilder.REQUEST_INSTANCE, request);
                okhttp3.Response result = mCall.execute();
                if (!result.isSuccessful()) {
                    // The body is closed before throwing; the throw lands in the catch below, so
                    // an HTTP error status is retried like an I/O failure and surfaces wrapped in
                    // -1003.
                    result.body().close();
                    throw new DYRequestException(-1001, null, "网络请求失败，请稍后重试");
                }
                return new Response(result.code(), result.message(), result.body().string());
            } catch (Exception e) {
                long now = System.currentTimeMillis();
                // Stops on the last attempt or once over mMaxRepeatTime ms have passed since
                // reqStart; with 5000 ms and failures at 3 s and 6 s, the second failure ends it.
                if (i >= mReTryCount || (now - reqStart) > mMaxRepeatTime) {
                    throw new DYRequestException(-1003, e, "网络请求失败，请稍后重试");
                }

                // Network loss between attempts ends retrying with -1002 instead of sleeping.
                if (!NetworkUtil.isNetworkAvailable()) {
                    throw new DYRequestException(-1002, null, "当前网络不可用，请检查");
                }
                Thread.sleep(1000);
            }
        }
        throw new DYRequestException(-1004, null, "网络请求失败，请稍后重试");
    }

    @Override
    public void cancel() {
        // Only a Call that has started is cancelled; mCall is cleared so a second cancel does
        // nothing.
        if (mCall != null && mCall.isExecuted()) {
            mCall.cancel();
            mCall = null;
        }
    }
}
