/*
 * Renders one row of an answer ranking. The rank number comes from the row's adapter position, not
 * from the data. The row shows the avatar, nickname and score. The row at the public myRank value
 * is drawn in dark red and every other row in black. Tapping a row opens UserDetailActivity for
 * that user's uid.
 */
package com.elrorio.deyun.view.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.base.recyclerview.BasicRecyclerViewItem;
import com.elrorio.deyun.bean.AnswerRankBean;
import com.elrorio.deyun.utils.ImgLoadUtil;

public class RankItemView extends BasicRecyclerViewItem<AnswerRankBean.RankBean> {
    private TextView rank;
    private ImageView head;
    private TextView name;
    private TextView points;

    public RankItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_rank_result;
    }

    @Override
    public void onViewCreate(View view) {
        rank = findViewById(R.id.rank_view);
        head = findViewById(R.id.head_view);
        name = findViewById(R.id.name_view);
        points = findViewById(R.id.points_view);
    }

    @Override
    public void setData(AnswerRankBean.RankBean data) {
        // Rank follows list order. Position 0 shows "第 1 名", so the adapter must hold the entries
        // sorted by rank.
        int position = getViewHolder().getAbsoluteAdapterPosition();
        rank.setText("第 " + (position + 1) + " 名");
        ImgLoadUtil.loadIntoView(head, data.getAvatar(), true);
        name.setText(data.getNickname());
        points.setText(String.valueOf(data.getScore()));
        // myRank is 1-based and positions are 0-based. For example, myRank 3 highlights position
        // 2. With myRank left at 0, no row at position 0 or above is highlighted.
        if (myRank - 1 == position) {
            int rgb = Color.parseColor("#BF360C");
            rank.setTextColor(rgb);
            name.setTextColor(rgb);
            points.setTextColor(rgb);
        } else {
            // Each text color is reset to black so a recycled row loses an earlier highlight.
            int rgb = Color.BLACK;
            rank.setTextColor(rgb);
            name.setTextColor(rgb);
            points.setTextColor(rgb);
        }
    }

    /**
     * 我的排名，位置要减一
     */
    public int myRank;

    @Override
    public void onRootClicked() {
        Intent intent = new Intent(getContext(), UserDetailActivity.class);
        // The uid is passed under the "userId" extra key.
        intent.putExtra("userId", getViewHolder().getData().getUid());
        getContext().startActivity(intent);

    }
}
