/*
 * Signs a member in, opens the person tab through PersonDataFragmentTest's helper, clicks the
 * survey row and checks what the survey activity's web view loaded last. The URL is the vote page
 * with the signed-in phone as its query parameter.
 */
package com.rz.myicbc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.fragment.PersonDataFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The person tab's survey row opens the survey page with the member's phone. */
@RunWith(RobolectricTestRunner.class)
public class OpinionSurveyActivityTest extends ServerTestBase {

    @Test
    public void surveyRowOpensPageWithPhone() throws Exception {
        signIn("13800000031", "123456", "周八");
        MainActivity main = PersonDataFragmentTest.openPersonTab();
        main.findViewById(R.id.rl_opinion).performClick();
        OpinionSurveyActivity survey = next(main, OpinionSurveyActivity.class);
        // The phone in the expected URL must match the one given to signIn, because that is the
        // only place the test supplies it.
        assertEquals("https://app.example/app/vote.aspx?phone=13800000031",
                shadowOf((WebView) survey.findViewById(R.id.web_union)).getLastLoadedUrl());
    }
}
