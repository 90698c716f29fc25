/*
 * Binds a programme to a row with its title and up to three performer slots, each showing an
 * avatar and stage name. Slots are filled in order from the start of the user list, so performers
 * past the third are not shown.
 */
package com.elrorio.deyun.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.ProgramBean;
import com.elrorio.deyun.utils.ImgLoadUtil;

public class PerformanceAdapter extends BaseQuickAdapter<ProgramBean, BaseViewHolder> {
    public PerformanceAdapter() {
        super(R.layout.item_performance);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProgramBean programBean) {
        // The title is bound and all three slots are hidden first, so a recycled row never keeps
        // the title or slots of an earlier item.
        baseViewHolder.setText(R.id.show_name_view, programBean.getTitle());
        baseViewHolder.getView(R.id.user_one_layout).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.user_two_layout).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.user_three_layout).setVisibility(View.GONE);

        // A null user list shows no performers.
        if (programBean.getUser() == null) {
            return;
        }

        // Each size check stands alone: a list of two shows slots one and two while slot three
        // stays gone from the reset above, and an empty list shows none.
        if (programBean.getUser().size() >= 1) {
            baseViewHolder.getView(R.id.user_one_layout).setVisibility(View.VISIBLE);
            ImgLoadUtil.avatar((ImageView) baseViewHolder.getView(R.id.header_view1), programBean.getUser().get(0).getAvatar());
            baseViewHolder.setText(R.id.header_name_view1, programBean.getUser().get(0).getStage_name());
        }

        // Index 1 is read only when the size is at least 2, so a list with one performer is never
        // read past its end.
        if (programBean.getUser().size() >= 2) {
            baseViewHolder.getView(R.id.user_two_layout).setVisibility(View.VISIBLE);
            ImgLoadUtil.avatar((ImageView) baseViewHolder.getView(R.id.header_view2), programBean.getUser().get(1).getAvatar());
            baseViewHolder.setText(R.id.header_name_view2, programBean.getUser().get(1).getStage_name());
        }
        // The third slot needs at least three entries and reads index 2.
        if (programBean.getUser().size() >= 3) {
            baseViewHolder.getView(R.id.user_three_layout).setVisibility(View.VISIBLE);
            ImgLoadUtil.avatar((ImageView) baseViewHolder.getView(R.id.header_view3), programBean.getUser().get(2).getAvatar());
            baseViewHolder.setText(R.id.header_name_view3, programBean.getUser().get(2).getStage_name());
        }
    }
}
