package tv.danmaku.ijk.media.playerkit;

import android.media.MediaPlayer;
import android.view.View;

/**
 * A view that gives the player a surface to draw on and sizes itself to the video.
 */
public interface IRenderView {

    /** Fit inside the parent, keeping the video's shape (black bars where it does not fill). */
    int AR_ASPECT_FIT_PARENT = 0;
    /** Cover the whole parent, keeping the video's shape (the overflow is cut off). */
    int AR_ASPECT_FILL_PARENT = 1;

    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    /** One of the AR_ constants. */
    void setAspectRatio(int aspectRatio);

    /** A callback added while the surface exists is told onSurfaceCreated at once. */
    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    interface ISurfaceHolder {
        IRenderView getRenderView();

        /** Makes the player draw on this surface. */
        void bindToMediaPlayer(MediaPlayer mp);
    }

    interface IRenderCallback {
        /**
         * @param width  could be 0
         * @param height could be 0
         */
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);
    }
}
