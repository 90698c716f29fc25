/*
 * Renders top-level comments as view type 0 in a node-tree comment list: avatar, nickname, time,
 * content and like count. The like control toggles the bean's like flag and count locally and
 * redraws the count. It then sends a like request for the comment id with no callback, so the
 * state shown does not depend on the reply.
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

/**
 * 根评论
 */
public class CommentRootProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment_item_root_black;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode node) {
        if (node == null) {
            return;
        }
        // Nodes of view type 0 must be CommentRootBean; any other node here fails the cast.
        CommentRootBean bean = (CommentRootBean) node;
        ImageView headerView = baseViewHolder.getView(R.id.header_view);
        ImgLoadUtil.avatar(headerView, bean.getAvatar());
        baseViewHolder.setText(R.id.user_name_view, bean.getNickname());
        baseViewHolder.setText(R.id.comment_time_view, bean.getCreatetime());
        baseViewHolder.setText(R.id.comment_content_view, bean.getContent());
        baseViewHolder.setText(R.id.heart_num_view, bean.getLikes());
        baseViewHolder.getView(R.id.heart_num_view).setSelected(bean.isLike());
        baseViewHolder.getView(R.id.heart_num_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count moves against the current flag before the flag flips. For example,
                // "12" while liked becomes 11, and while unliked becomes 13. A non-numeric count
                // throws NumberFormatException.
                if (!TextUtils.isEmpty(bean.getLikes())) {
                    bean.setLikes(String.valueOf(bean.isLike() ?
                            Integer.valueOf(bean.getLikes()) - 1 : Integer.valueOf(bean.getLikes()) + 1));
                }
                bean.setLike(!bean.isLike());
                v.setSelected(bean.isLike());
                baseViewHolder.setText(R.id.heart_num_view, bean.getLikes());
                CommentLikeRequest request = new CommentLikeRequest(bean.getId());
                request.execute(null);
            }
        });
    }
}
