/*
 * Binds each user record into a list row: avatar, display name, fan count, a follow button whose
 * text, background and text color all switch on the follow flag, and a status icon shown only for
 * star users. Clicks on the avatar, name and follow button are registered as child clicks so the
 * host screen can handle them.
 */
package com.elrorio.deyun.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.utils.ImgLoadUtil;

public class UserListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public UserListAdapter(int layoutResId) {
        super(layoutResId);
        addChildClickViewIds(R.id.iv_head, R.id.tv_item, R.id.btn_follow);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserBean item) {
        ImgLoadUtil.loadIntoView((ImageView) holder.getView(R.id.iv_head), item.getAvatar(), true);
        // The stage name is shown only when the nickname is null or empty.
        holder.setText(R.id.tv_item, TextUtils.isEmpty(item.getNickname()) ? item.getStage_name() : item.getNickname());
        holder.setText(R.id.tv_fans, item.getFans() + "个粉丝");
        holder.setText(R.id.btn_follow, item.getIs_follow() ? "已关注" : "关注");
        // Both branches set every follow-button property because rows are recycled, so a missed
        // branch would keep the previous item's style.
        holder.setBackgroundResource(R.id.btn_follow, item.getIs_follow() ? R.drawable.shape_un_follow_button
                : R.drawable.shape_follow_button);
        holder.setTextColor(R.id.btn_follow, item.getIs_follow() ? Color.GRAY
                : Color.BLACK);
        holder.setGone(R.id.statusImg, !item.isIs_star());
    }
}
