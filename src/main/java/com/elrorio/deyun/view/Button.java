/*
 * A button whose backgrounds are each wrapped in AutoDrawable, so they dim when pressed or
 * disabled.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 普通按钮。背景和 ImageButton 一样用 AutoDrawable 包一层，按下和不可用时自动变淡。
 */
public class Button extends AppCompatButton {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * View.setBackground and setBackgroundResource both end here, so XML and code backgrounds are
     * wrapped. Each call makes a new wrapper.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // 没有背景时保持没有背景
        super.setBackgroundDrawable(background == null ? null : new AutoDrawable(background));
    }
}
