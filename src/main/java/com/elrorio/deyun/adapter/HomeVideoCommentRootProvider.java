/*
 * Renders a top-level video comment as view type 0 of the node comment list, reading a
 * CommentRootBean. Tapping the heart flips the like flag, adjusts the count, refreshes the heart
 * view and executes a CommentLikeRequest for the comment's id.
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

public class HomeVideoCommentRootProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Type 0 has to differ from the reply provider's 1 so the node adapter routes each node to
        // the right provider and layout.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment_item_home_video;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        // A null node leaves the row's views untouched.
        if (baseNode == null) {
            return;
        }

        CommentRootBean bean = (CommentRootBean) baseNode;
        ImageView header = baseViewHolder.getView(R.id.header_view);
        ImgLoadUtil.avatar(header, bean.getAvatar());
        baseViewHolder.setText(R.id.user_name_view, bean.getNickname());
        baseViewHolder.setText(R.id.comment_time_view, bean.getCreatetime());
        baseViewHolder.setText(R.id.comment_content_view, bean.getContent());
        baseViewHolder.setText(R.id.heart_num_view, bean.getLikes());

        baseViewHolder.getView(R.id.heart_num_view).setSelected(bean.isLike());
        baseViewHolder.getView(R.id.heart_num_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is adjusted before the flag flips, so the ternary reads the old state:
                // "12" while liked becomes "11" and the heart unselected.
                if (!TextUtils.isEmpty(bean.getLikes())) {
                    bean.setLikes(String.valueOf(bean.isLike() ? Integer.valueOf(bean.getLikes()) - 1 : Integer.valueOf(bean.getLikes()) + 1));
                }
                bean.setLike(!bean.isLike());
                view.setSelected(bean.isLike());
                baseViewHolder.setText(R.id.heart_num_view, bean.getLikes());

                // Nothing here undoes the local change if the request does not succeed.
                new CommentLikeRequest(bean.getId()).execute(null);
            }
        });
    }
}
