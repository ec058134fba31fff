package com.rz.myicbc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rz.myicbc.utils.MD5Util;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.rz.myicbc.walk.StepService;

import java.util.concurrent.Callable;

import cn.finalteam.okhttpfinal.OkHttpFinal;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unionserver.UnionServer;

/** Starts the replacement backend once, points the app's HttpPath at it and empties it before each test. */
public abstract class ServerTestBase {
    protected static final UnionServer SERVER = startServer();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static UnionServer startServer() {
        UnionServer server = UnionServer.start(0);
        System.setProperty("icbc.server", server.baseUrl());
        if (!HttpPath.ICMC.equals(server.baseUrl())) {
            throw new IllegalStateException("HttpPath was loaded before the server's address was set");
        }
        return server;
    }

    @Before
    public void resetServer() {
        SERVER.reset();
    }

    /**
     * Lets the last test's requests answer and runs what it left on the main looper (ButterKnife
     * re-enables its clicks there), so that no late reply reaches the next test's screens.
     */
    @After
    public void idleMainLooper() throws Exception {
        waitFor(() -> OkHttpFinal.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests finish on okhttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Posts a form to an endpoint the way the app does and returns the reply's envelope. */
    protected static JsonObject post(String url, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        try (okhttp3.Response response = CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers a user on the server (as another phone would) and returns its token. */
    protected static String register(String phone, String password, String name) throws Exception {
        post(HttpPath.SMS_URL, "phone", phone, "type", "1");
        return post(HttpPath.REGIST_URL, "phone", phone, "code", sms(phone, "1"), "password", MD5Util.encrypt(password), "name", name)
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** The code the server last sent to phone for type ("1" reg, "2" pwdfind), as the user reads it from the SMS. */
    protected static String sms(String phone, String type) {
        return SERVER.sentCode(phone, type);
    }

    /** Registers a user and keeps its session in "Tokeninfo" as LoginActivity does after a log-in. */
    protected static String signIn(String phone, String password, String name) throws Exception {
        String token = register(phone, password, name);
        tokeninfo().edit()
                .putString("token", token).putBoolean("islogin", true).putBoolean("againlogin", true)
                .putString("phone", phone).putString("remphone", phone).commit();
        return token;
    }

    /** The app's session and step records. */
    protected static SharedPreferences tokeninfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
    }

    /** A StepService answers MainActivity's bindService, as on a phone. */
    protected static void bindStepService() {
        Application app = RuntimeEnvironment.getApplication();
        StepService service = Robolectric.buildService(StepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StepService.class), service.onBind(new Intent(app, StepService.class)));
    }

    /** The screen that from started last: checks its class and sets it up. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A click on a ButterKnife-bound view; its debouncer takes clicks again once the looper ran. */
    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}
