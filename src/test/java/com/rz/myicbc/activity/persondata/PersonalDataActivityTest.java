/*
 * Drives PersonalDataActivity against the server. Each test signs in its own phone, opens the
 * screen from the person tab, edits fields through dialogs and picker activities, saves with the
 * title bar's right button, and reads the stored profile back from the base-info endpoint. open
 * keeps the sign-in token and the MainActivity in fields: save needs the token for its post, and
 * the first and last tests check the tab that MainActivity holds. pick replays Android's
 * start-for-result cycle by hand, because Robolectric records a started intent but does not run
 * the activity it names.
 */
package com.rz.myicbc.activity.persondata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rz.addressdialogs.activity.AddressDialog;
import com.rz.addressdialogs.wheel.WheelView;
import com.rz.myicbc.MainActivity;
import com.rz.myicbc.R;
import com.rz.myicbc.ServerTestBase;
import com.rz.myicbc.fragment.PersonDataFragmentTest;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal data screen, opened from the person tab, its pickers, saving and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest extends ServerTestBase {
    /**
     * Set by open and read by save and the avatar test; JUnit makes a new instance for each test
     * method, so values never carry over between tests.
     */
    private String token;
    private MainActivity main;

    /**
     * Password and name are fixed, so the phone each test passes is what tells their members
     * apart.
     */
    private PersonalDataActivity open(String phone) throws Exception {
        token = signIn(phone, "123456", "王五");
        main = PersonDataFragmentTest.openPersonTab();
        main.findViewById(R.id.personal_layout).performClick();
        return next(main, PersonalDataActivity.class);
    }

    /** Clicks a row of from, lets choose act on the picker it starts for a result, and hands the picker's result back. */
    @SuppressWarnings("unchecked")
    private static void pick(Activity from, int row, Consumer<Activity> choose) {
        // getNextStartedActivityForResult takes the recorded intent off the shadow's list, so a
        // later pick from the same activity sees only the intent its own click started.
        from.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity picker;
        try {
            // The picker is built from the class named in the recorded intent and is given that
            // same intent, so it sees whatever extras the caller set; the unchecked cast assumes
            // the name is an Activity subclass.
            picker = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    started.intent.getComponent().getClassName()), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the lookup failure as an AssertionError makes JUnit report it as a test
            // failure.
            throw new AssertionError(e);
        }
        choose.accept(picker);
        // A real result-returning activity finishes itself after a choice, so the picker must
        // already be finishing before its result is read.
        assertTrue(picker.isFinishing());
        // receiveResult delivers the picker's result code and data to the caller's
        // onActivityResult as a reply to the original intent; nested picks, such as the street
        // picker inside the address picker, each answer their own from.
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Clicks a row by position with no view, passing the position as the id as well, so a listener
     * reading either argument gets the same number.
     */
    private static void item(Activity picker, int list, int position) {
        ((ListView) picker.findViewById(list)).performItemClick(null, position, position);
    }

    /** Saves, then returns the named fields of baseinfo's data, space-separated. */
    private String save(PersonalDataActivity person, String... fields) throws Exception {
        // The save request is asynchronous; the screen finishes once it has returned, so waiting
        // on isFinishing waits for the request to finish before the toast is checked.
        person.findViewById(R.id.tv_right).performClick();
        waitFor(() -> person.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The values come from the server's copy rather than the screen, so the assertion covers
        // what was actually sent and stored.
        JsonObject data = post(HttpPath.PERSON_Data_URL, "token", token).getAsJsonObject("data");
        StringBuilder values = new StringBuilder();
        for (String field : fields) {
            // Values are joined with single spaces, so username and sex give "王小五 女"; a field
            // missing from data makes get return null and the call throws.
            values.append(values.length() == 0 ? "" : " ").append(data.get(field).getAsString());
        }
        return values.toString();
    }

    @Test
    public void editedProfileComesBackFromBaseinfo() throws Exception {
        PersonalDataActivity person = open("13800000011");
        // The name field starts with the name given at sign-in.
        assertEquals("王五", text(person, R.id.ed_person_name));
        ((EditText) person.findViewById(R.id.ed_person_name)).setText("王小五");
        ((EditText) person.findViewById(R.id.ed_person_idcard)).setText("350102199005200011");
        ((EditText) person.findViewById(R.id.ed_person_creditid)).setText("6222000011112222");
        ((CheckBox) person.findViewById(R.id.cb_person_iswork)).setChecked(true);
        person.findViewById(R.id.rl_person_birthday).performClick();
        // The birthday row shows a DatePickerDialog rather than starting an activity, so it is
        // fetched as the latest dialog.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 4 is May, which is why the field later reads
        // 1990-05-20.
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the positive button posted to the main looper before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-20", text(person, R.id.tv_person_birthday));
        // The sex picker is an activity: the women row picks the value and the right button sends
        // it back.
        pick(person, R.id.rl_person_sex, sex -> {
            sex.findViewById(R.id.women_layout).performClick();
            sex.findViewById(R.id.tv_right).performClick();
        });
        assertEquals("女", text(person, R.id.tv_person_sex));

        // The order of the expected values follows the field names passed; the checked box comes
        // back from the server as the text True.
        assertEquals("王小五 女 1990-05-20 350102199005200011 6222000011112222 True",
                save(person, "username", "sex", "birthday", "idcard", "creditid", "iswork"));
        // the tab reloads on the "person" broadcast
        waitFor(() -> text(main, R.id.tv_name2).equals("王小五"));
    }

    @Test
    public void bankPickersLandInTheirFieldsAndInWhatIsSaved() throws Exception {
        PersonalDataActivity person = open("13800000012");
        // The three bank pickers depend on each other: the province comes first, and the city and
        // branch lists follow from the earlier choices; positions are indices into each list as
        // shown.
        pick(person, R.id.rl_person_probank, prov -> item(prov, R.id.list_provbank, 0));
        pick(person, R.id.rl_person_citybank, city -> item(city, R.id.list_citybank, 1));
        pick(person, R.id.rl_person_branchbank, branch -> item(branch, R.id.list_branchbank, 1));
        assertEquals("福建省分行 厦门分行 湖里支行", text(person, R.id.tv_person_probank) + " "
                + text(person, R.id.tv_person_citybank) + " " + text(person, R.id.tv_person_branchbank));

        // another province: its city and branch have to be chosen again, from its own lists
        pick(person, R.id.rl_person_probank, prov -> item(prov, R.id.list_provbank, 1));
        // Changing the province resets both dependent fields to the prompt text instead of keeping
        // the old city and branch.
        assertEquals("请选择", text(person, R.id.tv_person_citybank));
        assertEquals("请选择", text(person, R.id.tv_person_branchbank));
        pick(person, R.id.rl_person_citybank, city -> item(city, R.id.list_citybank, 0));
        pick(person, R.id.rl_person_branchbank, branch -> item(branch, R.id.list_branchbank, 0));

        // The server stores both codes and names; the codes 2, 201 and 20101 each extend their
        // parent's code.
        assertEquals("2 201 20101 浙江省分行 杭州分行 西湖支行", save(person, "provbank", "citybank", "branchbank",
                "provbankname", "citybankname", "branchbankname"));
    }

    @Test
    public void addressPickerLandsInItsFieldAndInWhatIsSaved() throws Exception {
        PersonalDataActivity person = open("13800000013");
        // The address picker holds a province dialog and a nested street picker; pick is called
        // inside pick so the street comes back to the address activity before that activity
        // confirms.
        pick(person, R.id.rl_person_address, address -> {
            address.findViewById(R.id.province_layout).performClick();
            // The dialog is a framework fragment added by a transaction; idling commits it so
            // findFragmentByTag can find it.
            shadowOf(Looper.getMainLooper()).idle();
            AddressDialog dialog = (AddressDialog) address.getFragmentManager().findFragmentByTag("AddressDialog");
            ((WheelView) dialog.getView().findViewById(R.id.wheel_province)).setCurrentItem(3);
            ((WheelView) dialog.getView().findViewById(R.id.wheel_city)).setCurrentItem(1);
            ((WheelView) dialog.getView().findViewById(R.id.wheel_district)).setCurrentItem(2);
            // Wheel indices 3, 1 and 2 choose the province, city and district; the OK button hands
            // them to the address screen.
            dialog.getView().findViewById(R.id.bt_address_ok).performClick();
            pick(address, R.id.street_layout, street -> {
                ((EditText) street.findViewById(R.id.ed_street)).setText("科技园路1号");
                street.findViewById(R.id.tv_right).performClick();
            });
            // Confirming only after the street has come back makes the result carry all four
            // parts.
            address.findViewById(R.id.tv_right).performClick();
        });
        // The screen joins the four parts with no separator, while the server keeps them as
        // separate fields.
        assertEquals("广东省深圳市宝安区科技园路1号", text(person, R.id.tv_person_address));

        assertEquals("广东省 深圳市 宝安区 科技园路1号", save(person, "province", "city", "district", "street"));
    }

    @Test
    public void pickedImageIsUploadedAndShown() throws Exception {
        PersonalDataActivity person = open("13800000014");
        // A 3 by 2 image has unequal sides, so the final size checks fail if a default or rotated
        // bitmap is shown instead.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Any content URI works once the shadow resolver has a stream registered for it, because
        // the activity reads the image through its content resolver.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(person.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        person.findViewById(R.id.img_person_photo).performClick();
        // Tapping the photo starts a GET_CONTENT request for result; the test answers it directly,
        // since nothing here handles that action.
        ShadowActivity.IntentForResult started = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // RESULT_OK with the URI as data stands for the picked image; the activity then uploads
        // its bytes, and its success toast ends the wait.
        shadowOf(person).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> "图像修改成功".equals(ShadowToast.getTextOfLatestToast()));

        String photo = post(HttpPath.PERSON_Data_URL, "token", token).getAsJsonObject("data").get("photo").getAsString();
        // The message argument puts the actual value into the report if the photo does not lie
        // under the server's photo path.
        assertTrue(photo, photo.startsWith(HttpPath.ICMC + "photo/"));
        // the new photo shows here and, reloaded on the "person" broadcast, on the tab:
        // Picasso fetches it from its URL (its dispatcher hands results on after 200 ms)
        ImageView here = person.findViewById(R.id.img_person_photo);
        ImageView tab = main.findViewById(R.id.img_take_picture);
        // Each check advances the main looper 100 ms so Picasso's delayed delivery can land;
        // waitFor repeats until both views hold bitmaps.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return here.getDrawable() instanceof BitmapDrawable && tab.getDrawable() instanceof BitmapDrawable;
        });
        for (ImageView shown : new ImageView[] {here, tab}) {
            // Width 3 and height 2 match the uploaded image, so both views show that image.
            assertEquals(3, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
            assertEquals(2, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
        }
    }
}
