/*
 * Robolectric tests that drive the signed-in app through its goals list, settings page, timetable
 * calendar, training alarm screen and share page, checking local databases, the server's stored
 * settings, scheduled alarms, toasts and started activities. Each test first signs up through
 * TestSupport and seeds any goal or training date before the run screen starts, so the screen
 * loads that data on creation. Navigation goes through the drawer or the run screen's pager, and
 * confirmations go through the shared yes/no MaterialDialog. State outside the activity, such as
 * the static flags in Variables, the VK token and the shadow network, is changed directly and
 * reset where later steps depend on it.
 */
package ua.com.garvilio.runday;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookActivity;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.dialogs.VKShareDialog;

import hirondelle.date4j.DateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.fragm_collection.FragmentCollection;
import ua.com.garvilio.runday.classes.run.fragments.map.voice.AudioTips;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.targets.dao.TargetDB;
import ua.com.garvilio.runday.classes.run.fragments.timetable.TimeTableFragment;
import ua.com.garvilio.runday.classes.run.fragments.timetable.dao.TimeTableDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoalsSettingsTest extends TestSupport {
    /**
     * Application context used for system services and for the database helpers the tests seed and
     * read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Runs before every test, so each one starts with the INTERNET permission granted on the
        // shadow application.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * Reads the resource id the view's background drawable was created from, so goal images can be
     * compared against drawable ids.
     */
    private static int background(View row, int id) {
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * The latest shown dialog, cast to MaterialDialog; the cast throws if the latest dialog is of
     * another type.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Confirms a settings action in the app's yes/no dialog. */
    private static void confirm(RunActivity run, int button) {
        run.findViewById(button).performClick();
        // Only the positive action carries out the setting; the dialog is taken fresh after the
        // click that opened it.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the work posted by the confirmed action, such as its toast, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // Returns null when no alarm is scheduled, which the tests use as "no reminder armed".
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void goalsShowReachedOnesStartOpenOnesAndResetReopensThem() {
        TestSupport.signUp("goals@example.com", "secret7");
        // Marks the 4000 goal as reached before the run screen is created, so the list is built
        // with it already reached.
        new TargetDB(app).setNewRelisedTarget(4000);
        RunActivity run = TestSupport.runActivity();
        TestSupport.drawer(run, R.id.navig_targets);
        RecyclerView goals = run.findViewById(R.id.target_recyclerView);
        // All nine goals are listed; row 1 is the reached 4000 goal and row 2 the first open one,
        // showing 6000.
        assertEquals(9, goals.getAdapter().getItemCount());
        View reached = TestSupport.row(goals, 1), open = TestSupport.row(goals, 2);
        assertEquals(View.INVISIBLE, reached.findViewById(R.id.target_start_tv).getVisibility());
        assertEquals(R.drawable.celi_yes_02, background(reached, R.id.target_image));
        assertEquals(R.drawable.celi_no_03, background(open, R.id.target_image));
        assertEquals("6000", ((TextView) open.findViewById(R.id.target_distance_tv)).getText().toString());
        // Scrolled down and back up, the reached goal's row is one an open goal used: it still starts nothing.
        goals.scrollBy(0, 2000);
        // Lets the list lay out and rebind rows after the scroll, so row 1 is bound again from a
        // recycled view.
        ShadowLooper.idleMainLooper();
        goals.scrollBy(0, -2000);
        TestSupport.row(goals, 1).findViewById(R.id.target_start_linear_lay_bt).performClick();
        // A reached goal's start button sets no goal and leaves the pager on the last tab.
        assertFalse(Variables.for_goal);
        assertEquals(FragmentCollection.LAST_TAB_INDEX, run.pager.getCurrentItem());
        // Rows are fetched again because the views found before the scroll may since have been
        // rebound.
        open = TestSupport.row(goals, 2);

        open.findViewById(R.id.target_start_linear_lay_bt).performClick();
        assertTrue(Variables.for_goal);
        assertEquals(6000, Variables.distance_for_goal);
        // Starting the open goal stores its 6000 distance and moves the pager to tab 0.
        assertEquals(0, run.pager.getCurrentItem());
        // The flag is static, so it is cleared here to keep it from leaking into later steps and
        // tests.
        Variables.for_goal = false;

        TestSupport.drawer(run, R.id.navig_sittings);
        // Resetting goals goes through the yes/no dialog; the toast confirms the goals were
        // cleared.
        confirm(run, R.id.settings_reset_targets_bt);
        assertEquals(run.getString(R.string.settings_targets_void), ShadowToast.getTextOfLatestToast());
        TestSupport.drawer(run, R.id.navig_targets);
        // The list is looked up again after navigating, rather than reusing the earlier reference.
        goals = run.findViewById(R.id.target_recyclerView);
        // After the reset, the once reached goal shows its start text again.
        assertEquals(View.VISIBLE, TestSupport.row(goals, 1).findViewById(R.id.target_start_tv).getVisibility());
    }

    @Test
    public void settingsAreStoredSentToTheServerAndUsedByOtherPages() throws Exception {
        TestSupport.signUp("settings@example.com", "secret7");
        // A training one hour ahead, 3600000 ms, so the reminder has a future time to arm.
        long training = System.currentTimeMillis() + 3600000;
        new TimeTableDB(app).saveDate(training);
        RunActivity run = TestSupport.runActivity();
        // Waits until the stored settings report networks on, so the settings page shows loaded
        // values rather than blanks.
        TestSupport.waitFor(() -> new SettingsDBController(app).getSettings().isNetworks());
        TestSupport.drawer(run, R.id.navig_sittings);
        Switch networks = run.findViewById(R.id.settings_network_switch), audio = run.findViewById(R.id.settings_audio_tips_switch),
                reminder = run.findViewById(R.id.settings_reminder_training_switch);
        // Defaults after sign-up: networks and audio tips on, reminder off, speed in metres per
        // second.
        assertTrue(networks.isChecked() && audio.isChecked() && !reminder.isChecked());
        assertTrue(((RadioButton) run.findViewById(R.id.meter_sec)).isChecked());

        run.findViewById(R.id.km_hour).performClick();
        // Each change is checked on the server, waiting until its stored value flips.
        TestSupport.waitFor(() -> setting("km_hour") == 1);
        networks.performClick();
        TestSupport.waitFor(() -> setting("networks") == 0);
        audio.performClick();
        TestSupport.waitFor(() -> setting("audio_tips") == 0);
        // Turning audio tips off also clears the static flag the voice code reads.
        assertFalse(AudioTips.is_AudioTips);
        reminder.performClick();
        // Turning the reminder on arms an alarm at exactly the saved training time.
        assertEquals(training, alarm().triggerAtTime);
        TestSupport.waitFor(() -> setting("training_reminder") == 1);
        reminder.performClick();
        // Turning it off again cancels the alarm; the wait ends once none is scheduled.
        TestSupport.waitFor(() -> alarm() == null);
        assertEquals(0, setting("training_reminder"));
        // The local settings database also holds networks off, not just the server.
        assertFalse(new SettingsDBController(app).getSettings().isNetworks());
        Variables.for_goal = true;
        // With networks off, the prize sharing popup shown for a goal run has its VK icon
        // disabled.
        run.fragmentCollection.getMapFragment().showPrizeSharingPopup();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.prize_vk_iv).isEnabled());
    }

    /** A setting as the server keeps it. */
    private int setting(String name) {
        // Calls set_settings with only the token and reads the settings object from the reply,
        // which the tests treat as the values stored on the server.
        try {
            return TestSupport.api("set_settings", "token", token()).getJSONObject("settings").getInt(name);
        } catch (Exception e) {
            // Any failure, including inside a waitFor condition, becomes an assertion error, so
            // the test fails instead of the check silently returning.
            throw new AssertionError(e);
        }
    }

    @Test
    public void clearScheduleEmptiesItAndAnOfflinePasswordChangeAsksForTheInternet() {
        TestSupport.signUp("schedule@example.com", "secret7");
        new TimeTableDB(app).saveDate(System.currentTimeMillis() + 3600000);
        RunActivity run = TestSupport.runActivity();
        TestSupport.drawer(run, R.id.navig_sittings);
        // Clearing the schedule is confirmed through the dialog and removes every saved training
        // date.
        confirm(run, R.id.settings_clear_schedule_bt);
        assertEquals(run.getString(R.string.settings_schedule_clear), ShadowToast.getTextOfLatestToast());
        assertTrue(new TimeTableDB(app).getAllDates().isEmpty());

        // A null active network makes the device look offline for the password change that
        // follows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        confirm(run, R.id.settings_change_password_bt);
        View popup = dialog().getCustomView();
        ((EditText) popup.findViewById(R.id.change_pass_old_ed)).setText("secret7");
        ((EditText) popup.findViewById(R.id.change_pass_new_ed)).setText("secret8");
        ((EditText) popup.findViewById(R.id.change_pass_confirm_ed)).setText("secret8");
        popup.findViewById(R.id.change_pass_send_tv).performClick();
        // Sending the new password offline shows the dialog asking for the internet instead of
        // changing it.
        assertEquals(run.getString(R.string.services_internet), dialog().getContentView().getText().toString());
        // A dialog needs the activity's window: one built on the application context fails on a device.
        assertEquals(run, dialog().getBuilder().getContext());
        // Closes the dialog through its negative action.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
    }

    /** Training times from now on are reminded: the server's settings say so at the next start. */
    private void reminderOn() throws Exception {
        // Writes every setting to the server with the training reminder on, before the run screen
        // starts, so the screen finds the reminder on when it loads.
        TestSupport.api("set_settings", "token", token(), "networks", "1", "reminder_training", "1", "audio_tips", "1",
                "meter_sec", "1", "meter_min", "0", "km_hour", "0");
    }

    @Test
    public void calendarMarksTrainingDaysAndTheDialogStoresATimeAndArmsTheReminder() throws Exception {
        TestSupport.signUp("calendar@example.com", "secret7");
        // Two days ahead at hour 10, minutes unchanged: if today is the 14th, the saved training
        // is on the 16th.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        day.set(Calendar.HOUR_OF_DAY, 10);
        new TimeTableDB(app).saveDate(day.getTimeInMillis());
        reminderOn();
        RunActivity run = TestSupport.runActivity();
        // With the reminder on, starting the run screen arms an alarm for the saved training.
        TestSupport.waitFor(() -> alarm() != null);
        // Tab 3 holds the timetable fragment and its Caldroid calendar.
        run.pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        CaldroidFragment calendar = ((TimeTableFragment) run.fragmentCollection.getFragments().get(3)).caldroidFragment;
        // The training day is marked with a background in the calendar.
        assertTrue(calendar.getBackgroundForDateTimeMap().containsKey(CalendarHelper.convertDateToDateTime(day.getTime())));

        // The date pager's current page index is taken modulo 4 to pick the month grid that is on
        // screen.
        GridView month = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % 4).getGridView();
        List<DateTime> cells = ((CaldroidGridAdapter) month.getAdapter()).getDatetimeList();
        DateTime today = CalendarHelper.convertDateToDateTime(new Date());
        // Clicking yesterday opens no time picker, so no fragment is found under the dialog tag.
        month.performItemClick(null, cells.indexOf(today.minusDays(1)), 0);
        ShadowLooper.idleMainLooper();
        assertNull(run.getSupportFragmentManager().findFragmentByTag("Dialog Fragment"));
        // Clicking tomorrow opens the time picker under that tag.
        month.performItemClick(null, cells.indexOf(today.plusDays(1)), 0);
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) run.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).getDialog();
        // Picks 09:30 and confirms it.
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Expected saved time: one day before the seeded day at 09:30:00.000; with the 16th
        // seeded, that is the 15th at 09:30, tomorrow.
        Calendar chosen = Calendar.getInstance();
        chosen.setTime(day.getTime());
        chosen.add(Calendar.DAY_OF_MONTH, -1);
        chosen.set(Calendar.HOUR_OF_DAY, 9);
        chosen.set(Calendar.MINUTE, 30);
        chosen.set(Calendar.SECOND, 0);
        chosen.set(Calendar.MILLISECOND, 0);
        // The chosen time is stored to the second, with seconds and milliseconds zero.
        assertTrue(new TimeTableDB(app).getAllDates().contains(chosen.getTimeInMillis()));
        assertTrue(calendar.getBackgroundForDateTimeMap().containsKey(today.plusDays(1)));
        // The next alarm is now the new 09:30 training, not the 10:00 one two days out.
        assertEquals(chosen.getTimeInMillis(), alarm().triggerAtTime);
    }

    @Test
    public void reminderOpensTheAlarmScreenWhoseRunButtonLeadsOnAndItRearmsOnClose() throws Exception {
        TestSupport.signUp("alarm@example.com", "secret7");
        long training = System.currentTimeMillis() + 3600000;
        new TimeTableDB(app).saveDate(training);
        reminderOn();
        RunActivity run = TestSupport.runActivity();
        TestSupport.waitFor(() -> alarm() != null);
        // The reminder's intent is taken and its alarm cancelled, so any alarm found later was
        // armed again by the alarm screen.
        PendingIntent reminder = alarm().operation;
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(reminder);
        // Sending the intent stands in for the alarm firing and starts the alarm screen.
        reminder.send();
        ShadowLooper.idleMainLooper();
        Intent alarmScreen = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarmScreen.getComponent().getClassName());

        // Gives every data source a 3000 ms media info, so the shadow player can prepare and play
        // the tone.
        ShadowMediaPlayer.setMediaInfoProvider(tone -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class, alarmScreen).setup();
        AlarmActivity alarm = controller.get();
        Calendar now = Calendar.getInstance();
        // The alarm screen shows the current time as HH:mm and a date containing the year.
        assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                ((TextView) alarm.findViewById(R.id.alarm_time_text)).getText().toString());
        assertTrue(((TextView) alarm.findViewById(R.id.alarm_date_text)).getText().toString().contains(" " + now.get(Calendar.YEAR)));
        assertTrue(alarm.mediaPlayer.isPlaying());
        alarm.findViewById(R.id.alarm_run_button).performClick();
        assertTrue(TestSupport.started(alarm, RunActivity.class));
        // Pressing run starts the run screen without arming any alarm yet.
        assertNull(alarm());
        controller.pause().stop().destroy();
        // Closing the alarm screen arms the reminder again for the saved training.
        assertEquals(training, alarm().triggerAtTime);

        // Clearing shared preferences signs the user out, so the same alarm intent now leads the
        // run button to the welcome screen.
        new SharedPreferenceSet(app).clearSharedPreferenceData();
        AlarmActivity signedOut = Robolectric.buildActivity(AlarmActivity.class, alarmScreen).setup().get();
        signedOut.findViewById(R.id.alarm_run_button).performClick();
        assertTrue(TestSupport.started(signedOut, WelcomeActivity.class));
    }

    @Test
    public void shareTheAppToVkGooglePlusAndFacebookOrAskForTheInternet() {
        TestSupport.signUp("share@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        TestSupport.drawer(run, R.id.navig_share);
        // Without a VK token, sharing first starts the VK login activity.
        run.findViewById(R.id.vk_send_rl).performClick();
        assertTrue(TestSupport.started(run, VKServiceActivity.class));
        Map<String, String> vkLogin = new HashMap<>();
        vkLogin.put(VKAccessToken.ACCESS_TOKEN, "vk-token");
        vkLogin.put(VKAccessToken.USER_ID, "7");
        // Saving a token marks VK as logged in, so the next click opens the share dialog instead.
        VKAccessToken.tokenFromParameters(vkLogin).save();
        run.findViewById(R.id.vk_send_rl).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(run.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG") instanceof VKShareDialog);
        // Logging out keeps the saved VK token from affecting later steps and tests.
        VKSdk.logout();

        run.findViewById(R.id.gp_send_rl).performClick();
        ShadowActivity.IntentForResult plus = shadowOf(run).getNextStartedActivityForResult();
        // Google Plus sharing starts for a result with request code 7 and shares text holding the
        // app's store link.
        assertEquals(7, plus.requestCode);
        String shared = plus.intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains(run.getString(R.string.my_choice_runday))
                && shared.contains("https://play.google.com/store/apps/details?id=ua.com.garvilio.runday"));
        run.findViewById(R.id.fb_send_rl).performClick();
        Intent facebook = shadowOf(run).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // The Facebook share passes the same store link in the platform method's params bundle.
        assertEquals("https://play.google.com/store/apps/details?id=ua.com.garvilio.runday", facebook
                .getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
        TestSupport.started(run, Object.class);

        // Offline, the VK button shows the internet dialog and starts no activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        run.findViewById(R.id.vk_send_rl).performClick();
        assertEquals(run.getString(R.string.services_internet), dialog().getContentView().getText().toString());
        assertNull(shadowOf(run).getNextStartedActivity());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
    }

    @Test
    public void calendarBuiltLateSurvivesLeavingAndKeepsItsMonthAndThemeOnRotation() {
        TestSupport.signUp("month@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        TimeTableFragment timetable = (TimeTableFragment) run.fragmentCollection.getFragments().get(3);
        // The flag is set before tab 3 is shown; the test then checks the calendar fragment is
        // still added after the screen is stopped and restarted.
        timetable.isFromOpenKeyboardProfile = true;
        run.pager.setCurrentItem(3);
        TestSupport.runScreen().pause().stop();
        // Idles one second while the screen is stopped, so delayed work posted when the tab was
        // shown runs before the restart.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.runScreen().restart().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(timetable.caldroidFragment.isAdded());

        timetable.caldroidFragment.nextMonth();
        int month = timetable.caldroidFragment.getMonth();
        // Recreation stands in for rotation; the old fragment reference belongs to the destroyed
        // activity.
        run = TestSupport.runScreen().recreate().get();
        ShadowLooper.idleMainLooper();
        // The pager's fragment is found again by its "android:switcher:" tag for page 3.
        timetable = (TimeTableFragment) run.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3");
        // The month moved to before recreation is kept, and the calendar uses the dark Caldroid
        // theme.
        assertEquals(month, timetable.caldroidFragment.getMonth());
        assertEquals(R.style.CaldroidDefaultDark, timetable.caldroidFragment.getThemeResource());
    }
}
