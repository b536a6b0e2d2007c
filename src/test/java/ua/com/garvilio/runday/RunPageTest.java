/*
 * Robolectric tests of the run page, MapFragment: tracking a run from simulated GPS fixes,
 * pausing, saving and syncing the track with city and weather, spoken tips, distance goals and
 * their prize dialog, and share dialogs for VK, Google Plus and Facebook. They also cover dialogs
 * when the activity is recreated and reading a place from a geocoding reply. open() grants
 * location, turns GPS on, clears the city and weather globals, signs up, opens RunActivity and
 * waits for the settings to arrive. fix() then feeds positions about 3.3 m apart going north and
 * moves the looper clock on one second each time. open() sets the location manager, activity and
 * map fields every helper uses, so it, directly or through goalRunStoppedEarly(), runs first in
 * each test.
 */
package ua.com.garvilio.runday;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.address.AddressPresenter;
import ua.com.garvilio.runday.classes.run.address.AddressService;
import ua.com.garvilio.runday.classes.run.fragments.map.MapFragment;
import ua.com.garvilio.runday.classes.run.fragments.map.voice.AudioTips;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run page. MapFragment and CalcForAudio are instrumented so that their clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"ua.com.garvilio.runday.classes.run.fragments.map.MapFragment",
        "ua.com.garvilio.runday.classes.run.fragments.map.voice.CalcForAudio"}, shadows = RunPageTest.FileImageDecoder.class)
public class RunPageTest extends TestSupport {
    private LocationManager lm;
    private RunActivity activity;
    private MapFragment map;

    /** Robolectric's ImageDecoder lacks SDK 35's file form, which MediaStore's insertImage uses. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // The file descriptor form is served by the shadow's stream form, reading the
            // descriptor through a FileInputStream with a 4096-byte scratch buffer.
            return nCreate(new FileInputStream(fd), new byte[4096], animated, src);
        }
    }

    /** Signs up on a fresh install and opens the run page with location granted, GPS on and the settings stored. */
    private void open(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // City and weather are static and outlive a test, so they are emptied first and the waits
        // on them see only this test's values.
        Variables.city = Variables.weather = "";
        TestSupport.signUp(email, "secret7");
        activity = TestSupport.runActivity();
        map = activity.fragmentCollection.getMapFragment();
        // Waits for the networks setting to read true in the local settings table before any step
        // runs.
        TestSupport.waitFor(() -> new SettingsDBController(app).getSettings().isNetworks());
    }

    /**
     * A GPS fix n steps of about 3.3 m north of the Kyiv place the server knows; then a second passes. The voice tips
     * read the newest point on a thread of their own, so a moment of real time lets them read each point in turn.
     */
    private void fix(int n) throws InterruptedException {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // 0.00003 degrees of latitude per step is about 3.33 m, so 300 steps make roughly 1 km.
        l.setLatitude(50.4501 + n * 0.00003);
        l.setLongitude(30.5234);
        // The fix is stamped with the current Robolectric elapsed time, which each idle below
        // moves forward.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        // One second of looper time per fix, which the run timer counts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(10);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** The prize or share dialog, or null. */
    private Dialog dialog() {
        // Both the prize and the share dialog use the tag "Dialog Fragment".
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        return f == null ? null : f.getDialog();
    }

    private String prizeText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Starts the 2 km goal, the first on the Targets page, as the user does from the drawer. */
    private void startGoal() {
        // The drawer's Targets item opens the goals page, and its start button must bring the
        // pager back to the run page, item 0.
        activity.findViewById(R.id.navig_targets).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.target_start_linear_lay_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.pager.getCurrentItem());
    }

