/*
 * Adapter for the comment list on the detail page. It shows root comments and their replies as one
 * tree, with one row provider for each node class.
 */
package com.elrorio.deyun.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.CommentChildBean;
import com.elrorio.deyun.bean.CommentRootBean;

import java.util.List;

/**
 * 详情页评论列表：根评论 + 回复
 */
public class CommentAdapter extends BaseNodeAdapter {

    public CommentAdapter() {
        // Passing null starts the adapter with no data.
        super(null);
        addNodeProvider(new CommentRootProvider());
        addNodeProvider(new CommentChildProvider());
        // Avatar and name of a root comment open its author; only root rows have these views.
        addChildClickViewIds(R.id.header_view, R.id.user_name_view);
    }

    /**
     * Maps each node to the view type of its provider: 0 for a root comment, 1 for a reply, and -1
     * for any other node class.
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
