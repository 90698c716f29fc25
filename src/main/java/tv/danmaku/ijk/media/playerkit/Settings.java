/*
 * Holds playback options for an IJK-based player. Most options live only in in-memory fields with
 * fixed defaults, so every new instance starts over and setters affect only that object. The last
 * browsed directory is the one value kept in the app's default SharedPreferences, under a key read
 * from string resources. getPlayer returns the IjkMediaPlayer constant whatever else is set.
 */
package tv.danmaku.ijk.media.playerkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {
    private Context mAppContext;
    private SharedPreferences mSharedPreferences;

    /**
     * Player-choice codes; getPlayer ignores them all and returns 2 (IjkMediaPlayer).
     */
    public static final int PV_PLAYER__Auto = 0;
    public static final int PV_PLAYER__AndroidMediaPlayer = 1;
    public static final int PV_PLAYER__IjkMediaPlayer = 2;
    public static final int PV_PLAYER__IjkExoMediaPlayer = 3;

    public int getPlayer() {
        return PV_PLAYER__IjkMediaPlayer;
    }

    public Settings(Context context) {
        // Keeps the application context rather than the given one, so the object can outlive an
        // Activity and still resolve resource keys.
        mAppContext = context.getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
    }

    /**
     * None of these fields are read from or saved to preferences; defaults are surface view on,
     * the other booleans off, and an empty pixel format.
     */
    private boolean mIsEnableBackgroundPlay = false;
    private boolean mIsUsingMediaCodec = false;
    private boolean mIsUsingMediaCodecAutoRotate = false;
    private boolean mIsUsingOpenSLES = false;
    private String mPixelFormat = "";
    private boolean mIsEnableNoView = false;
    private boolean mIsEnableSurfaceView = true;
    private boolean mIsEnableTextureView = false;
    private boolean mIsEnableDetachedSurfaceTextureView = false;

    public boolean getEnableBackgroundPlay() {
        return mIsEnableBackgroundPlay;
    }

    public void setEnableBackgroundPlay(boolean isEnable) {
        mIsEnableBackgroundPlay = isEnable;
    }

    public boolean getUsingMediaCodec() {
        return mIsUsingMediaCodec;
    }

    public void setUsingMediaCodec(boolean isChecked) {
        mIsUsingMediaCodec = isChecked;
    }

    public boolean getUsingMediaCodecAutoRotate() {
        return mIsUsingMediaCodecAutoRotate;
    }

    public void setUsingMediaCodecAutoRotate(boolean isChecked) {
        mIsUsingMediaCodecAutoRotate = isChecked;
    }

    public boolean getUsingOpenSLES() {
        return mIsUsingOpenSLES;
    }

    public void setUsingOpenSLES(boolean isChecked) {
        mIsUsingOpenSLES = isChecked;
    }

    public String getPixelFormat() {
        return mPixelFormat;
    }

    public void setPixelFormat(String pixelFormat) {
        mPixelFormat = pixelFormat;
    }

    public boolean getEnableNoView() {
        return mIsEnableNoView;
    }

    public void setEnableNoView(boolean isChecked) {
        mIsEnableNoView = isChecked;
    }

    public boolean getEnableSurfaceView() {
        return mIsEnableSurfaceView;
    }

    public void setEnableSurfaceView(boolean isChecked) {
        mIsEnableSurfaceView = isChecked;
    }

    public boolean getEnableTextureView() {
        return mIsEnableTextureView;
    }

    public void setEnableTextureView(boolean isChecked) {
        mIsEnableTextureView = isChecked;
    }

    public boolean getEnableDetachedSurfaceTextureView() {
        return mIsEnableDetachedSurfaceTextureView;
    }

    public void setEnableDetachedSurfaceTextureView(boolean isChecked) {
        mIsEnableDetachedSurfaceTextureView = isChecked;
    }

    public String getLastDirectory() {
        // The key is looked up from resources on each call; "/" is returned when no path has been
        // stored yet.
        String key = mAppContext.getString(R.string.pref_key_last_directory);
        return mSharedPreferences.getString(key, "/");
    }

    public void setLastDirectory(String path) {
        String key = mAppContext.getString(R.string.pref_key_last_directory);
        // commit writes synchronously, so a following getLastDirectory returns this path.
        mSharedPreferences.edit().putString(key, path).commit();
    }

    /**
     * Both values are stored as given with no range check; until this is called each reads 100.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }
    private float mLeftVolume = 100f;
    private float mRightVolume = 100f;
    public float getLeftVolume() {
        return mLeftVolume;
    }
    public float getRightVolume() {
        return mRightVolume;
    }
}
