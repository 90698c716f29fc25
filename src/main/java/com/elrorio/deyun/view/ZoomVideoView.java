package com.elrorio.deyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that sizes itself to the video's aspect ratio (width / height) within the space it
 * is given. The resize modes are: 0 fit inside, 1 keep the width, 2 keep the height, 3 fill the
 * space (ratio ignored), 4 cover the space (ratio kept, overflow cut off by the parent).
 */
public class ZoomVideoView extends TextureView {

    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    /** 0 until a ratio is set: then the view just takes its measured size. */
    private float mAspectRatio;
    private int mResizeMode = RESIZE_MODE_FIT;

    public ZoomVideoView(Context context) {
        super(context);
    }

    public ZoomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param widthHeightRatio the video's width / height; 1 when unknown
     */
    public void setAspectRatio(float widthHeightRatio) {
        if (mAspectRatio != widthHeightRatio) {
            mAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (mResizeMode != resizeMode) {
            mResizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio <= 0 || mResizeMode == RESIZE_MODE_FILL) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 && height == 0) {
            return;
        }

        int mode = mResizeMode;
        if (mode == RESIZE_MODE_FIT || mode == RESIZE_MODE_ZOOM) {
            boolean videoWider = height == 0 || mAspectRatio > (float) width / height;
            // Fit keeps the longer side inside; zoom keeps the shorter side covering.
            mode = videoWider == (mode == RESIZE_MODE_FIT) ? RESIZE_MODE_FIXED_WIDTH : RESIZE_MODE_FIXED_HEIGHT;
        }
        if (mode == RESIZE_MODE_FIXED_WIDTH) {
            height = (int) (width / mAspectRatio);
        } else {
            width = (int) (height * mAspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}
