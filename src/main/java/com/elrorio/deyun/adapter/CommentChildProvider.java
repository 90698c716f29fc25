/*
 * Renders reply rows in a node-tree comment list as view type 1, showing
 * "nickname回复to_nickname:content" and a like count. A click on the count updates the bean and the
 * view at once, then sends a like request with no callback. The change on screen therefore does
 * not depend on the request's reply.
 */
package com.elrorio.deyun.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.CommentChildBean;
import com.elrorio.deyun.request.CommentLikeRequest;

/**
 * 展开评论子视图
 */
public class CommentChildProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment_item_child;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode node) {
        if (node == null) {
            return;
        }
        // The cast expects nodes routed to this provider to be CommentChildBean.
        CommentChildBean bean = (CommentChildBean) node;
        baseViewHolder.setText(R.id.comment_content_view, bean.getNickname() + "回复" + bean.getTo_nickname()
                + ":" + bean.getContent());
        baseViewHolder.getView(R.id.heart_num_view).setSelected(bean.isLike());
        baseViewHolder.setText(R.id.heart_num_view, bean.getLikes());
        baseViewHolder.getView(R.id.heart_num_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count changes before the flag flips. A liked comment at "5" drops to 4 and
                // an unliked one rises to 6; an empty count stays as it is.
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
