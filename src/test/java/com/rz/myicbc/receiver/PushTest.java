/*
 * Robolectric test that sends the push library's broadcast actions to the app and checks what the
 * receiver does. A message broadcast toasts its content. A notification-opened broadcast whose
 * extraMap JSON holds a url stores that address under "url" in the "URL" preferences and starts
 * WebActivity. WebJumpActivity, built with no address of its own, loads the stored one. The
 * runActivity helpers make each screen load the address they are given instead.
 * WebPagesTest.assertShowsPage checks the opened page's title and loading image.
 */
package com.rz.myicbc.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.activity.WebActivity;
import com.rz.myicbc.activity.WebJumpActivity;
import com.rz.myicbc.fragment.WebPagesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push broadcasts reach AliMessageReceiver; an opened notification's page shows in WebActivity and WebJumpActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestBase {
    /**
     * The pushed address; later checks expect to find it both in preferences and as the loaded
     * page.
     */
    private static final String URL = "http://news.example/app/notice.aspx?id=7";

    @Test
    public void messageIsToastedAndOpenedNotificationShowsItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE")
                .putExtra("type", "message").putExtra("content", "明天工会活动"));
        // The broadcast is delivered through the main looper, so it must be idled before the toast
        // text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明天工会活动", ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED")
                .putExtra("title", "通知").putExtra("summary", "点击查看").putExtra("extraMap", "{\"url\":\"" + URL + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The address from extraMap's url field is kept in preferences named "URL", in mode 0
        // (private), under key "url".
        assertEquals(URL, app.getSharedPreferences("URL", 0).getString("url", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView page = web.findViewById(R.id.webView);
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        WebPagesTest.assertShowsPage(web, page, "工会通知");

        // The default intent carries no address, so the URL this screen loads can only come from
        // the stored preference.
        WebJumpActivity jump = Robolectric.buildActivity(WebJumpActivity.class).setup().get();
        assertEquals(URL, shadowOf((WebView) jump.findViewById(R.id.webView)).getLastLoadedUrl());

        // a payload without a url, or not a JSON object, opens no page and keeps the stored one
        for (String extra : new String[] {"{\"id\":\"7\"}", "点击查看详情"}) {
            // WebActivity's start was already taken from the queue above, so any start caused by
            // these bad payloads would make the next check non-null.
            app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED")
                    .putExtra("title", "通知").putExtra("summary", "点击查看").putExtra("extraMap", extra));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(URL, app.getSharedPreferences("URL", 0).getString("url", null));
        }

        // a volume key leaves either page open
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // The return value of onKeyDown is not checked; the test only requires that neither screen
        // begins finishing.
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume);
        jump.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume);
        assertFalse(web.isFinishing());
        assertFalse(jump.isFinishing());
    }

    @Test
    public void launcherHelpersShowTheirOwnAddress() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored address (id=7) differs from the one passed in (id=8), so loading the id=8
        // address shows runActivity's argument wins over the preference.
        app.getSharedPreferences("URL", 0).edit().putString("url", URL).commit();
        String other = "https://news.example/app/notice.aspx?id=8";
        WebActivity.runActivity(app, other);
        Activity web = opened(WebActivity.class, shadowOf(app).getNextStartedActivity(), other);
        // The WebActivity is the context here, so the start is read from that activity's shadow,
        // not the application's.
        WebJumpActivity.runActivity(web, other);
        opened(WebJumpActivity.class, shadowOf(web).getNextStartedActivity(), other);
    }

    /** Sets up the screen the intent starts and checks the page it loads. */
    private static Activity opened(Class<? extends Activity> screen, Intent intent, String url) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so any extras runActivity put on it reach
        // the screen.
        Activity web = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        return web;
    }
}
