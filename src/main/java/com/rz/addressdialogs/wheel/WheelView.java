/*
 * Draws adapter items as a vertical wheel, with currentItem inside a shaded band at the centre and
 * neighbours above and below. A drag adds the finger's movement to scrollingOffset, which is
 * clamped so neither end item can pass the centre. On release, the offset is rounded to whole rows
 * and applied through setCurrentItem. A tap that moves less than the touch slop selects the row
 * under the finger. setCurrentItem clamps the index and notifies the changing listeners only when
 * the index actually changes. setViewAdapter resets the position to 0 without notifying anyone.
 */
package com.rz.addressdialogs.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rz.addressdialogs.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：当前条目居中，上下各显示几条；拖动滚动，松手停在最近的条目上。
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    // 拖动中的偏移（像素），松手后归零
    private float scrollingOffset = 0;
    private float lastY;
    private float downY;
    private final int touchSlop;
    private final Paint centerPaint;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        centerPaint = new Paint();
        centerPaint.setColor(Color.parseColor("#22000000"));
    }

    /**
     * No listener is called here, so a new adapter always starts at item 0 silently.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Example: with 4 items, index 7 clamps to 3 and -2 clamps to 0. With an empty adapter the
     * call does nothing.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Once laid out, the view's height is split evenly, so 250px with 5 visible items gives 50px
     * rows. Before layout, the first item is measured unconstrained, or 40dp is used when there
     * are no items.
     */
    private int getItemHeight() {
        if (getHeight() > 0) {
            return getHeight() / visibleItems;
        }
        View item = getItemsCount() > 0 ? viewAdapter.getItem(0, null, null) : null;
        if (item == null) {
            return (int) (40 * getResources().getDisplayMetrics().density);
        }
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An EXACTLY height is kept as given. Otherwise the wheel asks for visibleItems rows,
        // capped at the AT_MOST limit.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = getItemHeight() * visibleItems;
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (itemHeight <= 0 || count == 0) {
            return;
        }
        // The top of the centre row: for a height of 250 and rows of 50, this is 100.
        float centerTop = (getHeight() - itemHeight) / 2f;
        canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, centerPaint);
        // This is the number of rows drawn on each side of the centre. With 5 visible rows it is
        // 3, and a drag of 120px over 50px rows adds 2 more so the rows revealed by the drag are
        // covered.
        int half = visibleItems / 2 + 1 + (int) (Math.abs(scrollingOffset) / itemHeight);
        for (int k = -half; k <= half; k++) {
            float top = centerTop + k * itemHeight + scrollingOffset;
            // Rows lying entirely above or below the view are skipped.
            if (top + itemHeight < 0 || top > getHeight()) {
                continue;
            }
            int index = currentItem + k;
            // Positions before the first item or after the last get the adapter's empty view, so
            // the list ends show blank rows.
            View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, null)
                    : viewAdapter.getEmptyItem(null, null);
            if (item == null) {
                continue;
            }
            // Each item view is measured and laid out at the full width and row height on every
            // draw. It is then painted with the canvas shifted down to its row.
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            canvas.translate(0, top);
            item.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downY = lastY;
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += event.getY() - lastY;
                lastY = event.getY();
                // 不能拖过第一条和最后一条
                float max = currentItem * itemHeight;
                // Example: with currentItem 2, 10 items and 50px rows, max is 100 (a drag down to
                // item 0) and min is -350 (a drag up to item 9).
                float min = -(getItemsCount() - 1 - currentItem) * itemHeight;
                scrollingOffset = Math.max(min, Math.min(max, scrollingOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Tap versus drag is decided by the total distance from the down point, not by the
                // clamped offset.
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // 点击：点到哪一条就选哪一条
                    int k = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setCurrentItem(currentItem + k);
                } else {
                    // A positive offset means the content moved down, which shows earlier items.
                    // So 70px over 50px rows rounds to 1 and selects currentItem - 1.
                    int steps = Math.round(scrollingOffset / itemHeight);
                    setCurrentItem(currentItem - steps);
                }
                scrollingOffset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollingOffset = 0;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
