/*
 * Checks the launch path without signing in. A freshly built LoginActivity starts MainActivity
 * right away and finishes itself. The captured intent is then used to build MainActivity. There
 * the home radio button must be checked, the main container must hold a HomePageFragment and the
 * home web view must have loaded the index page.
 */
package com.rz.myicbc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.fragment.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A first start goes from the launcher straight to MainActivity's home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

    @Test
    public void firstStartOpensHomeTab() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // MainActivity is built from the intent LoginActivity actually sent rather than a blank
        // one, so any extras on it reach the new activity as they would on a real start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home_01)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_linearlayout1) instanceof HomePageFragment);
        assertEquals("https://gh.example/app/index.aspx",
                shadowOf((WebView) main.findViewById(R.id.web_home)).getLastLoadedUrl());
    }
}
