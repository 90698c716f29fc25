/*
 * Shows one row of a points history. An event type of "1" is shown as points earned: a fixed
 * "earned" title, a plus sign and a dark red color. Every other event type is shown as spending,
 * with a minus sign and black text. The create time string is shown as it comes.
 */
package com.elrorio.deyun.view.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.base.recyclerview.BasicRecyclerViewItem;
import com.elrorio.deyun.bean.PointsBean;

public class PointsListView extends BasicRecyclerViewItem<PointsBean> {
    /**
     * The views are looked up once in the constructor and kept in final fields.
     */
    private final TextView title;
    private final TextView time;
    private final TextView points;

    public PointsListView(Context context) {
        super(context);
        title = findViewById(R.id.title);
        time = findViewById(R.id.time);
        points = findViewById(R.id.points_number);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_points_list;
    }

    @Override
    public void onRootClicked() {

    }

    @Override
    public void setData(PointsBean data) {
        // Only the exact string "1" counts as earning. Any other value, such as "2" or "", falls
        // into the spending branch.
        if (data.getEvent_type().equals("1")) {
            title.setText("答题获取");
            points.setText("+" + data.getIntegral());
            // The color is set in both branches so a recycled row does not keep the previous row's
            // color.
            points.setTextColor(Color.parseColor("#BF360C"));
        } else {
            title.setText("商城消费");
            points.setText("-" + data.getIntegral());
            points.setTextColor(Color.BLACK);
        }
        time.setText(data.getCreatetime());
    }
}
