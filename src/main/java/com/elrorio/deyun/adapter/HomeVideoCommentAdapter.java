/*
 * Tree adapter for the comment dialog on home videos. It pairs the root-comment and reply node
 * classes with this screen's own row providers.
 */
package com.elrorio.deyun.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.elrorio.deyun.bean.CommentChildBean;
import com.elrorio.deyun.bean.CommentRootBean;

import java.util.List;

/**
 * 首页视频评论弹窗列表：根评论 + 回复
 */
public class HomeVideoCommentAdapter extends BaseNodeAdapter {

    public HomeVideoCommentAdapter() {
        // Starts empty; nodes are supplied after the comments load.
        super(null);
        addNodeProvider(new HomeVideoCommentRootProvider());
        addNodeProvider(new HomeVideoCommentChildProvider());
    }

    /**
     * Type 0 for a root comment, 1 for a reply, and -1 for any other node class.
     */
    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof CommentRootBean) {
            return 0;
        } else if (node instanceof CommentChildBean) {
            return 1;
        }
        return -1;
    }
}
