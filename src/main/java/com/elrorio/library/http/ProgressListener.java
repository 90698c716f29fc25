/*
 * Reports the bytes written so far, the total length, and whether they match.
 */
package com.elrorio.library.http;

/**
 * 上传进度
 */
public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
