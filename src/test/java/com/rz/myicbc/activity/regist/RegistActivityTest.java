/*
 * Drives registration end to end against the test server from ServerTestBase. openRegist reaches
 * RegistActivity through the log-in screen's apply button and waits for its province data, and
 * sendCode types a phone and asks for an SMS code. pick runs each bank or street picker and hands
 * its result back to the registration screen. The happy-path test fills every field and is refused
 * once with a wrong code. It then registers and checks the saved preferences, the profile on the
 * server and the start of MainActivity. The other test covers the empty-form toast and an already
 * registered phone.
 */
package com.rz.myicbc.activity.regist;

import static com.rz.myicbc.activity.LoginActivityTest.type;
import static com.rz.myicbc.activity.LoginActivityTest.alterMsg;
import static com.rz.myicbc.activity.LoginActivityTest.clickAlter;
import static com.rz.myicbc.activity.LoginActivityTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A new user registers from the log-in screen's 注册, bank and street through the _ZC pickers. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest extends ServerTestBase {
    private static final String PHONE = "13900000002";
    /**
     * Taken once per test object; after registration both tests read token, phone and againlogin
     * from this same instance.
     */
    private final SharedPreferences prefs = tokeninfo();

    private RegistActivity openRegist() throws Exception {
        LoginActivity login = openLogin(prefs);
        click(login, R.id.btn_apply);
        RegistActivity regist = next(login, RegistActivity.class);
        // waitFor polls until the static province data is set, so no picker runs before the data
        // it lists has arrived.
        waitFor(() -> RegistActivity.getProvdata() != null);
        return regist;
    }

    private static void sendCode(RegistActivity regist, String phone) {
        type(regist, R.id.edit_regist_phone, phone);
        // Clicking the send-code label sends the typed phone to the server; callers wait for the
        // toast or dialog because the reply comes later.
        regist.findViewById(R.id.tv_rsendcode).performClick();
    }

    /** Clicks a row, runs the picker it starts for its result and hands that result back. */
    private static void pick(Activity regist, int row, Class<? extends Activity> picker, Consumer<Activity> choose) {
        regist.findViewById(row).performClick();
        // The row must have started the picker for a result; if it did not, started is null and
        // the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(regist).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        // The picker is built from the very intent the registration screen sent, so any extras it
        // reads come through unchanged.
        Activity screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        choose.accept(screen);
        // The choice must have finished the picker, so the result code and intent read next are
        // final.
        assertTrue(screen.isFinishing());
        // Delivers that result to the registration screen's onActivityResult, which is how the
        // chosen name reaches the row's text.
        shadowOf(regist).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Consumer<Activity> row(int list, int position) {
        return screen -> {
            ListView view = (ListView) screen.findViewById(list);
            // The row view is built through the adapter and passed with position as both position
            // and id, which fires the list's item listener as a tap would; row(R.id.list_citybank,
            // 1) taps the second city.
            view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        };
    }

    @Test
    public void newUserRegistersAndOpensMain() throws Exception {
        RegistActivity regist = openRegist();
        sendCode(regist, PHONE);
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send is expected to leave the send-code label disabled.
        assertFalse(regist.findViewById(R.id.tv_rsendcode).isEnabled());

        // The expected names asserted below depend on the rows chosen here: row 0 of provinces,
        // row 1 of cities, row 0 of branches.
        pick(regist, R.id.tv_rprovbank, ProviBankActivity_ZC.class, row(R.id.list_provbank, 0));
        pick(regist, R.id.tv_rcitybank, CityBankActivity_ZC.class, row(R.id.list_citybank, 1));
        pick(regist, R.id.tv_rbranchbank, BranchBankActivity_ZC.class, row(R.id.list_branchbank, 0));
        // The street picker takes free text, and its right-hand title button confirms it.
        pick(regist, R.id.tv_rstreet, StreetActivity_ZC.class, screen -> {
            type(screen, R.id.ed_street, "五四路街道");
            screen.findViewById(R.id.tv_right).performClick();
        });
        assertEquals("福建省分行", text(regist, R.id.tv_rprovbank));
        assertEquals("厦门分行", text(regist, R.id.tv_rcitybank));
        assertEquals("思明支行", text(regist, R.id.tv_rbranchbank));
        assertEquals("五四路街道", text(regist, R.id.tv_rstreet));

        // a wrong code is refused by the server, which alone knows the code it sent
        type(regist, R.id.edit_regist_check, String.format("%06d", (Integer.parseInt(sms(PHONE, "1")) + 1) % 1000000));
        type(regist, R.id.ed_regist_pwd, "secret1");
        type(regist, R.id.ed_regist_name, "王五");
        regist.findViewById(R.id.btn_regist).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // No token was saved and the screen stays open, so the user can correct the code and try
        // again.
        assertNull(prefs.getString("token", null));
        assertFalse(regist.isFinishing());

        // Password and name stay typed from the refused attempt; only the code is replaced.
        type(regist, R.id.edit_regist_check, sms(PHONE, "1"));
        regist.findViewById(R.id.btn_regist).performClick();
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(PHONE, prefs.getString("phone", ""));
        assertTrue(prefs.getBoolean("againlogin", false));
        // The profile is fetched with the newly saved token, which shows the token works and that
        // the server stored the name, branch and street.
        JsonObject me = post(HttpPath.PERSON_Data_URL, "token", prefs.getString("token", "")).getAsJsonObject("data");
        assertEquals("王五", me.get("username").getAsString());
        assertEquals("思明支行", me.get("branchbankname").getAsString());
        assertEquals("五四路街道", me.get("street").getAsString());
        Intent next = shadowOf(regist).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(regist.isFinishing());
    }

    @Test
    public void emptyFieldAndTakenPhoneAreRefused() throws Exception {
        RegistActivity regist = openRegist();
        // With every field empty the phone check answers first, and its toast shows at once
        // without waiting for the server.
        regist.findViewById(R.id.btn_regist).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        // register creates the account on the server directly, so the phone is taken before the
        // screen tries it.
        register("13900000009", "other12", "赵六");
        sendCode(regist, "13900000009");
        waitFor(() -> "手机号已经被注册".equals(alterMsg()));
        clickAlter(R.id.btn_alter_ok);
        // A refused phone leaves no code recorded on the server.
        assertNull(sms("13900000009", "1"));
    }
}
