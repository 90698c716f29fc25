/*
 * Binds tickets to rows that show a selection state, a sale-state tag, title, seat, venue with
 * start time, and price, with load more. A sold ticket fades every text view, so each bind first
 * restores the original text colours saved in view tags, then applies the sale-state styling, then
 * sets the texts.
 */
package com.elrorio.deyun.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.TicketBean;
import com.elrorio.library.utils.TimeUtils;

public class TicketListAdapter extends BaseQuickAdapter<TicketBean, BaseViewHolder> implements LoadMoreModule {
    public TicketListAdapter() {
        super(R.layout.layout_item_ticket);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TicketBean ticketBean) {

        // The row's selection mirrors isSelect on every bind, so a recycled row never keeps an
        // earlier selection.
        if (ticketBean.isSelect()) {
            baseViewHolder.getView(R.id.ticket_layout).setSelected(true);
        } else {
            baseViewHolder.getView(R.id.ticket_layout).setSelected(false);
        }

        // These resets must come before the sale branch, or a row reused after a sold ticket would
        // keep the faded colours.
        resetTextColor(baseViewHolder, R.id.item_ticket_tag);
        resetTextColor(baseViewHolder, R.id.show_name_view);
        resetTextColor(baseViewHolder, R.id.seat_location_view);
        resetTextColor(baseViewHolder, R.id.show_detail_view);
        resetTextColor(baseViewHolder, R.id.ticket_price_view);

        // Sale codes are "1" locked, "0" on sale and "2" sold. Any other value leaves the tag's
        // text and selection as they were last bound.
        if (TextUtils.equals(ticketBean.getSale(), "1")) {
            baseViewHolder.getView(R.id.item_ticket_tag).setSelected(false);
            baseViewHolder.setText(R.id.item_ticket_tag, "锁定");
        } else if (TextUtils.equals(ticketBean.getSale(), "0")) {
            baseViewHolder.setText(R.id.item_ticket_tag, "在售");
            baseViewHolder.getView(R.id.item_ticket_tag).setSelected(true);
            // The on-sale tag is set to white over the colour just restored.
            baseViewHolder.setTextColor(R.id.item_ticket_tag, Color.WHITE);
        } else if (TextUtils.equals(ticketBean.getSale(), "2")) {
            baseViewHolder.getView(R.id.item_ticket_tag).setSelected(false);
            baseViewHolder.setText(R.id.item_ticket_tag, "已售");
            baseViewHolder.setTextColor(R.id.item_ticket_tag, Color.parseColor("#26000000"));
            baseViewHolder.setTextColor(R.id.show_name_view, Color.parseColor("#26000000"));
            baseViewHolder.setTextColor(R.id.seat_location_view, Color.parseColor("#26000000"));
            baseViewHolder.setTextColor(R.id.show_detail_view, Color.parseColor("#26000000"));
            baseViewHolder.setTextColor(R.id.ticket_price_view, Color.parseColor("#26000000"));
        }

        baseViewHolder.setText(R.id.show_name_view, ticketBean.getTitle());
        baseViewHolder.setText(R.id.seat_location_view, ticketBean.getSite());
        // Venue and start time are separated by two spaces, and the factor 1000L treats starttime
        // as seconds while keeping the product a long.
        baseViewHolder.setText(R.id.show_detail_view, ticketBean.getLocation() + "  " + TimeUtils.format(ticketBean.getStarttime() * 1000L));
        baseViewHolder.setText(R.id.ticket_price_view, ticketBean.getPrice());
    }

    /**
     * Saves the view's first-seen ColorStateList under a tag keyed by the view id, then restores
     * that saved value on every call. The key is a resource id, which setTag(int, Object)
     * requires. The first call for a view has to happen before its colour is changed, as it does
     * on the first bind, or the saved colour would already be a changed one.
     */
    private void resetTextColor(BaseViewHolder holder, int viewId) {
        TextView view = holder.getView(viewId);
        Object original = view.getTag(viewId);
        if (original == null) {
            original = view.getTextColors();
            view.setTag(viewId, original);
        }
        view.setTextColor((ColorStateList) original);
    }
}
