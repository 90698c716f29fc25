/*
 * Holds a process-wide set of OkHttp clients keyed by purpose, created once when the class is
 * first used, and hands out Calls from them. Both registered clients share the same 60-second
 * timeouts, connection retry, a resolver that never throws, and the interceptors listed in
 * ApiSettings at creation time.
 */
package com.elrorio.library.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求配置
 */
public class OkHttpRequestBuilder {
    /**
     * 请求
     */
    public static final String REQUEST_INSTANCE = "REQUEST_INSTANCE";
    /**
     * 下载
     */
    public static final String REQUEST_DOWNLOAD = "REQUEST_DOWNLOAD";
    public static final String OKHTTP_REFEREE = "OKHTTP_REFEREE";
    private static final int TIMEOUT_CONNECTION = 60 * 1000;  // ms
    private static final int TIMEOUT_READ = 60 * 1000;  // ms
    private static final int TIMEOUT_WRITE = 60 * 1000;  // ms
    private static OkHttpRequestBuilder sBuilder = new OkHttpRequestBuilder();

    /**
     * Filled in the constructor with one client for REQUEST_INSTANCE and one for REQUEST_DOWNLOAD.
     */
    protected Map<String, OkHttpClient> clients;

    public OkHttpRequestBuilder() {
        clients = new ConcurrentHashMap<>();
        clients.put(REQUEST_INSTANCE, newClient());
        clients.put(REQUEST_DOWNLOAD, newClient());
    }

    public static OkHttpRequestBuilder getInstance() {
        return sBuilder;
    }

    public OkHttpClient newClient() {
        return newBuilder().build();
    }

    public Call getCall(String key, Request request) throws IOException {
        // key must be REQUEST_INSTANCE or REQUEST_DOWNLOAD; other keys get null from the map and
        // newCall then fails.
        return clients.get(key).newCall(request);
    }

    private OkHttpClient.Builder newBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .dns(new DnsImpl())
                .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.MILLISECONDS);

        // The list is read once per client build, so interceptors added to ApiSettings later do
        // not reach clients already built.
        List<Interceptor> interceptorList = ApiSettings.getInstance().getInterceptorList();
        for (Interceptor interceptor : interceptorList) {
            builder.addInterceptor(interceptor);
        }
        return builder;
    }

    private static class DnsImpl implements Dns {
        @Override
        public List<InetAddress> lookup(String hostName) throws UnknownHostException {
            try {
                return Arrays.asList(InetAddress.getAllByName(hostName));
            } catch (Throwable tr) {
                return new ArrayList<>();
            }
        }
    }

}
