/*
 * Wraps Glide with a lifecycle guard. Every ImageView and background loader first gets a
 * RequestManager from with, which unwraps the view's context to its Activity and returns null for
 * a finishing or destroyed one; the call then does nothing. Loads go into an ImageView with an
 * optional circle or rounded-corner transform, or into a view's background through a custom
 * target. loadBitmap instead blocks on a worker thread using the application context.
 */
package com.elrorio.deyun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrorio.deyun.R;
import com.elrorio.library.utils.AppContext;

import java.lang.ref.WeakReference;

/**
 * 图片加载（Glide）
 * Loads are tied to the view's screen; a view whose activity is already gone is skipped.
 */
public class ImgLoadUtil {
    private static final String TAG = "ImgLoadUtil";

    /**
     * 圆形头像，地址为空时显示默认头像
     */
    public static void avatar(ImageView view, String url) {
        // An empty url loads the default drawable itself, circle-cropped, so the avatar stays
        // round. Otherwise the default drawable is both the placeholder and the error image.
        RequestManager manager = with(view);
        if (manager == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            manager.load(R.drawable.iv_default_avatar).transform(new CircleCrop()).into(view);
            return;
        }
        manager.load(url)
                .transform(new CircleCrop())
                .placeholder(R.drawable.iv_default_avatar)
                .error(R.drawable.iv_default_avatar)
                .into(view);
    }

    public static void loadIntoView(ImageView view, String url) {
        loadIntoView(view, url, false);
    }

    /**
     * @param circle true裁成圆形
     */
    public static void loadIntoView(ImageView view, String url, boolean circle) {
        RequestManager manager = with(view);
        if (manager == null) {
            return;
        }
        if (circle) {
            manager.load(url).transform(new CircleCrop()).into(view);
        } else {
            manager.load(url).into(view);
        }
    }

    /**
     * @param radius 圆角，像素
     */
    public static void loadIntoViewWithCorner(ImageView view, String url, int radius) {
        RequestManager manager = with(view);
        if (manager == null) {
            return;
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image. A
        // radius of 0 or less gives a plain centre crop.
        if (radius > 0) {
            manager.load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
        } else {
            manager.load(url).centerCrop().into(view);
        }
    }

    /**
     * 加载为View的背景。The view is only weakly held, so a closed screen is not kept alive by the load.
     */
    public static void loadIntoBackground(WeakReference<? extends View> reference, String url) {
        // A null reference, a cleared reference or an empty url ends the call quietly.
        View view = reference == null ? null : reference.get();
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        RequestManager manager = with(view);
        if (manager == null) {
            return;
        }
        // CustomViewTarget keeps the request on the view, so a later load into the same view
        // replaces this one. The drawable is set as the background, not as an image source.
        manager.load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The view is looked up again when the drawable arrives, since it may be gone by
                // then.
                View target = reference.get();
                if (target != null) {
                    target.setBackground(resource);
                }
            }

            // A failed load leaves the current background as it is.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // When Glide clears the request, the background is set to the placeholder, which
                // is null here because none is given. This keeps a released bitmap from being
                // drawn.
                View target = reference.get();
                if (target != null) {
                    target.setBackground(placeholder);
                }
            }
        });
    }

    /**
     * 同步加载图片，只能在子线程调用
     *
     * @return 失败返回null
     */
    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // submit().get() blocks until decoding ends, and Glide throws if it is called on the
            // main thread. Any exception, including a failed load or an interrupt, gives null.
            return Glide.with(AppContext.getContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            Log.e(TAG, "loadBitmap: " + url, e);
            return null;
        }
    }

    /**
     * Glide for the view, or null when its activity is finishing or destroyed (Glide refuses those).
     */
    private static RequestManager with(View view) {
        if (view == null) {
            return null;
        }
        Activity activity = findActivity(view.getContext());
        // A context with no Activity behind it, such as the application context, is let through to
        // Glide.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return null;
        }
        return Glide.with(view);
    }

    private static Activity findActivity(Context context) {
        // Walks the ContextWrapper chain, since a view's context may wrap its Activity, for
        // example in a theme wrapper. The walk stops at the first base context that is not a
        // wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
