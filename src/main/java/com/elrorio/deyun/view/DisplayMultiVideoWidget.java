/*
 * Shows up to nine images in a grid whose shape depends on how many there are. The constructor
 * builds nine drawee views once, each with a fixed id, and setImages loads URLs into the leading
 * views before picking one layout method by count. Each layout method builds a fresh
 * ConstraintSet, wires the chosen views to the parent and to each other, hides the rest and
 * applies the set to this layout. The same nine views are reused on every call, so each layout
 * method sets the visibility of all nine ids; a view it skipped would keep its state from the
 * previous call.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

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

public class DisplayMultiVideoWidget extends ConstraintLayout {
    /**
     * Slot i holds the view whose id is ids[i] from the constructor, so slot 0 is iv_1. The layout
     * methods address views only by id, never through this array.
     */
    private SimpleDraweeView[] ivs = new SimpleDraweeView[9];
    /**
     * Gap in pixels derived from 2.5dp. Neighbouring columns each carry it on their facing sides,
     * so the horizontal gap is twice this, which matches the doubled vertical gap between rows.
     */
    private int mMargin;

    public DisplayMultiVideoWidget(Context context) {
        this(context, null, 0);
    }

    public DisplayMultiVideoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayMultiVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMargin = UIUtils.dp2px(context, 2.5f);
        // The order here ties array index to id; the layout methods assume iv_1 is the first
        // image, iv_2 the second, and so on.
        int[] ids = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5,
                R.id.iv_6, R.id.iv_7, R.id.iv_8, R.id.iv_9};
        for (int i = 0, size = ivs.length; i < size; i++) {
            ivs[i] = createImageView(getContext());
            ivs[i].setId(ids[i]);
            // The 0×0 params mean no view has a real size until a ConstraintSet gives it
            // constraints and a ratio, which first happens in setImages.
            addView(ivs[i], new ConstraintLayout.LayoutParams(0, 0));
        }
    }

    /**
     * Null or empty input hides the whole widget and leaves the views untouched. Views beyond the
     * list size keep whatever image they last had, but the chosen layout method hides them.
     */
    public void setImages(List<ImageBean> videos) {
        if (videos == null || videos.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int size = videos.size();
        // Stops at nine because there are only nine views. A longer list, say 12 items, still
        // reaches the default branch with size 12, where every size >= n test passes and a full
        // 3×3 grid is built.
        for (int i = 0; i < size && i < 9; i++) {
            String videoUrl = videos.get(i).getUrl();
            if (videoUrl!=null){
                if (size == 1) {
                    ivs[i].setImageURI(videoUrl);
                } else if (size <= 4) {
                    ivs[i].setImageURI(videoUrl);
                } else {
                    ivs[i].setImageURI(videoUrl);
                }
            }else {
                // 没有地址时清空，显示占位图
                ivs[i].setImageURI((Uri) null);
            }
        }
        // One image keeps its own proportions; two and four use a two-column look; three and five
        // or more use the three-column grid. Sizes 1 to 4 have their own cases, so the default
        // branch only ever sees 5 or more.
        switch (size) {
            case 1:
                ImageBean imageBean = videos.get(0);
                applyConstraint1(imageBean.getWidth(), imageBean.getHeight());
                break;
            case 2:
                applyConstraint2();
                break;
            case 3:
                applyConstraint3();
                break;
            case 4:
                applyConstraint4();
                break;
            default:
                applyConstraintNormal(size);
                break;
        }
    }

    /**
     * The width is fixed in dp and the height is left at 0, so the ratio string derives the height
     * from the width. For example, 1920×1080 gives 1.78, which is above 1.33, so the view is
     * clamped to 4:3 at 400dp by 300dp. 1000×900 gives 1.11 and keeps "1000:900", which is 400dp
     * by 360dp. 720×1280 gives 0.56, which is below 0.75, so it becomes 3:4 at 300dp by 400dp.
     */
    private void applyConstraint1(int width, int height) {
        ConstraintSet set = new ConstraintSet();
        set.setVisibility(R.id.iv_1, VISIBLE);
        // A zero in either dimension would give a zero or undefined ratio. The fallback is a
        // 300dp-wide box whose height comes from 4:3, so 225dp.
        if (width ==0||height==0){ //如果没有宽高信息，则使用默认比例
            set.setDimensionRatio(R.id.iv_1, "4:3");
            set.constrainWidth(R.id.iv_1, UIUtils.dp2px(getContext(), 300));
            set.constrainHeight(R.id.iv_1, 0);
        }else {
            if (width>=height){
                float whScale = width / (float) height;
                String format;
                // 1.33 sits just under 4/3, so a source of exactly 4:3 also takes this branch and
                // gets the same "4:3" string.
                if (whScale>1.33){//如果宽比高大的太多则截小一点
                    format = "4:3";
                }else {
                    // The raw pixel sizes become the ratio string directly; ConstraintLayout
                    // accepts any "W:H" pair, so there is no need to reduce it.
                    format = String.format(Locale.CHINA,  "%d:%d",width,height);
                }
                set.setDimensionRatio(R.id.iv_1, format);
                set.constrainWidth(R.id.iv_1, UIUtils.dp2px(getContext(), 400));
                set.constrainHeight(R.id.iv_1, 0);
            }else {//如果高比宽大的太多，需要截一部分空白出来
                float whScale = width / (float) height;
                String format;
                // 0.75 is the mirror of the landscape limit, so anything taller than 3:4 is shown
                // as 3:4 and cropped by the CENTER_CROP scale type.
                if (whScale<0.75){
                    format = "3:4";
                }else {
                    format = String.format(Locale.CHINA,  "%d:%d",width,height);
                }
                set.setDimensionRatio(R.id.iv_1, format);
                set.constrainWidth(R.id.iv_1, UIUtils.dp2px(getContext(), 300));
                set.constrainHeight(R.id.iv_1, 0);
            }
        }
        // Only the start edge is tied to the parent, so a single image sits at the leading edge
        // rather than being centred.
        set.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // GONE rather than INVISIBLE, so the unused views take no room and the widget wraps just
        // the one image.
        set.setVisibility(R.id.iv_2, GONE);
        set.setVisibility(R.id.iv_3, GONE);
        set.setVisibility(R.id.iv_4, GONE);
        set.setVisibility(R.id.iv_5, GONE);
        set.setVisibility(R.id.iv_6, GONE);
        set.setVisibility(R.id.iv_7, GONE);
        set.setVisibility(R.id.iv_8, GONE);
        set.setVisibility(R.id.iv_9, GONE);
        set.applyTo(this);
    }

    /**
     * The two squares form a chain between the parent's start and end. Equal weights of 100 split
     * the row into halves less the gap, and the 1:1 ratio makes each height equal its width.
     */
    private void applyConstraint2() {
        ConstraintSet set = new ConstraintSet();

        set.setVisibility(R.id.iv_1, VISIBLE);
        set.setDimensionRatio(R.id.iv_1, "1:1");
        set.setHorizontalWeight(R.id.iv_1, 100);

        set.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, mMargin);
        set.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        set.setVisibility(R.id.iv_2, VISIBLE);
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
     * Three images are simply the first row of the general grid, so they share its column width.
     */
    private void applyConstraint3() {
        applyConstraintNormal(3);
    }

    /**
     * Builds a 2×2 grid whose cells are as wide as the three-column cells. iv_9 joins the top
     * chain as an invisible third member with the same weight and ratio, so it reserves the empty
     * third column. INVISIBLE is needed here: a GONE member would drop out of the chain, and iv_1
     * and iv_2 would stretch to half the width each.
     */
    private void applyConstraint4() {
        ConstraintSet set = new ConstraintSet();
        set.setVisibility(R.id.iv_1, VISIBLE);
        set.setDimensionRatio(R.id.iv_1, "1:1");
        set.setHorizontalWeight(R.id.iv_1, 100);

        set.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, mMargin);

        set.setVisibility(R.id.iv_2, VISIBLE);
        set.setDimensionRatio(R.id.iv_2, "1:1");
        set.setHorizontalWeight(R.id.iv_2, 100);

        set.connect(R.id.iv_2, ConstraintSet.START, R.id.iv_1, ConstraintSet.END, mMargin);
        set.connect(R.id.iv_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_2, ConstraintSet.END, R.id.iv_9, ConstraintSet.START, mMargin);
        set.setVisibility(R.id.iv_9, INVISIBLE);
        set.setDimensionRatio(R.id.iv_9, "1:1");
        set.setHorizontalWeight(R.id.iv_9, 100);

        set.connect(R.id.iv_9, ConstraintSet.START, R.id.iv_2, ConstraintSet.END, mMargin);
        set.connect(R.id.iv_9, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_9, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

        // The second-row views copy the column edges of the view above by tying start to start and
        // end to end, so they inherit its width. The 1:1 ratio then gives their height, and the
        // bottom link closes the widget's height.
        set.setVisibility(R.id.iv_3, VISIBLE);
        set.setDimensionRatio(R.id.iv_3, "1:1");
        set.connect(R.id.iv_3, ConstraintSet.START, R.id.iv_1, ConstraintSet.START, 0);
        set.connect(R.id.iv_3, ConstraintSet.TOP, R.id.iv_1, ConstraintSet.BOTTOM, mMargin * 2);
        set.connect(R.id.iv_3, ConstraintSet.END, R.id.iv_1, ConstraintSet.END, 0);
        set.connect(R.id.iv_3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        set.setVisibility(R.id.iv_4, VISIBLE);
        set.setDimensionRatio(R.id.iv_4, "1:1");
        set.connect(R.id.iv_4, ConstraintSet.START, R.id.iv_2, ConstraintSet.START, 0);
        set.connect(R.id.iv_4, ConstraintSet.TOP, R.id.iv_2, ConstraintSet.BOTTOM, mMargin * 2);
        set.connect(R.id.iv_4, ConstraintSet.END, R.id.iv_2, ConstraintSet.END, 0);
        set.connect(R.id.iv_4, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        // iv_9 is already used as the spacer above, so only iv_5 to iv_8 still need hiding.
        set.setVisibility(R.id.iv_5, GONE);
        set.setVisibility(R.id.iv_6, GONE);
        set.setVisibility(R.id.iv_7, GONE);
        set.setVisibility(R.id.iv_8, GONE);
        set.applyTo(this);
    }

    /**
     * Three weighted columns form the top row. Each later view is tied under the view three slots
     * earlier and copies its column edges, and only the last filled row links to the parent's
     * bottom. For example, with size 5, row one gets no bottom link, iv_4 and iv_5 link down
     * because 5 < 7, and iv_6 to iv_9 are GONE. With size 8, iv_7 and iv_8 link down and only iv_9
     * is GONE.
     */
    private void applyConstraintNormal(int size) {
        final int margin2 = mMargin * 2;
        ConstraintSet set = new ConstraintSet();
        set.setVisibility(R.id.iv_1, VISIBLE);
        set.setDimensionRatio(R.id.iv_1, "1:1");
        set.setHorizontalWeight(R.id.iv_1, 100);

        set.connect(R.id.iv_1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(R.id.iv_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_1, ConstraintSet.END, R.id.iv_2, ConstraintSet.START, mMargin);
        // A top-row bottom link only when that row is the last one; otherwise a lower row supplies
        // the widget's bottom edge.
        if (size < 4) {
            set.connect(R.id.iv_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }


        set.setVisibility(R.id.iv_2, VISIBLE);
        set.setDimensionRatio(R.id.iv_2, "1:1");
        set.setHorizontalWeight(R.id.iv_2, 100);

        set.connect(R.id.iv_2, ConstraintSet.START, R.id.iv_1, ConstraintSet.END, mMargin);
        set.connect(R.id.iv_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_2, ConstraintSet.END, R.id.iv_3, ConstraintSet.START, mMargin);
        if (size < 4) {
            set.connect(R.id.iv_2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }

        set.setVisibility(R.id.iv_3, VISIBLE);
        set.setDimensionRatio(R.id.iv_3, "1:1");
        set.setHorizontalWeight(R.id.iv_3, 100);

        set.connect(R.id.iv_3, ConstraintSet.START, R.id.iv_2, ConstraintSet.END, mMargin);
        set.connect(R.id.iv_3, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(R.id.iv_3, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        if (size < 4) {
            set.connect(R.id.iv_3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }

        // Each lower view appears only when the count reaches its position; otherwise it is GONE
        // so it adds no height.
        if (size >= 4) {
            set.setVisibility(R.id.iv_4, VISIBLE);
            set.setDimensionRatio(R.id.iv_4, "1:1");
            set.connect(R.id.iv_4, ConstraintSet.START, R.id.iv_1, ConstraintSet.START, 0);
            set.connect(R.id.iv_4, ConstraintSet.TOP, R.id.iv_1, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_4, ConstraintSet.END, R.id.iv_1, ConstraintSet.END, 0);
            // Below 7 the second row is the last, so it closes the bottom; from 7 on, the third
            // row does that instead.
            if (size < 7) {
                set.connect(R.id.iv_4, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        } else {
            set.setVisibility(R.id.iv_4, GONE);
        }

        if (size >= 5) {
            set.setVisibility(R.id.iv_5, VISIBLE);
            set.setDimensionRatio(R.id.iv_5, "1:1");
            set.connect(R.id.iv_5, ConstraintSet.START, R.id.iv_2, ConstraintSet.START, 0);
            set.connect(R.id.iv_5, ConstraintSet.TOP, R.id.iv_2, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_5, ConstraintSet.END, R.id.iv_2, ConstraintSet.END, 0);
            if (size < 7) {
                set.connect(R.id.iv_5, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        } else {
            set.setVisibility(R.id.iv_5, GONE);
        }

        if (size >= 6) {
            set.setVisibility(R.id.iv_6, VISIBLE);
            set.setDimensionRatio(R.id.iv_6, "1:1");
            set.connect(R.id.iv_6, ConstraintSet.START, R.id.iv_3, ConstraintSet.START, 0);
            set.connect(R.id.iv_6, ConstraintSet.TOP, R.id.iv_3, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_6, ConstraintSet.END, R.id.iv_3, ConstraintSet.END, 0);
            if (size < 7) {
                set.connect(R.id.iv_6, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            }
        } else {
            set.setVisibility(R.id.iv_6, GONE);
        }

        // The third row is always the last row, so its views always link to the parent's bottom.
        if (size >= 7) {
            set.setVisibility(R.id.iv_7, VISIBLE);
            set.setDimensionRatio(R.id.iv_7, "1:1");
            set.connect(R.id.iv_7, ConstraintSet.START, R.id.iv_4, ConstraintSet.START, 0);
            set.connect(R.id.iv_7, ConstraintSet.TOP, R.id.iv_4, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_7, ConstraintSet.END, R.id.iv_4, ConstraintSet.END, 0);
            set.connect(R.id.iv_7, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            set.setVisibility(R.id.iv_7, GONE);
        }

        if (size >= 8) {
            set.setVisibility(R.id.iv_8, VISIBLE);
            set.setDimensionRatio(R.id.iv_8, "1:1");
            set.connect(R.id.iv_8, ConstraintSet.START, R.id.iv_5, ConstraintSet.START, 0);
            set.connect(R.id.iv_8, ConstraintSet.TOP, R.id.iv_5, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_8, ConstraintSet.END, R.id.iv_5, ConstraintSet.END, 0);
            set.connect(R.id.iv_8, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            set.setVisibility(R.id.iv_8, GONE);
        }

        if (size >= 9) {
            set.setVisibility(R.id.iv_9, VISIBLE);
            set.setDimensionRatio(R.id.iv_9, "1:1");
            set.connect(R.id.iv_9, ConstraintSet.START, R.id.iv_6, ConstraintSet.START, 0);
            set.connect(R.id.iv_9, ConstraintSet.TOP, R.id.iv_6, ConstraintSet.BOTTOM, margin2);
            set.connect(R.id.iv_9, ConstraintSet.END, R.id.iv_6, ConstraintSet.END, 0);
            set.connect(R.id.iv_9, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        } else {
            set.setVisibility(R.id.iv_9, GONE);
        }
        set.applyTo(this);
    }

    /**
     * CENTER_CROP fills each square or ratio box and crops the overflow. A zero fade makes a new
     * image replace the old one at once. The placeholder colour shows while a URL loads and after
     * a null URI clears the view.
     */
    private SimpleDraweeView createImageView(Context context) {
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(0)
                .setPlaceholderImage(R.color.default_image)
                .build();
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setHierarchy(hierarchy);
        return imageView;
    }
}
