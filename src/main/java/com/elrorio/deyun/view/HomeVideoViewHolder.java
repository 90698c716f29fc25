/*
 * Holds one feed item's data and its video container, and playVideo moves the shared player into
 * that container. destory runs first so the previous video is reported, stopped and detached, then
 * the first image URL, or an empty string, becomes the cover.
 */
package com.elrorio.deyun.view;

import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.bean.FeedBean;

public class HomeVideoViewHolder extends BaseViewHolder {

    private FeedBean data;
    private FrameLayout videoView;

    public HomeVideoViewHolder(View root) {
        super(root);
    }

    /**
     * Does nothing until both setData and setVideoView have been called.
     */
    public void playVideo() {
        if (videoView != null && data != null) {
            String coverPath = "";
            if (data.getImages() != null && data.getImages().size() > 0) {
                coverPath = data.getImages().get(0).getUrl();
            }
            HomePageVideoPlayerView.getInstance().destory();
            HomePageVideoPlayerView.getInstance().setVideoPath(data.getHttpVideoUrl(), 0, data.getId(), videoView, coverPath);
        }
    }

    public FeedBean getData() {
        return data;
    }

    public void setData(FeedBean data) {
        this.data = data;
    }

    public void setVideoView(FrameLayout videoView) {
        this.videoView = videoView;
    }

    public FrameLayout getVideoView() {
        return videoView;
    }
}
