// Stand-in for MagicIndicator (not served by any registry here): a line under the selected tab that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is as wide as the tab. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is as wide as the tab's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has a fixed width, centred under the tab. */
    public static final int MODE_EXACTLY = 2;

    private static final ArgbEvaluator sArgbEvaluator = new ArgbEvaluator();

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private List<Integer> mColors = new ArrayList<>();
    private List<PositionData> mPositionDataList = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;
    private int mScrollState;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 20);
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is still moving the scroll callbacks place the line.
        if (mScrollState == 0) {
            mPosition = position;
            mPositionOffset = 0f;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = new ArrayList<>(dataList);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mPositionDataList.size();
        if (count == 0) {
            return;
        }
        int from = Math.max(0, Math.min(mPosition, count - 1));
        int to = Math.max(0, Math.min(mPosition + 1, count - 1));
        PositionData current = mPositionDataList.get(from);
        PositionData next = mPositionDataList.get(to);
        // Both ends move linearly with the offset in this stub, whereas the library runs the left
        // and right ends through separate start and end interpolators.
        float left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * mPositionOffset;
        float right = lineRight(current) + (lineRight(next) - lineRight(current)) * mPositionOffset;
        if (!mColors.isEmpty()) {
            int startColor = mColors.get(from % mColors.size());
            int endColor = mColors.get(to % mColors.size());
            mPaint.setColor((Integer) sArgbEvaluator.evaluate(mPositionOffset, startColor, endColor));
        }
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        // Corners are always rounded to half the line height in this stub, whereas the library's
        // LinePagerIndicator takes its corner radius from setRoundRadius.
        float radius = mLineHeight / 2;
        canvas.drawRoundRect(mLineRect, radius, radius, mPaint);
    }

    private float lineLeft(PositionData data) {
        if (mMode == MODE_WRAP_CONTENT) {
            return data.mContentLeft;
        } else if (mMode == MODE_EXACTLY) {
            return data.horizontalCenter() - mLineWidth / 2;
        }
        return data.mLeft;
    }

    private float lineRight(PositionData data) {
        if (mMode == MODE_WRAP_CONTENT) {
            return data.mContentRight;
        } else if (mMode == MODE_EXACTLY) {
            return data.horizontalCenter() + mLineWidth / 2;
        }
        return data.mRight;
    }
}
