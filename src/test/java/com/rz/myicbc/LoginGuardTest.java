/*
 * Checks MainActivity's log-in guard with no stored session. Checking the sports or union tab
 * shows a 登录提醒 dialog; its left button closes it, checks the home tab again and keeps
 * HomePageFragment. Checking the person tab and pressing the right button writes islogin false,
 * starts LoginActivity and finishes MainActivity. That LoginActivity then stays open, and after 返回
 * and its destruction a new launch still stays on the log-in screen.
 */
package com.rz.myicbc;

import static com.rz.myicbc.activity.LoginActivityTest.clickAlter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.fragment.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Tabs 2-4 without a session ask to log in; 取消 returns home, 确定 opens the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuardTest extends ServerTestBase {

    @Test
    public void tabsWithoutTokenAskToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioButton home = (RadioButton) main.findViewById(R.id.rb_home_01);
        for (int tab : new int[] {R.id.rb_sports_02, R.id.rb_union_03}) {
            ((RadioButton) main.findViewById(tab)).setChecked(true);
            // The latest dialog is the one the tab change just opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("登录提醒", ((TextView) dialog.findViewById(R.id.tv_alter_title)).getText().toString());
            clickAlter(R.id.btn_alter_left); // 取消
            assertFalse(dialog.isShowing());
            assertTrue(home.isChecked());
            // The fragment change after the tab check is still pending, so it is run before the
            // container is inspected.
            main.getSupportFragmentManager().executePendingTransactions();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_linearlayout1) instanceof HomePageFragment);
        }
        // Neither 取消 started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((RadioButton) main.findViewById(R.id.rb_person_04)).setChecked(true);
        clickAlter(R.id.btn_alter_right); // 确定
        // The default of true fails the assertion when the key is missing, so it proves false was
        // written.
        assertFalse(tokeninfo().getBoolean("islogin", true));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // the log-in screen then stays instead of forwarding to MainActivity
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity login = controller.get();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // 返回 without logging in is kept once the screen closes: the next start shows the log-in screen
        click(login, R.id.tv_back);
        // The screen is taken through closing, so anything it stores on the way is in the
        // preferences before the check.
        controller.pause().stop().destroy();
        assertFalse(tokeninfo().getBoolean("islogin", true));
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }
}
