/*
 * Downloads a video in the background. startDownloadVideo checks the url and claims it in a
 * process-wide set guarded by its own lock, then fixes the target path and enqueues the request.
 * The network callback streams the body to a temp file and renames it. Every outcome, including a
 * failure to enqueue, ends in finish, which frees the url for a later attempt and posts the result
 * toast, plus a media scan on success, to the main thread.
 */
package com.elrorio.deyun.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elrorio.library.http.OkHttpRequestBuilder;
import com.elrorio.library.utils.UIToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 视频下载
 * Fetches the url with the library's download client into the app's Movies folder, named by the
 * content id, and tells the user how it went. A url already downloading is not started twice.
 */
public class DownloaderManagerUtil {
    private static final String TAG = "DownloaderManagerUtil";
    // 正在下载的地址
    private static final Set<String> sDownloading = new HashSet<>();

    /**
     * The application context, so an instance kept past its screen does not hold on to an
     * activity.
     */
    private final Context mContext;
    /**
     * OkHttp delivers enqueue callbacks on a background thread, so finish posts its UI work
     * through this main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DownloaderManagerUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @param videoUrl 视频地址
     * @param id       内容id，用作文件名
     */
    public void startDownloadVideo(String videoUrl, String id) {
        if (TextUtils.isEmpty(videoUrl)) {
            UIToast.show(mContext, "下载地址为空");
            return;
        }
        synchronized (sDownloading) {
            // Set.add returns false when the url is already present, so a second request for a
            // running download only shows a toast; finish removes the entry.
            if (!sDownloading.add(videoUrl)) {
                UIToast.show(mContext, "正在下载中");
                return;
            }
        }
        final File target = new File(getDownloadDir(), fileName(videoUrl, id));
        UIToast.show(mContext, "开始下载");
        try {
            Request request = new Request.Builder().url(videoUrl).build();
            OkHttpRequestBuilder.getInstance().getCall(OkHttpRequestBuilder.REQUEST_DOWNLOAD, request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "download failed: " + videoUrl, e);
                    finish(videoUrl, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    File file = null;
                    // Try-with-resources closes the body even when saving throws. A non-2xx status
                    // or a missing body leaves file null, which finish reports as a failure.
                    try (ResponseBody body = response.body()) {
                        if (response.isSuccessful() && body != null) {
                            file = save(body.byteStream(), target);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "save failed: " + target, e);
                    }
                    finish(videoUrl, file);
                }
            });
        } catch (Exception e) {
            // A malformed url or any other error while building or enqueuing still releases the
            // url through finish.
            Log.e(TAG, "startDownloadVideo: ", e);
            finish(videoUrl, null);
        }
    }

    private File getDownloadDir() {
        // App-specific external storage needs no storage permission; when it is unavailable
        // (null), a folder under internal files is used.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * id加原扩展名，没有扩展名时用mp4
     */
    private static String fileName(String url, String id) {
        String path = url;
        // The query is cut first, so text after '?' never becomes the extension.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = ".mp4";
        int dot = name.lastIndexOf('.');
        // The extension is kept only if the dot is not the first character and the extension, dot
        // included, has at most five characters. For "clip", ".hidden" or "a.longext", .mp4 is
        // used.
        if (dot > 0 && name.length() - dot <= 5) {
            ext = name.substring(dot);
        }
        // Without an id, the current time in milliseconds names the file.
        String base = TextUtils.isEmpty(id) ? String.valueOf(System.currentTimeMillis()) : id;
        return "video_" + base + ext;
    }

    /**
     * Written to a temporary file first, so a broken download never leaves a partial video.
     */
    private static File save(InputStream in, File target) throws IOException {
        File temp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // An earlier file with the same name is removed so the rename can take its place.
        if (target.exists()) {
            target.delete();
        }
        // On a failed rename the temp file is dropped, and the exception makes onResponse report a
        // failure.
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("rename failed: " + target);
        }
        return target;
    }

    private void finish(String url, File file) {
        // The url is released at once, on the calling thread, before the UI work is posted.
        synchronized (sDownloading) {
            sDownloading.remove(url);
        }
        mHandler.post(() -> {
            if (file == null) {
                UIToast.show(mContext, "下载失败");
                return;
            }
            // 通知媒体库
            MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, null, null);
            UIToast.show(mContext, "视频已保存到" + file.getAbsolutePath());
        });
    }
}
