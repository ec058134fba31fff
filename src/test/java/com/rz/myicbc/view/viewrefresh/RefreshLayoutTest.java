/*
 * Builds a RefreshLayout around a 60-row ListView on a bare Activity and drives it with synthetic
 * upward drags. loads counts onLoad calls. scrolls counts calls to the list's own scroll listener,
 * to show the layout leaves that listener in place. A pull before the list reaches its end loads
 * nothing. At the end, two pulls give one load, and the next pull loads again only after
 * setLoading(false).
 */
package com.rz.myicbc.view.viewrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RefreshLayout: pulling up at the end of its list calls onLoad once, until setLoading(false). */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {
    private int loads;
    private int scrolls;

    private static void pullUp(RefreshLayout layout) {
        // The finger goes down at y=400 and moves to 300, then 200, before lifting: a 200-pixel
        // upward drag in two steps at x=50.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    @Test
    public void pullUpAtEndLoadsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Made without XML attributes.
        RefreshLayout layout = new RefreshLayout(activity, null);
        ListView list = new ListView(activity);
        // Enough rows that the list does not start at its end, so the first pull must not load.
        List<String> rows = Collections.nCopies(60, "行");
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnScrollListener(new AbsListView.OnScrollListener() { // as the fragments set theirs
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                scrolls++;
            }
        });
        layout.addView(list);
        activity.setContentView(layout);
        layout.setOnLoadListener(() -> loads++);
        // Lets layout run so the list has measured rows before the first pull.
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(layout);
        assertEquals(0, loads); // not at the end yet

        // Reset so the check below counts only the scroll calls that setSelection causes.
        scrolls = 0;
        // Selecting the last row, index 59, puts the list at its end.
        list.setSelection(rows.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scrolls > 0); // the screen's own scroll listener still hears the list
        pullUp(layout);
        // The second pull adds nothing because the layout is still loading after the first one, so
        // loads stays at 1.
        pullUp(layout);
        assertEquals(1, loads);
        layout.setLoading(false);
        pullUp(layout);
        assertEquals(2, loads);
    }
}
