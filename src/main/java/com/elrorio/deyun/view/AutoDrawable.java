/*
 * Forwards bounds, level, visibility, colour filter, sizes and padding to the inner drawable. It
 * registers as that drawable's callback, so redraws and scheduling reach the host view. The alpha
 * actually applied is the caller's alpha times a state alpha set in onStateChange; updateAlpha
 * combines the two and pushes the result inward.
 */
package com.elrorio.deyun.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 包装一个 drawable，按控件状态自动改变透明度：按下时变淡，不可用时更淡。
 * 被包装的 drawable 自己带状态（如 selector）时，只把状态转给它，不再改透明度。
 * 允许包装 null（此时什么都不画）。
 */
public class AutoDrawable extends Drawable implements Drawable.Callback {

    /**
     * 按下时的透明度
     */
    private static final int PRESSED_ALPHA = 0x99;

    /**
     * 不可用时的透明度
     */
    private static final int DISABLED_ALPHA = 0x4D;

    /**
     * The mutated inner drawable, owned by this wrapper; it may be null.
     */
    private final Drawable mDrawable;
    /**
     * The alpha set by callers through setAlpha.
     */
    private int mAlpha = 0xFF;
    /**
     * The alpha from the view state: 0xFF unless pressed or disabled.
     */
    private int mStateAlpha = 0xFF;

    public AutoDrawable(Drawable drawable) {
        // mutate 后再改透明度，不影响同一资源的其它 drawable
        mDrawable = drawable == null ? null : drawable.mutate();
        if (mDrawable != null) {
            // As the inner drawable's callback, this wrapper receives its invalidate and schedule
            // calls and passes them up.
            mDrawable.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
    }

    /**
     * Always stateful, so the view sends state changes even when the inner drawable ignores them;
     * this is what lets dimming work.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = false;
        if (mDrawable != null && mDrawable.isStateful()) {
            // A stateful inner drawable handles its own look, and its state alpha stays 0xFF.
            changed = mDrawable.setState(state);
        }

        int stateAlpha = 0xFF;
        if (mDrawable != null && !mDrawable.isStateful()) {
            boolean enabled = false;
            boolean pressed = false;
            for (int s : state) {
                if (s == android.R.attr.state_enabled) {
                    enabled = true;
                } else if (s == android.R.attr.state_pressed) {
                    pressed = true;
                }
            }
            // Disabled wins over pressed. A state array without state_enabled counts as disabled.
            if (!enabled) {
                stateAlpha = DISABLED_ALPHA;
            } else if (pressed) {
                stateAlpha = PRESSED_ALPHA;
            }
        }
        // A new alpha is pushed only when the state alpha actually changes.
        if (stateAlpha != mStateAlpha) {
            mStateAlpha = stateAlpha;
            updateAlpha();
            changed = true;
        }
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    protected boolean onLevelChange(int level) {
        return mDrawable != null && mDrawable.setLevel(level);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (mDrawable != null) {
            changed |= mDrawable.setVisible(visible, restart);
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        updateAlpha();
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    private void updateAlpha() {
        if (mDrawable != null) {
            // For example, caller 0xFF with pressed 0x99 gives 0x99, and caller 0x80 with disabled
            // 0x4D gives 128*77/255 = 38.
            mDrawable.setAlpha(mAlpha * mStateAlpha / 0xFF);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        if (mDrawable == null) {
            return PixelFormat.TRANSPARENT;
        }
        // Any dimming makes the result translucent, whatever the inner drawable reports.
        if (mAlpha * mStateAlpha / 0xFF < 0xFF) {
            return PixelFormat.TRANSLUCENT;
        }
        return mDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable == null ? -1 : mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable == null ? -1 : mDrawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return mDrawable == null ? 0 : mDrawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return mDrawable == null ? 0 : mDrawable.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        if (mDrawable == null) {
            return super.getPadding(padding);
        }
        return mDrawable.getPadding(padding);
    }

    /**
     * Redraws of the inner drawable are raised as this wrapper's own, which the host view watches.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
