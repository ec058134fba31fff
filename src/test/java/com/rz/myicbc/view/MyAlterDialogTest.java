/*
 * A single Robolectric test builds MyAlterDialog twice on a bare Activity, reusing the same
 * instance. It checks which buttons are shown, that the clicked button's listener runs and that
 * the dialog has closed afterwards. Calling dismiss with no dialog built yet, or on one already
 * closed, must not throw.
 */
package com.rz.myicbc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.rz.myicbc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** MyAlterDialog: each button runs its listener, then the dialog closes. */
@RunWith(RobolectricTestRunner.class)
public class MyAlterDialogTest {

    @Test
    public void buttonRunsListenerAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        MyAlterDialog alter = new MyAlterDialog(activity);
        alter.dismiss(); // nothing built yet
        alter.builder().setTitle("提示").setMsg("确定吗")
                .setLeftButton("取消", v -> clicked.add("left")).setRightButton("确定", v -> clicked.add("right")).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With left and right buttons set, the single ok button stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_alter_ok).getVisibility());
        dialog.findViewById(R.id.btn_alter_right).performClick();
        assertEquals("[right]", clicked.toString());
        assertFalse(dialog.isShowing());
        alter.dismiss(); // again

        // builder() on the same object gives a new dialog, read again from getLatestDialog;
        // clicked keeps "right", so the list records the order across both dialogs.
        alter.builder().setMsg("好的").setOkButton("知道了", v -> clicked.add("ok")).show();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_alter_left).getVisibility());
        dialog.findViewById(R.id.btn_alter_ok).performClick();
        assertEquals("[right, ok]", clicked.toString());
        assertFalse(dialog.isShowing());
    }
}
