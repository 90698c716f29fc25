/*
 * Plays the first entry of a passed picture list as a video in a zoomable view, sized to the
 * video's aspect ratio. newInstance stores the list in the arguments, onCreate reads it back, and
 * play runs once the view is set up. The close button finishes the host activity.
 */
package com.elrorio.deyun.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.PictureBean;
import com.elrorio.deyun.player.DefaultPlayer;
import com.elrorio.deyun.player.OnPlayStateListener;
import com.elrorio.deyun.view.ZoomVideoView;
import com.elrorio.library.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

public class BigVideoFragment extends BaseFragment {
    private static final String PARAM_URI = "images";
    private ZoomVideoView videoView;
    private DefaultPlayer mPlayer;
    private ArrayList<PictureBean> images;

    public static Fragment newInstance(ArrayList<PictureBean> images) {
        BigVideoFragment fragment = new BigVideoFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_URI, images);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            images = getArguments().getParcelableArrayList(PARAM_URI);
        }
    }

    @Override
    protected void onCreateOnce() {
    }

    @Override
    protected void onFindView(View view) {
        videoView = view.findViewById(R.id.zoom_video_view);

    }

    @Override
    protected void onInitView(View view) {
        play();
    }

    @Override
    protected void onSetListener(View view) {
        view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            // Assumes the fragment is attached to an activity when tapped.
            getActivity().finish();
        });

    }

    @Override
    protected void onRequestData(boolean refresh) {

    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_big_video;
    }

    private void play() {
        // A player is built only when there is none or it is not prepared; an empty url at index 0
        // stops here. The list must hold at least one entry.
        if (mPlayer == null || !mPlayer.isPrepare()) {
            if (TextUtils.isEmpty(images.get(0).getUrl())) {
                return;
            }
            mPlayer = new DefaultPlayer();
            mPlayer.setLoopPlay(false);
            // Ties the player to the view lifecycle, so it follows the view rather than the
            // fragment.
            getViewLifecycleOwner().getLifecycle().addObserver(mPlayer);
            mPlayer.addOnPlayStateListener(new OnPlayStateListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
                    // A 1920x1080 video with a pixel ratio of 1 gives 1.78; a zero width or height
                    // falls back to 1.
                    float ratio = width == 0 || height == 0 ? 1.f : width * pixelWidthHeightRatio / height;
                    videoView.setAspectRatio(ratio);
                    videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_WIDTH);
                }

                @Override
                public void onPlayPause() {

                }

                @Override
                public void onPlayStart() {

                }
            });
            mPlayer.prepare(getContext());
            mPlayer.attend(videoView);
            mPlayer.setLoopPlay(true);
            // The url is wrapped as a File, so it is read as a local path.
            mPlayer.setUrl(new File(images.get(0).getUrl()));
            mPlayer.play();
        }
    }
}
