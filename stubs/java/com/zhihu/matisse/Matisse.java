/** Stand-in for Matisse (not served by any registry here): opens a plain media picker and reads back its result. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.ui.MatisseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry point: Matisse.from(activity).choose(types)...forResult(code). The picker answers with
 * RESULT_OK and the chosen Uris under EXTRA_RESULT_SELECTION.
 */
public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final WeakReference<Activity> mActivity;

    private Matisse(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * The Uris picked, in the order they were tapped; empty when the intent carries none.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = data == null ? null : data.<Uri>getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<Uri>() : result;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    void start(Intent options, int requestCode) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        options.setClass(activity, MatisseActivity.class);
        activity.startActivityForResult(options, requestCode);
    }
}
