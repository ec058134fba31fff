/*
 * Tests that register and sign in against the test server set up by ServerTestBase, feed its raw
 * JSON replies to ParseJson.parseMessage, and check the returned model and the session state. A
 * reply with a data object becomes a Login; a success reply without data yields null. The no-token
 * reply raises a login alert: cancel changes nothing, while confirm clears token and islogin,
 * starts LoginActivity and finishes the screen. The second test checks the alert that a login made
 * elsewhere brings, which also blanks the stored password.
 */
package com.rz.myicbc.utils.request_util;

import static com.rz.myicbc.activity.LoginActivityTest.alterMsg;
import static com.rz.myicbc.activity.LoginActivityTest.clickAlter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.model.Login;
import com.rz.myicbc.model.PersonData;
import com.rz.myicbc.utils.MD5Util;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** ParseJson's reading of the server's replies, and 40005 and 40107 end the session. */
@RunWith(RobolectricTestRunner.class)
public class ParseJsonTest extends ServerTestBase {
    private static final String PHONE = "13700000004";
    /**
     * Preferences from the base class's tokeninfo(), where the tests seed and then check token,
     * islogin and userPsw.
     */
    private final SharedPreferences prefs = tokeninfo();

    @Test
    public void replyDataBecomesItsModelAnd40005AsksToLogIn() throws Exception {
        register(PHONE, "secret1", "张三");
        JsonObject reply = post(HttpPath.LOGIN_URL, "phone", PHONE, "password", MD5Util.encrypt("secret1"));
        // Seeded so that after the later cancel, "kept" still being there shows that neither the
        // login parse nor cancelling the alert wrote the token.
        prefs.edit().putString("token", "kept").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Login login = (Login) ParseJson.parseMessage(main, main, reply.toString(), Login.class, 3);
        assertEquals(reply.getAsJsonObject("data").get("token").getAsString(), login.getToken());
        assertEquals("true", login.getIsopen());
        assertNull(alterMsg());
        // A success code without a data object gives null rather than an empty model.
        assertNull(ParseJson.parseMessage(main, main, "{\"resultcode\":\"0\",\"resultmsg\":\"成功\"}", Login.class, 3));

        // Person data requested with an empty token; this raw reply is the case that should ask
        // the user to log in.
        String noToken = post(HttpPath.PERSON_Data_URL, "token", "").toString();
        assertNull(ParseJson.parseMessage(main, main, noToken, PersonData.class, 5));
        assertEquals("您尚未登录，点击确定前往登录界面", alterMsg());
        clickAlter(R.id.btn_alter_right); // 取消
        assertNull(alterMsg());
        assertEquals("kept", prefs.getString("token", null));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same reply is parsed again to reopen the alert, and this time it is confirmed.
        ParseJson.parseMessage(main, main, noToken, PersonData.class, 5);
        clickAlter(R.id.btn_alter_left); // 确定
        assertNull(prefs.getString("token", null));
        // The default is true, so false proves that islogin was written as false, not merely left
        // unset.
        assertFalse(prefs.getBoolean("islogin", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginElsewhereLogsOut() throws Exception {
        signIn(PHONE, "secret1", "张三");
        prefs.edit().putString("userPsw", "secret1").commit();
        // A second login for the same account, as another phone would make, which the session's
        // next request is expected to be refused for.
        post(HttpPath.LOGIN_URL, "phone", PHONE, "password", MD5Util.encrypt("secret1")); // another phone
        bindStepService();
        // the first request of the session, the step upload when the service connects, answers 40107
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The refusal comes back from the network asynchronously, so the test polls until the
        // alert text appears.
        waitFor(() -> "您的账号存在危险，若不是本人登录，请重新登录".equals(alterMsg()));
        assertEquals("账号异常", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alter_title)).getText().toString());

        clickAlter(R.id.btn_alter_ok);
        assertNull(prefs.getString("token", null));
        assertFalse(prefs.getBoolean("islogin", true));
        // The seeded password must become the empty string; with the null default, a removed key
        // would fail here too.
        assertEquals("", prefs.getString("userPsw", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
