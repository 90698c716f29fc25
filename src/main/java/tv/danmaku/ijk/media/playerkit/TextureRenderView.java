/*
 * Shows video on a TextureView and reports its surface's life to IRenderCallback listeners. When
 * the SurfaceTexture becomes available, the listener wraps it in a new Surface inside an
 * ISurfaceHolder and passes that on; size changes are forwarded, and on destruction listeners are
 * told before the Surface is released. The wrapper and last size are kept in fields so
 * addRenderCallback can replay creation to a listener that arrives late. Unlike the SurfaceView
 * version, late listeners get no change event, and size changes carry 0 as format because the
 * texture callbacks report none.
 */
package tv.danmaku.ijk.media.playerkit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Render view on a TextureView, for when the video has to move, fade or scale with other views.
 */
public class TextureRenderView extends TextureView implements IRenderView {

    private final MeasureHelper mMeasureHelper = new MeasureHelper();
    private final List<IRenderCallback> mCallbacks = new ArrayList<>();
    /**
     * Owns a Surface made from the current texture; null between destruction and the next
     * availability.
     */
    private InternalSurfaceHolder mSurfaceHolder;
    /**
     * Last reported size, recorded even when no wrapper exists so a later replay uses it.
     */
    private int mWidth;
    private int mHeight;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurfaceHolder = new InternalSurfaceHolder(TextureRenderView.this, surface);
                mWidth = width;
                mHeight = height;
                for (IRenderCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onSurfaceCreated(mSurfaceHolder, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                mWidth = width;
                mHeight = height;
                // A size change with no wrapper only records the size; listeners hear nothing.
                if (mSurfaceHolder == null) {
                    return;
                }
                for (IRenderCallback callback : new ArrayList<>(mCallbacks)) {
                    // The format argument is 0 because the texture callbacks carry no pixel
                    // format.
                    callback.onSurfaceChanged(mSurfaceHolder, 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                InternalSurfaceHolder destroyed = mSurfaceHolder;
                // Cleared before dispatch so a listener added during teardown gets no replay of a
                // dying surface.
                mSurfaceHolder = null;
                if (destroyed != null) {
                    for (IRenderCallback callback : new ArrayList<>(mCallbacks)) {
                        callback.onSurfaceDestroyed(destroyed);
                    }
                    // The Surface is released only after every listener was told, so listeners can
                    // still unbind players from it first.
                    destroyed.release();
                }
                // The texture is released by the view.
                return true;
            }

            // Called on each new frame; no work is needed here.
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Only positive sizes reach MeasureHelper; zero or negative sizes leave the layout as it
        // was. No buffer size is set, because a TextureView sizes its texture from layout.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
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
        // Only onSurfaceCreated is replayed; a late listener is sent no onSurfaceChanged until the
        // size next changes.
        if (mSurfaceHolder != null) {
            callback.onSurfaceCreated(mSurfaceHolder, mWidth, mHeight);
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
        private final TextureRenderView mRenderView;
        private final Surface mSurface;

        InternalSurfaceHolder(TextureRenderView renderView, SurfaceTexture texture) {
            mRenderView = renderView;
            // One Surface per available texture; release() frees it when the texture is destroyed.
            mSurface = new Surface(texture);
        }

        @Override
        public IRenderView getRenderView() {
            return mRenderView;
        }

        @Override
        public void bindToMediaPlayer(MediaPlayer mp) {
            // setSurface sends the player's frames into the Surface that wraps the texture.
            mp.setSurface(mSurface);
        }

        void release() {
            mSurface.release();
        }
    }
}
