/*
 * Binds a top-level comment node into its row, showing avatar, nickname, time, text and like
 * count, and makes the like count a toggle. A tap flips the like locally, redraws the count and
 * then sends a like request for the comment id.
 */
package com.elrorio.deyun.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.CommentRootBean;
import com.elrorio.deyun.request.CommentLikeRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;

public class DialogCommentRootProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment_item_root;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        if (baseNode == null) {
            return;
        }
        // The cast assumes every node routed to this provider is a CommentRootBean; any other node
        // type throws ClassCastException.
        final CommentRootBean item = (CommentRootBean) baseNode;
        ImageView headView = (ImageView) baseViewHolder.getView(R.id.header_view);
        ImgLoadUtil.avatar(headView, item.getAvatar());
        baseViewHolder.setText(R.id.user_name_view, item.getNickname());
        baseViewHolder.setText(R.id.comment_time_view, item.getCreatetime());
        baseViewHolder.setText(R.id.comment_content_view, item.getContent());
        baseViewHolder.setText(R.id.heart_num_view, item.getLikes());
        baseViewHolder.getView(R.id.heart_num_view).setSelected(item.isLike());

        baseViewHolder.getView(R.id.heart_num_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is a string and is only adjusted when non-empty; a non-numeric value
                // makes Integer.valueOf throw NumberFormatException.
                if (!TextUtils.isEmpty(item.getLikes())) {
                    // This reads the like state before it is flipped on the next line, so the
                    // order matters: "5" while liked becomes "4", and "5" while not liked becomes
                    // "6".
                    item.setLikes(String.valueOf(item.isLike() ? Integer.valueOf(item.getLikes()) - 1 : Integer.valueOf(item.getLikes()) + 1));
                }
                item.setLike(!item.isLike());
                v.setSelected(item.isLike());
                baseViewHolder.setText(R.id.heart_num_view, item.getLikes());

                // The same request type is sent whether the tap liked or unliked, after the view
                // has already changed.
                CommentLikeRequest commentLikeRequest = new CommentLikeRequest(item.getId());
                commentLikeRequest.execute(null);
            }
        });

    }
}
