package com.rz.myicbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.rz.myicbc.activity.LoginActivity;
import com.rz.myicbc.utils.GetCureentTime;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** A phone with an accelerometer: the step service bound to MainActivity, and walking as sensor events. */
public abstract class StepTestBase extends ServerTestBase {
    protected static final String PHONE = "13800000001";
    protected String token;
    protected MainActivity main;
    private ActivityController<MainActivity> mainController;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private long nanos;

    @Before
    public void signInWalker() throws Exception {
        token = signIn(PHONE, "123456", "张三");
    }

    /** A MainActivity left alive would answer the next test's broadcasts. */
    @After
    public void closeApp() {
        if (mainController != null) {
            mainController.destroy();
            mainController = null;
        }
    }

    /** Goes from the launcher to MainActivity, whose step service connects and makes the first upload. */
    protected MainActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors = shadowOf(manager);
        sensors.addSensor(accelerometer);
        bindStepService();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity());
        main = mainController.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Steps: each one the acceleration's magnitude dipping under and rising over gravity, 0.5 s apart. */
    protected void walk(int steps) {
        for (int i = 0; i < steps; i++) {
            nanos += 500_000_000L;
            sensors.sendSensorEventToListeners(event(nanos, 6f));
            sensors.sendSensorEventToListeners(event(nanos + 1, 13f));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private android.hardware.SensorEvent event(long timestamp, float z) {
        return SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(timestamp)
                .setValues(new float[] {0.5f, 0.5f, z}).build();
    }

    /** Today's count as the phone keeps it (phone + "-" + yyyyMMdd). */
    protected static int kept() {
        return tokeninfo().getInt(PHONE + "-" + new GetCureentTime().getSavetime(), -1);
    }

    /** An upload as another phone of the user makes it; the server answers with the count it keeps. */
    protected static JsonObject upload(String token, int step) throws Exception {
        return post(HttpPath.STEP_URL, "token", token, "time", new GetCureentTime().getTime(), "step", "" + step)
                .getAsJsonObject("data");
    }
}
