/*
 * Tests LoginActivity and FindPwdActivity against the test server through their fields, buttons,
 * toasts and MyAlterDialog. A log-in must store a new token that the server accepts while the
 * registration token is refused, remember the phone and the password's MD5, and open MainActivity.
 * Empty fields give toasts and a wrong password gives a dialog. Password recovery sends an SMS
 * code and refuses an unknown phone or a missing or wrong code. On success it clears the session,
 * keeps the day's step count and returns to the log-in screen with the phone filled in.
 */
package com.rz.myicbc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.utils.GetCureentTime;
import com.rz.myicbc.utils.MD5Util;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in from LoginActivity's fields, finding the password from its 忘记密码; their refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {
    private static final String PHONE = "13800000001";
    /**
     * These are the Tokeninfo preferences the app writes, so values it stores can be read here.
     */
    private final SharedPreferences prefs = tokeninfo();

    /** The log-in screen as the log-in guard's 确定 leaves it: no token, islogin false. */
    public static LoginActivity openLogin(SharedPreferences prefs) {
        // With islogin false, LoginActivity does not forward to MainActivity, which the
        // isFinishing check confirms.
        prefs.edit().putBoolean("islogin", false).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        return login;
    }

    public static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        // The fields are set directly; click then idles the main looper after pressing the button.
        click(login, R.id.btn_login);
    }

    /** The message of the MyAlterDialog on screen, or null. */
    public static String alterMsg() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown, the latest one is dismissed, or it has no tv_alter_msg,
        // so tests can wait on it as a condition.
        TextView msg = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_alter_msg);
        return msg == null ? null : msg.getText().toString();
    }

    public static void clickAlter(int button) {
        // This acts on the latest dialog whether or not it is still shown, and throws
        // NullPointerException if no dialog was shown.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void logInKeepsSessionAndOpensMain() throws Exception {
        String oldToken = register(PHONE, "secret1", "张三");
        LoginActivity login = openLogin(prefs);
        // 记住密码 is ticked before the log-in, so remember_password and userPsw are stored.
        click(login, R.id.ll_rememberPwd);
        logIn(login, PHONE, "secret1");
        waitFor(() -> "登录成功".equals(alterMsg()));

        String token = prefs.getString("token", null);
        // The server answers 0 to the stored token and refuses the registration token with 40107,
        // so the log-in stored a new token.
        assertEquals("0", post(HttpPath.PERSON_Data_URL, "token", token).get("resultcode").getAsString());
        assertEquals("40107", post(HttpPath.PERSON_Data_URL, "token", oldToken).get("resultcode").getAsString());
        assertEquals(PHONE, prefs.getString("phone", ""));
        assertTrue(prefs.getBoolean("islogin", false));
        assertTrue(prefs.getBoolean(PHONE + "push", false));
        assertTrue(prefs.getBoolean("remember_password", false));
        // 记住密码 keeps only the MD5 the log-in sends, and the remembered fields log in again
        assertEquals(MD5Util.encrypt("secret1"), prefs.getString("userPsw", ""));

        clickAlter(R.id.btn_alter_left);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Only the token is dropped; the reopened screen fills the phone from memory, and its
        // button logs in without typing.
        prefs.edit().putString("token", null).commit();
        LoginActivity again = openLogin(prefs);
        assertEquals(PHONE, text(again, R.id.et_phone));
        click(again, R.id.btn_login);
        waitFor(() -> prefs.getString("token", null) != null);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        register(PHONE, "secret1", "张三");
        LoginActivity login = openLogin(prefs);
        logIn(login, "", "secret1");
        // Each empty field gives a toast, and no dialog appears.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, PHONE, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        logIn(login, PHONE, "secret2");
        waitFor(() -> "账号或密码错误，请重新填写".equals(alterMsg()));
        // btn_alter_ok closes the error dialog; no token was stored and no screen was started.
        clickAlter(R.id.btn_alter_ok);
        assertNull(alterMsg());
        assertNull(prefs.getString("token", null));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    private FindPwdActivity openFindPwd() {
        LoginActivity login = openLogin(prefs);
        click(login, R.id.ll_forgetPwd);
        // next checks that 忘记密码 started FindPwdActivity and builds it from that intent.
        return next(login, FindPwdActivity.class);
    }

    private static void sendCode(FindPwdActivity find, String phone) throws Exception {
        type(find, R.id.edit_findpass_phone, phone);
        find.findViewById(R.id.tv_fsendcode).performClick();
        waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newPasswordThenBackToLoginWithPhone() throws Exception {
        register(PHONE, "oldpwd1", "李四");
        // the phone's count of the day, kept under the same key MainActivity reads
        prefs.edit().putString("phone", PHONE).commit();
        // The value 321 in the static field is what recovery must keep under PHONE-yyyyMMdd.
        MainActivity.mStepValue = 321;
        FindPwdActivity find = openFindPwd();
        sendCode(find, PHONE);
        TextView send = (TextView) find.findViewById(R.id.tv_fsendcode);
        // Once a code is sent, the button is disabled and counts down, its text ending in 秒后重新获取.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后重新获取"));

        // The code is taken from the server's record of the sent SMS.
        type(find, R.id.edit_check, sms(PHONE, "2"));
        type(find, R.id.ed_pwd, "newpwd1");
        find.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "找回密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PHONE, prefs.getString("returnphone", ""));
        assertNull(prefs.getString("token", null));
        assertFalse(prefs.getBoolean("islogin", true));
        assertEquals(321, prefs.getInt(PHONE + "-" + new GetCureentTime().getSavetime(), 0));
        // The old password is now refused with 40100.
        assertEquals("40100", post(HttpPath.LOGIN_URL, "phone", PHONE, "password", MD5Util.encrypt("oldpwd1"))
                .get("resultcode").getAsString());

        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(find.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("0", post(HttpPath.LOGIN_URL, "phone", PHONE, "password", MD5Util.encrypt("newpwd1"))
                .get("resultcode").getAsString());
    }

    @Test
    public void unknownPhoneEmptyOrWrongCodeAreRefused() throws Exception {
        FindPwdActivity find = openFindPwd();
        type(find, R.id.edit_findpass_phone, PHONE);
        find.findViewById(R.id.tv_fsendcode).performClick();
        waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // For an unknown phone the button stays enabled, so no countdown started.
        assertTrue(find.findViewById(R.id.tv_fsendcode).isEnabled());

        register(PHONE, "oldpwd1", "李四");
        sendCode(find, PHONE);
        // the code goes by SMS only: the reply leaves it out and the server checks what is typed
        assertFalse(post(HttpPath.SMS_URL, "phone", PHONE, "type", "2").getAsJsonObject("data").has("code"));
        type(find, R.id.ed_pwd, "newpwd1");
        find.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        // The wrong code is the real one plus one, modulo 1000000, padded to six digits; 999999
        // becomes 000000.
        type(find, R.id.edit_check, String.format("%06d", (Integer.parseInt(sms(PHONE, "2")) + 1) % 1000000));
        find.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(find).getNextStartedActivity());
        // After the refusals, the old password still logs in with result 0.
        assertEquals("0", post(HttpPath.LOGIN_URL, "phone", PHONE, "password", MD5Util.encrypt("oldpwd1"))
                .get("resultcode").getAsString());
    }
}
