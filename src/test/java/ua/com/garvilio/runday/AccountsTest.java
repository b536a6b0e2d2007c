package ua.com.garvilio.runday;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        TestSupport.stopServer();
    }

    @Test
    public void emailLoginReachesRunActivityAndWrongPasswordIsRefused() {
        TestSupport.signUp("ann@example.com", "secret7");
        new SharedPreferenceSet(RuntimeEnvironment.getApplication()).clearSharedPreferenceData();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_enter_edit)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password_enter_edit)).setText("wrong77");
        login.findViewById(R.id.login_text).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.started(login, RunActivity.class));

        ((EditText) login.findViewById(R.id.password_enter_edit)).setText("secret7");
        login.findViewById(R.id.login_text).performClick();
        TestSupport.waitFor(() -> TestSupport.started(login, RunActivity.class));
        assertTrue(new SharedPreferenceSet(login).getTokenFromSP().length() > 0);
    }
}
