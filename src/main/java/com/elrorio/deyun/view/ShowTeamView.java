/*
 * Shows a list of GroupItem entries as a wrapping set of small buttons inside the FlexboxLayout
 * inflated from view_show_team, highlighting any item whose title equals the selected string.
 * setData stores the selection, the items and the listener, then builds the buttons. A tap hands
 * the tapped item, carried in the button's tag, to the listener and then rebuilds the buttons.
 * setData has to run before any rebuild, since the button loop reads the stored list.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.GroupItem;
import com.elrorio.library.utils.UIUtils;

import java.util.List;

public class ShowTeamView extends ConstraintLayout implements View.OnClickListener {
    private FlexboxLayout flexLayout;

    /**
     * Title to highlight. It is compared with equals against each item title, so it must not be
     * null once buttons are built.
     */
    private String selectString;
    private List<GroupItem> groupItemList;
    private OnSelectTeamListener listener;
    /**
     * Receives the GroupItem attached to the tapped button.
     */
    public interface OnSelectTeamListener {
        void onSelectTeam(GroupItem key);
    }

    public ShowTeamView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShowTeamView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onClick(View view) {
        // Only buttons built by setView carry a tag, and taps do nothing until setData has
        // supplied a listener.
        if(view.getTag() != null && listener != null){
            listener.onSelectTeam((GroupItem) view.getTag());
            setView();
        }
    }

    public void setData(String selectString, List<GroupItem> groupItems, OnSelectTeamListener listener){
        this.selectString = selectString;
        this.groupItemList = groupItems;
        this.listener = listener;
        setView();
    }

    private void setView(){
        // Clearing first keeps repeated rebuilds from stacking duplicate buttons.
        flexLayout.removeAllViews();
        for (GroupItem item: groupItemList){
            Button button = new Button(getContext());
            button.setText(item.getTitle());
            button.setTag(item);
            button.setGravity(Gravity.CENTER);
            button.setMinHeight(UIUtils.dp2px(getContext(),28));
            button.setMinWidth(UIUtils.dp2px(getContext(),57));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The match is exact and case-sensitive, so if several items share the selected title,
            // all of them get the selected background.
            if(selectString.equals(item.getTitle())){
                button.setBackgroundResource(R.drawable.shape_selcet_city_ok);
            }else {
                button.setBackgroundResource(R.drawable.shape_selcet_city_none);
            }

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // 2 dp on each side plus 4 dp above leaves a 4 dp gap between neighbouring buttons.
            layoutParams.leftMargin =  UIUtils.dp2px(getContext(),2);
            layoutParams.rightMargin =  UIUtils.dp2px(getContext(),2);
            layoutParams.topMargin =  UIUtils.dp2px(getContext(),4);
            button.setOnClickListener(this);
            flexLayout.addView(button, layoutParams);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_show_team, this);
        flexLayout = (FlexboxLayout) findViewById(R.id.flex_layout);
        // Translucent black backdrop behind the buttons.
        setBackgroundColor(Color.parseColor("#0B000000"));
    }
}
