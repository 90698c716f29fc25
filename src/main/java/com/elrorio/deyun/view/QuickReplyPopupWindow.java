/*
 * A popup that lists quick-reply strings in a vertical RecyclerView; tapping a row hands that
 * string to the ReplySelectCallBack given at construction. The content view is measured once up
 * front so that showUp can place the popup just above an anchor view, aligned with the anchor's
 * left edge.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.library.utils.UIUtils;

import java.util.List;

public class QuickReplyPopupWindow extends PopupWindow {

    private View                     mFrameView;
    private RecyclerView             recyclerView;
    private ReplyListAdapter mAdapter;
    private ReplySelectCallBack      mReplySelectCallBack;
    private int height;

    public QuickReplyPopupWindow(Context context, List<String> list, ReplySelectCallBack callBack) {
        mReplySelectCallBack = callBack;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFrameView = inflater.inflate(R.layout.layout_quick_reply_select_popupwindow, null);

        recyclerView = mFrameView.findViewById(R.id.rcv_date);
        mAdapter = new ReplyListAdapter(context);
        // The adapter gets the list's items, and the click handler below reads the same list by
        // position, so rows and list indexes match.
        mAdapter.addData(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mReplySelectCallBack != null) {
                // With a null callback, taps do nothing.
                mReplySelectCallBack.onSelect(list.get(position));
            }
        });
        // Measure specs of 0 mean UNSPECIFIED with no size, so the content reports its natural
        // height, which showUp needs before the popup has ever been laid out.
        mFrameView.measure(0,0);

        height = mFrameView.getMeasuredHeight();

        setContentView(mFrameView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.quick_reply_animation);
        // Transparent background; because the popup is focusable, it takes focus while shown.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }

    public void showUp(View parent) {
        // 显示在控件上方，与控件左侧对齐
        int[] location = new int[2];
        parent.getLocationOnScreen(location);


        // y is the anchor top minus the popup height minus 10 dp; an anchor at 1500 px, a height
        // of 300 px and 10 dp = 30 px give 1170. x matches the anchor's left edge.
        showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - height - UIUtils.dp2px(10));
    }

    public interface ReplySelectCallBack {

        void onSelect(String reply);
    }

    public class ReplyListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Each row uses item_quick_reply and puts the reply text in tv_reply.
         */
        public ReplyListAdapter(Context context) {
            super(R.layout.item_quick_reply);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_reply, item);
        }

    }
}
