/*
 * A settings-style row with a title, an optional leading icon, and either a read-only value with
 * an end arrow or an editable field, chosen once by the miv_isEdit attribute. Attributes are read
 * before init inflates view_mine and applies them. setTitle and setContent update the row
 * afterwards.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrorio.deyun.R;
import com.elrorio.library.utils.UIUtils;

public class MineItemView extends ConstraintLayout {
    private String title;
    private String content;
    /**
     * Hint text for the edit field; it is applied only in edit mode.
     */
    private String hindString;
    private boolean isEdit;
    private EditText editText;
    private Drawable drawableStart;

    public MineItemView(Context context) {
        this(context,null);
    }

    private TextView tvTitle,tvContent;
    private ImageView ivEndView;
    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes all texts stay null, edit mode is off and no icon is shown.
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);
            title = typedArray.getString(R.styleable.MineItemView_miv_title);
            content = typedArray.getString(R.styleable.MineItemView_miv_content);
            hindString = typedArray.getString(R.styleable.MineItemView_miv_hint);
            isEdit = typedArray.getBoolean(R.styleable.MineItemView_miv_isEdit,false);
            drawableStart = typedArray.getDrawable(R.styleable.MineItemView_miv_titleIcon);
            typedArray.recycle();
        }
        init(context);
    }

    public void setTitle(String title){
        this.title = title;
        tvTitle.setText(title);
    }

    public void setContent(String content){
        this.content = content;
        tvContent.setText(content);
        // Content goes to both the text view and the edit field so it shows in either mode.
        editText.setText(content);
    }

    /**
     * Reads the edit field even in read-only mode, where the field is hidden but still holds the
     * last setContent value.
     */
    public String getEditString(){
        return editText.getText().toString();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mine,this);

        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        ivEndView = findViewById(R.id.iv_end);
        editText = findViewById(R.id.edit);

        tvTitle.setText(title);
        tvContent.setText(content);

        // isEdit is read only here, so the mode is fixed at construction.
        if (isEdit){
            editText.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
            ivEndView.setVisibility(GONE);
            editText.setHint(hindString);
        }else{
            editText.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            ivEndView.setVisibility(VISIBLE);
        }

        if (drawableStart != null){
            // setCompoundDrawables needs the bounds set beforehand; the icon's minimum size is
            // used for them.
            drawableStart.setBounds(0,0,drawableStart.getMinimumWidth(),drawableStart.getMinimumHeight());
            tvTitle.setCompoundDrawables(drawableStart,null,null,null);
            tvTitle.setCompoundDrawablePadding((int) UIUtils.dip2px(context,34));
        }

        // Fixes the row to full width and a height of 52 dp.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dp2px(context,52)));


        requestLayout();
    }
}
