/*
 * Shows a list of pictures full screen in a swipeable pager, starting at a given index; the close
 * button finishes the host activity. newInstance stores the list and index in the arguments,
 * onCreate reads them back before the view is built, and the inner adapter builds one image page
 * per list entry.
 */
package com.elrorio.deyun.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.PictureBean;
import com.elrorio.library.base.BaseFragment;

import java.util.ArrayList;

public class BigPictureFragment extends BaseFragment {
    private static final String PARAM_URI = "images";
    private static final String PARAM_POSITION = "position";
    private PicturePagerAdapter mAdapter;
    private ViewPager viewPager;
    private ImageView imageViewClose;
    private ArrayList<PictureBean> images;
    private int position;

    /**
     * Each page reads the list, so it must not be null: getCount calls size on it.
     */
    public static Fragment newInstance(ArrayList<PictureBean> images, int position) {
        BigPictureFragment fragment = new BigPictureFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_URI, images);
        args.putInt(PARAM_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            images = getArguments().getParcelableArrayList(PARAM_URI);
            position = getArguments().getInt(PARAM_POSITION, 0);
        }
    }

    @Override
    protected void onCreateOnce() {
        mAdapter = new PicturePagerAdapter();
    }

    @Override
    protected void onFindView(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        imageViewClose = view.findViewById(R.id.btn_close);
    }

    @Override
    protected void onInitView(View view) {
        viewPager.setAdapter(mAdapter);
        // Index 0 is the pager's default, so only later indexes jump, and they do so without
        // animation.
        if (position > 0) {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    protected void onSetListener(View view) {
        imageViewClose.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void onRequestData(boolean refresh) {

    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_big_pic;
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new drawee with a Fresco controller. An empty url leaves the
            // controller without a uri, so that page stays blank.
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();

            PictureBean picture = images.get(position);
            if (!TextUtils.isEmpty(picture.getUrl())) {
                controller.setUri(Uri.parse(picture.getUrl()));
            }
            controller.setOldController(imageView.getController());
            imageView.setController(controller.build());
            // A fade duration of 0 shows the image as soon as it loads.
            imageView.getHierarchy().setFadeDuration(0);
            try {
                // A failure to add the view is logged, and the view is still returned as the page
                // object.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
            // rebuilds all of them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object returned by instantiateItem is the view itself, so identity is
            // enough to match them.
            return (view == object);
        }
    }
}
