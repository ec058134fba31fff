/*
 * Starts the launcher activity against the test server and prints what the first screen shows;
 * nothing is asserted. If LoginActivity starts another activity and finishes, that activity is
 * built from the recorded intent and printed instead. print walks the visible views depth-first,
 * writing non-empty texts and each web view's last loaded URL.
 */
package com.rz.myicbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rz.myicbc.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the launcher activity under Robolectric, pointed at the replacement
 * backend, and what the first screen shows. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ServerTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + SERVER.baseUrl());
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A screen is followed only when the log-in screen both started it and is finishing.
        if (next != null && screen.isFinishing()) {
            // The started class is loaded by name so Robolectric can build whichever activity it
            // is.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  [page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
