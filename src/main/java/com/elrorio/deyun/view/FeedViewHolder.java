/*
 * Holds one feed row and drives a shared video player instance and an optional ad for it.
 * getAutoPlayView must run before setActive, because it stores the container that setActive hands
 * to the player, and setData must have supplied the row's FeedBean. setActive and deactivate act
 * on the one player obtained through getInstance, so activating one row stops whatever another row
 * was playing.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.FeedBean;
import com.qq.e.ads.nativ.NativeExpressADView;

public class FeedViewHolder extends BaseViewHolder {
    private Context context;
    private FeedBean data;
    private ImageView ivPlay;
    private FrameLayout videoView;

    public FeedViewHolder(View view) {
        super(view);
    }

    /**
     * Caches the container and the play icon from the bound item view; setActive relies on
     * videoView having been set here.
     */
    public FrameLayout getAutoPlayView(){
        videoView =  itemView.findViewById(R.id.video_view);
        ivPlay = itemView.findViewById(R.id.content_play_video);
        return videoView;
    }
    /**
     * If the player already holds this row's URL, it is re-attached and started unless it is
     * already playing. Otherwise the previous playback is torn down and a new one is started with
     * the first image as the cover, or an empty path when the row has no images.
     */
    public void setActive(){
        if (data.getHttpVideoUrl().equals(ZQVideoPlayerView.getInstance().getVideoPath())) {
            if(ZQVideoPlayerView.getInstance().isPlaying()){ return; }
            ZQVideoPlayerView.getInstance().addVideoView(videoView);
            ZQVideoPlayerView.getInstance().autoPlayStart();
        } else {
            String imagePath = "";
            if (data.getImages()!=null&&data.getImages().size()>0){
                imagePath = data.getImages().get(0).getUrl();
            }
            ZQVideoPlayerView.getInstance().destory();
            ZQVideoPlayerView.getInstance().setVideoAutoPlay( data.getHttpVideoUrl(), 0, data.getId(), videoView, imagePath);
        }
    }

    /**
     * Stops the shared player whichever row started it.
     */
    public void deactivate(){
       ZQVideoPlayerView.getInstance().destory();
    }

    public FeedBean getData() {
        return data;
    }

    public void setData(FeedBean data) {
        this.data = data;
    }

    public void showADView(NativeExpressADView adView) {
        if (adView!=null){
            // A view can have only one parent. An ad already attached elsewhere is detached from
            // it first, since adding it again would throw.
            if (adView.getParent()!=null){ ((ViewGroup) adView.getParent()).removeView(adView); }
            // BaseViewHolder.findView returns null when the layout has no such id, and in that
            // case no ad is shown.
            FrameLayout adParent = (FrameLayout) findView(R.id.ad_parent);
            if (adParent!=null){
                // Clears any earlier ad so the container holds only the one being added.
                adParent.removeAllViews();
                adView.render();
                adParent.addView(adView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
