/*
 * Builds a title bar in code: a centred single-line title and, unless an attribute hides it, a
 * back ImageButton on the left. Layout attributes can set the title text, swap the back icon or
 * drop the button, and setTitle and the accessors let callers change them later. A back tap passes
 * a 500 ms debounce and then calls a public onClick(View) found on the view's Context or on one of
 * its wrapped base contexts, so the hosting component handles the click without attaching a
 * listener.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.library.utils.UIUtils;

import java.lang.reflect.Method;

public class TopNavigationView extends FrameLayout {
    /**
     * Minimum gap between accepted back taps; faster taps are dropped.
     */
    private static final long TIME_INTERVAL = 500; // ms
    /**
     * Time of the last accepted tap. Starting at 0 lets the first tap always pass.
     */
    private long mLastClickTime = 0;

    protected TextView titleView;

    private ImageButton leftBtn;

    /**
     * Width of each side slot, equal to the 50 dp row height; it reserves room on both sides of
     * the title.
     */
    private int mWidth;
    private int mChildHeight;

    public TopNavigationView(Context context) {
        super(context);
        init(context, null);
    }

    public TopNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // page_padding_top sits above the 50 dp content row, and the minimum height adds both so
        // the row keeps its full 50 dp.
        setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.page_padding_top), 0, 0);
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.page_padding_top) +
                UIUtils.dp2px(context, 50));
        mChildHeight = UIUtils.dp2px(context, 50);
        mWidth = mChildHeight;
        titleView = new TextView(getContext());
        titleView.setTextColor(0xff334054);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setMaxLines(1);
        // Long titles stay on one line and are cut in the middle with an ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.getPaint().setFakeBoldText(true);
        // Fills the bar minus a 50 dp margin on each side, so the centred title never runs under
        // the back button.
        LayoutParams params = new LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        params.leftMargin = params.rightMargin = mWidth;
        addView(titleView, params);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopNavigationWidgets);
            boolean hideLeftBtn = ta.getBoolean(R.styleable.TopNavigationWidgets_tnw_hideBack, false);
            // Falls back to icon_back when no icon is given.
            int backIconRes = ta.getResourceId(R.styleable.TopNavigationWidgets_tnw_backIcon, R.drawable.icon_back);
            String title = ta.getString(R.styleable.TopNavigationWidgets_tnw_title);

            if (!hideLeftBtn) {
                addLeftButton(backIconRes);
            }
            if (title != null && title.length() > 0) {
                setTitle(title);
            }
            // The TypedArray is recycled only after every attribute has been read.
            ta.recycle();
        }
    }

    public void setTitle(int resid) {
        setTitle(getContext().getText(resid));
    }

    public void setTitle(CharSequence charSequence) {
        titleView.setText(charSequence);
    }

    public ImageButton leftBtn() {
        return leftBtn;
    }

    public TextView title() {
        return titleView;
    }

    private void addLeftButton(int resId) {
        // Guards against adding a second back button.
        if (leftBtn == null) {
            leftBtn = new ImageButton(getContext());
            // A fixed id lets other code find the back button by id.
            leftBtn.setId(R.id.btn_back);
            leftBtn.setImageResource(resId);
            // Half the slot each way gives a 25 dp by 25 dp button, vertically centred and 16 dp
            // from the left edge.
            LayoutParams params = new LayoutParams(mWidth / 2, mChildHeight / 2);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = UIUtils.dp2px(16);
            addView(leftBtn, params);
            leftBtn.setOnClickListener(new DeclaredOnClickListener(leftBtn));
        }
    }

    /**
     * Resolves the click target the way an XML-declared click handler is found, caches the method
     * and its Context, and invokes it reflectively on each accepted tap.
     */
    private class DeclaredOnClickListener implements OnClickListener {
        private final View mHostView;
        private Method mResolvedMethod;
        private Context mResolvedContext;

        DeclaredOnClickListener(View hostView) {
            mHostView = hostView;
        }

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            // Example: taps at 1000 and 1300 ms differ by 300 < 500, so the second is ignored.
            // mLastClickTime stays 1000, so a tap at 1600 passes.
            if ((currentTime - mLastClickTime) < TIME_INTERVAL) {
                return;
            }
            mLastClickTime = currentTime;
            // The lookup runs lazily on the first accepted tap. If nothing was found, it repeats
            // on the next tap, and the failed invoke is only printed.
            if (mResolvedMethod == null) {
                resolveMethod(mHostView.getContext());
            }

            try {
                mResolvedMethod.invoke(mResolvedContext, v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void resolveMethod(Context context) {
            while (context != null) {
                try {
                    // Restricted contexts are skipped. getMethod sees only public methods,
                    // including inherited ones.
                    if (!context.isRestricted()) {
                        mResolvedMethod = context.getClass().getMethod("onClick", View.class);
                        mResolvedContext = context;
                        return;
                    }
                } catch (NoSuchMethodException e) {
                    // Failed to find method, keep searching up the hierarchy.
                }

                // Unwraps one ContextWrapper layer per pass until a context with a matching method
                // is found or the chain ends.
                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                } else {
                    // Can't search up the hierarchy, null out and fail.
                    context = null;
                }
            }
        }
    }
}
