/*
 * Tests the feedback screen ExpressActivity. The first test reaches it from the person tab and
 * submits text that the server records with the signed-in phone. The second covers blank input,
 * the 100-character cap with its live counter, and the dialog shown when leaving with unsent text.
 * Dialogs are found by their message through shownDialog, because earlier screens may show others.
 */
package com.rz.myicbc.activity.unionintroduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.rz.myicbc.fragment.PersonDataFragmentTest.shownDialog;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.fragment.PersonDataFragmentTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the person tab's 述求表达 row, kept by comment. */
@RunWith(RobolectricTestRunner.class)
public class ExpressActivityTest extends ServerTestBase {

    @Test
    public void feedbackFromPersonTabReachesServer() throws Exception {
        signIn("13800000021", "123456", "赵六");
        MainActivity main = PersonDataFragmentTest.openPersonTab();
        main.findViewById(R.id.express_layout).performClick();
        ExpressActivity express = next(main, ExpressActivity.class);

        EditText text = express.findViewById(R.id.et_express);
        text.setText("希望多办健步走活动");
        // The counter shows typed length over 100, and this message has nine characters.
        assertEquals("9/100", ((TextView) express.findViewById(R.id.tv_inputNum)).getText().toString());
        express.findViewById(R.id.btn_submitExpress).performClick();
        waitFor(() -> shownDialog("提交成功，感谢您的宝贵意见") != null);
        // SERVER.comments keeps each submission as the phone, a colon and a space, then the text.
        assertEquals(Collections.singletonList("13800000021: 希望多办健步走活动"), SERVER.comments());
        shownDialog("提交成功，感谢您的宝贵意见").findViewById(R.id.btn_alter_ok).performClick();
        // Confirming the success dialog empties the field for the next message.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefusedAndLeavingWithTextAsksFirst() throws Exception {
        signIn("13800000022", "123456", "孙七");
        ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class).setup().get();
        EditText text = express.findViewById(R.id.et_express);
        text.setText("   ");
        // Three spaces count as nothing typed, so blank text gets the same refusal toast as an
        // empty field.
        express.findViewById(R.id.btn_submitExpress).performClick();
        assertEquals("您还没有编辑，请重新编辑哦", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();  // ButterKnife lets the next click through

        // the counter stops at 100: one more character is refused
        char[] full = new char[100];
        Arrays.fill(full, '好');
        text.setText(new String(full));
        // The cursor goes to the end of the 100 characters so that the append below lands after
        // them.
        text.setSelection(100);
        text.getText().append("多");
        // The length stays at 100, so the extra character was dropped rather than kept, and the
        // warning toast was shown.
        assertEquals(100, text.length());
        assertEquals("100/100", ((TextView) express.findViewById(R.id.tv_inputNum)).getText().toString());
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());

        text.setText("食堂");
        // The back key with text in the field asks first instead of finishing the screen.
        express.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The left button keeps the user editing; the right button, used further down after the
        // back label, leaves.
        shownDialog("是否放弃编辑您的宝贵建议？").findViewById(R.id.btn_alter_left).performClick();
        assertFalse(express.isFinishing());
        express.findViewById(R.id.tv_back).performClick();
        shownDialog("是否放弃编辑您的宝贵建议？").findViewById(R.id.btn_alter_right).performClick();
        assertTrue(express.isFinishing());
        // Nothing reached the server in this test, neither the blank text nor the abandoned one.
        assertTrue(SERVER.comments().isEmpty());
    }
}
