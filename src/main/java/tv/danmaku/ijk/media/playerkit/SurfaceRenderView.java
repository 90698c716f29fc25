/*
 * Shows video on a SurfaceView and tells registered IRenderCallback listeners when the platform
 * surface is created, resized and destroyed. Each event hands them an ISurfaceHolder wrapper that
 * binds a MediaPlayer to the underlying SurfaceHolder. The SurfaceHolder.Callback set up in the
 * constructor keeps the current wrapper, pixel format and size in fields, and addRenderCallback
 * reads them so a listener added after the surface exists is brought up to date. Sizing goes
 * through MeasureHelper: setVideoSize and setAspectRatio store values there and request layout,
 * and onMeasure takes the measured size back from it.
 */
package tv.danmaku.ijk.media.playerkit;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Render view on a SurfaceView. The surface lives only while the view is attached and shown.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {

    /**
     * Holds the video size and aspect mode between calls; onMeasure reads back the size it
     * computes from them.
     */
    private final MeasureHelper mMeasureHelper = new MeasureHelper();
    /**
     * Every dispatch loop iterates over a copy of this list, so a listener may add or remove
     * listeners while it is being called without a ConcurrentModificationException.
     */
    private final List<IRenderCallback> mCallbacks = new ArrayList<>();
    /**
     * Non-null only while a surface exists; addRenderCallback uses this to decide whether to
     * replay events to a new listener.
     */
    private InternalSurfaceHolder mSurfaceHolder;
    /**
     * Last pixel format from surfaceChanged; it stays 0 until the first change, so a replay before
     * then passes 0.
     */
    private int mFormat;
    private int mWidth;
    private int mHeight;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = new InternalSurfaceHolder(SurfaceRenderView.this, holder);
                // surfaceCreated reports no size, so the view's current size is used until
                // surfaceChanged overwrites it with the surface's own.
                mWidth = getWidth();
                mHeight = getHeight();
                for (IRenderCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onSurfaceCreated(mSurfaceHolder, mWidth, mHeight);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mFormat = format;
                mWidth = width;
                mHeight = height;
                // If a change arrives while no wrapper exists, one is made here so listeners never
                // receive a null holder.
                if (mSurfaceHolder == null) {
                    mSurfaceHolder = new InternalSurfaceHolder(SurfaceRenderView.this, holder);
                }
                for (IRenderCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onSurfaceChanged(mSurfaceHolder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The field is cleared before dispatch so a listener added during teardown is not
                // replayed a dead surface; a repeated destroy with no wrapper notifies nobody.
                InternalSurfaceHolder destroyed = mSurfaceHolder;
                mSurfaceHolder = null;
                if (destroyed == null) {
                    return;
                }
                for (IRenderCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onSurfaceDestroyed(destroyed);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            // setFixedSize makes the surface buffer match the video, e.g. 1280x720, while the
            // measured view size from MeasureHelper decides how large it is drawn.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mMeasureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        mCallbacks.add(callback);
        if (mSurfaceHolder != null) {
            // A late listener gets created and then changed, in the platform's order, using the
            // cached format and size.
            callback.onSurfaceCreated(mSurfaceHolder, mWidth, mHeight);
            callback.onSurfaceChanged(mSurfaceHolder, mFormat, mWidth, mHeight);
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    private static final class InternalSurfaceHolder implements ISurfaceHolder {
        private final SurfaceRenderView mRenderView;
        private final SurfaceHolder mHolder;

        InternalSurfaceHolder(SurfaceRenderView renderView, SurfaceHolder holder) {
            mRenderView = renderView;
            mHolder = holder;
        }

        @Override
        public IRenderView getRenderView() {
            return mRenderView;
        }

        @Override
        public void bindToMediaPlayer(MediaPlayer mp) {
            // setDisplay sends the player's video output to the surface of this holder.
            mp.setDisplay(mHolder);
        }
    }
}
