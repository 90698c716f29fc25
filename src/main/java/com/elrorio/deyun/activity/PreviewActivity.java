/*
 * Shows a full-screen preview fragment chosen from intent extras: an "images" list and a "type"
 * flag. Type 0 opens the picture fragment at the given "position", and type 1 opens the video
 * fragment with the whole list. A missing list or any other type leaves the container empty.
 */
package com.elrorio.deyun.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.elrorio.deyun.R;
import com.elrorio.deyun.fragment.BigPictureFragment;
import com.elrorio.deyun.fragment.BigVideoFragment;
import com.elrorio.library.base.BaseActivity;

import java.util.ArrayList;

/**
 * 图片/视频预览页面
 */
public class PreviewActivity extends BaseActivity {


    @Override
    protected int getContentView() {
        return R.layout.activity_preview;
    }

    @Override
    protected void onFindView() {

    }

    @Override
    protected void onInitView() {
        // Read as a raw list, so element types are not checked here.
        ArrayList images = getIntent().getParcelableArrayListExtra("images");
        // A missing type defaults to 0, i.e. the picture preview.
        int type = getIntent().getIntExtra("type", 0);//0:图片，1：视频

        if (images != null && type == 0) {

            // Index of the picture to show first; defaults to the first item.
            int position = getIntent().getIntExtra("position", 0);
            Fragment fragment = BigPictureFragment.newInstance(images, position);
            // replace removes any fragment already in the container. commitNow attaches the new
            // one synchronously before onInitView returns.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_container, fragment)
                    .commitNow();

        } else if (images != null && type == 1) {

            // The video fragment receives the full list but no start position.
            Fragment fragment = BigVideoFragment.newInstance(images);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_container, fragment)
                    .commitNow();

        }

    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

}
