/*
 * Robolectric test, with native graphics, of AdreesActivity's AddressDialog. It opens the dialog
 * by clicking the province row, then sets or drags the province, city and district wheels. It
 * checks that each wheel draws text and that the names confirmed with OK reach tv_address as one
 * comma-separated string.
 */
package com.rz.addressdialogs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rz.addressdialogs.wheel.WheelView;
import com.rz.myicbc.R;
import com.rz.myicbc.activity.persondata.AdreesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The address wheels: the city list follows the province, the districts follow the city; picking by setCurrentItem and by dragging. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressDialogTest {

    private static AddressDialog show(AdreesActivity address) {
        address.findViewById(R.id.province_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is looked up by tag only after the looper has run, because the
        // click's transaction commits there.
        return (AddressDialog) address.getFragmentManager().findFragmentByTag("AddressDialog");
    }

    private static WheelView wheel(AddressDialog dialog, int id) {
        return dialog.getView().findViewById(id);
    }

    /** Dark pixels that a wheel draws: the names' text. */
    private static int ink(WheelView wheel) {
        Bitmap bitmap = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));
        int ink = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A pixel counts when its red channel is under 0x80 and its alpha is over 0x80;
                // green and blue are not checked.
                ink += Color.red(bitmap.getPixel(x, y)) < 0x80 && Color.alpha(bitmap.getPixel(x, y)) > 0x80 ? 1 : 0;
            }
        }
        return ink;
    }

    private static String pick(AdreesActivity address, AddressDialog dialog) {
        // Clicking OK and idling the looper lets the dialog write its choice into the activity
        // before the text is read.
        dialog.getView().findViewById(R.id.bt_address_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) address.findViewById(R.id.tv_address)).getText().toString();
    }

    private static void drag(WheelView wheel, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // A down, two moves and an up, 50 ms apart at x=10, give the wheel a drag of toY minus
        // fromY pixels.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void cityListFollowsProvince() {
        // Empty extras open the screen with no saved address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdreesActivity.class)
                .putExtra("province", "").putExtra("city", "").putExtra("district", "").putExtra("street", "");
        AdreesActivity address = Robolectric.buildActivity(AdreesActivity.class, intent).setup().get();

        // 北京市 has one city: the city wheel's list follows the province and goes no further
        AddressDialog dialog = show(address);
        // The expected pick shows index 1 is 北京市; city index 2 is past its one city, yet the city
        // wheel stays on 北京市.
        wheel(dialog, R.id.wheel_province).setCurrentItem(1);
        wheel(dialog, R.id.wheel_city).setCurrentItem(2);
        for (int id : new int[] {R.id.wheel_province, R.id.wheel_city, R.id.wheel_district}) {
            assertTrue(ink(wheel(dialog, id)) > 0);
        }
        assertEquals("北京市,北京市,东城区", pick(address, dialog));

        // dragging up by two rows moves the province on by two; its city list starts again at the first
        dialog = show(address);
        WheelView province = wheel(dialog, R.id.wheel_province);
        province.setCurrentItem(3);
        wheel(dialog, R.id.wheel_city).setCurrentItem(2);
        // A row is taken as a fifth of the wheel's height; dragging from 2.5 rows to 0.5 rows
        // moves the list up two rows, from province 3 to the one the expected pick names, 浙江省.
        int row = province.getHeight() / 5;
        assertTrue(row > 0);
        drag(province, 2.5f * row, 0.5f * row);
        // The city chosen before the drag is dropped: the new province's cities start again at
        // index 0.
        assertEquals(0, wheel(dialog, R.id.wheel_city).getCurrentItem());
        wheel(dialog, R.id.wheel_city).setCurrentItem(1);
        // The district wheel was not touched, so it gives the first district of 宁波市.
        assertEquals("浙江省,宁波市,海曙区", pick(address, dialog));
    }
}
