// Stand-in for MagicIndicator (not served by any registry here): a text tab whose colour fades between normal and selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IMeasurablePagerTitleView {
    private static final ArgbEvaluator sArgbEvaluator = new ArgbEvaluator();

    protected int mNormalColor;
    protected int mSelectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** A new title starts unselected, so it shows the normal colour right away. */
    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    /**
     * Switches straight to the selected colour, as onDeselected switches to the normal one; the
     * library's ColorTransitionPagerTitleView leaves both methods empty and changes its text
     * colour only through onEnter and onLeave.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) sArgbEvaluator.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) sArgbEvaluator.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }

    // The text is single-line and centred, so its bounds are worked out around the view's centre
    // (which is also the scale pivot).

    private float textHalfWidth() {
        float width = getPaint().measureText(getText().toString());
        width = Math.min(width, getWidth() - getPaddingLeft() - getPaddingRight());
        return Math.max(0f, width) * getScaleX() / 2;
    }

    private float textHalfHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (metrics.descent - metrics.ascent) * getScaleY() / 2;
    }

    @Override
    public int getContentLeft() {
        return (int) (getLeft() + getWidth() / 2f - textHalfWidth());
    }

    @Override
    public int getContentTop() {
        return (int) (getTop() + getHeight() / 2f - textHalfHeight());
    }

    @Override
    public int getContentRight() {
        return (int) (getLeft() + getWidth() / 2f + textHalfWidth());
    }

    @Override
    public int getContentBottom() {
        return (int) (getTop() + getHeight() / 2f + textHalfHeight());
    }
}
