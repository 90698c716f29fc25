/*
 * Binds message entries to rows showing avatar, name, title, time and a follow button styled by
 * follow state. The follow button is visible only when the type set through setFragmentType is 2;
 * for any other type it is gone, though it is still styled on every bind.
 */
package com.elrorio.deyun.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.MessageBean;
import com.elrorio.deyun.utils.ImgLoadUtil;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    /**
     * Starts at 1, which keeps the follow button gone until a caller sets 2.
     */
    private int type = 1;

    public MessageAdapter(int layoutResId) {
        super(layoutResId);
        // Taps on the follow button reach the adapter's child-click listener.
        addChildClickViewIds(R.id.followTv);
    }
    /**
     * Call it before rows are bound, because convert reads type on every bind.
     */
    public void setFragmentType(int type) {
        this.type = type;
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, MessageBean messageBean) {
        ImgLoadUtil.loadIntoView((ImageView) baseViewHolder.getView(R.id.iv_avatar), messageBean.getAvatar(), true);
        baseViewHolder.setText(R.id.name,messageBean.getNickname());
        // subContent is gone when the title is non-null and visible when it is null.
        baseViewHolder.setGone(R.id.subContent,messageBean.getTitle() == null?false:true);
        baseViewHolder.setText(R.id.content,messageBean.getTitle());
        baseViewHolder.setText(R.id.tv_time,messageBean.getCreatetime());
        // Both branches set text, background and colour, so a recycled row never keeps the other
        // state's look.
        if (!messageBean.getIs_follow()){
            baseViewHolder.setText(R.id.followTv,"关注");
            baseViewHolder.setBackgroundResource(R.id.followTv,R.drawable.shape_follow_button);
            baseViewHolder.setTextColor(R.id.followTv, Color.parseColor("#000000"));
        }else {
            baseViewHolder.setText(R.id.followTv,"已关注");
            baseViewHolder.setBackgroundResource(R.id.followTv,R.drawable.shape_un_follow_button);
            baseViewHolder.setTextColor(R.id.followTv, Color.parseColor("#989898"));
        }
        if (type == 2){
            baseViewHolder.setVisible(R.id.followTv, true);
        }else {
            baseViewHolder.setGone(R.id.followTv, true);
        }

    }
}
