/*
 * Draws a horizontal bar in three pieces, left to right: the reached part, the percentage text,
 * then the unreached part. setMax and setProgress store their value and invalidate, and onDraw
 * works out the percentage and every position from the current width on each draw.
 */
package com.rz.myicbc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A flat progress bar with its percentage written after the reached part: the reached bar, the
 * text, then the unreached bar. A max of 0 shows 0%.
 */
public class NumberProgressBar extends View {
    private int mMax = 100;
    private int mProgress = 0;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = dp2px(2);
        mTextOffset = dp2px(3);
        mReachedPaint.setColor(Color.rgb(30, 136, 229));
        mUnreachedPaint.setColor(Color.rgb(221, 221, 221));
        mTextPaint.setColor(Color.rgb(30, 136, 229));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        // The view is as tall as the larger of the text and the bar, plus the vertical padding.
        int height = Math.max(textHeight, (int) mBarHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int percent = 0;
        if (mMax > 0) {
            // The long multiplication avoids int overflow for large progress, and the result is
            // clamped: max 100 and progress 250 give 100, and negative progress gives 0.
            percent = (int) Math.min(100, Math.max(0, mProgress * 100L / mMax));
        }
        String text = percent + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The bar length leaves room for the text and a gap on each side: width 300, no padding,
        // text 30 and gap 3 give 264.
        float barWidth = right - left - textWidth - 2 * mTextOffset;

        // At 50% of 264 the reached part ends at 132, the text runs from 135 to 165, and the
        // unreached part runs from 168 to 300.
        float reachedEnd = left + barWidth * percent / 100f;
        if (percent > 0) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        float textStart = percent > 0 ? reachedEnd + mTextOffset : left;
        // ascent is negative, so this puts the text's vertical centre on centerY.
        float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textY, mTextPaint);

        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100% the unreached start lands exactly on right (267 + 30 + 3 = 300), so nothing more
        // is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
