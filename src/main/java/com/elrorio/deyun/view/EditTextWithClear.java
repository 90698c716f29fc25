/*
 * Adds a clear button to a text field: the end compound-drawable slot holds a close icon only
 * while the field has focus and non-empty text. Text changes and focus changes both call
 * updateClearIcon to recompute this. A tap released over the icon's horizontal span empties the
 * text, which in turn hides the icon through the text watcher.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 带清除按钮的输入框：有内容且获得焦点时在右侧显示清除图标，点击清空
 */
public class EditTextWithClear extends AppCompatEditText {
    private Drawable mClearDrawable;

    public EditTextWithClear(Context context) {
        super(context);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearDrawable != null) {
            // 与文字同高
            int size = (int) getTextSize();
            mClearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The icon shows only when all of these hold: the drawable loaded, the field is focused,
        // and the text is non-null and non-empty. The other three compound slots are passed back
        // unchanged.
        boolean show = mClearDrawable != null && hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mClearDrawable != null) {
            Drawable end = getCompoundDrawablesRelative()[2];
            if (end != null) {
                boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
                // The hit zone is the icon's width inside the padding at the end edge, which is
                // the left side in right-to-left layout; example: width 600, right padding 20 and
                // icon 40 give x from 540 to 580 in left-to-right layout.
                int iconStart = rtl ? getPaddingLeft() : getWidth() - getPaddingRight() - end.getBounds().width();
                int iconEnd = rtl ? getPaddingLeft() + end.getBounds().width() : getWidth() - getPaddingRight();
                if (event.getX() >= iconStart && event.getX() <= iconEnd) {
                    setText("");
                    // Consuming the release keeps the base class from treating it as a normal tap.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
