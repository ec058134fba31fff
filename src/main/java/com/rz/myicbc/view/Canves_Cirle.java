/*
 * Draws a progress ring: a fixed 270° background arc in one colour and, on top of it, a progress
 * arc in another colour, both starting at -225° and running clockwise. The constructor reads the
 * inner radius, stroke width and both colours from XML attributes. onMeasure picks the size and
 * the centre that onDraw uses. setProgress stores a value in the range [0, mTopProgress], and
 * onDraw turns it into a sweep of 360 × mProgress / mTotalProgress. onDraw posts another
 * invalidate each time it draws.
 */
package com.rz.myicbc.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.rz.myicbc.R;

/**
 * 自定义Canvas
 */
public class Canves_Cirle extends View {
    private float mInsideCirleRadius;//内圆半径
    private float mOutirleRadius;//大圆半径
    private int mOutsideColor;//线条的颜色
    private int mOutsideDColor;//背景圆弧颜色
    private int mHeight;
    private int mWidth;
    /**
     * Each instance keeps its own mProgress. mTotalProgress gives a full 360° sweep, so
     * mTopProgress (22500 / 30000 × 360) gives 270°, the length of the background arc.
     */
    public static int mTotalProgress=30000;
    public static int mTopProgress=22500;
    public int mProgress =0;
    private int mXCenter;
    private int mYCenter;
    private float mStrokeWidth;/** 画笔宽度  */
    private Paint mOutCirlepaint;//画笔
    private Paint mCirlepaint;//画笔

    public static int progress=0;

    public Canves_Cirle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both operands are still 0 at this point; the radius is computed again below, once the
        // attributes have been read.
        mOutirleRadius=mInsideCirleRadius+mStrokeWidth/2;

        mOutCirlepaint=new Paint();
        mCirlepaint=new Paint();

        TypedArray typeArray=context.obtainStyledAttributes(attrs,R.styleable.Canves_Cirle);
        // Dimensions and colours default to 0 when unset.
        mInsideCirleRadius=typeArray.getDimension(R.styleable.Canves_Cirle_cirle_insideRadius,0);//内圆半径
        mStrokeWidth=typeArray.getDimension(R.styleable.Canves_Cirle_cirle_lineWidth,0);//画笔宽度
        // The arc path runs through the middle of the stroke: an inner radius of 50px and a stroke
        // of 10px give 55px, so the stroke covers 50 to 60px from the centre.
        mOutirleRadius=mInsideCirleRadius+mStrokeWidth/2.0f;
        mOutsideColor = typeArray.getColor(R.styleable.Canves_Cirle_cirle_outsideColor,0);
        mOutsideDColor = typeArray.getColor(R.styleable.Canves_Cirle_cirle_outsideDColor,0);
        typeArray.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        //如果为MeasureSpec.EXACTLY，view的大小已经定好
        if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)
        {
            mXCenter = w / 2;
            mYCenter = h / 2;
            mWidth = w;
            mHeight = h;
        }
        //如果wrap_content
        else
        {
            // For wrap_content, and for any other mode combination, the size is the ring's outer
            // diameter, stroke included, and the centre is the middle of that size.
            mWidth = (int) ((mInsideCirleRadius + mStrokeWidth) * 2);
            mHeight = (int) ((mInsideCirleRadius + mStrokeWidth) * 2);
            mXCenter = mWidth / 2;
            mYCenter = mHeight / 2;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //初始化paint
        mOutCirlepaint.setStyle(Paint.Style.STROKE);
        mOutCirlepaint.setAntiAlias(true);
        mOutCirlepaint.setStrokeWidth(mStrokeWidth);
        mOutCirlepaint.setStrokeCap(Paint.Cap.ROUND); //圆角
        mOutCirlepaint.setDither(true);
        mOutCirlepaint.setColor(mOutsideColor);

        mCirlepaint.setStyle(Paint.Style.STROKE);
        mCirlepaint.setAntiAlias(true);
        mCirlepaint.setStrokeWidth(mStrokeWidth);
        mCirlepaint.setStrokeCap(Paint.Cap.ROUND); //圆角
        mCirlepaint.setDither(true);
        mCirlepaint.setColor(mOutsideDColor);
         if(mProgress>=0) {
        //设置左上右下
            RectF oval = new RectF();
            oval.left = (mXCenter - mOutirleRadius);
            oval.top = (mYCenter - mOutirleRadius);
            // Left plus twice the radius equals centre plus radius, so the oval is the square that
            // bounds the circle of radius mOutirleRadius.
            oval.right = (mXCenter - mOutirleRadius) + 2 * mOutirleRadius;
            oval.bottom = (mYCenter - mOutirleRadius) + 2 * mOutirleRadius;
            // Android measures angles clockwise from 3 o'clock, so -225° is the lower left; a 270°
            // sweep ends at the lower right, leaving the bottom quarter open.
            canvas.drawArc(oval, -225, 270, false, mCirlepaint);
            // mProgress 15000 gives 360 × 0.5 = 180°, two thirds of the background arc. The float
            // cast avoids integer division, which would give 0 for any value below mTotalProgress.
            canvas.drawArc(oval, -225, 360 * ((float) mProgress / mTotalProgress), false, mOutCirlepaint);
        }
            postInvalidate();
        super.onDraw(canvas);
    }
    /**
    * dp转化px
            */
    public static int dip2px(int dpValue) {
        Resources mResources = Resources.getSystem();
        DisplayMetrics mDisplayMetrics = mResources.getDisplayMetrics();
        float density = mDisplayMetrics.density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5, which becomes 28. System resources are used, so no Context is needed.
        return (int) (dpValue * density + 0.5f);
    }


    /*
     * 设置当前步数
     * */
    public synchronized void setProgress(int progress) {
        // Negative values throw; values above mTopProgress are clamped, e.g. 25000 stores 22500.
        // Both logs print the value held before this call.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > mTopProgress) {
            Log.d("progress11", "大大大" + mProgress);
            mProgress = mTopProgress;
        }
        if (progress <= mTopProgress) {
            Log.d("progress11", "小小小" + mProgress);
            mProgress = progress;
            postInvalidate();
        }
    }

    public synchronized int getProgress() {
        return mProgress;
    }
    /**
     * Raises the shared static progress by one every 20 ms until it passes 1000 and feeds each
     * value to setProgress from a background thread; postInvalidate may be called off the UI
     * thread. Because the counter is static, a later run continues from where an earlier one
     * stopped.
     */
    private void   openthread(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (progress<=1000){
                    progress++;
                    Log.d("progress", ""+progress);
                    Canves_Cirle.this.setProgress(progress);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }// 休息20毫秒
                }

            }
        }).start();
    }
}
