// Stand-in for AirPanel (not served by any registry here): a FrameLayout whose children form the panel.
package net.qiujuer.widget.airpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Closing hides the children (so the layout shrinks to nothing when it wraps them); opening shows
 * them again and puts the soft keyboard away so the two are not up at once. A layout that is
 * visible with children after inflation counts as open.
 */
public class AirPanelFrameLayout extends FrameLayout implements AirPanel.Boss {
    private boolean mOpen;
    private final List<View> mHiddenChildren = new ArrayList<>();

    public AirPanelFrameLayout(Context context) {
        super(context);
    }

    public AirPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AirPanelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mOpen = getVisibility() == VISIBLE && getChildCount() > 0;
    }

    @Override
    public boolean isOpen() {
        return mOpen && getVisibility() == VISIBLE;
    }

    @Override
    public void openPanel() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        for (View child : mHiddenChildren) {
            child.setVisibility(VISIBLE);
        }
        mHiddenChildren.clear();
        setVisibility(VISIBLE);
        mOpen = true;
    }

    @Override
    public void closePanel() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                mHiddenChildren.add(child);
            }
        }
        mOpen = false;
    }
}
