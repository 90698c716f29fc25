/*
 * Displays a shop item as a card with an 8dp rounded outline, a slight elevation, a cover image, a
 * title and a mixed-size price line. The constructor sets the rounded clipping, onViewCreate finds
 * the child views, and setData fills them on each bind. Tapping the card opens
 * PointsGoodsDetailsActivity for the id of the item currently bound.
 */
package com.elrorio.deyun.view.recyclerview;

import android.content.Context;
import android.graphics.Outline;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.PointsGoodsDetailsActivity;
import com.elrorio.deyun.base.recyclerview.BasicRecyclerViewItem;
import com.elrorio.deyun.bean.PointsGoodsBean;
import com.elrorio.library.utils.UIUtils;

public class PointsGoodsView extends BasicRecyclerViewItem<PointsGoodsBean> {
    private ImageView picture;
    private TextView titleView;
    private TextView priceView;

    public PointsGoodsView(Context context) {
        super(context);
        // Clipping to the outline also trims children such as the cover image to the rounded
        // corners.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // This guard returns without setting a shape if either argument is null.
                if (view == null || outline == null) return;
                // The outline is rebuilt from the view's current size each time it is requested,
                // so it follows layout changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UIUtils.dp2px(8));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_points_goods;
    }

    @Override
    public void onViewCreate(View view) {
        // View.setElevation takes pixels, so this value is 4px and not 4dp.
        setElevation(4);
        picture = view.findViewById(R.id.picture_view);
        titleView = view.findViewById(R.id.title_view);
        priceView = view.findViewById(R.id.price_view);
    }

    @Override
    public void setData(PointsGoodsBean data) {
        Glide.with(this).load(data.getCover()).into(picture);
        titleView.setText(data.getTitle());
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Each part gets its own size in dip, because the second span argument is true. For
        // example, an integral of "100" and a price of "9.9" give "100票根+9.9元" at sizes 18, 12, 15
        // and 12.
        ssb.append(data.getIntegral(), new AbsoluteSizeSpan(18, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("票根", new AbsoluteSizeSpan(12, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("+" + data.getPrice(), new AbsoluteSizeSpan(15, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("元", new AbsoluteSizeSpan(12, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(ssb);
    }

    @Override
    public void onRootClicked() {
        // The id is read from the bound data at click time.
        PointsGoodsDetailsActivity.start(getContext(), getViewHolder().getData().getId());
    }
}
