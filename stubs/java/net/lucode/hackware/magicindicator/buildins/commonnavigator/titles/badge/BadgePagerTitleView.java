// Stand-in for MagicIndicator (not served by any registry here): a tab that wraps a title and can show a badge on it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Page events go to the inner title. The badge's left edge is put at the x rule's anchor plus its
 * offset and its top edge at the y rule's anchor plus its offset.
 */
public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    private IPagerTitleView mInnerPagerTitleView;
    private View mBadgeView;
    private boolean mAutoCancelBadge;
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (mInnerPagerTitleView == innerPagerTitleView) {
            return;
        }
        if (mInnerPagerTitleView instanceof View) {
            removeView((View) mInnerPagerTitleView);
        }
        mInnerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            // Index 0 keeps the badge drawn above the title.
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return mInnerPagerTitleView;
    }

    /** Null removes the badge. */
    public void setBadgeView(View badgeView) {
        if (mBadgeView == badgeView) {
            return;
        }
        if (mBadgeView != null) {
            removeView(mBadgeView);
        }
        mBadgeView = badgeView;
        if (badgeView != null) {
            // A badge without layout params takes its own size.
            if (badgeView.getLayoutParams() == null) {
                // A badge keeps any layout params it already has; the library's
                // BadgePagerTitleView always adds the badge with new WRAP_CONTENT params, so the
                // badge's own size settings are dropped there.
                badgeView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            addView(badgeView);
        }
    }

    public View getBadgeView() {
        return mBadgeView;
    }

    public void setXBadgeRule(BadgeRule rule) {
        mXBadgeRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        mYBadgeRule = rule;
        requestLayout();
    }

    /** When set, selecting the tab removes its badge. */
    public void setAutoCancelBadge(boolean autoCancelBadge) {
        mAutoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBadgeView == null) {
            return;
        }
        int x = mBadgeView.getLeft();
        int y = mBadgeView.getTop();
        if (mXBadgeRule != null) {
            x = anchorPosition(mXBadgeRule.getAnchor()) + mXBadgeRule.getOffset();
        }
        if (mYBadgeRule != null) {
            y = anchorPosition(mYBadgeRule.getAnchor()) + mYBadgeRule.getOffset();
        }
        mBadgeView.layout(x, y, x + mBadgeView.getMeasuredWidth(), y + mBadgeView.getMeasuredHeight());
    }

    /** The anchor's coordinate inside this view (x for horizontal anchors, y for vertical ones). */
    private int anchorPosition(BadgeAnchor anchor) {
        switch (anchor) {
            case RIGHT:
                return getWidth();
            case BOTTOM:
                return getHeight();
            case CENTER_X:
                return getWidth() / 2;
            case CENTER_Y:
                return getHeight() / 2;
            case CONTENT_LEFT:
                return innerContent(0);
            case CONTENT_TOP:
                return innerContent(1);
            case CONTENT_RIGHT:
                return innerContent(2);
            case CONTENT_BOTTOM:
                return innerContent(3);
            default:
                return 0;
        }
    }

    /** Inner content bounds in this view's coordinates: 0 left, 1 top, 2 right, 3 bottom. */
    private int innerContent(int side) {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            IMeasurablePagerTitleView inner = (IMeasurablePagerTitleView) mInnerPagerTitleView;
            switch (side) {
                case 0:
                    return inner.getContentLeft();
                case 1:
                    return inner.getContentTop();
                case 2:
                    return inner.getContentRight();
                default:
                    return inner.getContentBottom();
            }
        }
        if (mInnerPagerTitleView instanceof View) {
            View inner = (View) mInnerPagerTitleView;
            switch (side) {
                case 0:
                    return inner.getLeft();
                case 1:
                    return inner.getTop();
                case 2:
                    return inner.getRight();
                default:
                    return inner.getBottom();
            }
        }
        return side == 2 ? getWidth() : side == 3 ? getHeight() : 0;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected(index, totalCount);
        }
        if (mAutoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    // Content bounds in the coordinates of this view's parent.

    @Override
    public int getContentLeft() {
        return getLeft() + innerContent(0);
    }

    @Override
    public int getContentTop() {
        return getTop() + innerContent(1);
    }

    @Override
    public int getContentRight() {
        return getLeft() + innerContent(2);
    }

    @Override
    public int getContentBottom() {
        return getTop() + innerContent(3);
    }
}
