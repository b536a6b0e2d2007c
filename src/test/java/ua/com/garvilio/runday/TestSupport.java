package ua.com.garvilio.runday;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.music.service.MusicService;

import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server, waits for server replies and signs a user up through the app's own screen. */
public final class TestSupport {
    private static ReplacementServer server;

    private TestSupport() {
    }

    /** Waits while another test run on this machine holds the server's port. */
    public static void startServer() {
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

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Drops what app statics keep from an earlier test: the database helper (bound to that test's files), the shared toast, the dialog flag. */
    public static void freshApp() {
        Object[][] statics = {{DBHelper.class, "mInstance", null}, {DialogUtils.class, "toast", null},
                {ServiceReceiver.class, "hasActiveDialogOnScreen", false}};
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

    /** Starts RunActivity as the app does; Robolectric hands the music page the service's binder. */
    public static RunActivity runActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        return Robolectric.buildActivity(RunActivity.class).setup().get();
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
