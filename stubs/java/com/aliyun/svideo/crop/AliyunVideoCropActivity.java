/** Stand-in for the Aliyun short-video crop screen (not served here): a video editor, so the picked video is handed back unchanged. */
package com.aliyun.svideo.crop;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.svideo.crop.bean.AlivcCropInputParam;
import com.aliyun.svideo.crop.bean.AlivcCropOutputParam;

import java.io.File;

/**
 * Nothing is trimmed or re-encoded: the result is the input path, starting at 0, with the video's
 * own duration read by MediaMetadataRetriever. A missing or unreadable file is answered with
 * RESULT_CANCELED and no data.
 */
public class AliyunVideoCropActivity extends Activity {

    public static final String EXTRA_INPUT_PARAM = "inputParam";
    public static final String EXTRA_OUTPUT_PARAM = "outputParam";

    public static void startVideoCropForResult(Activity activity, AlivcCropInputParam param, int requestCode) {
        Intent intent = new Intent(activity, AliyunVideoCropActivity.class);
        intent.putExtra(EXTRA_INPUT_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlivcCropInputParam param = (AlivcCropInputParam) getIntent().getSerializableExtra(EXTRA_INPUT_PARAM);
        String path = param == null ? null : param.getPath();
        long duration = TextUtils.isEmpty(path) || !new File(path).isFile() ? 0 : readDuration(path);
        if (duration > 0) {
            Intent data = new Intent();
            data.putExtra(EXTRA_OUTPUT_PARAM, new AlivcCropOutputParam(path, duration, 0));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Milliseconds, or 0 when the file has no readable duration. */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
