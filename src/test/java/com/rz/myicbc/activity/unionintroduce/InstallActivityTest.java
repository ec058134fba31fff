/*
 * Exercises the settings screen InstallActivity against the test server: the password change, the
 * push switch and the update check with its download. Each test signs in first. changePassword
 * opens ChangePasswordActivity from the settings row and submits the old password together with a
 * new one typed twice. Outcomes are read from toasts, the tokeninfo preferences, direct server
 * calls through post, and the intents each screen starts. The update tests set what the server
 * offers through SERVER.setUpdate before clicking the update row.
 */
package com.rz.myicbc.activity.unionintroduce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.rz.myicbc.BuildConfig;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.activity.persondata.ChangePasswordActivity;
import com.rz.myicbc.fragment.PersonDataFragmentTest;
import com.rz.myicbc.utils.MD5Util;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.rz.myicbc.view.NumberProgressBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen's rows against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest extends ServerTestBase {
    private static final String PHONE = "13900000024";

    /** Opens the settings screen from the person tab's 设置 row. */
    private static InstallActivity openFromPersonTab() throws Exception {
        MainActivity main = PersonDataFragmentTest.openPersonTab();
        main.findViewById(R.id.install_layout).performClick();
        return next(main, InstallActivity.class);
    }

    private static ChangePasswordActivity changePassword(InstallActivity install, String old, String pwd) {
        install.findViewById(R.id.rl_changepwd).performClick();
        // The row is expected to start the change screen, and building it from that intent passes
        // any extras it carries.
        Intent next = shadowOf(install).getNextStartedActivity();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.ed_old_pwd)).setText(old);
        ((EditText) change.findViewById(R.id.ed_new_pwd)).setText(pwd);
        ((EditText) change.findViewById(R.id.ed_confirm_pwd)).setText(pwd);
        // New and confirm fields hold the same value, so only the old password decides whether the
        // server accepts.
        change.findViewById(R.id.bt_confirm_change).performClick();
        return change;
    }

    @Test
    public void passwordChangeLogsOutAndNewPasswordLogsIn() throws Exception {
        signIn(PHONE, "123456", "张三");
        final ChangePasswordActivity change = changePassword(openFromPersonTab(), "123456", "654321");
        // Finishing is the sign of success; it is awaited because the server answers later.
        waitFor(() -> change.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Success removes the token, and islogin is read with a default of true so a missing key
        // fails the check too.
        assertNull(tokeninfo().getString("token", null));
        assertFalse(tokeninfo().getBoolean("islogin", true));
        Intent toLogin = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The log-in screen opened after the change has the phone filled in already.
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // A token appearing in the preferences shows that the new password was accepted.
        waitFor(() -> tokeninfo().getString("token", null) != null);
        // A dialog follows the log-in; its left button leads on to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alter_left).performClick();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        String token = signIn(PHONE, "123456", "张三");
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        ChangePasswordActivity change = changePassword(install, "111111", "654321");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // After the refusal the session is kept, and a direct log-in with the MD5 of the old
        // password still gets resultcode 0.
        assertEquals(token, tokeninfo().getString("token", null));
        assertEquals("0", post(HttpPath.LOGIN_URL, "phone", PHONE, "password", MD5Util.encrypt("123456"))
                .get("resultcode").getAsString());
    }

    @Test
    public void pushSwitchReachesServerAndComesBack() throws Exception {
        String token = signIn(PHONE, "123456", "张三");
        // The switch's starting state is read from the key made of the phone followed by push.
        tokeninfo().edit().putBoolean(PHONE + "push", true).commit();
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        Switch push = install.findViewById(R.id.sw_push);
        assertTrue(push.isChecked());

        push.setChecked(false); // a drag of the thumb: no click
        waitFor(() -> "消息推送已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // The server holds the switch state as the string false in its push data.
        assertEquals("false", post(HttpPath.PUSH_URL, "token", token).getAsJsonObject("data").get("isopen").getAsString());
        install.finish();

        // A freshly built settings screen shows the switch off, so the new state was kept.
        Switch again = Robolectric.buildActivity(InstallActivity.class).setup().get().findViewById(R.id.sw_push);
        assertFalse(again.isChecked());
    }

    @Test
    public void upToDateVersionShowsItsDialog() throws Exception {
        signIn(PHONE, "123456", "张三");
        // Offering the installed version code means there is nothing newer to fetch.
        SERVER.setUpdate(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME, new byte[100]);
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        install.findViewById(R.id.rl_updata).performClick();
        // Waits until the latest dialog is an alert with a message view, not some other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alter_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测更新", ((TextView) dialog.findViewById(R.id.tv_alter_title)).getText().toString());
        assertEquals("您当前已是最新版本，无需更新", ((TextView) dialog.findViewById(R.id.tv_alter_msg)).getText().toString());
        // No activity was started, so nothing was downloaded or handed to an installer.
        assertNull(shadowOf(install).getNextStartedActivity());
    }

    @Test
    public void newerVersionDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        signIn(PHONE, "123456", "张三");
        byte[] apk = new byte[6000];
        // Bytes count up and wrap every 256, so a truncated or shifted download fails the byte
        // comparison below.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // A version code one above the installed one makes the screen download the file.
        SERVER.setUpdate(BuildConfig.VERSION_CODE + 1, "9.0.0", apk);
        final InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        install.findViewById(R.id.rl_updata).performClick();
        // The installer intent comes only after the download ends, so its arrival marks
        // completion.
        waitFor(() -> shadowOf(install).peekNextStartedActivity() != null);

        Dialog download = ShadowDialog.getLatestDialog();
        NumberProgressBar bar = download.findViewById(R.id.pbProgress);
        // The bar's private max and progress fields both equal the file size, so the bar ended
        // full.
        assertEquals(6000, (int) ReflectionHelpers.getField(bar, "mMax"));
        assertEquals(6000, (int) ReflectionHelpers.getField(bar, "mProgress"));
        String size = Formatter.formatFileSize(install, 6000);
        // The size label reads downloaded over total, each formatted with
        // Formatter.formatFileSize.
        assertEquals(size + "/" + size, ((TextView) download.findViewById(R.id.tv_downloadSize)).getText().toString());
        assertFalse(download.isShowing());

        // The file lands in the app's external downloads folder as union-, the new version code
        // and .apk.
        File file = new File(install.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "union-" + (BuildConfig.VERSION_CODE + 1) + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent installer = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer receives a content URI from the app's file provider rather than a file
        // path, with read permission granted by the flag checked next.
        assertEquals("content://com.rz.myicbc.fileprovider/download/" + file.getName(), installer.getData().toString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
