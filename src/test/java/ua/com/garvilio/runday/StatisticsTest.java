package ua.com.garvilio.runday;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.fragments.actions.dao.ActivitiesForStatisticDB;
import ua.com.garvilio.runday.classes.run.fragments.map.dao.SaveTrackDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        TestSupport.stopServer();
    }

    @Before
    public void fresh() {
        TestSupport.freshApp();
        Variables.is_track_loaded = false;
    }

    /** Posts a form to the server for the signed-up user (runs and days the other pages would send) and returns the reply. */
    private String post(String call, String form) {
        return TestSupport.post(call, "token=" + new SharedPreferenceSet(app).getTokenFromSP() + "&" + form).toString();
    }

    private void serverRun(String day, int metres, String weather) throws IOException {
        post("save_track", "create_at=" + day + "+08:00:00&distance=" + metres + "&duration=1800&averagespeed=2.5&weather=" + weather);
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static BarDataSet bars(RunActivity run) {
        BarChart chart = run.findViewById(R.id.chart);
        TestSupport.waitFor(() -> chart.getData() != null);
        return chart.getData().getDataSets().get(0);
    }

    @Test
    public void distanceChartShowsTheServerRunsInKmAndTheirWeather() throws IOException {
        TestSupport.signUp("distance@example.com", "secret7");
        serverRun("2024-03-04", 3000, "Snow");
        serverRun("2024-03-05", 5250, "Clear");
        RunActivity run = TestSupport.runActivity();
        run.pager.setCurrentItem(2);
        BarDataSet set = bars(run);

        assertEquals(7, set.getYVals().size());
        assertEquals("3.000km", set.getValueFormatter().getFormattedValue(set.getYVals().get(0).getVal()));
        assertEquals("5.250km", set.getValueFormatter().getFormattedValue(set.getYVals().get(1).getVal()));
        assertEquals(2, new ActivitiesForStatisticDB(app).getCountOfTracks());
        assertEquals("4 March", ((TextView) run.findViewById(R.id.first_day_text)).getText().toString());
        assertEquals("5 March", ((TextView) run.findViewById(R.id.second_day_text)).getText().toString());
        assertEquals(R.drawable.pogoda_02, shadowOf(((ImageView) run.findViewById(R.id.first_day_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pogoda_03, shadowOf(((ImageView) run.findViewById(R.id.second_day_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void caloriesChartShowsTheLastSevenDaysSpent() throws IOException {
        TestSupport.signUp("burned@example.com", "secret7");
        post("save_activity_calories_statistics", "calories_is_eaten=2100&calories_is_spent=2400&protein=30&fat=20&carbohydrate=50");
        RunActivity run = TestSupport.runActivity();
        run.pager.setCurrentItem(2);
        bars(run);
        run.findViewById(R.id.callories_frame).performClick();
        ShadowLooper.idleMainLooper();
        BarDataSet set = bars(run);

        assertEquals(7, set.getYVals().size());
        assertEquals(0f, set.getYVals().get(5).getVal(), 0);
        assertEquals(2400f, set.getYVals().get(6).getVal(), 0);
        BarChart chart = run.findViewById(R.id.chart);
        LocalDate today = LocalDate.now();
        String month = app.getResources().getStringArray(R.array.month_in_year)[today.getMonthValue() - 1];
        assertEquals(today.getDayOfMonth() + " " + month, chart.getData().getXVals().get(6));
    }

    @Test
    public void resetStatisticsClearsLocalAndServerRuns() throws IOException {
        TestSupport.signUp("reset@example.com", "secret7");
        serverRun("2024-03-05", 5250, "Clear");
        RunActivity run = TestSupport.runActivity();
        run.pager.setCurrentItem(2);
        bars(run);
        assertEquals(1, new ActivitiesForStatisticDB(app).getCountOfTracks());

        run.findViewById(R.id.navig_sittings).performClick();
        ShadowLooper.idleMainLooper();
        run.findViewById(R.id.settings_reset_statistics_bt).performClick();
        confirm();
        TestSupport.waitFor(() -> app.getString(R.string.statistic_cleared).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new ActivitiesForStatisticDB(app).getCountOfTracks());

        run.findViewById(R.id.navig_actions).performClick();
        ShadowLooper.idleMainLooper();
        TextView none = run.findViewById(R.id.no_actions_yet);
        TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_actions_yet), none.getText().toString());
    }

    @Test
    public void runHistoryListsServerRunsNewestFirstInTheChosenUnit() throws IOException {
        TestSupport.signUp("history@example.com", "secret7");
        serverRun("2024-03-04", 3000, "Snow");
        serverRun("2024-03-05", 5250, "Clear");
        RunActivity run = TestSupport.runActivity();
        run.findViewById(R.id.navig_sittings).performClick();
        ShadowLooper.idleMainLooper();
        run.findViewById(R.id.km_hour).performClick();

        run.findViewById(R.id.navig_actions).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = run.findViewById(R.id.action_recyclerView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("05 March 2024", ((TextView) first.findViewById(R.id.date_textV)).getText().toString());
        assertEquals("0:30:00 min", ((TextView) first.findViewById(R.id.actions_time_textV)).getText().toString());
        assertEquals("5.25 km", ((TextView) first.findViewById(R.id.actions_distance_textV)).getText().toString());
        assertEquals("9.00 km/h", ((TextView) first.findViewById(R.id.actions_speed_textV)).getText().toString());
        assertEquals("04 March 2024", ((TextView) list.getChildAt(1).findViewById(R.id.date_textV)).getText().toString());
    }

    @Test
    public void loginAndLogoutSendTheUnsyncedRunsOnce() throws Exception {
        TestSupport.signUp("sync@example.com", "secret7");
        post("save_profile", "firstname=Sam&sex=male&age=30&height=180&weight=80");
        new SaveTrackDB(app).saveOneTrack(4200, 1500, 2.8f);
        ActivitiesForStatisticDB tracks = new ActivitiesForStatisticDB(app);
        assertEquals(1, tracks.getCountOfUnSynchroTracks());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_enter_edit)).setText("sync@example.com");
        ((EditText) login.findViewById(R.id.password_enter_edit)).setText("secret7");
        login.findViewById(R.id.login_text).performClick();
        TestSupport.waitFor(() -> tracks.getCountOfUnSynchroTracks() == 0);
        assertEquals(1, new JSONObject(post("get_tracks", "")).getJSONArray("tracks").length());

        new SaveTrackDB(app).saveOneTrack(6100, 2000, 3.05f);
        String token = new SharedPreferenceSet(app).getTokenFromSP();
        RunActivity run = TestSupport.runActivity();
        run.findViewById(R.id.navig_sittings).performClick();
        ShadowLooper.idleMainLooper();
        run.findViewById(R.id.settings_logout_bt).performClick();
        confirm();
        assertTrue(TestSupport.started(run, WelcomeActivity.class));
        new SharedPreferenceSet(app).putAuthorizationInSP(token, null, null);
        TestSupport.waitFor(() -> post("get_tracks", "").contains("\"distance\":6100"));
    }

    @Test
    public void offlineTheCaloriesChartIsEmptyAndResetIsRefused() throws IOException {
        TestSupport.signUp("offline@example.com", "secret7");
        serverRun("2024-03-05", 5250, "Clear");
        post("save_activity_calories_statistics", "calories_is_eaten=2100&calories_is_spent=2400&protein=30&fat=20&carbohydrate=50");
        RunActivity run = TestSupport.runActivity();
        run.pager.setCurrentItem(2);
        bars(run);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        run.findViewById(R.id.callories_frame).performClick();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 7; i++) assertEquals(0f, bars(run).getYVals().get(i).getVal(), 0);
        assertEquals(7, bars(run).getYVals().size());

        run.findViewById(R.id.navig_sittings).performClick();
        ShadowLooper.idleMainLooper();
        run.findViewById(R.id.settings_reset_statistics_bt).performClick();
        confirm();
        assertEquals(app.getString(R.string.services_internet), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals(1, new ActivitiesForStatisticDB(app).getCountOfTracks());
    }
}
