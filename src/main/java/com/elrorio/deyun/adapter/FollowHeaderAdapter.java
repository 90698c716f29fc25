/*
 * Fills each cell of the follow list header with a user's avatar, stage name and certification
 * badge. A bean whose uid is "-1" renders instead as an "add" cell with no image, the text 添加 and
 * the add icon shown.
 */
package com.elrorio.deyun.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.utils.ImgLoadUtil;

/**
 * 关注顶部列表
 */
public class FollowHeaderAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {
    public FollowHeaderAdapter() {
        super(R.layout.layout_item_follow_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
        // Each branch sets all four views, so a recycled cell never keeps the other branch's badge
        // or add icon.
        if (TextUtils.equals(item.getUid(), "-1")) {
            // Resource id 0 clears whatever avatar the recycled view last showed.
            helper.setImageResource(R.id.follow_header_view, 0);
            helper.setText(R.id.follow_header_name_view, "添加");
            helper.getView(R.id.follow_header_cert_view).setVisibility(View.GONE);
            helper.setVisible(R.id.iv_add, true);
        } else {
            ImgLoadUtil.avatar((ImageView) helper.getView(R.id.follow_header_view), item.getAvatar());
            helper.setText(R.id.follow_header_name_view, item.getStage_name());
            helper.getView(R.id.follow_header_cert_view).setVisibility(View.VISIBLE);
            helper.setVisible(R.id.iv_add, false);
        }
    }
}
