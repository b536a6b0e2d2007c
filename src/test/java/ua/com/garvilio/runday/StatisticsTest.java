/*
 * Robolectric tests that drive run statistics through the app's own screens against the local
 * server that TestSupport starts for each test. A test signs a user up, seeds runs or calorie
 * records by posting forms with that user's token, starts RunActivity, then opens the statistics
 * page or a drawer page and reads back the chart's BarDataSet, the day and weather views or the
 * history rows. statistics() selects pager page 2 and bars() waits for chart data, so calories()
 * must come after statistics(). Server replies arrive on other threads, so checks that depend on
 * them go through TestSupport.waitFor.
 */
package ua.com.garvilio.runday;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.activities.logic.ActionsFromServiceLogic;
import ua.com.garvilio.runday.classes.run.fragments.actions.dao.ActivitiesForStatisticDB;
import ua.com.garvilio.runday.classes.run.fragments.map.dao.SaveTrackDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends TestSupport {

    /**
     * Used to open the local track databases and to read strings and arrays; TestSupport gives
     * each test a fresh app, so nothing here carries over between tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Posts a form to the server for the signed-up user (runs and days the other pages would send) and returns the reply. */
    private String postForUser(String call, String form) {
        // The token is read from shared preferences on every call, so this works only after signUp
        // or logIn. The form is not encoded here, so callers write it already encoded.
        return TestSupport.post(call, "token=" + TestSupport.token() + "&" + form).toString();
    }

    private void serverRun(String day, int metres, String weather) throws IOException {
        // Every seeded run lasts 1800 s, which is 30 minutes, at average speed 2.5. The history
        // test reads 9.00 km/h, which is 2.5 × 3.6 and not 5250 m over 1800 s, so the shown speed
        // comes from this field.
        postForUser("save_track", "create_at=" + day + "+08:00:00&distance=" + metres + "&duration=1800&averagespeed=2.5&weather=" + weather);
    }

    /** The statistics page, which holds the distance or calories tab and the weather. */
    private static Fragment statistic(RunActivity run) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds page 2 only once the pager has created it.
        return run.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
    }

    /** Clicks a settings button and confirms its dialog. */
    private static void confirm(RunActivity run, int button) {
        // The settings page must be open before its buttons can be found.
        TestSupport.drawer(run, R.id.navig_sittings);
        // The click opens a MaterialDialog, which is then taken as the latest dialog shown.
        run.findViewById(button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static BarDataSet bars(RunActivity run) {
        BarChart chart = run.findViewById(R.id.chart);
        // Chart data is set only once the page has its runs, which may wait on a server reply.
        // Only the first data set is read.
        TestSupport.waitFor(() -> chart.getData() != null);
        return chart.getData().getDataSets().get(0);
    }

    /** Opens the statistics tab and waits for its distance chart. */
    private static BarDataSet statistics(RunActivity run) {
        // Index 2 is the same position that statistic() looks up by tag.
        run.pager.setCurrentItem(2);
        return bars(run);
    }

    /** Switches the statistics chart to calories. */
    private static BarDataSet calories(RunActivity run) {
        run.findViewById(R.id.callories_frame).performClick();
        // Idling runs the tab switch before bars() waits for the chart's data.
        ShadowLooper.idleMainLooper();
        return bars(run);
    }

    @Test
    public void distanceChartShowsTheServerRunsInKmAndTheirWeather() throws IOException {
        TestSupport.signUp("distance@example.com", "secret7");
        serverRun("2024-03-04", 3000, "Snow");
        serverRun("2024-03-05", 5250, "Clear");
        RunActivity run = TestSupport.runActivity();
        BarDataSet set = statistics(run);

        // The chart always has seven bars, one per day, even with only two runs.
        assertEquals(7, set.getYVals().size());
        // The formatter writes metres as kilometres with three decimals: 3000 becomes "3.000km".
        assertEquals("3.000km", set.getValueFormatter().getFormattedValue(set.getYVals().get(0).getVal()));
        assertEquals("5.250km", set.getValueFormatter().getFormattedValue(set.getYVals().get(1).getVal()));
        assertEquals(2, new ActivitiesForStatisticDB(app).getCountOfTracks());
        assertEquals("4 March", ((TextView) run.findViewById(R.id.first_day_text)).getText().toString());
        assertEquals("5 March", ((TextView) run.findViewById(R.id.second_day_text)).getText().toString());
        // This pins the weather strings to their drawables: Snow to pogoda_02 and Clear to
        // pogoda_03.
        assertEquals(R.drawable.pogoda_02, shadowOf(((ImageView) run.findViewById(R.id.first_day_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pogoda_03, shadowOf(((ImageView) run.findViewById(R.id.second_day_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void caloriesChartShowsTheLastSevenDaysSpent() throws IOException {
        TestSupport.signUp("burned@example.com", "secret7");
        // Only calories_is_spent is plotted; the other fields are there because the call takes
        // them.
        postForUser("save_activity_calories_statistics", "calories_is_eaten=2100&calories_is_spent=2400&protein=30&fat=20&carbohydrate=50");
        RunActivity run = TestSupport.runActivity();
        statistics(run);
        BarDataSet set = calories(run);

        assertEquals(7, set.getYVals().size());
        // Bar 6 is today and bar 5 is yesterday, which has no record and so shows zero.
        assertEquals(0f, set.getYVals().get(5).getVal(), 0);
        assertEquals(2400f, set.getYVals().get(6).getVal(), 0);
        BarChart chart = run.findViewById(R.id.chart);
        LocalDate today = LocalDate.now();
        // The month array starts at 0 while getMonthValue starts at 1, so March (3) reads index 2.
        String month = app.getResources().getStringArray(R.array.month_in_year)[today.getMonthValue() - 1];
        // Chart labels have no leading zero and no year, unlike the history rows ("05 March
        // 2024").
        assertEquals(today.getDayOfMonth() + " " + month, chart.getData().getXVals().get(6));
    }

    @Test
    public void resetStatisticsClearsLocalAndServerRuns() throws IOException {
        TestSupport.signUp("reset@example.com", "secret7");
        serverRun("2024-03-05", 5250, "Clear");
        RunActivity run = TestSupport.runActivity();
        statistics(run);
        // Opening the statistics page copied the server run into the local database.
        assertEquals(1, new ActivitiesForStatisticDB(app).getCountOfTracks());

        confirm(run, R.id.settings_reset_statistics_bt);
        // The toast is the sign that both the local and the server clear have finished.
        TestSupport.waitFor(() -> app.getString(R.string.statistic_cleared).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new ActivitiesForStatisticDB(app).getCountOfTracks());

        TestSupport.drawer(run, R.id.navig_actions);
        TextView none = run.findViewById(R.id.no_actions_yet);
        // The empty text appears only once the actions page has loaded and found no runs.
        TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_actions_yet), none.getText().toString());
    }

    @Test
    public void runHistoryListsServerRunsNewestFirstInTheChosenUnit() throws IOException {
        TestSupport.signUp("history@example.com", "secret7");
        serverRun("2024-03-04", 3000, "Snow");
        serverRun("2024-03-05", 5250, "Clear");
        RunActivity run = TestSupport.runActivity();
        TestSupport.drawer(run, R.id.navig_sittings);
        // The km_hour setting makes the history show kilometres and km/h.
        run.findViewById(R.id.km_hour).performClick();

        TestSupport.drawer(run, R.id.navig_actions);
        RecyclerView list = run.findViewById(R.id.action_recyclerView);
        // Wait until both rows are laid out, not just until the adapter is set.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View first = list.getChildAt(0);
        // Newest first: the 2024-03-05 run is row 0.
        assertEquals("05 March 2024", ((TextView) first.findViewById(R.id.date_textV)).getText().toString());
        assertEquals("0:30:00 min", ((TextView) first.findViewById(R.id.actions_time_textV)).getText().toString());
        assertEquals("5.25 km", ((TextView) first.findViewById(R.id.actions_distance_textV)).getText().toString());
        assertEquals("9.00 km/h", ((TextView) first.findViewById(R.id.actions_speed_textV)).getText().toString());
        assertEquals("04 March 2024", ((TextView) list.getChildAt(1).findViewById(R.id.date_textV)).getText().toString());
    }

    @Test
    public void loginAndLogoutSendTheUnsyncedRunsOnce() throws Exception {
        TestSupport.signUp("sync@example.com", "secret7");
        ActivitiesForStatisticDB tracks = new ActivitiesForStatisticDB(app);
        // The first sign-in finds no profile on the server, the second finds one: both send the unsynced run.
        for (String profile : new String[]{null, "firstname=Sam&sex=male&age=30&height=180&weight=80"}) {
            if (profile != null) postForUser("save_profile", profile);
            // Each pass starts with exactly one unsynced run, because the previous pass synced its
            // run and cleared the server.
            new SaveTrackDB(app).saveOneTrack(4200, 1500, 2.8f);
            assertEquals(1, tracks.getCountOfUnSynchroTracks());
            TestSupport.logIn("sync@example.com", "secret7");
            TestSupport.waitFor(() -> tracks.getCountOfUnSynchroTracks() == 0);
            // Exactly one track on the server shows that the run was sent once, not once per
            // sign-in step.
            assertEquals(1, new JSONObject(postForUser("get_tracks", "")).getJSONArray("tracks").length());
            // Empties the server so that the next pass can count from zero again.
            postForUser("clear_statistic", "");
        }

        new SaveTrackDB(app).saveOneTrack(6100, 2000, 3.05f);
        // Kept because logging out leaves the app without a token, and postForUser reads it from
        // preferences.
        String token = TestSupport.token();
        RunActivity run = TestSupport.runActivity();
        confirm(run, R.id.settings_logout_bt);
        assertTrue(TestSupport.started(run, WelcomeActivity.class));
        // Puts the token back only so that the check below can query the server as this user.
        new SharedPreferenceSet(app).putAuthorizationInSP(token, null, null);
        // The run saved before logout reaches the server as part of logging out.
        TestSupport.waitFor(() -> postForUser("get_tracks", "").contains("\"distance\":6100"));
    }

    @Test
    public void offlineTheCaloriesChartIsEmptyAndResetIsRefused() throws IOException {
        TestSupport.signUp("offline@example.com", "secret7");
        serverRun("2024-03-05", 5250, "Clear");
        postForUser("save_activity_calories_statistics", "calories_is_eaten=2100&calories_is_spent=2400&protein=30&fat=20&carbohydrate=50");
        RunActivity run = TestSupport.runActivity();
        statistics(run);
        // With no active network the app treats itself as offline from this point on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        BarDataSet set = calories(run);
        // Even today's 2400 is missing: offline, the calories chart shows seven zero bars.
        for (int i = 0; i < 7; i++) assertEquals(0f, set.getYVals().get(i).getVal(), 0);
        assertEquals(7, set.getYVals().size());

        confirm(run, R.id.settings_reset_statistics_bt);
        // The reset is refused with the internet message instead of clearing anything.
        assertEquals(app.getString(R.string.services_internet), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // The local run is kept.
        assertEquals(1, new ActivitiesForStatisticDB(app).getCountOfTracks());
    }

    @Test
    public void distanceTabSurvivesAnEarlySwitchToCaloriesAndARotation() throws IOException {
        TestSupport.signUp("early@example.com", "secret7");
        serverRun("2024-03-05", 5250, "Clear");
        RunActivity run = TestSupport.runActivity();
        // No wait here, so the distance tab's request is still pending when the tab is replaced.
        run.pager.setCurrentItem(2);
        // The distance tab asks for the runs and is replaced by the calories tab before they arrive.
        FragmentManager tabs = statistic(run).getChildFragmentManager();
        // Runs the pending transaction so that the distance tab exists and sends its request
        // before the switch.
        tabs.executePendingTransactions();
        run.findViewById(R.id.callories_frame).performClick();
        tabs.executePendingTransactions();
        // The reply still lands in the local database although its tab is gone.
        TestSupport.waitFor(() -> new ActivitiesForStatisticDB(app).getCountOfTracks() == 1);
        run.findViewById(R.id.distance_frame).performClick();
        ShadowLooper.idleMainLooper();
        // Values are kept in metres; only the formatter turns them into kilometres.
        assertEquals(5250f, bars(run).getYVals().get(0).getVal(), 0);

        // Recreating the activity is what a rotation does.
        run = TestSupport.runScreen().recreate().get();
        ShadowLooper.idleMainLooper();
        // After recreation the statistics page's child manager holds exactly two fragments.
        assertEquals(2, statistic(run).getChildFragmentManager().getFragments().size());
        assertEquals(5250f, bars(run).getYVals().get(0).getVal(), 0);
    }

    @Test
    public void fetchedRunsAreStoredAndANewRunKeepsTheSentOnesWithTheirIds() throws IOException {
        TestSupport.signUp("store@example.com", "secret7");
        serverRun("2024-03-05", 5250, "Clear");
        ActivitiesForStatisticDB tracks = new ActivitiesForStatisticDB(app);
        // Fetches runs directly, without any screen.
        new ActionsFromServiceLogic(app).getTracksFromServer();
        TestSupport.waitFor(() -> tracks.getCountOfTracks() == 1);
        // The id the fetched, already synced run got locally.
        int sent = tracks.getAllTracks().get(0).getId();

        // A new local run, which is not yet synced.
        new SaveTrackDB(app).saveTrack(4200, 1500, 2.8f);
        assertEquals(2, tracks.getCountOfTracks());
        assertEquals(1, tracks.getCountOfUnSynchroTracks());
        // Saving the new run leaves the fetched run in place with its id and its synced flag.
        assertTrue(tracks.getAllTracks().stream().anyMatch(t -> t.getId() == sent && t.is_synchronized()));
    }
}
