/*
 * Robolectric tests of the account screens: registration, email login, automatic sign-in from
 * stored data, password reminder and change, logout, and Google, VK, Facebook and Google+ sign-in.
 * Each test starts screens, types into fields and clicks. It then checks toasts, field errors and
 * started activities, and reads back what TokenDB, ProfileDB, PasswordDB and SharedPreferenceSet
 * hold. It also checks server state through the TestSupport helpers post, api, signUp and logIn.
 * Replies arrive asynchronously, so results are polled with TestSupport.waitFor, and start clears
 * toasts so the latest toast belongs to the screen under test.
 */
package ua.com.garvilio.runday;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import ua.com.garvilio.runday.classes.general.dao.CleanData;
import ua.com.garvilio.runday.classes.general.dao.TokenDB;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.run.fragments.actions.dao.ActivitiesForStatisticDB;
import ua.com.garvilio.runday.classes.run.fragments.map.dao.SaveTrackDB;
import ua.com.garvilio.runday.classes.run.fragments.profile.service.ProfileService;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.SettingModel;
import ua.com.garvilio.runday.classes.run.fragments.settings.password.dao.PasswordDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner lets activities, views, dialogs, toasts and the connectivity service run
 * in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends TestSupport {
    /**
     * The application context that every DB and preference helper below is built on.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts a screen; toasts shown before are forgotten. */
    private static <T extends Activity> T start(Class<T> screen) {
        ShadowToast.reset();
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity screen, int[] fields, String... texts) {
        // Pairs fields and texts by index, so texts must have at least as many entries as fields.
        for (int i = 0; i < fields.length; i++) ((EditText) screen.findViewById(fields[i])).setText(texts[i]);
    }

    /**
     * The order of ids here is the order of the texts passed to type.
     */
    private static final int[] REGISTRATION = {R.id.email_reg_edit, R.id.password_reg_edit, R.id.confirm_password_edit};
    private static final int[] LOGIN = {R.id.email_enter_edit, R.id.password_enter_edit};

    private static CharSequence error(Activity screen, int field) {
        // Gives null when the field shows no error.
        return ((EditText) screen.findViewById(field)).getError();
    }

    private SharedPreferenceSet prefs() {
        // Built anew on each call, so it reads whatever is stored at that moment.
        return new SharedPreferenceSet(app);
    }

    /** Opens the drawer's settings page and confirms the dialog of one of its buttons. */
    private static void confirmSetting(RunActivity run, int button) {
        run.drawerFragment.getView().findViewById(R.id.navig_sittings).performClick();
        // Lets the settings page open before its button is looked up.
        ShadowLooper.idleMainLooper();
        run.findViewById(button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Registers from the welcome screen and checks the match label, the reset button, the success
     * toast and the three places the account is stored.
     */
    @Test
    public void registrationFromWelcomeStoresTheAccountAndOpensRunActivity() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        welcome.findViewById(R.id.registration_button).performClick();
        // Builds the registration screen from the intent the welcome click started, as the app
        // would open it.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        TextView label = registration.findViewById(R.id.confirm_password_text);
        type(registration, REGISTRATION, "bob@example.com", "secret7", "secret7");
        // The label reacts while typing; the save button has not been pressed yet.
        assertEquals(registration.getString(R.string.registration_passwords_match), label.getText().toString());
        registration.findViewById(R.id.reset_reg_bt_text).performClick();
        assertEquals("", ((EditText) registration.findViewById(R.id.email_reg_edit)).getText().toString());
        assertEquals("", label.getText().toString());

        type(registration, REGISTRATION, "bob@example.com", "secret7", "secret7");
        registration.findViewById(R.id.save_reg_bt_text).performClick();
        // Saving waits on the server reply, so the start of RunActivity is polled.
        TestSupport.waitFor(() -> TestSupport.started(registration, RunActivity.class));
        assertEquals(registration.getString(R.string.registration_success), ShadowToast.getTextOfLatestToast());
        // The stored token must equal the token the server gives for a login with the same
        // credentials.
        assertEquals(TestSupport.post("login", "email=bob@example.com&password=secret7").optString("token"),
                new TokenDB(app).getTokenDB());
        assertEquals("bob@example.com", new ProfileDB(app).getUserEmail());
        assertEquals("secret7", prefs().getPasswordFromSP());
    }

    @Test
    public void registrationAndLoginFormsRefuseBadEntries() {
        // The account exists beforehand so the duplicate address can be tried below.
        TestSupport.signUp("taken@example.com", "secret7");
        RegistrationActivity registration = start(RegistrationActivity.class);
        type(registration, REGISTRATION, "no-mail", "secret7", "secret7");
        registration.findViewById(R.id.save_reg_bt_text).performClick();
        assertEquals(registration.getString(R.string.registration_wrong_email), error(registration, R.id.email_reg_edit));
        // Five characters, one below the six the form requires.
        type(registration, REGISTRATION, "new@example.com", "12345", "12345");
        registration.findViewById(R.id.save_reg_bt_text).performClick();
        assertEquals(registration.getString(R.string.registration_more_than_6), error(registration, R.id.password_reg_edit));
        type(registration, REGISTRATION, "new@example.com", "secret7", "secret8");
        // A mismatch shows in the label while typing, and as an error on the confirmation field
        // once save is pressed.
        assertEquals(registration.getString(R.string.registration_passwords_not_match),
                ((TextView) registration.findViewById(R.id.confirm_password_text)).getText().toString());
        registration.findViewById(R.id.save_reg_bt_text).performClick();
        assertEquals(registration.getString(R.string.registration_passwords_not_match), error(registration, R.id.confirm_password_edit));
        // The server refuses this login, which shows that none of the refused attempts created the
        // account.
        assertEquals("failed", TestSupport.post("login", "email=new@example.com&password=secret7").optString("status"));

        type(registration, REGISTRATION, "taken@example.com", "secret7", "secret7");
        registration.findViewById(R.id.save_reg_bt_text).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Compared as literal text, not as a string resource.
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.started(registration, RunActivity.class));

        LoginActivity login = start(LoginActivity.class);
        // An address with nothing after the @ counts as a wrong email.
        type(login, LOGIN, "taken@", "secret7");
        login.findViewById(R.id.login_text).performClick();
        assertEquals(login.getString(R.string.registration_wrong_email), error(login, R.id.email_enter_edit));
        // An empty password gets the same length error as a short one.
        type(login, LOGIN, "taken@example.com", "");
        login.findViewById(R.id.login_text).performClick();
        assertEquals(login.getString(R.string.registration_more_than_6), error(login, R.id.password_enter_edit));
        ShadowLooper.idleMainLooper();
        // The login screen's local refusals produce no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Creates an account with a profile on the server, wipes local data, saves a km/h setting
     * locally, then checks a wrong and a right login.
     */
    @Test
    public void emailLoginReachesRunActivityAndWrongPasswordIsRefused() throws Exception {
        TestSupport.signUp("ann@example.com", "secret7");
        // A one-element array, so the anonymous callback can set the flag.
        boolean[] saved = {false};
        new ProfileService(app.getString(R.string.server)).getApi().sendProfile(prefs().getTokenFromSP(), "Ann", "female",
                "30", "170", "60", new TypedFile("image/png", new File("stubs/server/data/placeholder.png")), new Callback<Response>() {
                    public void success(Response body, Response response) {
                        saved[0] = true;
                    }

                    public void failure(RetrofitError error) {
                    }
                });
        TestSupport.waitFor(() -> saved[0]);
        // With local data and preferences wiped, the login has to fetch the profile back from the
        // server.
        new CleanData(app).clean();
        prefs().clearSharedPreferenceData();
        SettingModel settings = new SettingModel();
        settings.getDimensionSpeedModel().setKm_hour(true);
        // Saved locally before the login; the last assertion expects it to reach the server.
        new SettingsDBController(app).saveSetting(settings);

        LoginActivity login = start(LoginActivity.class);
        type(login, LOGIN, "ann@example.com", "wrong77");
        login.findViewById(R.id.login_text).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // A wrong password brings the incorrect_password toast and no RunActivity.
        assertEquals(login.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.started(login, RunActivity.class));

        TestSupport.logIn("ann@example.com", "secret7");
        String token = new TokenDB(app).getTokenDB();
        assertEquals(TestSupport.post("login", "email=ann@example.com&password=secret7").getString("token"), token);
        User user = new ProfileDB(app).getProfileFromDB();
        assertEquals("Ann female 30 170 60", user.getFirstName() + " " + user.getSex() + " " + user.getAge() + " "
                + user.getHeight() + " " + user.getWeight());
        // The downloaded avatar is expected as portret.jpg in the private imageDir.
        File avatar = new File(app.getDir("imageDir", Context.MODE_PRIVATE), "portret.jpg");
        // The download is asynchronous, so the test waits for a non-empty file.
        TestSupport.waitFor(() -> avatar.length() > 0);
        assertEquals(avatar.getAbsolutePath(), new ProfileDB(app).getPathToLocalIconFile());
        // Polls the server's settings until km_hour is 1, meaning the setting saved locally was
        // uploaded after login.
        TestSupport.waitFor(() -> TestSupport.post("set_settings", "token=" + token).optJSONObject("settings").optInt("km_hour") == 1);
    }

    /**
     * Checks when the welcome screen signs in by itself: never after a wipe, yes with stored
     * credentials, no after the password changed on the server, yes offline, and through a stored
     * social network.
     */
    @Test
    public void welcomeSignsInByItselfFromWhatIsStored() throws Exception {
        TestSupport.signUp("auto@example.com", "secret7");
        // An account with no profile yet signs in after another: its token replaces the other's, also for RunActivity.
        TestSupport.api("signup", "email", "fresh@example.com", "password", "secret7", "password_confirmation", "secret7");
        TestSupport.logIn("fresh@example.com", "secret7");
        TestSupport.runActivity();
        String fresh = TestSupport.api("login", "email", "fresh@example.com", "password", "secret7").getString("token");
        // Joined into one string, so one assertion checks that both stores hold the new account's
        // token.
        assertEquals(fresh + " " + fresh, new TokenDB(app).getTokenDB() + " " + prefs().getTokenFromSP());
        new CleanData(app).clean();
        prefs().clearSharedPreferenceData();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        ShadowLooper.idleMainLooper();
        // With nothing stored, the welcome screen stays.
        assertFalse(TestSupport.started(welcome, RunActivity.class));

        TestSupport.logIn("auto@example.com", "secret7");
        TestSupport.runActivity();
        WelcomeActivity again = start(WelcomeActivity.class);
        // Stored credentials are enough for the welcome screen to open RunActivity.
        TestSupport.waitFor(() -> TestSupport.started(again, RunActivity.class));

        // Changes the password on the server only, so the stored one no longer matches.
        TestSupport.post("change_password", "password=other77&token=" + prefs().getTokenFromSP());
        WelcomeActivity refused = start(WelcomeActivity.class);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.started(refused, RunActivity.class));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the welcome screen opens RunActivity from stored data without
        // asking the server. The saved network is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(TestSupport.started(start(WelcomeActivity.class), RunActivity.class));
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // A stored social network and user id make the welcome screen sign in through that
        // network.
        prefs().putSocialNetworkInSP(app.getString(R.string.social_auth_gp), "g-77");
        WelcomeActivity social = start(WelcomeActivity.class);
        TestSupport.waitFor(() -> TestSupport.started(social, RunActivity.class));
        assertEquals(app.getString(R.string.gp_autorization_success), ShadowToast.getTextOfLatestToast());
        assertEquals("e8662eb12d5ea071556221a3d762fd88", prefs().getTokenFromSP());
    }

    @Test
    public void rememberPasswordAnswersForKnownAndUnknownAddresses() {
        TestSupport.signUp("forgot@example.com", "secret7");
        LoginActivity login = start(LoginActivity.class);
        // Paired by index with answers: the known address gets check_post and the unknown one gets
        // no_mail.
        String[] emails = {"forgot@example.com", "nobody@example.com"};
        int[] answers = {R.string.check_post, R.string.no_mail};
        for (int i = 0; i < 2; i++) {
            type(login, LOGIN, emails[i], "");
            // Cleared before each click, so waitFor waits for this click's toast and not the
            // previous one.
            ShadowToast.reset();
            login.findViewById(R.id.rememberpassword_text).performClick();
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(login.getString(answers[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Tries a wrong old password, a short new one, a mismatched confirmation and then a valid
     * change, which is used at the next welcome sign-in.
     */
    @Test
    public void changedPasswordIsCheckedSentAndUsedAtTheNextSignIn() {
        TestSupport.signUp("change@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        confirmSetting(run, R.id.settings_change_password_bt);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        int[] fields = {R.id.change_pass_old_ed, R.id.change_pass_new_ed, R.id.change_pass_confirm_ed};
        // The rows are: wrong old password; four characters, below six; confirmation differs;
        // valid.
        String[][] tries = {{"secret8", "newpass7", "newpass7"}, {"secret7", "new7", "new7"}, {"secret7", "newpass7", "newpass8"},
                {"secret7", "newpass7", "newpass7"}};
        // refused[i] is the expected error for row i; the valid last row has no entry.
        int[] refused = {R.string.change_password_old_password_wrong, R.string.change_password_less_then_6, R.string.password_not_confirm};
        for (int i = 0; i < tries.length; i++) {
            for (int f = 0; f < 3; f++) ((EditText) dialog.findViewById(fields[f])).setText(tries[i][f]);
            dialog.findViewById(R.id.change_pass_send_tv).performClick();
            if (i < refused.length) {
                CharSequence[] errors = {((EditText) dialog.findViewById(fields[0])).getError(),
                        ((EditText) dialog.findViewById(fields[1])).getError(), ((EditText) dialog.findViewById(fields[2])).getError()};
                // The error of try i sits on field i: old, new, then confirmation.
                assertEquals(run.getString(refused[i]), errors[i].toString());
                // Errors are cleared so a stale error is not read on the next try.
                for (int f = 0; f < 3; f++) ((EditText) dialog.findViewById(fields[f])).setError(null);
            }
        }
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(run.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        // The new password is kept locally in PasswordDB.
        assertEquals("newpass7", new PasswordDB(app).getPassword());

        WelcomeActivity next = start(WelcomeActivity.class);
        TestSupport.waitFor(() -> TestSupport.started(next, RunActivity.class));
    }

    @Test
    public void logoutWipesTheAccountAndOpensWelcome() {
        TestSupport.signUp("out@example.com", "secret7");
        // A saved track and a Facebook profile give the logout something to wipe.
        new SaveTrackDB(app).saveTrack(4200, 1500000, 2.8f);
        Profile.setCurrentProfile(new Profile("fb-5", "Out", null, null, "Out", null));
        RunActivity run = TestSupport.runActivity();
        confirmSetting(run, R.id.settings_logout_bt);
        assertTrue(TestSupport.started(run, WelcomeActivity.class));
        assertTrue(run.isFinishing());
        // The joined string is empty only if the token, the email and the DB token are all empty.
        assertEquals("", prefs().getTokenFromSP() + prefs().getEmailFromSP() + new TokenDB(app).getTokenDB());
        assertNull(new ProfileDB(app).getUserEmail());
        // The track saved above is gone.
        assertEquals(0, new ActivitiesForStatisticDB(app).getAllTracks().size());
        assertNull(Profile.getCurrentProfile());
    }

    /** An anonymous listener of LoginActivity, where an SDK hands the signed-in user back. */
    private static Object listener(LoginActivity login, String... names) throws Exception {
        // Each name is appended after $ to LoginActivity's binary name, so "1$1" names a class
        // nested in LoginActivity$1. The first declared constructor receives the instance built in
        // the step before as its outer instance, starting from the activity.
        Object outer = login;
        for (String name : names) {
            Constructor<?> c = Class.forName(LoginActivity.class.getName() + "$" + name).getDeclaredConstructors()[0];
            c.setAccessible(true);
            outer = c.newInstance(outer);
        }
        return outer;
    }

    /**
     * Shared checks after a social sign-in: RunActivity started, the success toast, the network
     * and user id stored, both token stores equal, and the profile's first name.
     */
    private void signedIn(Activity screen, int network, int toast, String id, String name) {
        // Polled because sign-in finishes after server replies.
        TestSupport.waitFor(() -> TestSupport.started(screen, RunActivity.class));
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(network) + " " + id, prefs().getSocialNetwork() + " " + prefs().getNetworkUserId());
        assertEquals(new TokenDB(app).getTokenDB(), prefs().getTokenFromSP());
        assertEquals(name, new ProfileDB(app).getProfileFromDB().getFirstName());
    }

    @Test
    public void socialSignInsSignUpOnTheServerAndOpenRunActivity() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.google_imageView).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // The click starts the sign-in for a result under LoginActivity.RC_AUTHORIZE_CONTACTS.
        assertEquals(LoginActivity.RC_AUTHORIZE_CONTACTS, google.requestCode);
        // Hands back an OK result carrying the Google id, display name and photo URL.
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "g-1")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Gina Google").putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, "http://photos.example/g1.png"));
        signedIn(login, R.string.social_auth_gp, R.string.gp_autorization_success, "g-1", "Gina Google");

        LoginActivity vk = start(LoginActivity.class);
        vk.findViewById(R.id.vk_imageView).performClick();
        // The VK click opens VKServiceActivity for a result.
        assertEquals(VKServiceActivity.class.getName(), shadowOf(vk).getNextStartedActivityForResult().intent.getComponent().getClassName());
        VKResponse users = new VKResponse();
        // Sex 2 in this reply is expected to become "male" in the stored profile.
        users.json = new JSONObject("{\"response\":[{\"id\":501,\"first_name\":\"Ivan\",\"last_name\":\"Petrov\",\"sex\":2,"
                + "\"bdate\":\"1.2.1990\",\"photo_100\":\"http://photos.example/vk501.jpg\"}]}");
        ((VKRequest.VKRequestListener) listener(vk, "1", "1$1", "1$1$1")).onComplete(users);
        signedIn(vk, R.string.social_auth_vk, R.string.vk_autorization_success, "501", "Ivan Petrov");
        assertEquals("male", new ProfileDB(app).getProfileFromDB().getSex());

        LoginActivity fb = start(LoginActivity.class);
        fb.findViewById(R.id.fb_login_fl).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(fb).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Method permissions = LoginButton.class.getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        // Read reflectively to check which permissions the Facebook button asks for.
        assertEquals(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"), permissions.invoke(LoginActivity.loginFBButton));
        ((GraphRequest.GraphJSONObjectCallback) listener(fb, "2", "2$1")).onCompleted(new JSONObject(
                "{\"id\":\"fb-7\",\"name\":\"Fay Book\",\"gender\":\"female\",\"birthday\":\""
                        + LocalDate.now().minusYears(30).plusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + "\"}"), null);
        // The birthday is one day short of thirty years.
        signedIn(fb, R.string.social_auth_fb, R.string.fb_autorization_success, "fb-7", "Fay Book");
        // Thirty years old tomorrow.
        assertEquals(29, new ProfileDB(app).getProfileFromDB().getAge());

        // A static field, so it is cleared at the end of the test to keep it from the next tests.
        Plus.person = new Person("gp-9", "Paul Plus", 0, "http://photos.example/gp9.jpg?sz=50", "1985-03-04");
        // The screen is started with GET_ACCOUNTS already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        GooglePlusActivity plus = start(GooglePlusActivity.class);
        signedIn(plus, R.string.social_auth_gp, R.string.gp_autorization_success, "gp-9", "Paul Plus");
        Plus.person = null;
    }

    /**
     * Cancels the Google sign-in twice, checks that each click asks again, then signs in. A
     * further click while connected signs in again behind a login progress dialog.
     */
    @Test
    public void googlePlusAsksAgainAfterACancelledSignInAndSignsInAgainWhileConnected() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        GooglePlusActivity plus = start(GooglePlusActivity.class);
        for (int i = 0; i < 2; i++) {
            plus.findViewById(R.id.g_sign_in_button).performClick();
            // A one-element array, so the lambda can keep the intent it found.
            ShadowActivity.IntentForResult[] asked = {null};
            TestSupport.waitFor(() -> (asked[0] = shadowOf(plus).getNextStartedActivityForResult()) != null);
            // Each click must start the sign-in action anew after the cancel before it.
            assertEquals(GoogleSignInApi.ACTION_SIGN_IN, asked[0].intent.getAction());
            shadowOf(plus).receiveResult(asked[0].intent, Activity.RESULT_CANCELED, null);
        }
        Plus.person = new Person("gp-4", "Gail Plus", 1, "http://photos.example/gp4.jpg?sz=50", "1990-01-02");
        plus.findViewById(R.id.g_sign_in_button).performClick();
        signedIn(plus, R.string.social_auth_gp, R.string.gp_autorization_success, "gp-4", "Gail Plus");

        // Cleared so the dialog found below is one opened by this click.
        ShadowDialog.reset();
        plus.findViewById(R.id.g_sign_in_button).performClick();
        TestSupport.waitFor(() -> TestSupport.started(plus, RunActivity.class));
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A missing dialog gives null, so the check fails on equality instead of throwing.
        assertEquals(app.getString(R.string.login_login), progress == null ? null : progress.getContentView().getText().toString());
        Plus.person = null;
    }

    @Test
    public void failedOrOfflineSocialSignInStaysOnTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.google_imageView).performClick();
        // A cancelled Google result shows enter_not_success.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.enter_not_success), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the VK click shows the services_internet dialog instead of signing in.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.findViewById(R.id.vk_imageView).performClick();
        assertEquals(login.getString(R.string.services_internet),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ShadowLooper.idleMainLooper();
        assertFalse(TestSupport.started(login, RunActivity.class));
        // Nothing was stored, so the token stays empty.
        assertEquals("", prefs().getTokenFromSP());
    }
}
