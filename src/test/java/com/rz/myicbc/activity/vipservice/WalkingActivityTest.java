/*
 * Tests WalkingActivity with the helpers of StepTestBase: upload posts a step count for a token,
 * and walk adds steps to the local count. The first test sets another user at 90 steps, so the
 * user ranks second at 60 and first at 100 after a refresh. It then follows the page's two links.
 * The second test shows a higher count from the server replacing the local one on refresh. The
 * third measures and draws the ring view Canves_Cirle.
 */
package com.rz.myicbc.activity.vipservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.StepTestBase;
import com.rz.myicbc.activity.ranking.DonateStepActivity;
import com.rz.myicbc.activity.ranking.PhbActivity;
import com.rz.myicbc.utils.GetCureentTime;
import com.rz.myicbc.view.Canves_Cirle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The walking page shows the day's steps, and the ranking the server computed from them. */
@RunWith(RobolectricTestRunner.class)
public class WalkingActivityTest extends StepTestBase {

    @Test
    public void refreshUploadsAndShowsRanking() throws Exception {
        MainActivity.isWalking = false;  // a new process: no walking page yet
        // The other user's 90 steps set the bar: 60 falls below it and 100 rises above it.
        upload(register("13800000002", "123456", "李四"), 90);
        startApp();
        main.findViewById(R.id.rb_union_03).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        walk(60);
        // The ranking saved under the phone followed by -ranking shows that the 60 steps reached
        // the server and the rank came back.
        waitFor(() -> tokeninfo().getString(PHONE + "-ranking", "").equals("2"));

        main.findViewById(R.id.ll_walking).performClick();
        WalkingActivity page = next(main, WalkingActivity.class);
        assertEquals("60", text(page, R.id.tv_teststep));
        // The ring's progress equals the step count, 60 here and 100 after the refresh.
        assertEquals(60, WalkingActivity.getCircle_progress().getProgress());
        assertEquals("第 2 名", text(page, R.id.tv_ranking));
        assertEquals("今日已有2人参与健步走，快去排行榜看看吧", text(page, R.id.tv_activity));

        walk(40);
        assertEquals("100", text(page, R.id.tv_teststep));
        // onRefresh is called directly, as a pull to refresh would, to upload 100 and fetch the
        // new rank.
        page.onRefresh();
        waitFor(() -> text(page, R.id.tv_ranking).equals("第 1 名"));
        assertEquals(100, WalkingActivity.getCircle_progress().getProgress());

        page.findViewById(R.id.re_phb).performClick();
        assertEquals(PhbActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click at a time
        page.findViewById(R.id.re_gyjb).performClick();
        assertEquals(DonateStepActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void higherServerCountShowsOnRefresh() throws Exception {
        upload(token, 150);  // counted on the user's other phone
        // MainActivity's static day and step count are set directly before the page is built,
        // which reads them when it opens.
        MainActivity.todaytime = new GetCureentTime().getSavetime();
        MainActivity.mStepValue = 60;
        WalkingActivity page = Robolectric.buildActivity(WalkingActivity.class).setup().get();
        assertEquals("60", text(page, R.id.tv_teststep));
        page.onRefresh();
        // The refresh takes the server's 150 over the local 60 and writes it back to
        // MainActivity.mStepValue.
        waitFor(() -> MainActivity.mStepValue == 150);
        assertEquals("150", text(page, R.id.tv_teststep));
        assertEquals("第 1 名", text(page, R.id.tv_ranking));
    }

    /** The ring sized by its content (wrap_content, or a fixed width alone) holds its whole stroke. */
    @Test
    public void ringFitsTheSizeItMeasures() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cirle_insideRadius, "85dp").addAttribute(R.attr.cirle_lineWidth, "10dp").build();
        // The first spec acts like wrap_content on a wide screen, the second like a fixed width of
        // 190; height is bounded by AT_MOST in both.
        for (int widthSpec : new int[] {MeasureSpec.makeMeasureSpec(1080, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(190, MeasureSpec.EXACTLY)}) {
            Canves_Cirle ring = new Canves_Cirle(RuntimeEnvironment.getApplication(), attrs);
            ring.measure(widthSpec, MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST));
            // At Robolectric's default density of 1, dp equal pixels: an inner radius of 85 plus a
            // line width of 10 gives 95, so 190 across in each direction.
            assertEquals(190, ring.getMeasuredWidth());
            assertEquals(190, ring.getMeasuredHeight());
            Canvas canvas = new Canvas();
            // The shadow canvas records each arc drawn, so the first arc's bounding oval can be
            // checked.
            ring.draw(canvas);
            // the stroke, 10 wide, is centred on this square's edge
            assertEquals(new RectF(5, 5, 185, 185), shadowOf(canvas).getDrawnArc(0).oval);
        }
    }
}
