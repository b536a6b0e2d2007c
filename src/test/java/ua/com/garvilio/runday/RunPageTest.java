package ua.com.garvilio.runday;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.fragments.map.MapFragment;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run page. MapFragment is instrumented so that its clock follows Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ua.com.garvilio.runday.classes.run.fragments.map.MapFragment")
public class RunPageTest {
    private LocationManager lm;
    private RunActivity activity;
    private MapFragment map;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        TestSupport.stopServer();
    }

    /** Signs up and opens the run page with location granted, GPS on and the stored settings. */
    private void open(String email) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Variables.city = "";
        TestSupport.signUp(email, "secret7");
        activity = TestSupport.runActivity();
        map = activity.fragmentCollection.getMapFragment();
        TestSupport.waitFor(() -> new SettingsDBController(app).getSettings().isNetworks());
    }

    /** One GPS fix, n steps of about 3.3 m north of the Kyiv place the server knows, then a second. */
    private void fix(int n) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(50.4501 + n * 0.00003);
        l.setLongitude(30.5234);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void runTracksPausesAndSavesSyncedRunWithPlaceAndWeather() {
        open("runner@example.com");
        activity.findViewById(R.id.navig_sittings).performClick();
        ShadowLooper.idleMainLooper();
        ((RadioButton) activity.findViewById(R.id.km_hour)).performClick();
        activity.pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();

        map.run_map_button.performClick();
        assertEquals(activity.getString(R.string.wait_define_location), ShadowToast.getTextOfLatestToast());
        fix(0);
        TestSupport.waitFor(() -> !Variables.weather.isEmpty());
        assertEquals("Kyiv", Variables.city);
        assertEquals("UA", Variables.country);

        map.run_map_button.performClick();
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        for (int i = 1; i <= 21; i++) fix(i);
        assertEquals(21, map.mMap.getPolylines().size());
        assertEquals("0:00:30", map.timeText.getText().toString());
        assertEquals(activity.getString(R.string.killometers), text(R.id.distance_dim_textView));
        assertEquals(activity.getString(R.string.km_in_hour), text(R.id.speed_dim_textView));
        assertEquals(String.format("%.2f", map.track.getDistanceInMeters() / 1000), map.distanceText.getText().toString());
        assertTrue(Float.parseFloat(map.speedText.getText().toString()) > 3);

        map.pause_map_button.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("0:00:30", map.timeText.getText().toString());
        map.pause_map_button.performClick();
        ShadowLooper.idleMainLooper(3600, TimeUnit.SECONDS);
        assertTrue(map.timeText.getText().toString().matches("1:00:[23]\\d"));

        map.run_map_button.performClick();
        String[] row = new String[6];
        TestSupport.waitFor(() -> {
            Cursor c = DBHelper.getInstance(activity).getReadableDatabase().rawQuery(
                    "SELECT distance, duration, city, country, weather, is_synchronized FROM track", null);
            for (int i = 0; c.moveToFirst() && i < 6; i++) row[i] = c.getString(i);
            c.close();
            return "1".equals(row[5]);
        });
        assertEquals((int) map.track.getDistanceInMeters(), (int) Float.parseFloat(row[0]));
        assertEquals(3630, Float.parseFloat(row[1]), 1);
        assertEquals("Kyiv", row[2]);
        assertEquals("UA", row[3]);
        assertEquals(Variables.weather, row[4]);
    }
}
