package com.elrorio.deyun.utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtil {

    /**
     * A fade of the view's alpha from one value to another; the caller starts it.
     */
    public static ObjectAnimator alpha(View view, long duration, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(duration);
        return animator;
    }
}
