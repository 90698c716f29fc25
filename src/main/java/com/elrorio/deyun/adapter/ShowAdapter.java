/*
 * Lists shows in sections with load more. Header rows show a formatted time, and normal rows show
 * the title, city and venue, category, date, and a team icon chosen by group id.
 */
package com.elrorio.deyun.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.ShowBean;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.library.utils.TimeUtils;

public class ShowAdapter extends BaseSectionQuickAdapter<ShowBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Section headers use sectionHeadResId and normal rows use mLayoutId.
     */
    public ShowAdapter(int mLayoutId, int sectionHeadResId) {
        super(sectionHeadResId);
        setNormalLayout(mLayoutId);
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, ShowBean item) {
        helper.setText(R.id.header, TimeUtils.format(item.getTime()));
    }

    @Override
    protected void convert(BaseViewHolder helper, ShowBean item) {
        ImgLoadUtil.loadIntoView((ImageView) helper.getView(R.id.iv_show_type), item.getTeamIcon());
        helper.setText(R.id.tv_title, item.getTitle());
        // City and venue are joined with a middle dot, so "A" and "B" give "A·B".
        helper.setText(R.id.tv_local, item.getCityName() + "·" + item.getLocation());
        helper.setText(R.id.tv_show_type, item.getCatName());
        // The factor of 1000 treats the time as seconds, and 1000L keeps the product a long: 86400
        // becomes 86,400,000 ms without int overflow.
        helper.setText(R.id.time, TimeUtils.format(item.getTime() * 1000L, "yyyy年MM月dd日"));

        // Every branch, default included, sets a local drawable on the same view the team icon was
        // loaded into. Groups 1 to 8 map to their numbered drawables, 1000 and 2000 share
        // iv_show_team_100, 3000 has its own, and any other id, such as 9, gets iv_show_team_0.
        switch (item.getGoupId()) {
            case 1:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_1);
                break;
            case 2:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_2);
                break;
            case 3:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_3);
                break;
            case 4:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_4);
                break;
            case 5:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_5);
                break;
            case 6:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_6);
                break;
            case 7:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_7);
                break;
            case 8:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_8);
                break;
            case 1000:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_100);
                break;
            case 2000:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_100);
                break;
            case 3000:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_3000);
                break;
            default:
                helper.setImageResource(R.id.iv_show_type, R.drawable.iv_show_team_0);
                break;
        }
    }
}
