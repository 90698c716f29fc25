/*
 * Displays up to nine remote images in a grid of Fresco SimpleDraweeView slots and reports taps on
 * a slot by its index. The constructor creates the nine slots once with fixed ids; setImages loads
 * the first nine URLs, then picks a ConstraintSet layout by list size: one sized image, two
 * squares side by side, one row of three, a two-by-two block, or rows of three columns. Each
 * layout builds a fresh ConstraintSet for its slots, hides the others, and resets this view's own
 * layout params. A null or empty list hides the whole widget.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.ImageBean;
import com.elrorio.library.utils.UIUtils;

import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class DisplayMultiPictureWidget extends ConstraintLayout {
    /**
     * Gap each tile keeps on its sides: 2.5dp, so two neighbours end up 5dp apart, the same as the
     * margin2 row gap in the grid layouts.
     */
    private int mMargin;
    /**
     * Slot i carries id iv_(i+1); layout methods address slots by id, click listeners by index.
     */
    private SimpleDraweeView[] ivs = new SimpleDraweeView[9];
    private OnClickEventListener onClickEventListener;

    public DisplayMultiPictureWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    public DisplayMultiPictureWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayMultiPictureWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        mMargin = UIUtils.dp2px(context, 2.5f);

        int[] ids = new int[]{
                R.id.iv_1,
                R.id.iv_2,
                R.id.iv_3,
                R.id.iv_4,
                R.id.iv_5,
                R.id.iv_6,
                R.id.iv_7,
                R.id.iv_8,
                R.id.iv_9
        };

        // Slots start with zero-size params and no constraints; they only get size and position
        // when setImages applies a ConstraintSet.
        for (int i = 0; i < 9; i++){
            ivs[i] = createImageView(getContext());
            ivs[i].setId(ids[i]);
            // Each slot gets its own listener holding its index, so the debounce in OnItemClick
            // works per slot.
            ivs[i].setOnClickListener(new OnItemClick(i));
            LayoutParams params = new LayoutParams(0, 0);
            addView(ivs[i], params);
        }
    }

    public void setOnClickEventListener(OnClickEventListener onClickEventListener) {
        this.onClickEventListener = onClickEventListener;
    }

    public void setImages(List<ImageBean> beans) {
        // Nothing else changes on empty input, so the slots keep what they showed until a
        // non-empty list arrives.
        if (beans == null || beans.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int len = beans.size();
        for (int i = 0; i < len; i++) {
            // Only slots 0 to 8 exist, so beans past the ninth are skipped here; the layout switch
            // still sees the full length, and any length above nine falls to the default case,
            // which shows all nine.
            if(i > 8) //只能显示9张
                break;
            String url = beans.get(i).getUrl();
            if (url != null) {
                if (len == 1) {
                    ivs[i].setImageURI(url);
                } else if (len <= 4) {
                    ivs[i].setImageURI(url);
                } else {
                    ivs[i].setImageURI(url);
                }
            } else {
                // A null URL passes a null Uri so the slot does not keep an image from an earlier
                // call.
                ivs[i].setImageURI((Uri) null);
            }

        }
        // Length 3 and the default share applyConstraintNormal; length 4 has its own layout so
        // four images sit two by two instead of three then one.
        switch (len) {
            default:
                applyConstraintNormal(len);
                break;
            case 4:
                applyConstraint4();
                break;
            case 3:
                applyConstraint3();
                break;

            case 2:
                applyConstraint2();
                break;

            case 1:
                // Only the single-image case uses the bean's own width and height.
                ImageBean bean = beans.get(0);
                applyConstraint1(bean.getWidth(), bean.getHeight());
                break;
        }
    }

    /**
     * Sizes the one tile from the image's shape. A zero width or height falls back to 4:3 in a 200
     * by 150dp box. Landscape keeps its own ratio up to 1.33 and is capped at 4:3 beyond it:
     * 1600x900 gives 1.78 and becomes 4:3, while 1200x1000 gives 1.2 and stays 1200:1000. Portrait
     * is floored at 3:4: 900x1600 gives 0.5625 and becomes 3:4. Its width is left at 0 so the
     * ratio derives it from the 200dp height.
     */
    private void applyConstraint1(int width, int height) {
        ConstraintSet set = new ConstraintSet();
        set.setVisibility(R.id.iv_1, View.VISIBLE);

        if (width == 0 || height == 0) {
            set.setDimensionRatio(R.id.iv_1, "4:3");
            set.constrainWidth(R.id.iv_1, UIUtils.dp2px(getContext(), 200));
            set.constrainHeight(R.id.iv_1, UIUtils.dp2px(getContext(), 150));
        } else if (width >= height) {
            float ratio = (float) width / height;
            set.setDimensionRatio(R.id.iv_1, ratio > 1.33 ? "4:3" : String.format(Locale.CHINA, "%d:%d", width, height));
            set.constrainWidth(R.id.iv_1, UIUtils.dp2px(getContext(), 200));
            set.constrainHeight(R.id.iv_1, UIUtils.dp2px(getContext(), 150));
        } else {
            float ratio = (float) width / height;
            set.setDimensionRatio(R.id.iv_1, ratio < 0.75 ? "3:4" : String.format(Locale.CHINA, "%d:%d", width, height));
            set.constrainWidth(R.id.iv_1, 0);
            set.constrainHeight(R.id.iv_1, UIUtils.dp2px(getContext(), 200));
        }

        // The widget's own height is fixed to the tile height stored in the set, 150dp for
        // landscape or unknown sizes and 200dp for portrait, with a 16dp top margin; the params
        // are LinearLayout ones.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, set.getHeight(R.id.iv_1));
        params.topMargin = UIUtil.dip2px(getContext(), 16.0);
        setLayoutParams(params);


        set.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // The other slots are GONE so they take no space.
        set.setVisibility(R.id.iv_2, View.GONE);
        set.setVisibility(R.id.iv_3, View.GONE);
        set.setVisibility(R.id.iv_4, View.GONE);
        set.setVisibility(R.id.iv_5, View.GONE);
        set.setVisibility(R.id.iv_6, View.GONE);
        set.setVisibility(R.id.iv_7, View.GONE);
        set.setVisibility(R.id.iv_8, View.GONE);
        set.setVisibility(R.id.iv_9, View.GONE);
        set.applyTo(this);
    }

    /**
     * Two squares in a horizontal chain with equal weights of 100 split the width evenly; each is
     * tied to top and bottom so the wrap_content height fits them.
     */
    private void applyConstraint2() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtil.dip2px(getContext(), 16.0);
        setLayoutParams(params);
        ConstraintSet set = new ConstraintSet();
        set.setVisibility(R.id.iv_1, View.VISIBLE);
        set.setDimensionRatio(R.id.iv_1, "1:1");
        set.setHorizontalWeight(R.id.iv_1, 100);
        set.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, mMargin);
        set.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        set.setVisibility(R.id.iv_2, View.VISIBLE);
        set.setDimensionRatio(R.id.iv_2, "1:1");
        set.setHorizontalWeight(R.id.iv_2, 100);
        set.connect(R.id.iv_2, ConstraintSet.START, R.id.iv_1, ConstraintSet.END, mMargin);
        set.connect(R.id.iv_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_2, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.connect(R.id.iv_2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        set.setVisibility(R.id.iv_3, INVISIBLE);
        set.setVisibility(R.id.iv_4, INVISIBLE);
        set.setVisibility(R.id.iv_5, INVISIBLE);
        set.setVisibility(R.id.iv_6, INVISIBLE);
        set.setVisibility(R.id.iv_7, INVISIBLE);
        set.setVisibility(R.id.iv_8, INVISIBLE);
        set.setVisibility(R.id.iv_9, INVISIBLE);
        set.applyTo(this);
    }

    /**
     * Three images use the grid's single-row case, so each tile is a third of the width.
     */
    private void applyConstraint3() {
        applyConstraintNormal(3);
    }

    /**
     * Lays four images out two by two but with tiles sized as in a three-column grid: iv_9 forms
     * an invisible third column in the first row, so the weighted chain still splits the width in
     * three.
     */
    private void applyConstraint4() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtil.dip2px(getContext(), 16.0);
        setLayoutParams(params);
        ConstraintSet set = new ConstraintSet();

        //第一行
        set.setVisibility(R.id.iv_1, View.VISIBLE);
        set.setDimensionRatio(R.id.iv_1, "1:1");
        set.setHorizontalWeight(R.id.iv_1, 100);
        set.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, mMargin);

        set.setVisibility(R.id.iv_2, View.VISIBLE);
        set.setDimensionRatio(R.id.iv_2, "1:1");
        set.setHorizontalWeight(R.id.iv_2, 100);
        set.connect(R.id.iv_2, ConstraintSet.START, R.id.iv_1, ConstraintSet.END, mMargin);
        set.connect(R.id.iv_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_2, ConstraintSet.END, R.id.iv_9, ConstraintSet.START, mMargin);

        //第一行右侧位置占位
        set.setVisibility(R.id.iv_9, View.INVISIBLE);
        // iv_9 is INVISIBLE rather than GONE, so it keeps its third of the chain's width while
        // showing nothing.
        set.setDimensionRatio(R.id.iv_9, "1:1");
        set.setHorizontalWeight(R.id.iv_9, 100);
        set.connect(R.id.iv_9, ConstraintSet.START, R.id.iv_2, ConstraintSet.END, mMargin);
        set.connect(R.id.iv_9, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_9, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

        //第二行
        set.setVisibility(R.id.iv_3, View.VISIBLE);
        set.setDimensionRatio(R.id.iv_3, "1:1");
        // The second row copies the first row's horizontal edges, so it needs no weights and
        // matches their width; its bottom anchors to the parent so the wrap_content height covers
        // both rows.
        set.connect(R.id.iv_3, ConstraintSet.START, R.id.iv_1, ConstraintSet.START, 0);
        set.connect(R.id.iv_3, ConstraintSet.TOP, R.id.iv_1, ConstraintSet.BOTTOM, mMargin * 2);
        set.connect(R.id.iv_3, ConstraintSet.END, R.id.iv_1, ConstraintSet.END, 0);
        set.connect(R.id.iv_3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        set.setVisibility(R.id.iv_4, View.VISIBLE);
        set.setDimensionRatio(R.id.iv_4, "1:1");
        set.connect(R.id.iv_4, ConstraintSet.START, R.id.iv_2, ConstraintSet.START, 0);
        set.connect(R.id.iv_4, ConstraintSet.TOP, R.id.iv_2, ConstraintSet.BOTTOM, mMargin * 2);
        set.connect(R.id.iv_4, ConstraintSet.END, R.id.iv_2, ConstraintSet.END, 0);
        set.connect(R.id.iv_4, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        //其余均不展示
        set.setVisibility(R.id.iv_5, View.GONE);
        set.setVisibility(R.id.iv_6, View.GONE);
        set.setVisibility(R.id.iv_7, View.GONE);
        set.setVisibility(R.id.iv_8, View.GONE);
        set.applyTo(this);
    }

    /**
     * Three-column grid, filled row by row: iv_1 to iv_3 form a weighted chain across the width,
     * and each later slot copies the horizontal edges of the slot three before it and sits margin2
     * below it. Only the last filled row is anchored to the parent's bottom, so the wrap_content
     * height ends there. With len 5, iv_1 to iv_5 show, iv_4 and iv_5 are anchored to the bottom,
     * and iv_6 to iv_9 are GONE.
     */
    private void applyConstraintNormal(int len) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtil.dip2px(getContext(), 16.0);
        setLayoutParams(params);

        // Row gap, equal to the 5dp left between columns by mMargin on both sides.
        int margin2 = mMargin * 2;

        ConstraintSet set = new ConstraintSet();
        set.setVisibility(R.id.iv_1, View.VISIBLE);
        set.setDimensionRatio(R.id.iv_1, "1:1");
        set.setHorizontalWeight(R.id.iv_1, 100);
        set.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, mMargin);
        // Row one reaches the bottom only when it is the only row.
        if (len < 4 ) {
            set.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }

        set.setVisibility(R.id.iv_2, View.VISIBLE);
        set.setDimensionRatio(R.id.iv_2, "1:1");
        set.setHorizontalWeight(R.id.iv_2, 100);
        set.connect(R.id.iv_2, ConstraintSet.START, R.id.iv_1, ConstraintSet.END, mMargin);
        set.connect(R.id.iv_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_2, ConstraintSet.END, R.id.iv_3, ConstraintSet.START, mMargin);
        if(len < 4) {
            set.connect(R.id.iv_2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }

        set.setVisibility(R.id.iv_3, View.VISIBLE);
        set.setDimensionRatio(R.id.iv_3, "1:1");
        set.setHorizontalWeight(R.id.iv_3, 100);
        set.connect(R.id.iv_3, ConstraintSet.START, R.id.iv_2, ConstraintSet.END, mMargin);
        set.connect(R.id.iv_3, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_3, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        if(len < 4) {
            set.connect(R.id.iv_3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }

        //第二行
        if (len >= 4) {
            // Row two closes the grid for lengths under seven; from seven on, row three takes the
            // bottom anchor instead.
            set.setVisibility(R.id.iv_4, View.VISIBLE);
            set.setDimensionRatio(R.id.iv_4, "1:1");
            set.connect(R.id.iv_4, ConstraintSet.START, R.id.iv_1, ConstraintSet.START, 0);
            set.connect(R.id.iv_4, ConstraintSet.TOP, R.id.iv_1, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_4, ConstraintSet.END, R.id.iv_1, ConstraintSet.END, 0);
            if (len < 7) {
                set.connect(R.id.iv_4, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        } else {
            set.setVisibility(R.id.iv_4, View.GONE);
        }

        if (len >= 5){
            set.setVisibility(R.id.iv_5, View.VISIBLE);
            set.setDimensionRatio(R.id.iv_5, "1:1");
            set.connect(R.id.iv_5, ConstraintSet.START, R.id.iv_2, ConstraintSet.START, 0);
            set.connect(R.id.iv_5, ConstraintSet.TOP, R.id.iv_2, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_5, ConstraintSet.END, R.id.iv_2, ConstraintSet.END, 0);
            if (len < 7) {
                set.connect(R.id.iv_5, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        } else {
            set.setVisibility(R.id.iv_5, View.GONE);
        }

        if (len >= 6){
            set.setVisibility(R.id.iv_6, View.VISIBLE);
            set.setDimensionRatio(R.id.iv_6, "1:1");
            set.connect(R.id.iv_6, ConstraintSet.START, R.id.iv_3, ConstraintSet.START, 0);
            set.connect(R.id.iv_6, ConstraintSet.TOP, R.id.iv_3, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_6, ConstraintSet.END, R.id.iv_3, ConstraintSet.END, 0);
            if (len < 7) {
                set.connect(R.id.iv_6, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        } else {
            set.setVisibility(R.id.iv_6, View.GONE);
        }

        //第三行
        if (len >= 7) {
            // Row three is the last possible row, so its slots anchor to the bottom whenever they
            // show.
            set.setVisibility(R.id.iv_7, View.VISIBLE);
            set.setDimensionRatio(R.id.iv_7, "1:1");
            set.connect(R.id.iv_7, ConstraintSet.START, R.id.iv_4, ConstraintSet.START, 0);
            set.connect(R.id.iv_7, ConstraintSet.TOP, R.id.iv_4, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_7, ConstraintSet.END, R.id.iv_4, ConstraintSet.END, 0);
            set.connect(R.id.iv_7, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            set.setVisibility(R.id.iv_7, View.GONE);
        }

        if (len >= 8){
            set.setVisibility(R.id.iv_8, View.VISIBLE);
            set.setDimensionRatio(R.id.iv_8, "1:1");
            set.connect(R.id.iv_8, ConstraintSet.START, R.id.iv_5, ConstraintSet.START, 0);
            set.connect(R.id.iv_8, ConstraintSet.TOP, R.id.iv_5, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_8, ConstraintSet.END, R.id.iv_5, ConstraintSet.END, 0);
            set.connect(R.id.iv_8, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            set.setVisibility(R.id.iv_8, View.GONE);
        }

        if (len >= 9){
            set.setVisibility(R.id.iv_9, View.VISIBLE);
            set.setDimensionRatio(R.id.iv_9, "1:1");
            set.connect(R.id.iv_9, ConstraintSet.START, R.id.iv_6, ConstraintSet.START, 0);
            set.connect(R.id.iv_9, ConstraintSet.TOP, R.id.iv_6, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_9, ConstraintSet.END, R.id.iv_6, ConstraintSet.END, 0);
            set.connect(R.id.iv_9, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            set.setVisibility(R.id.iv_9, View.GONE);
        }


        set.applyTo(this);
    }

    /**
     * Tiles crop to fill their square, appear with no fade, and show the default_image colour
     * until their image loads.
     */
    private SimpleDraweeView createImageView(Context context) {
        GenericDraweeHierarchyBuilder builder =
                GenericDraweeHierarchyBuilder.newInstance(getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setFadeDuration(0)
                        .setPlaceholderImage(R.color.default_image);
        GenericDraweeHierarchy hierarchy = builder.build();
        SimpleDraweeView view = new SimpleDraweeView(context);
        view.setHierarchy(hierarchy);
        return view;
    }

    /**
     * Drops a tap that comes less than 1000 ms after the last accepted tap on the same slot;
     * lastClick starts at 0, so the first tap always passes.
     */
    private class OnItemClick implements OnClickListener {

        private int position;
        private long lastClick;

        private OnItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            long l = System.currentTimeMillis();
            if ((l-lastClick) < 1000) {
                return;
            }
            lastClick = l;
            if (onClickEventListener != null) {
                // position is the 0-based slot index, which equals the index of the bean loaded
                // into that slot.
                onClickEventListener.onItemClick(v, position);
            }
        }
    }

    public interface OnClickEventListener {
        void onItemClick(View v, int position);
    }
}
