/*
 * A loading indicator that inflates its layout and sets a repeating diagonal shake on the iv_fly
 * image as soon as it is built, then clears that animation when the view leaves the window.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrorio.deyun.R;

public class LoadingAnimView extends FrameLayout {
    public LoadingAnimView(Context context) {
        this(context,null);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing stops the long-repeating shake once the view is detached.
        ivFly.clearAnimation();
    }

    public LoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_new_loading,this);

        ivFly = findViewById(R.id.iv_fly);

        startAnim();
    }

    /**
     * Assigned in the constructor before startAnim, and used again by onDetachedFromWindow.
     */
    private ImageView ivFly;



    private void startAnim(){
        ivFly.setAnimation(shakeAnimation(6));
    }




    public static Animation shakeAnimation(int CycleTimes) {
        // Offsets up to 8 px on both axes. The cycle interpolator swings the offset between -8 and
        // 8, CycleTimes times per 2.5 s run, so 6 gives about 417 ms per swing.
        Animation translateAnimation = new TranslateAnimation(0, 8, 0, 8);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        // 动画重复执行的次数100000
        translateAnimation.setRepeatCount(100000);
        // 动画持续时间2.5s
        translateAnimation.setDuration(2500);
        return translateAnimation;
    }


}