    @Test
    public void runTracksPausesAndSavesSyncedRunWithPlaceAndWeather() throws Exception {
        open("runner@example.com");
        // Choosing km/h in Settings before the run makes the speed label read km_in_hour.
        activity.findViewById(R.id.navig_sittings).performClick();
        ShadowLooper.idleMainLooper();
        ((RadioButton) activity.findViewById(R.id.km_hour)).performClick();
        activity.pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();

        map.run_map_button.performClick();
        // Pressing run before any fix only asks the user to wait for a location.
        assertEquals(activity.getString(R.string.wait_define_location), ShadowToast.getTextOfLatestToast());
        fix(0);
        // The first fix starts the place and weather lookup; filled weather marks its end, and
        // city and country come from the address.
        TestSupport.waitFor(() -> !Variables.weather.isEmpty());
        assertEquals("Kyiv", Variables.city);
        assertEquals("UA", Variables.country);

        // The second press starts the run, and 9 s of idling plus 21 one-second fixes make the
        // 0:00:30 shown.
        map.run_map_button.performClick();
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        for (int i = 1; i <= 21; i++) fix(i);
        // One polyline per step between fix 0 and fix 21, so 21 of them; the first and last
        // segments differ in colour.
        assertEquals(21, map.mMap.getPolylines().size());
        assertEquals(activity.getResources().getColor(R.color.one), map.mMap.getPolylines().get(0).getColor());
        assertEquals(activity.getResources().getColor(R.color.seven), map.mMap.getPolylines().get(20).getColor());
        assertEquals("0:00:30", map.timeText.getText().toString());
        assertEquals(activity.getString(R.string.killometers), text(R.id.distance_dim_textView));
        assertEquals(activity.getString(R.string.km_in_hour), text(R.id.speed_dim_textView));
        // Distance is metres over 1000 to two decimals, formatted with the default locale.
        assertEquals(String.format("%.2f", map.track.getDistanceInMeters() / 1000), map.distanceText.getText().toString());
        // Consecutive fixes are about 3.3 m and one second apart, roughly 12 km/h, which this only
        // bounds from below at 3.
        assertTrue(Float.parseFloat(map.speedText.getText().toString()) > 3);

        // While paused, 5 s of clock leave the time at 0:00:30; after resuming, an hour passes and
        // the time lands at 1:00:2x or 1:00:3x, allowing for where the ticks fall.
        map.pause_map_button.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("0:00:30", map.timeText.getText().toString());
        map.pause_map_button.performClick();
        ShadowLooper.idleMainLooper(3600, TimeUnit.SECONDS);
        assertTrue(map.timeText.getText().toString().matches("1:00:[23]\\d"));

        // Stopping saves the track; the wait polls the first row until is_synchronized reads 1,
        // meaning the track has been sent.
        map.run_map_button.performClick();
        String[] row = new String[6];
        TestSupport.waitFor(() -> {
            Cursor c = DBHelper.getInstance(activity).getReadableDatabase().rawQuery(
                    "SELECT distance, duration, city, country, weather, is_synchronized FROM track", null);
            // On an empty table the loop ends at once and the row keeps its old values, so the
            // wait goes on.
            for (int i = 0; c.moveToFirst() && i < 6; i++) row[i] = c.getString(i);
            c.close();
            return "1".equals(row[5]);
        });
        assertEquals((int) map.track.getDistanceInMeters(), (int) Float.parseFloat(row[0]));
        // About 3630 s: 30 s before the pause plus 3600 after, within one second.
        assertEquals(3630, Float.parseFloat(row[1]), 1);
        assertEquals("Kyiv", row[2]);
        assertEquals("UA", row[3]);
        assertEquals(Variables.weather, row[4]);
    }

