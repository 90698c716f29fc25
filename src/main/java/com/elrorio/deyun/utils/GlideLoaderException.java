/*
 * Unchecked exception that carries a Drawable to use as the error image; it has no message or
 * cause of its own.
 */
package com.elrorio.deyun.utils;

import android.graphics.drawable.Drawable;

public class GlideLoaderException extends RuntimeException {
        private final Drawable mErrorDrawable;

    public GlideLoaderException(Drawable errorDrawable) {
        mErrorDrawable = errorDrawable;
    }

    public Drawable getErrorDrawable() {
        return mErrorDrawable;
    }

    }
