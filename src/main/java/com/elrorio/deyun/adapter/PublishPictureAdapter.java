/*
 * Shows the pictures picked for a post, with view type 0 as an empty placeholder slot and type 1
 * as a picture loaded by Glide with center crop. Click targets are registered while each row is
 * bound rather than up front.
 */
package com.elrorio.deyun.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.PictureBean;
import com.elrorio.library.utils.AppContext;

/**
 * <p>管理照片</P>
 */
public class PublishPictureAdapter extends BaseMultiItemQuickAdapter<PictureBean, BaseViewHolder> {

    public PublishPictureAdapter() {
        addItemType(0, R.layout.item_picture_empty);
        addItemType(1, R.layout.item_picture);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureBean item) {

        switch (item.getItemType()) {
            case 0:
                // These ids go into the adapter-wide child-click set, so once both types have been
                // bound the set holds all three ids.
                addChildClickViewIds(R.id.empty_view);
                break;
            case 1:
                ImageView imageView = helper.getView(R.id.item_picture);
                Glide.with(AppContext.getContext()).load(item.getUrl()).centerCrop().into(imageView);
                addChildClickViewIds(R.id.item_close);
                addChildClickViewIds(R.id.item_picture);
                break;
            default:
                break;
        }
        // Running bindViewClickListener after the ids are added attaches child-click listeners on
        // this holder for the ids registered during this bind.
        bindViewClickListener(helper, helper.getItemViewType());
    }
}
