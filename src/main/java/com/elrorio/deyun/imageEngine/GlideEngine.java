/*
 * Plugs Glide into the image picker's ImageEngine interface, so the picker's thumbnails, full
 * images and GIFs are all loaded through Glide. Each method builds a new Glide request bound to
 * the given context's lifecycle and draws the result into the given ImageView. Thumbnails are
 * square, fixed-size static bitmaps, while full images use the requested width and height at high
 * priority.
 */
package com.elrorio.deyun.imageEngine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap decodes only a still bitmap, scaled to resize by resize pixels and
        // center-cropped to fill the square, with a 300 ms cross-fade once loaded.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(placeholder)
                        .override(resize, resize)
                        .centerCrop()
                )
                .transition(BitmapTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Same pipeline as loadThumbnail; because of asBitmap a GIF thumbnail shows a still frame,
        // not an animation.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(placeholder)
                        .override(resize, resize)
                        .centerCrop()
                )
                .transition(BitmapTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Without asBitmap Glide chooses the drawable type itself, so a Drawable cross-fade is
        // needed here rather than the Bitmap one used for thumbnails.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .priority(Priority.HIGH)
                        .override(resizeX, resizeY)
                        .centerCrop()
                )
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {

        // asGif keeps the animation; no transition is set, so the first frame appears without a
        // fade.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .priority(Priority.HIGH)
                        .override(resizeX, resizeY)
                        .centerCrop()
                )
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Returning true lets the picker call loadGifImage, which animates through asGif.
        return true;
    }
}
