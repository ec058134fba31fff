/*
 * Robolectric tests that drive MainActivity's home, announcement and VIP service tabs, then check
 * the screens and web pages their tiles open. Each test starts MainActivity through startMain. It
 * clicks a tab or tile with the inherited click helper and takes the started screen with next.
 * assertPage compares the WebView shadow's last loaded URL with the expected one, and
 * assertShowsPage replays the web clients' callbacks to check the title bar and the loading image.
 * The tile URLs end with the signed-in phone, so tests that open tiles call signIn before
 * startMain. PushTest reuses assertShowsPage because it is public.
 */
package com.rz.myicbc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.activity.announcement.MyUnionActivity;
import com.rz.myicbc.activity.announcement.ProvinceInfoActivity;
import com.rz.myicbc.activity.announcement.VipInterestActivity;
import com.rz.myicbc.activity.announcement.WorkMienActivity;
import com.rz.myicbc.activity.vipservice.BookActivity;
import com.rz.myicbc.activity.vipservice.CulturalActivity;
import com.rz.myicbc.activity.vipservice.RewardActivity;
import com.rz.myicbc.activity.vipservice.WalkingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home, announcement and VIP service tabs and the pages their tiles open. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ServerTestBase {
    /**
     * Account that two tests sign in with; every tile URL they expect ends with this value as its
     * phone parameter.
     */
    private static final String PHONE = "13800000010";

    @Test
    public void homePageGoesBackThroughItsHistoryAndLogsIn() {
        // No signIn here: the signed-out home screen is checked.
        MainActivity main = startMain();
        WebView web = main.findViewById(R.id.web_home);
        assertEquals("https://gh.example/app/index.aspx", shadowOf(web).getLastLoadedUrl());
        assertShowsPage(main, web, "工会新闻");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_back).getVisibility());

        // The shadow reports web history, so the back key should call goBack once, return true and
        // leave the activity running rather than finish it.
        shadowOf(web).setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());

        TextView login = main.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals("登录", login.getText().toString());
        // Clicking the login text should both start LoginActivity and finish MainActivity.
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void announcementTilesOpenTheirPagesWithThePhone() throws Exception {
        signIn(PHONE, "123456", "王五");
        MainActivity main = startMain();
        // Signed in, the right-hand login text is hidden, unlike the VISIBLE state in the
        // signed-out home test.
        assertEquals(View.GONE, main.findViewById(R.id.tv_right).getVisibility());
        openTab(main, R.id.rb_sports_02, AnnouncementFragment.class, "公告联盟");

        openTile(main, R.id.ll_provinceInfo, ProvinceInfoActivity.class, "https://union.example/app/province.aspx?phone=" + PHONE);
        openTile(main, R.id.ll_myUnion, MyUnionActivity.class, "https://union.example/app/myindex.aspx?phone=" + PHONE);
        openTile(main, R.id.ll_vipInterest, VipInterestActivity.class, "https://union.example/app/rights.aspx?phone=" + PHONE);
        openTile(main, R.id.ll_workMien, WorkMienActivity.class, "https://union.example/app/style.aspx?phone=" + PHONE);
    }

    @Test
    public void vipServiceTilesOpenTheirPages() throws Exception {
        signIn(PHONE, "123456", "王五");
        MainActivity main = startMain();
        openTab(main, R.id.rb_union_03, VipServiceFragment.class, "会员服务");

        click(main, R.id.ll_walking);
        Intent walking = shadowOf(main).getNextStartedActivity();
        assertEquals(WalkingActivity.class.getName(), walking.getComponent().getClassName());
        // This tile opens a native screen rather than a web page, so only its title bar is
        // checked.
        WalkingActivity walk = Robolectric.buildActivity(WalkingActivity.class, walking).setup().get();
        assertEquals("健步走八闽", ((TextView) walk.findViewById(R.id.tv_topbar_title)).getText().toString());

        openTile(main, R.id.ll_activities, CulturalActivity.class, "https://portal.example/app/activity.aspx?phone=" + PHONE);
        openTile(main, R.id.ll_reward, RewardActivity.class, "https://portal.example/app/award.aspx?phone=" + PHONE);
        // The wealth tile is expected to start nothing, so the next started activity must be null.
        click(main, R.id.ll_wealth);
        assertNull(shadowOf(main).getNextStartedActivity());

        // BookActivity is built from an intent with no extras, so the phone in its URL cannot come
        // from the intent; no tile in this test opens it.
        Intent book = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class);
        assertPage(Robolectric.buildActivity(BookActivity.class, book).setup().get(),
                "https://portal.example/app/information.aspx?phone=" + PHONE);
    }

    /** MainActivity as the launcher opens it; a signed-in user's step service is bound. */
    private static MainActivity startMain() {
        // Runs before buildActivity so that whatever it prepares is in place when MainActivity's
        // setup runs.
        bindStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work that setup posted before any assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void openTab(MainActivity main, int tab, Class<?> fragment, String title) {
        click(main, tab);
        // isInstance is false for null too, so the check fails if the click left no fragment in
        // main_linearlayout1 or put in a fragment of another type.
        assertTrue(fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_linearlayout1)));
        assertEquals(title, ((TextView) main.findViewById(R.id.tv_topbar_title)).getText().toString());
    }

    /**
     * Takes the screen the tile started, checks its page, then requires its back control to finish
     * it, so each tile leaves no open screen behind.
     */
    private static <T extends Activity> void openTile(MainActivity main, int tile, Class<T> screen, String url) {
        click(main, tile);
        T page = next(main, screen);
        assertPage(page, url);
        click(page, R.id.tv_back);
        assertTrue(page.isFinishing());
    }

    private static void assertPage(Activity page, String url) {
        WebView web = page.findViewById(R.id.web_union);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Each URL gets its own title, "页面" followed by its hashCode, so a title carried over from
        // another page would not match.
        assertShowsPage(page, web, "页面" + url.hashCode());
    }

    /** Plays the page's title and load through the WebView's clients: the title bar shows the title, the loading image goes. */
    public static void assertShowsPage(Activity screen, WebView web, String title) {
        TextView bar = screen.findViewById(R.id.tv_topbar_title);
        // Until the client callbacks below run, the bar must show the loading text and img_load
        // must be visible.
        assertEquals("加载中...", bar.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_load).getVisibility());
        // Replays title, page finished with the last loaded URL, then progress 100 in that order;
        // only the state after all three is checked, not which callback changes which view.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(title, bar.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.img_load).getVisibility());
    }
}
