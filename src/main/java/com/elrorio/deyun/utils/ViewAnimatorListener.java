package com.elrorio.deyun.utils;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * An animator listener that keeps the animated view at hand as v; override only what is needed.
 */
public class ViewAnimatorListener extends AnimatorListenerAdapter {

    protected final View v;

    public ViewAnimatorListener(View v) {
        this.v = v;
    }
}
