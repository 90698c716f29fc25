package tv.danmaku.ijk.media.playerkit;

import android.view.View;

/**
 * Works out a render view's size from the space offered and the video's size. Until the video
 * size is known the view takes all the space.
 */
final class MeasureHelper {

    private int mVideoWidth;
    private int mVideoHeight;
    private int mAspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;

    private int mMeasuredWidth;
    private int mMeasuredHeight;

    void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            mMeasuredWidth = widthMode == View.MeasureSpec.UNSPECIFIED ? 0 : width;
            mMeasuredHeight = heightMode == View.MeasureSpec.UNSPECIFIED ? 0 : height;
            return;
        }
        if (widthMode == View.MeasureSpec.UNSPECIFIED && heightMode == View.MeasureSpec.UNSPECIFIED) {
            mMeasuredWidth = mVideoWidth;
            mMeasuredHeight = mVideoHeight;
            return;
        }
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            width = height * mVideoWidth / mVideoHeight;
        } else if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            height = width * mVideoHeight / mVideoWidth;
        }

        // Compare video w/h with space w/h without dividing: vw * h vs w * vh.
        boolean videoWider = (long) mVideoWidth * height > (long) width * mVideoHeight;
        boolean fill = mAspectRatio == IRenderView.AR_ASPECT_FILL_PARENT;
        if (videoWider != fill) {
            // Full width, height from the video's shape
            mMeasuredWidth = width;
            mMeasuredHeight = (int) ((long) width * mVideoHeight / mVideoWidth);
        } else {
            // Full height, width from the video's shape
            mMeasuredHeight = height;
            mMeasuredWidth = (int) ((long) height * mVideoWidth / mVideoHeight);
        }
    }

    int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
