/*
 * An image button that can switch into a loading state: instead of its normal image it fills
 * itself with an optional overlay colour and draws a spinning icon at its centre. The icon and its
 * size come from XML attributes and are turned into one bitmap when the view is built. startAnim
 * disables the view and drives a repeating 0 to 360 animator whose updates store the angle and
 * redraw, and onDraw reads that angle. stopAnim undoes this, and the attach and detach callbacks
 * cancel and restart the animator so it runs only while the view is in a window.
 */
package com.elrorio.deyun.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.elrorio.deyun.R;

public class ImageButton extends AppCompatImageView {

    private int layerColor;
    /**
     * Checked by onDraw to choose between the spinner and the normal image; only startAnim and
     * stopAnim change it.
     */
    private boolean isLoading = false;
    private Paint mPaint;
    private Bitmap loadBitmap;
    private ValueAnimator animator;
    /**
     * Rotation in degrees from 0 to 360, written by the animator's update listener and reset to 0
     * by stopAnim.
     */
    private int angle;

    public ImageButton(Context context) {
        super(context);
        init(context,null);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    private void init(Context context, AttributeSet attributeSet){
        setScaleType(ImageView.ScaleType.CENTER);
        mPaint = new Paint();
        // 设置画笔
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(5.0f);


        Bitmap bitmap = null;
        float size = 0;
        if (attributeSet != null){
            TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.ImageButton);
            // A layer colour of 0, the default when the attribute is absent, makes onDraw skip the
            // overlay.
            layerColor = array.getColor(R.styleable.ImageButton_ib_loadLayer,0);
            size  = array.getDimension(R.styleable.ImageButton_ib_loadIconSize,0);
            // The size is truncated to int here and is used only for drawables that report no
            // intrinsic size.
            bitmap = getDrawableBitmap(array.getDrawable(R.styleable.ImageButton_ib_loadIcon),(int) size);
            array.recycle();

        }

        if (bitmap != null){
            Matrix matrix = new Matrix();
            // Scales so the bitmap height equals the requested size and keeps the aspect ratio; a
            // 24 px high icon with size 48 gets a factor of 2. With no size attribute (0) the
            // bitmap keeps its own dimensions.
            if (size > 0 && size != bitmap.getHeight()){
                float scaleSize = size / bitmap.getHeight();
                matrix.postScale(scaleSize,scaleSize);
            }
            loadBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
            // Only loadBitmap is kept, so the intermediate bitmap is released here.
            bitmap.recycle();
        }

    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The background, like the image below, is wrapped in AutoDrawable before it reaches the
        // parent class.
        super.setBackgroundDrawable(new AutoDrawable(background));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(new AutoDrawable(drawable));
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported to accessibility services as the platform ImageButton so it is announced as a
        // button.
        return android.widget.ImageButton.class.getName();
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // Shows a hand pointer only when no pointer icon was set and the view is clickable and
        // enabled. During loading the view is disabled, so the default icon applies.
        if (getPointerIcon() == null && isClickable() && isEnabled()) {
            return PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_HAND);
        }
        return super.onResolvePointerIcon(event, pointerIndex);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Falls back to the normal image when no loading icon was configured, even while loading.
        if (isLoading && loadBitmap != null){

            if (layerColor != 0){
                canvas.drawColor(layerColor);
            }

            // Rotates the canvas around the view centre; the shift by one halves the width and
            // height.
            canvas.rotate(angle,getWidth() >> 1, getHeight() >> 1);
            // The offsets parse as (width - bitmapWidth) >> 1 because subtraction binds tighter
            // than shift, which centres the bitmap; a 100 px view and a 40 px bitmap put its left
            // edge at 30.
            canvas.drawBitmap(loadBitmap,getWidth() - loadBitmap.getWidth() >> 1,getHeight() - loadBitmap.getHeight() >> 1,mPaint);

        }else{
            super.onDraw(canvas);
        }
    }

    public void startAnim(){
        isLoading = true;
        // Disabling the view blocks clicks while loading.
        setEnabled(false);
        // The animator is created once and reused by later calls.
        if (animator == null){
            animator = ValueAnimator.ofInt(0,360);

            animator.addUpdateListener(animation -> {
                angle = (int)animation.getAnimatedValue();
                postInvalidate();
            });


            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);


            // One full turn per second at constant speed, repeated until cancelled.
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
        }

        animator.start();
    }
    public void stopAnim(){
        isLoading = false;
        setEnabled(true);
        postInvalidate();
        if (animator != null){
            animator.cancel();
        }
        // Cleared so no stale rotation is left once loading ends.
        angle = 0;
    }

    public boolean isAnim(){
        return isLoading;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spinner when the view returns while still loading, because
        // onDetachedFromWindow cancelled it.
        if (isLoading && animator != null && !animator.isStarted()){
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null){
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 将 drawable 对象转成 bitmap
     * @param drawable  来源图片
     * @param size  指定控件大小
     */
    private Bitmap getDrawableBitmap(Drawable drawable,int size) {
        if (drawable == null){
            return null;
        }

        // 取 drawable 的长宽
        int w = size;
        // Positive intrinsic dimensions win over size. If the drawable reports none and size is 0,
        // Bitmap.createBitmap throws, since it rejects zero dimensions.
        if (drawable.getIntrinsicWidth() > 0){
            w = drawable.getIntrinsicWidth();
        }

        int h = size;
        if (drawable.getIntrinsicHeight() > 0){
            h = drawable.getIntrinsicHeight();
        }

        // drawable转bitmap
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);// 建立对应bitmap
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * With isBan true the listener goes straight to the View implementation; otherwise it goes
     * through the ordinary one-argument overload.
     */
    public void setOnClickListener(final View.OnClickListener l, boolean isBan) {
        if (isBan){
            super.setOnClickListener(l);
        }else{
            setOnClickListener(l);
        }

    }
}
