/*
 * Builds IsNetworkActivity alone, checks that its top bar title reads 网络错误, and checks that a
 * click on tv_back finishes it.
 */
package com.rz.myicbc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The no-network screen shows its title and goes back. */
@RunWith(RobolectricTestRunner.class)
public class IsNetworkActivityTest extends ServerTestBase {

    @Test
    public void showsNetworkErrorAndGoesBack() {
        IsNetworkActivity screen = Robolectric.buildActivity(IsNetworkActivity.class).setup().get();
        assertEquals("网络错误", ((TextView) screen.findViewById(R.id.tv_topbar_title)).getText().toString());
        // The looper is not idled here: the screen is already finishing right after the click.
        screen.findViewById(R.id.tv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
