/*
 * Drives MainActivity and its bound StepService with simulated accelerometer steps against the
 * test server. The tests check the count in memory (MainActivity.mStepValue), the day's count kept
 * in Tokeninfo, and the server's stored count, read back by uploading 0. They also cover the
 * ranking stored under the phone's key, the midnight timer's cancellation, the clock-mismatch
 * dialog and the change to a new day.
 */
package com.rz.myicbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.rz.myicbc.utils.GetCureentTime;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The step service counts accelerometer input; MainActivity keeps and uploads the day's count. */
@RunWith(RobolectricTestRunner.class)
public class StepCountTest extends StepTestBase {

    private static String ranking() {
        // An empty string until a ranking is stored under PHONE-ranking.
        return tokeninfo().getString(PHONE + "-ranking", "");
    }

    @Test
    public void sensorStepsAreKeptAndUploaded() throws Exception {
        startApp();
        waitFor(() -> ranking().equals("1"));
        walk(30);
        // Memory holds 30 while the kept count is still 0, and one more step makes it 31, so the
        // day's count is not saved at every step.
        assertEquals(30, MainActivity.mStepValue);
        assertEquals(0, kept());
        walk(1);
        assertEquals(31, kept());
        walk(20);
        // An upload of 0 returns the server's count, so this waits until the app's own upload has
        // reached 51.
        waitFor(() -> upload(token, 0).get("step").getAsString().equals("51"));
    }

    @Test
    public void destroyCancelsTheMidnightTimer() throws Exception {
        startApp();
        assertNotNull(main.timer);
        closeApp();
        assertNull(main.timer);
    }

    @Test
    public void withoutTokenStepsAreNotUploaded() throws Exception {
        tokeninfo().edit().remove("token").commit();
        MainActivity.todaytime = null; // a new process
        startApp();
        walk(51);
        // With no token the server still holds nothing for today after 51 steps.
        assertEquals("0", upload(token, 0).get("step").getAsString());
    }

    @Test
    public void higherServerCountIsAdopted() throws Exception {
        // The server starts at 500, above the phone's 0, so the app takes 500 as today's count and
        // the next step gives 501.
        upload(token, 500);
        startApp();
        waitFor(() -> MainActivity.mStepValue == 500);
        assertEquals(500, kept());
        walk(1);
        assertEquals(501, MainActivity.mStepValue);
    }

    @Test
    public void timeMismatchShowsDialogUntilNotAgain() throws Exception {
        // A ten-minute offset between the server clock and the phone clock makes the app's upload
        // come back with the time-mismatch message.
        SERVER.setClockOffset(10 * 60 * 1000L);
        startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("上传失败，当前时间与系统时间不匹配",
                ((TextView) dialog.findViewById(R.id.tv_alter_msg)).getText().toString());
        dialog.findViewById(R.id.btn_alter_left).performClick();
        // The left button stores 1 under PHONE + isdialog, and the later refusal shows no dialog.
        assertEquals(1, tokeninfo().getInt(PHONE + "isdialog", 0));

        // The next upload is refused too: the server's count (nothing) replaces the phone's, silently.
        walk(51);
        waitFor(() -> MainActivity.mStepValue == 0);
        assertEquals(0, kept());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newDayStartsAtZero() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Moving the default zone from GMT-12 to GMT+14 changes the local date without real
            // time passing.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            startApp();
            walk(51);
            String yesterday = new GetCureentTime().getSavetime();
            waitFor(() -> upload(token, 0).get("step").getAsString().equals("51"));

            // Midnight passes (26 hours ahead); the next upload finds the new day.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            walk(51);
            assertEquals(0, MainActivity.mStepValue);
            assertEquals(0, kept());
            // Yesterday's record holds 93 of the 102 steps walked, while memory and today's record
            // restart at 0.
            assertEquals(93, tokeninfo().getInt(PHONE + "-" + yesterday, 0));
            waitFor(() -> ranking().equals("1"));
            walk(1);
            assertEquals(1, MainActivity.mStepValue);
            // After the single step of the new day, the server still answers 0 for today.
            assertEquals("0", upload(token, 0).get("step").getAsString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
