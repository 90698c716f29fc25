/*
 * Builds a fixed footer view that shows a centered grey text line inside a FrameLayout, to mark
 * that a list has nothing more to load. Every constructor runs the same init, so the view looks
 * the same whether it is built in code or inflated from XML.
 */
package com.elrorio.library.base.recyclerView.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrorio.library.utils.UIUtils;

/**
 * Description:底部没有更多页面
 */
public class NoMoreView extends FrameLayout {

    public NoMoreView(Context context) {
        super(context);
        init(context);
    }

    public NoMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NoMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The text area fills the parent's width and takes a fixed height from
        // UIUtils.dip2px(context, 50), truncated to int.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UIUtils.dip2px(context, 50));
        layoutParams.gravity = Gravity.CENTER;
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        // The text is fixed here, and no setter changes it later.
        textView.setText("没有更多了");
        // TextView.setTextSize(float) reads the value in scaled pixels, so 13 follows the user's
        // font scale.
        textView.setTextSize(13);

        addView(textView, 0, layoutParams);
    }
}
