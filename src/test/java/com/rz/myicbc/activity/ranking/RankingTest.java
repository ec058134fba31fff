/*
 * Exercises the step boards, likes and step donations through the real screens talking to the
 * server. Other members are set up through direct posts (register, upload, donate), while ME
 * reaches the screens from WalkingActivity or by building PhbActivity directly. upload's dayOffset
 * moves the server's clock to make a history span several days or a loaded board expire, and the
 * offset stays, so each test orders its uploads to end on the day it needs. freshProcess clears
 * the app's static caches before every test, because statics survive from one test to the next in
 * the same JVM. Lists are waited on until their adapter holds an expected row count, and pullUp
 * reproduces the upward drag that RefreshLayout treats as load more.
 */
package com.rz.myicbc.activity.ranking;

import static com.rz.myicbc.activity.LoginActivityTest.alterMsg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;

import com.google.gson.JsonObject;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.UserCache;
import com.rz.myicbc.activity.vipservice.WalkingActivity;
import com.rz.myicbc.model.stepmodel.ZanData;
import com.rz.myicbc.utils.ActivityCollDonate;
import com.rz.myicbc.utils.GetCureentTime;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.rz.myicbc.view.viewrefresh.RefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The boards, likes and donations reached from the walking page, on the server's data. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest extends ServerTestBase {
    /**
     * The signed-in member's phone; fromWalking also uses it to build the ranking key it waits for
     * in tokeninfo.
     */
    private static final String ME = "13900000000";
    /**
     * One day in milliseconds; the long literal keeps dayOffset * DAY in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void freshProcess() {
        // The app keeps these in statics; a new process starts with them empty.
        UserCache.setRankdate(null);
        UserCache.setTsid("");
        UserCache.setHisdate(null);
        UserCache.setHsid("");
        // ActivityCollDonate's static list would otherwise still hold activities built by an
        // earlier test.
        ActivityCollDonate.activities.clear();
        // todaytime is set to today's save time and the step count to zero, as a fresh start has
        // them.
        MainActivity.todaytime = new GetCureentTime().getSavetime();
        MainActivity.mStepValue = 0;
    }

    /** Another phone's upload; the server's clock is moved dayOffset days (and stays there) and the phone's with it. */
    private static void upload(String token, int steps, int dayOffset) throws Exception {
        // The offset is set, not added: upload(x, n, 0) after an upload at -2 moves the server
        // back to today.
        SERVER.setClockOffset(dayOffset * DAY);
        // For today the app's own time formatter is used; for another day the phone's time is
        // shifted by the same number of days and formatted to the minute, so -1 gives yesterday at
        // this minute.
        String time = dayOffset == 0 ? new GetCureentTime().getTime()
                : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + dayOffset * DAY));
        post(HttpPath.STEP_URL, "token", token, "time", time, "step", String.valueOf(steps));
    }

    private static JsonObject donate(String token, int steps) throws Exception {
        // Donates for a member by a direct post, without going through the donation screens.
        return post(HttpPath.OKDP_STEP_URL, "token", token, "donatestep", String.valueOf(steps));
    }

    /** The walking page with today's count; a click on one of its buttons uploads, then opens the screen. */
    private static <T extends Activity> T fromWalking(int steps, int button, Class<T> screen) throws Exception {
        // The walking page reads today's count from this static, so setting it first is what makes
        // the screens show 7000 or 5600 later.
        MainActivity.mStepValue = steps;
        WalkingActivity walking = Robolectric.buildActivity(WalkingActivity.class).setup().get();
        walking.findViewById(button).performClick();
        // The click uploads before the screen opens; the screen is taken only once a ranking entry
        // for ME appears in tokeninfo.
        waitFor(() -> !tokeninfo().getString(ME + "-ranking", "").isEmpty());
        return next(walking, screen);
    }

    private static ListView loaded(Activity a, int id, int rows) throws Exception {
        // The list or its adapter may not exist yet while the request is in flight, so both are
        // null-checked before the rows are counted.
        waitFor(() -> {
            ListView list = a.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return a.findViewById(id);
    }

    private static View row(ListView list, int position) {
        // A new row view is built from the adapter on each call, so a fresh call shows the
        // adapter's data rather than a view that was changed in place.
        return list.getAdapter().getView(position, null, list);
    }

    /** Pulls the list's refresh layout up while its last row shows: RefreshLayout's load more. */
    private static void pullUp(ListView list) {
        // setSelection only takes effect on layout, so the looper is idled before the drag starts.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = list;
        // The list is expected to sit inside a RefreshLayout; the loop climbs the parents until it
        // reaches it.
        while (!(layout instanceof RefreshLayout)) {
            layout = (View) layout.getParent();
        }
        long t = SystemClock.uptimeMillis();
        // Down at y 400, move to y 100, then up: a 300-pixel upward drag within 60 ms, sent to the
        // layout so its own touch handling sees the whole gesture.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void todayBoardFromWalkingPage() throws Exception {
        // Both uploads come before ME signs in, so ME's 7000 lands between the 8000 and 6000 on
        // the board.
        upload(register("13800000001", "123456", "张三"), 8000, 0);
        upload(register("13800000002", "123456", "李四"), 6000, 0);
        signIn(ME, "123456", "王五");
        PhbActivity phb = fromWalking(7000, R.id.re_phb, PhbActivity.class);
        ListView list = loaded(phb, R.id.list_today_step, 3);

        assertEquals("王五", text(phb, R.id.tv_mytoday_name));
        assertEquals("7000", text(phb, R.id.tv_mytoday_step));
        // A top-three place shows the medal image and hides the rank number; every row checked
        // below is in the top three too.
        assertEquals(View.VISIBLE, phb.findViewById(R.id.img_myPaiMing1).getVisibility());
        assertEquals(View.GONE, phb.findViewById(R.id.tv_mytoday_ph).getVisibility());
        String[] names = {"张三", "王五", "李四"};
        String[] steps = {"8000", "7000", "6000"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(row(list, i), R.id.tv_today_name));
            assertEquals(steps[i], text(row(list, i), R.id.tv_today_step));
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.img_tPaiMing).getVisibility());
        }

        View first = row(list, 0);
        // The like updates the count on this same row view once the server answers.
        first.findViewById(R.id.img_heart).performClick();
        waitFor(() -> text(first, R.id.tv_dianzan).equals("1"));
        // A row built anew from the adapter shows the same count, so the adapter's data was
        // updated as well.
        assertEquals("1", text(row(list, 0), R.id.tv_dianzan));
    }

    @Test
    public void historyTimelineTab() throws Exception {
        String other = register("13800000001", "123456", "张三");
        String me = signIn(ME, "123456", "王五");
        // Uploads go in day order, -2, -1, then 0, so the server ends on today; each pair fixes
        // ME's rank that day: 5000 over 3000 is first, 4000 under 9000 is second.
        upload(other, 3000, -2);
        upload(me, 5000, -2);          // two days ago: first of 2
        upload(other, 9000, -1);
        upload(me, 4000, -1);          // yesterday: second of 2
        upload(me, 6500, 0);           // today: alone, first
        // Built directly rather than from the walking page, so no upload from that page replaces
        // today's 6500.
        PhbActivity phb = Robolectric.buildActivity(PhbActivity.class).setup().get();
        phb.findViewById(R.id.rb_hisstep_02).performClick();
        ListView list = loaded(phb, R.id.list_history_step, 3);

        // Two wins, two days ago and today when ME is alone; the best step count is today's 6500.
        assertEquals("2", text(phb, R.id.tv_win_num));
        assertEquals("1", text(phb, R.id.tv_pming));
        assertEquals("6500", text(phb, R.id.tv_best_step));
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - DAY));
        // Row 1 is yesterday with rank 2 and row 2 is two days ago with rank 1, so rows run newest
        // first.
        assertEquals(yesterday, text(row(list, 1), R.id.tv_his_data));
        assertEquals("2", text(row(list, 1), R.id.tv_paiming1));
        assertEquals("1", text(row(list, 2), R.id.tv_paiming1));
    }

    @Test
    public void donationBoardTabWithLikeAndLoadMore() throws Exception {
        String a = register("13800000001", "123456", "张三");
        String b = register("13800000002", "123456", "李四");
        // Adds eight members with no steps, phones 13800000013 to 13800000020; with the first two
        // and ME the board holds eleven, one more than a page.
        for (int i = 3; i <= 10; i++) {
            register("138000000" + (10 + i), "123456", "会员" + i);
        }
        upload(a, 5000, 0);
        upload(b, 9000, 0);
        donate(a, 3000);
        // Donations of 8000 and 3000 put the second member first; members who donated nothing show
        // 0.
        donate(b, 8000);
        String me = signIn(ME, "123456", "王五");
        upload(me, 2500, 0);
        donate(me, 2000);
        PhbActivity phb = Robolectric.buildActivity(PhbActivity.class).setup().get();
        phb.findViewById(R.id.rb_donate_03).performClick();
        // The first page holds ten of the eleven members; the eleventh arrives with load more.
        ListView list = loaded(phb, R.id.list_history_donantestep, 10);

        assertEquals("王五", text(phb, R.id.tv_mytoday_name1));
        assertEquals("2000", text(phb, R.id.tv_mytoday_step1));
        // ME's 2000 is third after 8000 and 3000, so the medal shows on ME's own row.
        assertEquals(View.VISIBLE, phb.findViewById(R.id.img_myPaiMing11).getVisibility());
        assertEquals("李四", text(row(list, 0), R.id.tv_name1));
        assertEquals("8000", text(row(list, 0), R.id.tv_step1));
        assertEquals("张三", text(row(list, 1), R.id.tv_name1));
        // Row 3 is the first member who donated nothing.
        assertEquals("0", text(row(list, 3), R.id.tv_step1));

        View second = row(list, 1);
        second.findViewById(R.id.img_heart1).performClick();
        waitFor(() -> text(second, R.id.tv_dianzan1).equals("1"));
        pullUp(list);
        waitFor(() -> list.getAdapter().getCount() == 11);
        // A rebuilt row 1 still shows the like after the eleventh row was appended.
        assertEquals("1", text(row(list, 1), R.id.tv_dianzan1));
    }

    @Test
    public void boardOrderAndPagingWithRankdate() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve members with 1000 to 12000 steps, phones 13800000011 to 13800000022.
            upload(register("138000000" + (10 + i), "123456", "会员" + i), 1000 * i, 0);
        }
        String me = signIn(ME, "123456", "王五");
        // Without an own row the app keeps no rankdate: the next page goes out with an empty one.
        PhbActivity phb = Robolectric.buildActivity(PhbActivity.class).setup().get();
        // ME has not uploaded today, so the no-info panel shows and the first page holds the top
        // ten, 12000 down to 3000.
        ListView list = loaded(phb, R.id.list_today_step, 10);
        assertEquals(View.VISIBLE, phb.findViewById(R.id.lin_mynoinfo).getVisibility());
        for (int i = 0; i < 10; i++) {
            assertEquals(String.valueOf(12000 - 1000 * i), text(row(list, i), R.id.tv_today_step));
        }
        // Row 3 is fourth place, past the medals, so its rank is shown as a number.
        assertEquals("4", text(row(list, 3), R.id.tv_today_ph));
        pullUp(list);
        // The second page brings the last two, 2000 and 1000.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("1000", text(row(list, 11), R.id.tv_today_step));

        // With an own row the board's date goes with each page: after the server's day has
        // turned, the next page still continues the board on screen.
        upload(me, 500, 0);
        // A new screen loads after ME's 500-step upload; below all twelve, ME ranks 13th.
        PhbActivity mineScreen = Robolectric.buildActivity(PhbActivity.class).setup().get();
        ListView mine = loaded(mineScreen, R.id.list_today_step, 10);
        assertEquals("13", text(mineScreen, R.id.tv_mytoday_ph));
        // This member walks on the next server day with a count that would top any board; the 13th
        // row being ME shows the next page followed the board's own date.
        upload(register("13800000099", "123456", "新的一天"), 99999, 1);
        pullUp(mine);
        waitFor(() -> mine.getAdapter().getCount() == 13);
        assertEquals("王五", text(row(mine, 12), R.id.tv_today_name));
        assertEquals("13", text(row(mine, 12), R.id.tv_today_ph));
        // A further pull finds nothing, shows the end-of-data toast and leaves 13 rows.
        pullUp(mine);
        waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, mine.getAdapter().getCount());
    }

    @Test
    public void noLikeOfOneselfNorASecondOne() throws Exception {
        upload(register("13800000001", "123456", "张三"), 8000, 0);
        signIn(ME, "123456", "王五");
        PhbActivity phb = fromWalking(7000, R.id.re_phb, PhbActivity.class);
        ListView list = loaded(phb, R.id.list_today_step, 2);

        // Row 1 is ME, at 7000 below 8000; the refusal is checked without waiting, so it comes
        // before any reply from the server.
        row(list, 1).findViewById(R.id.img_heart).performClick();
        assertEquals("不能给自己点赞哦", ShadowToast.getTextOfLatestToast());
        View first = row(list, 0);
        first.findViewById(R.id.img_heart).performClick();
        waitFor(() -> text(first, R.id.tv_dianzan).equals("1"));
        // A second like on a row already liked is refused at once as well.
        row(list, 0).findViewById(R.id.img_heart).performClick();
        assertEquals("已经点过赞了", ShadowToast.getTextOfLatestToast());

        // A fresh board shows the server's count and this user's heart on that row: still one like.
        PhbActivity again = Robolectric.buildActivity(PhbActivity.class).setup().get();
        // The new screen loads the counts from the server: one like for the other member and none
        // for ME, and its like state still blocks a second like.
        ListView list2 = loaded(again, R.id.list_today_step, 2);
        assertEquals("1", text(row(list2, 0), R.id.tv_dianzan));
        assertEquals("0", text(row(list2, 1), R.id.tv_dianzan));
        row(list2, 0).findViewById(R.id.img_heart).performClick();
        assertEquals("已经点过赞了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredBoardDialogReloadsTheNewDay() throws Exception {
        String a = register("13800000001", "123456", "张三");
        upload(a, 8000, 0);
        String me = signIn(ME, "123456", "王五");
        // A first board is opened and then destroyed, so only the later screen can react when the
        // board expires.
        ActivityController<PhbActivity> left = Robolectric.buildActivity(PhbActivity.class).setup();
        loaded(left.get(), R.id.list_today_step, 1);
        left.pause().stop().destroy();  // opened and left by 返回: its board hears no more
        PhbActivity phb = fromWalking(7000, R.id.re_phb, PhbActivity.class);
        ListView list = loaded(phb, R.id.list_today_step, 2);
        // Paging to the end first means the reload has to go back to the first page rather than
        // continue.
        pullUp(list);                  // load more: the reload below starts again at the first page
        waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));

        // Moving the server a day ahead makes the loaded board's date old; the like below is the
        // first request that meets it.
        upload(a, 1234, 1);            // the server's day has turned; 张三 walks on the new day
        row(list, 0).findViewById(R.id.img_heart).performClick();
        // The expired like brings both an alert and a toast, with different texts.
        waitFor(() -> "今日步数排行榜已过期，请重新加载页面".equals(alterMsg()));
        assertEquals("该排行榜已过期，请刷新页面--", ShadowToast.getTextOfLatestToast());
        // The alert's left button reloads: the new day has only the first member's 1234, and ME,
        // with no upload that day, gets the no-info panel.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alter_left).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1234", text(row(list, 0), R.id.tv_today_step));
        assertEquals(View.VISIBLE, phb.findViewById(R.id.lin_mynoinfo).getVisibility());

        // ParseJson's 40309 case: the expired board's data, and the message once.
        String reply = post(HttpPath.ZAN_URL, "token", me, "sid", "1", "rankdate", "2000-01-01", "type", "1").toString();
        int toasts = ShadowToast.shownToastCount();
        // parseMessage still returns the data of the expired reply, here a like count of 0, and
        // shows exactly one toast.
        assertEquals("0", ((ZanData) ParseJson.parseMessage(phb, phb, reply, ZanData.class, 18)).getDianzan());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("该排行榜已过期，请刷新页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateFromWalkingPage() throws Exception {
        String a = register("13800000001", "123456", "张三");
        upload(a, 4000, 0);
        donate(a, 3000);
        signIn(ME, "123456", "王五");
        DonateStepActivity page = fromWalking(5600, R.id.re_gyjb, DonateStepActivity.class);
        waitFor(() -> page.findViewById(R.id.l2).getVisibility() == View.VISIBLE);
        assertEquals("5600", text(page, R.id.tv_user_step));
        // The other member's 3000-step donation took 3 off the pool, leaving 9997.0 at 1000 steps
        // a unit.
        assertEquals("今日可兑换金额还有9997.0元", text(page, R.id.tv_moneyable));
        assertEquals("爱心捐步，温暖八闽", text(page, R.id.tv_xmname));

        page.findViewById(R.id.btn_donateStep).performClick();
        waitFor(() -> String.valueOf(alterMsg()).startsWith("捐赠成功"));
        // Only whole thousands are donated: 5600 gives 5000 steps worth 5.00, leaving 600.
        assertEquals("捐赠成功，您捐出5000步，兑换5.00元", alterMsg());
        assertEquals("600", text(page, R.id.tv_user_step));
        // After the donation the amount shows two decimals, 9992.00, where the loaded amount
        // showed one.
        assertEquals("今日可兑换金额还有9992.00元", text(page, R.id.tv_moneyable));
    }

    @Test
    public void donationRefusedForEmptyPoolOrTooFewSteps() throws Exception {
        signIn(ME, "123456", "王五");
        DonateStepActivity page = fromWalking(800, R.id.re_gyjb, DonateStepActivity.class);
        waitFor(() -> page.findViewById(R.id.l2).getVisibility() == View.VISIBLE);
        // The pool is emptied on the server after the page showed a positive amount, so the first
        // refusal arrives in the server's reply.
        SERVER.setPool(0);             // emptied by others after the page loaded
        page.findViewById(R.id.btn_donateStep).performClick();
        waitFor(() -> "今日捐赠已结束，捐赠池已空".equals(alterMsg()));
        page.findViewById(R.id.lin_reload).performClick();
        waitFor(() -> text(page, R.id.tv_moneyable).equals("今日可兑换金额还有0.0元"));
        page.findViewById(R.id.btn_donateStep).performClick();
        // After the reload shows 0.0 the refusal appears without waiting, so the page checks the
        // amount itself before sending.
        assertEquals("今日捐赠已结束", alterMsg());

        SERVER.setPool(100);
        page.findViewById(R.id.lin_reload).performClick();
        waitFor(() -> text(page, R.id.tv_moneyable).equals("今日可兑换金额还有100.0元"));
        // With 100 in the pool, 800 steps is under the 1000-step minimum, and the step count stays
        // 800.
        page.findViewById(R.id.btn_donateStep).performClick();
        waitFor(() -> "可捐步数不足1000步，请多走走再来".equals(alterMsg()));
        assertEquals("800", text(page, R.id.tv_user_step));
    }

    @Test
    public void confirmDonationByIntentReopensDonatePage() throws Exception {
        String a = register("13800000001", "123456", "张三");
        upload(a, 4000, 0);
        donate(a, 3000);
        signIn(ME, "123456", "王五");
        DonateStepActivity page = fromWalking(5600, R.id.re_gyjb, DonateStepActivity.class);
        waitFor(() -> page.findViewById(R.id.l2).getVisibility() == View.VISIBLE);
        Intent intent = new Intent(page, OkDonateStepActivity.class)
                .putExtra("step", "2000").putExtra("money", "2.00").putExtra("photo", "");
        // The confirm screen is built from a hand-made intent carrying step, money and photo
        // extras.
        OkDonateStepActivity ok = Robolectric.buildActivity(OkDonateStepActivity.class, intent).setup().get();
        assertEquals("您的当前步数可兑换2.00元", text(ok, R.id.tv_money));

        ok.findViewById(R.id.btn_OKdonate).performClick();
        // Confirming finishes this screen and the donate page under it, then starts a new donate
        // page.
        waitFor(ok::isFinishing);
        assertEquals("恭喜您捐赠成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        DonateStepActivity again = next(ok, DonateStepActivity.class);
        waitFor(() -> again.findViewById(R.id.l2).getVisibility() == View.VISIBLE);
        // 5600 minus 2000 leaves 3600; 9997 minus 2.00 leaves 9995.0.
        assertEquals("3600", text(again, R.id.tv_user_step));
        assertEquals("今日可兑换金额还有9995.0元", text(again, R.id.tv_moneyable));
    }

    @Test
    public void myDonationsFromDonatePageLoadMoreByDid() throws Exception {
        String a = register("13800000001", "123456", "张三");
        upload(a, 20000, 0);
        String me = signIn(ME, "123456", "王五");
        upload(me, 12000, 0);
        // The two members' donations alternate, so ME's own records are spread apart.
        for (int i = 1; i <= 12; i++) {
            donate(me, 1000);
            donate(a, 1000);
        }
        DonateStepActivity page = fromWalking(12000, R.id.re_gyjb, DonateStepActivity.class);
        page.findViewById(R.id.lin_history_step1).performClick();
        MyHistoryActivity history = next(page, MyHistoryActivity.class);
        ListView list = loaded(history, R.id.list_his_gyjb_step, 10);

        // Totals of twelve 1000-step donations: 12000 steps and 12.00.
        assertEquals("12000", text(history, R.id.tv_totalstep));
        assertEquals("12.00", text(history, R.id.tv_totalmoney));
        assertEquals("1000", text(row(list, 0), R.id.tv_gyjb_step));
        assertEquals("1.00", text(row(list, 0), R.id.tv_gyjb_money));
        assertEquals(new GetCureentTime().getSteptime(), text(row(list, 0), R.id.tv_gyjb_date));
        pullUp(list);
        // The first pull brings the last two records; the next pull finds nothing and shows the
        // end-of-data toast.
        waitFor(() -> list.getAdapter().getCount() == 12);
        pullUp(list);
        waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void failedLoadShowsItsDialogThenAGoodReloadShowsNone() throws Exception {
        boolean[] down = {true};
        // The interceptor on the app's OkHttpFinal client throws for the donate-page URL while
        // down[0] is true; the one-element array lets the lambda see the later change.
        OkHttpFinal.getInstance().init(new OkHttpFinalConfiguration.Builder().setInterceptors(Collections.singletonList(
                chain -> {
                    if (down[0] && chain.request().url().toString().equals(HttpPath.DONATESTEP_URL)) {
                        throw new IOException("no network");
                    }
                    return chain.proceed(chain.request());
                })).build());
        signIn(ME, "123456", "王五");
        DonateStepActivity page = fromWalking(5600, R.id.re_gyjb, DonateStepActivity.class);
        waitFor(() -> "加载信息失败，请检查您的网络是否正常".equals(alterMsg()));
        // The failure alert is closed with its right button before the network comes back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alter_right).performClick();
        down[0] = false;
        // The dialog count before the reload; an equal count afterwards shows the successful
        // reload opened no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        page.findViewById(R.id.lin_reload).performClick();
        waitFor(() -> page.findViewById(R.id.l2).getVisibility() == View.VISIBLE);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void recreatedBoardKeepsOneFragmentATab() throws Exception {
        signIn(ME, "123456", "王五");
        ActivityController<PhbActivity> controller = Robolectric.buildActivity(PhbActivity.class).setup();
        // Switching to the history tab adds its fragment, so two exist before the activity is
        // recreated.
        controller.get().findViewById(R.id.rb_hisstep_02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate restores fragments from saved state; exactly two afterwards means the new
        // activity did not add copies of its own.
        PhbActivity phb = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, phb.getSupportFragmentManager().getFragments().size());
        phb.findViewById(R.id.rb_today_01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After switching back to today only one fragment is visible, so the restored tabs are not
        // drawn on top of each other.
        assertEquals(1, phb.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }
}
