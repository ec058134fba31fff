package com.rz.myicbc.view.viewrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * A SwipeRefreshLayout whose scrolling view may sit deeper than its direct child: the pull to
 * refresh starts only when that list or scroll view is at its top.
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        View scrollView = findScrollView(this);
        if (scrollView != null) {
            return scrollView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    private View findScrollView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
