/*
 * Binds user rows for a follow list. Each row loads the avatar into the head image through
 * ImgLoadUtil with the extra flag set to true, and shows a display name.
 */
package com.elrorio.deyun.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.utils.ImgLoadUtil;

/**
 * 关注编辑适配器
 */
public class AtListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public AtListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
        ImageView headImage = helper.getView(R.id.iv_head);
        ImgLoadUtil.loadIntoView(headImage, item.getAvatar(), true);
        // Uses the stage name when the nickname is null or empty.
        helper.setText(R.id.tv_item, TextUtils.isEmpty(item.getNickname()) ? item.getStage_name() : item.getNickname());
    }
}
