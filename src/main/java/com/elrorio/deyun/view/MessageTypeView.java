/*
 * A message-list header tab made of an icon button, a label and an unread-count badge. The label
 * text and the icon come from the mtv_text and mtv_icon attributes and are applied once the layout
 * is inflated.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrorio.deyun.R;

/**
 * 消息列表上的顶部View 用来区分不同的消息类型
 *
 */

public class MessageTypeView extends FrameLayout{

    private TextView textViewMessage,textViewNumber;
    private ImageButton imageButtonMessage;

    public MessageTypeView(Context context) {
        this(context,null);
    }

    private String text;
    private Drawable drawable;
    public MessageTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta= context.getTheme().obtainStyledAttributes(attrs,R.styleable.MessageTypeView,0,0);
        // Text and icon are read into fields before init runs, because init applies them right
        // after inflating.
        text = ta.getString(R.styleable.MessageTypeView_mtv_text);
        drawable = ta.getDrawable(R.styleable.MessageTypeView_mtv_icon);
        ta.recycle();
        init(context);
    }

    public void setIsSelect(boolean isSelect) {

        imageButtonMessage.setSelected(isSelect);
        // Selecting hides the badge; deselecting leaves it hidden until setNum shows it again.
        if (isSelect) textViewNumber.setVisibility(View.GONE);

    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_message_head, this);
        textViewMessage = findViewById(R.id.tv_message);
        textViewNumber = findViewById(R.id.tv_number);
        imageButtonMessage = findViewById(R.id.ivb_message);
        textViewMessage.setText(text);
        // Goes through ImageButton's override, so the icon is wrapped in AutoDrawable.
        imageButtonMessage.setBackgroundDrawable(drawable);
    }


    public void setNum(String num) {
        // num must be a decimal integer string: Integer.parseInt throws NumberFormatException for
        // null, empty or non-numeric text. Zero or a negative value hides the badge.
        if (Integer.parseInt(num) > 0){
            textViewNumber.setText(num);
            textViewNumber.setVisibility(View.VISIBLE);
        }else{
            textViewNumber.setVisibility(View.GONE);
        }

    }
}