    @Test
    public void voiceTipsAtStartEachKilometreAndEnd() throws Exception {
        open("voice@example.com");
        ShadowTextToSpeech tts = shadowOf(activity.audioTips.getmTTS());
        // The engine is reported ready by hand so the tips can speak.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        fix(0);
        map.run_map_button.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> AudioTips.is_AudioTips);
        // 305 steps of about 3.33 m are a little over 1 km, enough for exactly one kilometre tip
        // before the end.
        for (int i = 1; i <= 305; i++) fix(i);
        TestSupport.waitFor(() -> AudioTips.is_AudioTips);
        map.run_map_button.performClick();
        assertEquals(Arrays.asList("Start running", "You ran 1 kilometer", "end of run"), tts.getSpokenTextList());
    }

    @Test
    public void goalStoppedEarlyIsNotReachedAndReachedGoalIsStoredWithPrize() throws Exception {
        open("goal@example.com");
        fix(0);
        startGoal();
        map.run_map_button.performClick();
        // Five steps, about 17 m, end the run far short of 2 km, so the dialog reports the goal
        // missed while still naming 2 km.
        for (int i = 1; i <= 5; i++) fix(i);
        map.run_map_button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.not_to_target), prizeText(R.id.prize_title_tv));
        assertEquals("2", prizeText(R.id.prize_num_km_tv));
        dialog().findViewById(R.id.prize_ok_tv).performClick();
        ShadowLooper.idleMainLooper();

        startGoal();
        ShadowTextToSpeech tts = shadowOf(activity.audioTips.getmTTS());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        map.run_map_button.performClick();
        TestSupport.waitFor(() -> AudioTips.is_AudioTips);
        // Steps of two, about 6.7 m, continue from fix 5 until the prize dialog appears or 399
        // fixes pass; 300 of them make about 2 km.
        for (int i = 1; dialog() == null && i < 400; i++) fix(5 + i * 2);
        assertTrue(map.track.getDistanceInMeters() >= 2000);
        assertEquals(activity.getString(R.string.in_target), prizeText(R.id.prize_title_tv));
        assertEquals("2", prizeText(R.id.prize_num_km_tv));
        // At 1 km of the 2 km goal the remaining distance is spoken right after the start tip.
        assertEquals(Arrays.asList("Start running", "to goal remains 1 kilometer"), tts.getSpokenTextList().subList(0, 2));
        // Only the reached goal is stored as realized, with distance 2; the run stopped early adds
        // no such row.
        Cursor c = DBHelper.getInstance(activity).getReadableDatabase().rawQuery("SELECT distance FROM targets WHERE realized = 1", null);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        assertEquals(1, c.getCount());
        c.close();
    }

    /** Starts the 2 km goal run and stops it after one fix, so the prize dialog shows the goal missed. */
    private void goalRunStoppedEarly(String email) throws Exception {
        open(email);
        fix(0);
        startGoal();
        map.run_map_button.performClick();
        fix(1);
        map.run_map_button.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void prizeDialogKeepsItsGoalWhenTheScreenTurns() throws Exception {
        goalRunStoppedEarly("turn@example.com");
        assertEquals("2", prizeText(R.id.prize_num_km_tv));
        // Recreating the activity must rebuild the prize dialog with the same goal and the failure
        // cube image.
        activity.recreate();
        ShadowLooper.idleMainLooper();
        Dialog turned = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) turned.findViewById(R.id.prize_num_km_tv)).getText().toString());
        assertEquals(R.drawable.popup_nagrada_neudachna_01,
                shadowOf(turned.findViewById(R.id.prize_cube_iv).getBackground()).getCreatedFromResId());
    }

    /** The G+ share went out with the MediaStore copy of the screenshot just taken. */
    private void assertSharedToGooglePlus(String screenshot) {
        // The next started activity is the share intent, which must carry an image stream;
        // Variables.path_to_cup must end in the given path and name a non-empty file.
        Intent plus = shadowOf(activity).getNextStartedActivity();
        assertNotNull(plus.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(Variables.path_to_cup.endsWith(screenshot) && new File(Variables.path_to_cup).length() > 0);
    }

    @Test
    public void shareDialogsHandScreenshotsToVkGooglePlusAndFacebookOrAskForInternet() throws Exception {
        goalRunStoppedEarly("share@example.com");
        TestSupport.started(activity, RunActivity.class);
        dialog().findViewById(R.id.prize_gplus_iv).performClick();
        assertSharedToGooglePlus("cupFolder/cup.jpg");
        dialog().findViewById(R.id.prize_vk_iv).performClick();
        assertTrue(TestSupport.started(activity, VKServiceActivity.class));
        dialog().findViewById(R.id.prize_ok_tv).performClick();
        ShadowLooper.idleMainLooper();

        // A run without a goal ends in the share dialog instead of the prize dialog, and the 3 s
        // idle lets it show.
        map.run_map_button.performClick();
        fix(2);
        map.run_map_button.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog share = dialog();
        share.findViewById(R.id.google_iv).performClick();
        assertSharedToGooglePlus("trackFolder/track_popup.jpg");
        // With a saved VK token, the VK button opens the in-app VK share dialog instead of
        // starting VKServiceActivity as it did above.
        VKAccessToken.tokenFromUrlString("access_token=vk&user_id=7&expires_in=0").save();
        share.findViewById(R.id.vk_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"));

        // Facebook: no token, so the share fails and the app logs in; the login result resumes the
        // share, whose photo upload then fails at Graph, which this machine cannot reach.
        FacebookSdk.setFacebookDomain("invalid");
        share.findViewById(R.id.face_iv).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // The login request from the intent is turned into a success result by
        // LoginClient.Result's private createTokenResult, reached by reflection, with a token
        // granting publish_actions, and returned as the activity result.
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        AccessToken token = new AccessToken("fb", FacebookSdk.getApplicationId(), "7", Arrays.asList("publish_actions"),
                null, null, null, null, null);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
        // The failure shows only in the log under the tag "tag".
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("tag").stream().anyMatch(l -> l.msg.contains("FacebookGraphResponseException")));

        // Offline, the VK button shows the internet dialog and starts nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        share.findViewById(R.id.vk_iv).performClick();
        MaterialDialog offline = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.services_internet), offline.getContentView().getText().toString());
        assertFalse(TestSupport.started(activity, VKServiceActivity.class));
        offline.getActionButton(DialogAction.NEGATIVE).performClick();
    }

    @Test
    public void shareDialogClosesWhenTheScreenRotates() throws Exception {
        open("rotate@example.com");
        fix(0);
        map.run_map_button.performClick();
        fix(1);
        map.run_map_button.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(dialog());
        // The activity is rebuilt through the screen's controller, and no dialog fragment under
        // "Dialog Fragment" survives it.
        activity = TestSupport.runScreen().recreate().get();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog Fragment"));
    }

    /** Google names the parts of an address by type; how many there are and their order vary by place. */
    @Test
    public void placeIsReadFromTheLocalityAndCountryParts() {
        // Both globals are cleared so the assertions see only what parsing sets.
        Variables.city = Variables.country = "";
        // Kyiv appears under both locality and administrative_area_level_1; the city is taken from
        // the locality part and the country from the country part's short name.
        new AddressPresenter(new AddressService()).parseAddressFromLatLng("{status:'OK',results:[{address_components:["
                + "{short_name:'22',types:['street_number']},{short_name:'Khreshchatyk Street',types:['route']},"
                + "{short_name:'Pechersk',types:['neighborhood','political']},{short_name:'Pecherskyi district',types:['sublocality','political']},"
                + "{short_name:'Kyiv',types:['locality','political']},{short_name:'Kyiv City',types:['administrative_area_level_2','political']},"
                + "{short_name:'Kyiv',types:['administrative_area_level_1','political']},{short_name:'UA',types:['country','political']},"
                + "{short_name:'01001',types:['postal_code']}]}]}");
        assertEquals("Kyiv", Variables.city);
        assertEquals("UA", Variables.country);
    }
}
