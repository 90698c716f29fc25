package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;

/**
 * 下载开屏广告图或分享图。Used only through downLoad(...), which GETs the absolute url given here
 * (with the common parameters in the _tokendata query) instead of a path on the API host.
 */
public class DownServerAdRequest extends BaseApiRequest {

    private final String mDownUrl;

    public DownServerAdRequest(String url) {
        mDownUrl = url;
    }

    /**
     * The url is already absolute, so the API host is not prepended.
     */
    @Override
    protected String getUrl() {
        return mDownUrl;
    }

    /**
     * Not used, because getUrl is overridden; RequestConstants has no path for this request.
     */
    @Override
    protected String getPath() {
        return "";
    }
}
