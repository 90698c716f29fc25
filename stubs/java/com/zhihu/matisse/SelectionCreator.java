/** Stand-in for Matisse (not served by any registry here): collects the picker options, then opens it. */
package com.zhihu.matisse;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Intent mOptions = new Intent();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        ArrayList<String> names = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            names.add(type.name());
        }
        mOptions.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, names);
        mOptions.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 1);
        mOptions.putExtra(MatisseActivity.EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mOptions.putExtra(MatisseActivity.EXTRA_THUMBNAIL_SCALE, 0.5f);
    }

    /** Numbers the picked items in tap order instead of ticking them. */
    public SelectionCreator countable(boolean countable) {
        mOptions.putExtra(MatisseActivity.EXTRA_COUNTABLE, countable);
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mOptions.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mOptions.putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation);
        return this;
    }

    /** Thumbnails are decoded at this fraction of the grid cell size. */
    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mOptions.putExtra(MatisseActivity.EXTRA_THUMBNAIL_SCALE, scale);
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        // An engine is not parcelable, so it is handed over in memory.
        MatisseActivity.sImageEngine = imageEngine;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        mOptions.putExtra(MatisseActivity.EXTRA_THEME, themeId);
        return this;
    }

    public void forResult(int requestCode) {
        mMatisse.start(mOptions, requestCode);
    }
}
