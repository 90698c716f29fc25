/*
 * Holds the network settings for the whole process in one eagerly created shared instance. Each
 * setter stores its value and returns that shared instance, so calls can be chained from
 * getInstance(). The getters hand out the stored objects themselves, including the live
 * interceptor and domain lists.
 */
package com.elrorio.library.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;

/**
 * <p>web api 参数配置类</p>
 */
public class ApiSettings {

    private static ApiSettings mApiSetting = new ApiSettings();
    private SSLSocketFactory sSSLSocketFactory;
    private IDefaultError defaultError;
    /**
     * Debug mode is on until setDebug(false) is called.
     */
    private boolean sDebug = true;

    /**
     * getInterceptorList returns this same list, so interceptors added later are visible to anyone
     * who already holds it.
     */
    private List<Interceptor> interceptorList = new ArrayList<>();

    private List<String> mSafeDomain = new ArrayList<>();

    public static ApiSettings getInstance() {
        return mApiSetting;
    }

    /**
     * 设置证书(使用自定义证书)
     */
    public ApiSettings setCertificates(InputStream... certificates) {
        // Replaces any earlier factory with the one CertificatesParser builds from all the given
        // streams.
        sSSLSocketFactory = CertificatesParser.parseCertificates(certificates);
        // The setters return the shared instance rather than this, so chaining always continues on
        // the singleton.
        return mApiSetting;
    }

    public ApiSettings setDefaultErrorImpl(IDefaultError defaultError) {
        this.defaultError = defaultError;
        return mApiSetting;
    }

    public IDefaultError getDefaultError() {
        return defaultError;
    }


    public SSLSocketFactory getSSLSocketFactory() {
        return sSSLSocketFactory;
    }

    public boolean isDebug() {
        return sDebug;
    }

    public ApiSettings setDebug(boolean debug) {
        sDebug = debug;
        return mApiSetting;
    }

    public ApiSettings addInterceptor(Interceptor interceptor) {
        interceptorList.add(interceptor);
        return mApiSetting;
    }

    public List<Interceptor> getInterceptorList() {
        return interceptorList;
    }

    //设置安全域名列表
    public ApiSettings setSafeDomainList(List<String> safeDomains) {
        // The given list replaces the current one and is kept by reference.
        this.mSafeDomain = safeDomains;
        return mApiSetting;
    }

    public List<String> getSafeDomainList() {
        return mSafeDomain;
    }
}
