/*
 * Gives empty default handlers for OkHttp's failure and response callbacks, so subclasses override
 * only what they need.
 */
package com.elrorio.library.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载回调，在OkHttp的线程中回调
 */
public class DownLoadCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
    }
}
