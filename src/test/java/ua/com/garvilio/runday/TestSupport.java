package ua.com.garvilio.runday;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.music.service.MusicService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' base: each test gets a fresh app and its own replacement server. Waits for server replies and signs a
 * user up or in through the app's own screens.
 */
public abstract class TestSupport {
    private static ReplacementServer server;
    private static ActivityController<RunActivity> runScreen;

    @Before
    public void freshAppAndServer() {
        freshApp();
        startServer();
    }

    @After
    public void stopTheServer() {
        stopServer();
    }

    /** Waits while another test run on this machine holds the server's port. */
    private static void startServer() {
        for (long end = System.currentTimeMillis() + 900000; server == null; ) {
            try {
                server = ReplacementServer.start(8089);
            } catch (RuntimeException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    private static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /**
     * Drops what app statics keep from an earlier test: the database helper (bound to that test's files), the shared
     * toast, the dialog flag, the loaded-runs flag.
     */
    private static void freshApp() {
        Object[][] statics = {{DBHelper.class, "mInstance", null}, {DialogUtils.class, "toast", null},
                {ServiceReceiver.class, "hasActiveDialogOnScreen", false}, {Variables.class, "is_track_loaded", false}};
        try {
            for (Object[] s : statics) {
                Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
                f.setAccessible(true);
                f.set(null, s[2]);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds: server replies arrive on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Takes the activities started since the last call (they are queued app-wide): was target among them? */
    public static boolean started(Activity activity, Class<?> target) {
        boolean found = false;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            found |= intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName());
        }
        return found;
    }

    /** Posts a form to the replacement server, as another device would, and returns its reply. */
    public static JSONObject post(String api, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/api/v1/" + api).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return new JSONObject(in.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers through RegistrationActivity and returns once the app opens RunActivity. */
    public static void signUp(String email, String password) {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.email_reg_edit)).setText(email);
        ((EditText) registration.findViewById(R.id.password_reg_edit)).setText(password);
        ((EditText) registration.findViewById(R.id.confirm_password_edit)).setText(password);
        registration.findViewById(R.id.save_reg_bt_text).performClick();
        waitFor(() -> started(registration, RunActivity.class));
    }

    /** Signs in by email through LoginActivity and returns once the app opens RunActivity. */
    public static void logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_enter_edit)).setText(email);
        ((EditText) login.findViewById(R.id.password_enter_edit)).setText(password);
        login.findViewById(R.id.login_text).performClick();
        waitFor(() -> started(login, RunActivity.class));
    }

    /** Clicks a drawer item and lets its page come up. */
    public static void drawer(RunActivity run, int item) {
        run.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts RunActivity as the app does (Robolectric hands the music page the service's binder) and lets it settle;
     * toasts shown before are forgotten.
     */
    public static RunActivity runActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        runScreen = Robolectric.buildActivity(RunActivity.class).setup();
        RunActivity run = runScreen.get();
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        return run;
    }

    /** The last runActivity()'s controller, to rotate the screen (recreate) or leave it. */
    public static ActivityController<RunActivity> runScreen() {
        return runScreen;
    }

    /** The signed-in user's token, as the app keeps it. */
    public static String token() {
        return new SharedPreferenceSet(RuntimeEnvironment.getApplication()).getTokenFromSP();
    }

    /** post with the form given as name, value pairs. */
    public static JSONObject api(String api, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return post(api, form.toString());
    }

    /** Scrolls to the row and lets a frame pass, so that the list lays it out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
