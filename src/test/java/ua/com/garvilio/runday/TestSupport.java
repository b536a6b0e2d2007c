package ua.com.garvilio.runday;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;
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
}
