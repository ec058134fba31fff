/*
 * Tests PersonDataFragment inside MainActivity and gives other tests two helpers. openPersonTab
 * opens the signed-in user's person tab and waits for both the profile and the bank data.
 * shownDialog finds a showing alert by its message. The tests cover the profile values passed on
 * to PersonalDataActivity and a refresh, a bank reply that is not JSON, and an offline start that
 * falls back to the cached name.
 */
package com.rz.myicbc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.activity.persondata.PersonalDataActivity;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The person tab shows the profile from baseinfo and keeps the bank tree from bank. */
@RunWith(RobolectricTestRunner.class)
public class PersonDataFragmentTest extends ServerTestBase {

    /** MainActivity of the signed-in user switched to the person tab, once baseinfo and bank have answered. */
    public static MainActivity openPersonTab() throws Exception {
        bindStepService();
        // bankresult is static and outlives earlier screens and tests; clearing it makes the wait
        // below see only this run's bank reply.
        PersonDataFragment.bankresult = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_person_04).performClick();
        // Both replies must be in: the name from baseinfo and the bank tree from bank, which
        // answer separately.
        waitFor(() -> !name(main).isEmpty() && !PersonDataFragment.getBankresult().isEmpty());
        return main;
    }

    static String name(MainActivity main) {
        TextView name = main.findViewById(R.id.tv_name2);
        // Before the tab's view exists the name counts as empty, so waitFor keeps polling instead
        // of failing.
        return name == null ? "" : name.getText().toString();
    }

    /** The showing MyAlterDialog with this message, or null (callbacks of earlier screens may show others). */
    public static Dialog shownDialog(String msg) {
        // getShownDialogs also lists dialogs already dismissed, hence the isShowing check; dialogs
        // without a message view are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.tv_alter_msg);
            if (dialog.isShowing() && text != null && text.getText().toString().equals(msg)) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void personTabShowsProfileAndRefreshes() throws Exception {
        String token = signIn("13800000001", "123456", "张三");
        // The profile is changed on the server before the tab opens; provbank 1 appears as the
        // province branch name in the intent extras checked below.
        post(HttpPath.UPERSON_Data_URL, "token", token, "sex", "女", "provbank", "1");
        MainActivity main = openPersonTab();
        assertEquals("张三", name(main));

        main.findViewById(R.id.personal_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("女", next.getStringExtra("sex"));
        assertEquals("福建省分行", next.getStringExtra("probank"));
        // The bank extra carries the bank tree as text that includes the branch names.
        assertTrue(next.getStringExtra("bank").contains("鼓楼支行"));

        post(HttpPath.UPERSON_Data_URL, "token", token, "username", "张三丰");
        ((PersonDataFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_linearlayout1)).onRefresh();
        waitFor(() -> name(main).equals("张三丰"));
    }

    @Test
    public void bankReplyThatIsNoJsonShowsTheBankReloadDialog() throws Exception {
        signIn("13800000003", "123456", "王五");
        // Serving an HTML page for bank.ashx makes the bank reply unparsable, while the profile
        // still loads, as the name check shows.
        SERVER.putFile("bank.ashx", "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
        bindStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_person_04).performClick();
        waitFor(() -> shownDialog("支行数据加载失败，请检查您的网络") != null);
        assertEquals("王五", name(main));
    }

    @Test
    public void offlineShowsCachedNameAndReloadDialog() throws Exception {
        signIn("13800000002", "123456", "李四");
        // The first, online opening stores the name that the offline start shows next.
        openPersonTab();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline.findViewById(R.id.rb_person_04).performClick();
        waitFor(() -> name(offline).equals("李四"));
        // The general load-failure dialog, whose message differs from that of the bank failure.
        assertNotNull(shownDialog("数据加载失败，请检查您的网络"));
    }
}
