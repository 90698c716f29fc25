/*
 * Holds one process-wide data source factory and wraps each Uri or File in a progressive media
 * source built on it. The first getDefault call creates the instance. Later calls return it,
 * whatever context they pass.
 */
package com.elrorio.deyun.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * Builds the media sources the players load. One instance for the process; http(s), file, content
 * and asset Uris are all read as progressive (single file) video.
 */
public class PlayerWrapper {

    /**
     * Volatile so that a thread passing the unsynchronized null check sees a fully built instance.
     */
    private static volatile PlayerWrapper sDefault;

    private final DataSource.Factory mDataSourceFactory;

    /**
     * Double-checked locking lets only one thread construct the instance. The application context
     * is stored, so an Activity passed in is not kept.
     */
    public static PlayerWrapper getDefault(Context context) {
        if (sDefault == null) {
            synchronized (PlayerWrapper.class) {
                if (sDefault == null) {
                    sDefault = new PlayerWrapper(context.getApplicationContext());
                }
            }
        }
        return sDefault;
    }

    private PlayerWrapper(Context context) {
        // Video CDNs may redirect between http and https.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, context.getPackageName()))
                .setAllowCrossProtocolRedirects(true);
        // http and https Uris go through httpFactory, with its user agent and redirect setting.
        // Other schemes are read by the default local sources.
        mDataSourceFactory = new DefaultDataSourceFactory(context, httpFactory);
    }

    /**
     * Each call builds a new factory and source, but all of them share mDataSourceFactory.
     */
    public MediaSource createMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(mDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));
    }

    public MediaSource createMediaSource(File file) {
        return createMediaSource(Uri.fromFile(file));
    }
}
