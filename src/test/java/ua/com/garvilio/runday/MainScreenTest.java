/*
 * Robolectric tests of RunActivity's main screen: the five bottom tabs and their pages, drawer
 * items that open a page in an extra last tab, server settings that arm or cancel the training
 * reminder alarm, the order in which back presses act, and the Play services, internet and GPS
 * dialogs. Each test signs a user up through TestSupport, opens the activity and drives it by
 * clicking views, idling the main looper so posted work runs before it asserts. The private
 * helpers read the tab strip inside tabsL, the page the pager shows and the latest dialog. shown()
 * also checks that the page is resumed and that the toolbar title matches the collection's title
 * for the current item.
 */
package ua.com.garvilio.runday;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.run.fragm_collection.FragmentCollection;
import ua.com.garvilio.runday.classes.run.fragments.actions.ActionsFragment;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.view.FoodCategoriesFragment;
import ua.com.garvilio.runday.classes.run.fragments.callories.view.CaloriesFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.FriendsFragment;
import ua.com.garvilio.runday.classes.run.fragments.map.MapFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.MusicFragment;
import ua.com.garvilio.runday.classes.run.fragments.profile.ProfileFragment;
import ua.com.garvilio.runday.classes.run.fragments.settings.SettingsFragment;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.share_link.ShareLinkFragment;
import ua.com.garvilio.runday.classes.run.fragments.statistic.view.StatisticFragment;
import ua.com.garvilio.runday.classes.run.fragments.targets.TargetsFragment;
import ua.com.garvilio.runday.classes.run.fragments.timetable.TimeTableFragment;
import ua.com.garvilio.runday.classes.run.fragments.timetable.dao.TimeTableDB;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {
    /**
     * Robolectric's application, whose system services (alarm, connectivity, location) the
     * activity reads too, so shadow state set through it is what the activity sees.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Runs before every test, so the activity's storage and fine location checks pass without
        // a permission dialog having to be answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Signs up through the app, names the user on the server and returns the user's id there. */
    private int user(String name) throws Exception {
        // Every account here uses the same password, so the later login only needs the address
        // built from the name.
        TestSupport.signUp(name + "@example.com", "secret7");
        TestSupport.post("save_profile", "firstname=" + name + "&token=" + token());
        // The login reply is parsed only for user_id, which the friend requests need.
        return TestSupport.post("login", "email=" + name + "@example.com&password=secret7").getInt("user_id");
    }

    private static ViewGroup strip(RunActivity run) {
        // The tab layout's first child is the strip holding one view per tab, so child i of the
        // strip is tab i.
        return (ViewGroup) run.tabsL.getChildAt(0);
    }

    private static void tab(RunActivity run, int position) {
        strip(run).getChildAt(position).performClick();
        // Idling lets the page change and its fragment transactions finish before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static TextView tabText(RunActivity run, int tab) {
        return strip(run).getChildAt(tab).findViewById(R.id.tabtext);
    }

    private static int icon(RunActivity run, int tab) {
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the icon above the
        // label, and the shadow reports the drawable resource it was made from.
        return shadowOf(tabText(run, tab).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static Fragment shown(RunActivity run) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
        // finds the fragment for the current item.
        Fragment page = run.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + run.pager.getCurrentItem());
        // Fails if the page is not resumed or its view is not a direct child of the pager, that
        // is, not actually on screen.
        assertTrue(page.isResumed() && page.getView().getParent() == run.pager);
        // The class name is only the failure message; the toolbar title must equal the
        // collection's title at the current position.
        assertEquals(page.getClass().getSimpleName(), run.fragmentCollection.getTitles().get(run.pager.getCurrentItem()),
                ((Toolbar) run.findViewById(R.id.toolbar)).getTitle());
        return page;
    }

    /** The training reminder armed with the alarm manager, if any. */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // peekNextScheduledAlarm returns the earliest alarm without removing it, or null when none
        // is set.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private static MaterialDialog dialog() {
        // The cast assumes the latest dialog is a MaterialDialog; any other kind fails the test
        // with a ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabsShowTheirPagesUnderTheIconsWithTheirTitles() {
        TestSupport.signUp("tabs@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        // Parallel arrays indexed by tab position: expected icon, page class and label.
        int[] icons = {R.drawable.ic_run, R.drawable.ic_music, R.drawable.ic_stats, R.drawable.ic_calendar, R.drawable.ic_calories};
        Class<?>[] pages = {MapFragment.class, MusicFragment.class, StatisticFragment.class, TimeTableFragment.class, CaloriesFragment.class};
        String[] words = {"Run", "Music", "Statistics", "Schedule", "Calories"};
        assertEquals(icons.length, strip(run).getChildCount());
        // Walking down from the last tab means each click leaves the tab clicked before, and the
        // loop ends on tab 0, whose Run title the final assertion expects.
        for (int i = icons.length - 1; i >= 0; i--) {
            assertEquals(icons[i], icon(run, i));
            assertEquals(words[i], tabText(run, i).getText().toString());
            tab(run, i);
            assertEquals(i, run.pager.getCurrentItem());
            assertEquals(pages[i], shown(run).getClass());
        }
        assertEquals(run.getString(R.string.tab_run), ((Toolbar) run.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void drawerItemsOpenTheirPageAsTheExtraTab() {
        TestSupport.signUp("drawer@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        // Drawer items in order, with their expected page, icon and label at the same index in the
        // arrays below.
        int[] items = {R.id.navig_profile, R.id.navig_targets, R.id.navig_actions, R.id.navig_friends, R.id.navig_share, R.id.navig_sittings};
        Class<?>[] pages = {ProfileFragment.class, TargetsFragment.class, ActionsFragment.class, FriendsFragment.class,
                ShareLinkFragment.class, SettingsFragment.class};
        int[] icons = {R.drawable.ic_profile, R.drawable.ic_goals, R.drawable.ic_activity, R.drawable.ic_friends,
                R.drawable.ic_share, R.drawable.ic_settings};
        String[] words = {"Profile", "Goals", "Activities", "Friends", "Share", "Settings"};
        for (int i = 0; i < items.length; i++) {
            // Every drawer item reuses the one extra tab at LAST_TAB_INDEX rather than adding
            // another, so each pass checks that the pager jumps there and that the tab's icon and
            // text change.
            run.drawerFragment.getView().findViewById(items[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(FragmentCollection.LAST_TAB_INDEX, run.pager.getCurrentItem());
            assertEquals(pages[i], shown(run).getClass());
            assertEquals(icons[i], icon(run, FragmentCollection.LAST_TAB_INDEX));
            assertEquals(words[i], tabText(run, FragmentCollection.LAST_TAB_INDEX).getText().toString());
        }
        // Clicking a regular tab then removes the extra tab: both the fragment count and the tab
        // count drop to LAST_TAB_INDEX, leaving just the regular tabs.
        tab(run, 1);
        assertEquals(FragmentCollection.LAST_TAB_INDEX, run.fragmentCollection.getFragmentCount());
        assertEquals(FragmentCollection.LAST_TAB_INDEX, strip(run).getChildCount());
        assertEquals(1, run.pager.getCurrentItem());
        shown(run);
    }

    @Test
    public void settingsFromTheServerArmOrCancelTheReminder() {
        TestSupport.signUp("settings@example.com", "secret7");
        // A training one hour (3600000 ms) ahead is stored locally so the reminder has a time to
        // fire at.
        long training = System.currentTimeMillis() + 3600000;
        new TimeTableDB(app).saveDate(training);
        // Server settings as form fields: reminder on and speed shown in km/h.
        TestSupport.post("set_settings", "networks=0&reminder_training=1&audio_tips=0&meter_sec=0&meter_min=0&km_hour=1&token=" + token());
        TestSupport.runActivity();
        // Waits until the activity has copied the server settings into the local table; km_hour=1
        // reads back as speed dimension 3.
        TestSupport.waitFor(() -> new SettingsDBController(app).getSelectedSpeedDimension() == 3);
        assertTrue(new SettingsDBController(app).getSettings().isReminder_training());
        // The armed alarm fires exactly at the stored training time.
        assertEquals(training, alarm().triggerAtTime);

        // The second pass turns the reminder off and picks metres per second, which reads back as
        // dimension 1; reopening the activity must then cancel the alarm.
        TestSupport.post("set_settings", "networks=1&reminder_training=0&audio_tips=0&meter_sec=1&meter_min=0&km_hour=0&token=" + token());
        TestSupport.runActivity();
        TestSupport.waitFor(() -> new SettingsDBController(app).getSelectedSpeedDimension() == 1);
        assertFalse(new SettingsDBController(app).getSettings().isReminder_training());
        assertNull(alarm());
    }

    @Test
    public void backLeavesSubScreensFirstAndTheAppOnlyOnASecondPress() throws Exception {
        // back-b and back-c sign up before back-a. tokens[1] is read right after back-c signs up,
        // and back-b's token comes from a new login, which relies on token() giving the session of
        // the user who signed up last.
        int[] friends = {user("back-b"), user("back-c")};
        String[] tokens = {TestSupport.post("login", "email=back-b@example.com&password=secret7").getString("token"), token()};
        int me = user("back-a");
        // back-a sends each a friend request with its own token and each accepts (answer=1) with
        // theirs, so back-a ends with two friends.
        for (int i = 0; i < 2; i++) {
            TestSupport.post("send_friend_request", "user_id=" + friends[i] + "&token=" + token());
            TestSupport.post("send_friend_request_answer", "answer=1&user_id=" + me + "&token=" + tokens[i]);
        }
        RunActivity run = TestSupport.runActivity();
        // Tab 4 is Calories; opening a food category puts a child fragment into
        // calories_container.
        tab(run, 4);
        RecyclerView categories = run.caloriesFragment.getView().findViewById(R.id.food_categories_recyclerView);
        TestSupport.waitFor(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).findViewById(R.id.category_cv).performClick();
        ShadowLooper.idleMainLooper();
        // The first back press only returns to the category list, and no exit toast appears.
        run.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(run.caloriesFragment.getChildFragmentManager().findFragmentById(R.id.calories_container) instanceof FoodCategoriesFragment);
        assertNull(ShadowToast.getLatestToast());

        run.drawerFragment.getView().findViewById(R.id.navig_friends).performClick();
        ShadowLooper.idleMainLooper();
        View page = shown(run).getView();
        // friends_lay shows the friend list, which loads from the server, hence the wait for both
        // entries.
        page.findViewById(R.id.friends_lay).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = page.findViewById(R.id.my_friends_recyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        TextView search = page.findViewById(R.id.search_user_tv);
        // Searching for back-c's id with the keyboard's search action narrows the list to one
        // entry.
        search.setText(String.valueOf(friends[1]));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getItemCount());
        // Back clears the search first: the full list of two returns, the field is emptied and
        // still no exit toast appears.
        run.onBackPressed();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("", search.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        // With no sub-screen left, the first press only shows the back_press toast.
        run.onBackPressed();
        assertEquals(run.getString(R.string.back_press), ShadowToast.getTextOfLatestToast());
        // 1100 ms pass before the next press, so that press is treated as a new first press and
        // starts nothing.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        run.onBackPressed();
        assertNull(shadowOf(run).getNextStartedActivity());
        // A press straight after is the second in quick succession, and the app is left by
        // starting the home screen intent.
        run.onBackPressed();
        assertTrue(shadowOf(run).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void offlineShowsTheInternetDialogAndGpsOffTheGpsDialogOnTheRunPage() {
        TestSupport.signUp("checks@example.com", "secret7");
        // The Play services dialog (the stand-in always finds Play services, so it is asked for here) closed with back.
        new ServiceReceiver(TestSupport.runActivity()).receiveGooglePlayServices();
        // Back dismisses the Play services dialog before the connectivity checks begin.
        dialog().onBackPressed();
        assertFalse(dialog().isShowing());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the GPS part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, opening the activity shows the services_internet dialog, which
        // its negative button closes.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestSupport.runActivity();
        assertEquals(app.getString(R.string.services_internet), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog().isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Network restored and GPS provider off, so the next start shows the GPS dialog instead.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TestSupport.runActivity();
        assertEquals(app.getString(R.string.services_gps_not_work), dialog().getContentView().getText().toString());
    }
}
