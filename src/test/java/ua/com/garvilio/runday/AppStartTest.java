/*
 * Robolectric tests of app start-up: the launcher activity hands over to the welcome screen, a
 * signed-in account goes on from there to the main run screen, and an install holding an older
 * database schema is upgraded in place. Accounts and the backend are set up through the inherited
 * TestSupport helpers. Each activity is built from the intent that the previous one started, so
 * the tests follow the same hand-over the app makes. The upgrade test writes the old database file
 * before any app code opens it, so its steps must run in that order.
 */
package ua.com.garvilio.runday;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;
import ua.com.garvilio.runday.classes.run.fragments.actions.dao.ActivitiesForStatisticDB;
import ua.com.garvilio.runday.classes.run.fragments.map.dao.SaveTrackDB;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

    @Test
    public void launcherOpensWelcomeWithItsButtons() {
        // setup() takes the activity through create, start, resume and visible, so whatever it
        // starts on launch is already recorded by its shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity returns the intent MainActivity asked to start; the target class
        // is read from that intent, not from anything on screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        // Building WelcomeActivity from that same intent gives it whatever extras MainActivity put
        // in.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertNotNull(welcome.findViewById(R.id.login_button));
        assertNotNull(welcome.findViewById(R.id.registration_button));
        System.out.println("reached: " + welcome.getClass().getSimpleName());
    }

    @Test
    public void signedInUserLandsOnRunActivityWithTabsToolbarAndDrawer() {
        // With the account created beforehand, the welcome screen is expected to move on to
        // RunActivity by itself rather than wait on its buttons.
        TestSupport.signUp("start@example.com", "secret7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        WelcomeActivity signedIn = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // The hand-over to RunActivity can come after background work, so the test waits for it
        // instead of checking once.
        TestSupport.waitFor(() -> TestSupport.started(signedIn, RunActivity.class));

        RunActivity run = TestSupport.runActivity();
        ViewPager pager = (ViewPager) run.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        // The first child of the tabs view holds one view per tab, so its child count is the
        // number of tabs, which must match the five pager pages.
        assertEquals(5, ((android.view.ViewGroup) ((android.view.ViewGroup) run.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        assertNotNull(((Toolbar) run.findViewById(R.id.toolbar)).getTitle());
        // The drawer is a fragment, so its friends entry is looked up inside that fragment's view
        // rather than the activity's.
        assertNotNull(run.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView()
                .findViewById(R.id.navig_friends));
        System.out.println("reached: " + run.getClass().getSimpleName() + " with " + pager.getAdapter().getCount()
                + " tabs, toolbar \"" + ((Toolbar) run.findViewById(R.id.toolbar)).getTitle() + "\" and the drawer");
    }

    @Test
    public void olderInstallUpgradesItsDatabaseKeepsItsRunAndSendsTheNextOne() {
        Context app = RuntimeEnvironment.getApplication();
        // The file name must be the one the app opens, or the app would create a new empty
        // database and the old row could not survive; mkdirs is needed because the databases
        // folder need not exist before anything has been opened.
        File file = app.getDatabasePath("runday.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // An older version's tables: track with city and country but no id or is_synchronized; sittings without speed units.
        for (String sql : new String[]{"CREATE TABLE track (distance FLOAT, duration FLOAT, averageSpeed FLOAT, date VARCHAR,"
                        + " dayofmonth INT, month INT, weather VARCHAR, city VARCHAR, country VARCHAR)",
                "INSERT INTO track VALUES (3000, 1800, 1.7, '2024-03-04 08:00:00', 4, 3, 'Snow', 'Kyiv', 'Ukraine')",
                "CREATE TABLE sittings (networks BOOLEAN, training_reminder BOOLEAN, audio_tips BOOLEAN)",
                "CREATE TABLE user (user_id VARCHAR, firstname VARCHAR, sex VARCHAR, age NUMBER, height NUMBER, weight NUMBER,"
                        + " country VARCHAR, city VARCHAR, photo_stor VARCHAR, email VARCHAR, password VARCHAR, photo_url VARCHAR)",
                "CREATE TABLE token (token VARCHAR)", "CREATE TABLE schedule (time INTEGER)",
                "CREATE TABLE targets (targetNum INTEGER, distance INTEGER, realized BOOLEAN)",
                "CREATE TABLE play_lists (name_list VARCHAR, title VARCHAR, artist VARCHAR, duration NUMERIC, id NUMERIC)"}) {
            old.execSQL(sql);
        }
        // setVersion writes SQLite's user_version; SQLiteOpenHelper compares it with its own
        // version to choose between onCreate and onUpgrade, so 38 makes this file look like an
        // older install.
        old.setVersion(38);
        // Closing releases this handle so the app's own open works on the finished file.
        old.close();

        TestSupport.signUp("old@example.com", "secret7");
        // The old row had no id column; after the upgrade it is expected to be id 1, so this new
        // run gets 2. Its 4200 m in 1500 s gives the 2.8 average passed in.
        int id = new SaveTrackDB(app).saveOneTrack(4200, 1500, 2.8f);
        List<TrackActivityModel> runs = new ActivitiesForStatisticDB(app).getAllTracks();
        // getAllTracks lists the old run first; joining the fields into one string lets a single
        // assertion show every mismatch at once.
        assertEquals("1 3000 Kyiv, 2 4200", runs.get(0).getId() + " " + runs.get(0).getDistance() + " " + runs.get(0).getCity()
                + ", " + id + " " + runs.get(1).getDistance());
        TestSupport.logIn("old@example.com", "secret7");
        // Logging in sends the unsynchronized runs; once none are left, the backend's get_tracks
        // answer must contain the 4200 m run.
        TestSupport.waitFor(() -> new ActivitiesForStatisticDB(app).getCountOfUnSynchroTracks() == 0);
        assertTrue(TestSupport.post("get_tracks", "token=" + TestSupport.token()).toString().contains("\"distance\":4200"));
        RunActivity run = TestSupport.runActivity();
        TestSupport.drawer(run, R.id.navig_sittings);
        // The settings screen works on the upgraded settings table; clicking the km/h choice must
        // store a speed unit, which the old sittings table had no column for.
        run.findViewById(R.id.km_hour).performClick();
        assertEquals(3, new SettingsDBController(app).getSelectedSpeedDimension());
    }
}
