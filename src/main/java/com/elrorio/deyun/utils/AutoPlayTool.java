package com.elrorio.deyun.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.view.FeedViewHolder;

/**
 * 列表视频自动播放
 * When the list stops, the video item with the largest visible share of its player area (at
 * least MIN_VISIBLE_PERCENT, the upper one on a tie) is activated. Scrolling deactivates it.
 */
public class AutoPlayTool {
    // 视频区域至少露出的比例
    private static final int MIN_VISIBLE_PERCENT = 60;
    // 视频条目类型
    private static final int TYPE_VIDEO = 3;

    private FeedViewHolder mActiveHolder;
    private final Rect mRect = new Rect();

    public void onActiveWhenNoScrolling(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        FeedViewHolder best = null;
        int bestPercent = MIN_VISIBLE_PERCENT - 1;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (!(holder instanceof FeedViewHolder)) {
                continue;
            }
            FeedViewHolder feedHolder = (FeedViewHolder) holder;
            FeedBean data = feedHolder.getData();
            if (data == null || data.getItemType() != TYPE_VIDEO || TextUtils.isEmpty(data.getHttpVideoUrl())) {
                continue;
            }
            View playView = feedHolder.getAutoPlayView();
            if (playView == null) {
                continue;
            }
            int percent = visiblePercent(playView);
            // Children come top to bottom, so a tie keeps the upper item.
            if (percent > bestPercent) {
                bestPercent = percent;
                best = feedHolder;
            }
        }
        if (best == null) {
            onScrolledAndDeactivate();
            return;
        }
        if (mActiveHolder != null && mActiveHolder != best) {
            mActiveHolder.deactivate();
        }
        mActiveHolder = best;
        // getAutoPlayView above has prepared the holder's player container.
        best.setActive();
    }

    public void onScrolledAndDeactivate() {
        if (mActiveHolder != null) {
            mActiveHolder.deactivate();
            mActiveHolder = null;
        }
    }

    /**
     * Visible part of the view's height in percent, 0 when off screen or not laid out.
     */
    private int visiblePercent(View view) {
        int height = view.getHeight();
        if (height <= 0 || !view.isShown() || !view.getLocalVisibleRect(mRect)) {
            return 0;
        }
        return mRect.height() * 100 / height;
    }
}
