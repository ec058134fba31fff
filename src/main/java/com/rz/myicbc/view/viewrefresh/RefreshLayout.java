/*
 * Watches every touch in dispatchTouchEvent, before the children handle it, and passes each event
 * on to SwipeRefreshLayout unchanged, so refresh and list scrolling keep working. On a move or a
 * release it calls onLoad when the finger has risen at least the touch slop and the first ListView
 * found inside shows its last item.
 */
package com.rz.myicbc.view.viewrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A SwipeRefreshLayout that also loads more: pulling up while its list shows its last item calls
 * OnLoadListener.onLoad once, until setLoading(false). The pull-up is read from the touch events,
 * so the list's own OnScrollListener stays free for the screen.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    /**
     * Found on the first bottom check and kept once found; while no list has been found, the
     * search runs again on each check.
     */
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private float mYDown;
    private float mLastY;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mLastY = event.getRawY();
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        return mOnLoadListener != null && !isLoading && isPullUp() && isBottom();
    }

    private boolean isPullUp() {
        // Raw screen Y shrinks as the finger moves up: a press at 800 and a move to 780 give 20,
        // which counts when the slop is 16.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private boolean isBottom() {
        if (mListView == null) {
            mListView = findListView(this);
        }
        // A list of 20 items is at the bottom when position 19 is the last visible one; an empty
        // list or one without an adapter never is.
        return mListView != null && mListView.getAdapter() != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1;
    }

    private ListView findListView(ViewGroup group) {
        // The search is depth-first, so the first ListView in child order wins, even one nested
        // inside an earlier child.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void loadData() {
        // The flag is set before onLoad so later move events of the same gesture don't trigger it
        // again; only setLoading(false) re-arms it.
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }

}
