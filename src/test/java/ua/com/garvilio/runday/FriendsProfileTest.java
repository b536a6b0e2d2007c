/*
 * Robolectric tests of the friends page and the profile screen of RunActivity, set up through
 * TestSupport.api calls to the backend. Other accounts come from user, which signs up, fills a
 * profile and saves one run; the tests rely on ids being given in creation order, so after the
 * account under test (id 1), user("user2") is id 2 and so on. Friend requests and answers are made
 * on the backend before RunActivity starts; then the all-users, requests and my-friends tabs are
 * driven through the drawer, searches and row buttons. The profile tests cover the form's input
 * rules, saving, camera and gallery photos, and failures.
 */
package ua.com.garvilio.runday;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.com.garvilio.runday.TestSupport.api;
import static ua.com.garvilio.runday.TestSupport.row;

@RunWith(RobolectricTestRunner.class)
public class FriendsProfileTest extends TestSupport {

    /** Another user with a profile and one 5.2 km run in Kyiv; returns the token. */
    static String user(String name) throws Exception {
        // Every account shares one password, so a later login needs only the name to rebuild the
        // email.
        String email = name + "@example.com";
        api("signup", "email", email, "password", "secret7", "password_confirmation", "secret7");
        // The token from login is what the following calls, and the caller, act with.
        String token = api("login", "email", email, "password", "secret7").getString("token");
        api("save_profile", "token", token, "firstname", name, "age", "30", "height", "180", "weight", "75");
        // This single run is what other tests see as the best run, the friend chart's first bar
        // and its first day.
        api("save_track", "token", token, "create_at", "2024-03-07 10:00:00", "distance", "5200", "duration", "1800",
                "averagespeed", "2.9", "weather", "Clear", "city", "Kyiv", "country", "Ukraine");
        return token;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Searches the friends page's tab for a user id. */
    static void search(RunActivity run, String id) {
        EditText search = run.findViewById(R.id.search_user_tv);
        search.setText(id);
        // The search key action runs the tab's search; where results come from the backend,
        // callers wait for the list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens the friends page from the drawer and returns the list of the tab shown. */
    static RecyclerView friends(RunActivity run, int tab, int list) {
        // The list is looked up after the click because it belongs to the page that the click
        // shows.
        TestSupport.drawer(run, tab);
        return run.findViewById(list);
    }

    /** Waits for the drawer's count of requests, opens the friends page and checks its count; returns both badges. */
    static TextView[] badges(RunActivity run, int requests) {
        TextView drawer = run.findViewById(R.id.navig_friends_count);
        // The drawer badge counts incoming requests and fills in after a backend call, so it is
        // waited for; the page badge must then show the same number with a plus sign.
        TestSupport.waitFor(() -> drawer.getText().toString().equals(String.valueOf(requests)));
        friends(run, R.id.navig_friends, R.id.all_users_recyclerView);
        TextView page = run.findViewById(R.id.count_requests_tv);
        assertEquals("+" + requests, page.getText().toString());
        return new TextView[]{drawer, page};
    }

    static int count(RecyclerView list) {
        // -1 marks a list with no adapter yet, so a wait for a row count cannot pass before the
        // list is set up.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void allUsersPageInAndThePlusSendsARequest() throws Exception {
        TestSupport.signUp("me@example.com", "secret7");
        // Eleven other users, ids 2 to 12, one more than a page.
        for (int i = 2; i <= 12; i++) user("user" + i);
        RunActivity run = TestSupport.runActivity();
        RecyclerView list = friends(run, R.id.navig_friends, R.id.all_users_recyclerView);
        // The first page holds 10 users.
        TestSupport.waitFor(() -> count(list) == 10);
        assertEquals("user2", text(row(list, 0), R.id.all_friend_card_name));
        assertEquals("Kyiv, Ukraine", text(row(list, 0), R.id.all_friend_card_city_country));
        // Fetching row 9, the last of the first page, makes the list load the next page with the
        // eleventh user.
        row(list, 9);
        TestSupport.waitFor(() -> count(list) == 11);

        ShadowToast.reset();
        // The row leaves the list at once, before the toast confirms the request.
        row(list, 0).findViewById(R.id.plus_rl).performClick();
        assertEquals(10, count(list));
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(run.getString(R.string.request_is_sent), ShadowToast.getTextOfLatestToast());
        RecyclerView requests = friends(run, R.id.request_lay, R.id.requests_friends_recyclerView);
        TestSupport.waitFor(() -> count(requests) == 1);
        assertEquals("user2", text(row(requests, 0), R.id.all_friend_card_name));
        // A sent request is listed without the accept and reject buttons.
        assertEquals(View.GONE, row(requests, 0).findViewById(R.id.accept_pane).getVisibility());
    }

    @Test
    public void acceptAndRejectRemoveTheRowsAndLowerTheBadges() throws Exception {
        TestSupport.signUp("me@example.com", "secret7");
        user("user2");
        // user3 and user4 ask the account under test (id 1), and it asks user2; only the two
        // incoming requests count in the badges.
        api("send_friend_request", "token", user("user3"), "user_id", "1");
        api("send_friend_request", "token", user("user4"), "user_id", "1");
        api("send_friend_request", "token", token(), "user_id", "2");
        RunActivity run = TestSupport.runActivity();
        TextView[] badges = badges(run, 2);
        TextView drawerBadge = badges[0], badge = badges[1];
        RecyclerView requests = friends(run, R.id.request_lay, R.id.requests_friends_recyclerView);
        // Three rows: the two incoming first, then the sent one with its buttons hidden.
        TestSupport.waitFor(() -> count(requests) == 3);
        assertEquals("user3", text(row(requests, 0), R.id.all_friend_card_name));
        assertEquals(View.GONE, row(requests, 2).findViewById(R.id.accept_pane).getVisibility());

        ShadowToast.reset();
        // Accepting removes the row and lowers both badges from 2 to 1.
        row(requests, 0).findViewById(R.id.apply_bt).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(run.getString(R.string.reply_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(requests));
        assertEquals("1", drawerBadge.getText().toString());
        assertEquals("1", badge.getText().toString());
        // Rejecting the other incoming request drops the count to zero, which both badges show as
        // empty text rather than "0".
        row(requests, 0).findViewById(R.id.cancel_bt).performClick();
        TestSupport.waitFor(() -> drawerBadge.getText().toString().isEmpty());
        assertEquals(1, count(requests));
        assertEquals("", badge.getText().toString());

        RecyclerView mine = friends(run, R.id.friends_lay, R.id.my_friends_recyclerView);
        TestSupport.waitFor(() -> count(mine) == 1);
        // Only the accepted user3 became a friend; user4 was rejected.
        assertEquals("user3", text(row(mine, 0), R.id.all_friend_card_name_tv));
    }

    @Test
    public void friendsPagePollsTheRequestCount() throws Exception {
        TestSupport.signUp("me@example.com", "secret7");
        api("send_friend_request", "token", user("user2"), "user_id", "1");
        RunActivity run = TestSupport.runActivity();
        TextView[] badges = badges(run, 1);
        TextView drawerBadge = badges[0], badge = badges[1];

        api("send_friend_request", "token", user("user3"), "user_id", "1");
        // Advancing the main looper's clock by 60 s runs the page's periodic request check; the
        // drawer badge changes once the answer arrives, and a second advance brings the page badge
        // to "+2".
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> drawerBadge.getText().toString().equals("2"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("+2", badge.getText().toString());
    }

    @Test
    public void leavingTheScreenEndsThePolling() throws Exception {
        TestSupport.signUp("me@example.com", "secret7");
        api("send_friend_request", "token", user("user2"), "user_id", "1");
        TestSupport.runActivity();
        // Variables.requestForFriendCount is a static field the polling writes, so it can be
        // checked after the screen is gone.
        TestSupport.waitFor(() -> Variables.requestForFriendCount == 1);
        // Destroying the screen is expected to stop the periodic check.
        TestSupport.runScreen().pause().stop().destroy();

        api("send_friend_request", "token", user("user3"), "user_id", "1");
        // A minute is advanced and half a second slept so any check still running would have
        // finished; the count must stay 1 although a second request now exists.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, Variables.requestForFriendCount);
    }

    @Test
    public void myFriendsShowTheBestRunOpenAProfileAndAreRemoved() throws Exception {
        TestSupport.signUp("me@example.com", "secret7");
        api("send_friend_request", "token", user("user2"), "user_id", "1");
        // user2 asked and the account under test accepted, so they are friends before the screen
        // opens.
        api("send_friend_request_answer", "token", token(), "user_id", "2", "answer", "1");
        RunActivity run = TestSupport.runActivity();
        // The friends page is opened through the drawer first so that its my-friends tab exists to
        // switch to.
        friends(run, R.id.navig_friends, R.id.all_users_recyclerView);
        RecyclerView mine = friends(run, R.id.friends_lay, R.id.my_friends_recyclerView);
        TestSupport.waitFor(() -> count(mine) == 1);
        assertEquals("Best run: 5.2km, in Kyiv", text(row(mine, 0), R.id.all_friend_card_city_country_tv));

        // Clicking the row opens the friend's profile in friends_container and hides the tab bar.
        row(mine, 0).findViewById(R.id.root_layout).performClick();
        ShadowLooper.idleMainLooper();
        TextView name = run.findViewById(R.id.friend_card_name);
        TestSupport.waitFor(() -> name.getText().toString().equals("user2"));
        assertEquals("30", text(run.findViewById(R.id.friends_container), R.id.friend_age_tv));
        BarChart chart = run.findViewById(R.id.chart);
        // Seven bars; the first holds the run's 5200 m.
        assertEquals(7, chart.getData().getDataSets().get(0).getYVals().size());
        assertEquals(5200f, chart.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0);
        assertEquals("07 March", text(run.findViewById(R.id.friends_container), R.id.first_day_text));
        assertEquals(R.drawable.pogoda_03, shadowOf(run.findViewById(R.id.first_day_image).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, run.findViewById(R.id.tabs_lin_lay).getVisibility());

        // Back closes the profile and shows the tabs again.
        run.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, run.findViewById(R.id.tabs_lin_lay).getVisibility());
        RecyclerView again = run.findViewById(R.id.my_friends_recyclerView);
        TestSupport.waitFor(() -> count(again) == 1);
        View minus = row(again, 0).findViewById(R.id.drop_friend_rl);
        // The remove button stays invisible until edit mode is switched on from the menu.
        assertEquals(View.INVISIBLE, minus.getVisibility());
        run.onOptionsItemSelected(run.menu.findItem(R.id.action_edit_friends));
        assertEquals(View.VISIBLE, minus.getVisibility());
        // Removing the friend empties both the list and the backend's friends list.
        minus.performClick();
        TestSupport.waitFor(() -> count(again) == 0);
        assertEquals(0, api("get_friends_list", "token", token(), "number", "0").getJSONArray("profile").length());
    }

    @Test
    public void searchByIdOnEachTab() throws Exception {
        // Here the account under test is made by user, so it is id 1 with a profile and a run, and
        // then logs in within the app.
        user("me");
        api("send_friend_request", "token", user("user2"), "user_id", "1");
        api("send_friend_request", "token", user("user3"), "user_id", "1");
        user("user4");
        TestSupport.logIn("me@example.com", "secret7");
        api("send_friend_request_answer", "token", token(), "user_id", "2", "answer", "1");
        // Resulting state: user2 a friend, user3 an incoming request, user4 a sent request.
        api("send_friend_request", "token", token(), "user_id", "4");
        RunActivity run = TestSupport.runActivity();
        RecyclerView all = friends(run, R.id.navig_friends, R.id.all_users_recyclerView);
        // The all-users tab lists those three others.
        TestSupport.waitFor(() -> count(all) == 3);
        search(run, "4");
        TestSupport.waitFor(() -> count(all) == 1);
        assertEquals("user4", text(row(all, 0), R.id.all_friend_card_name));
        // Back clears the search box and brings the full list back.
        run.onBackPressed();
        TestSupport.waitFor(() -> count(all) == 3);
        assertEquals("", text(run, R.id.search_user_tv));
        // The account's own id 1 and a missing id 99 both end in "user not found".
        for (String id : new String[]{"1", "99"}) {
            ShadowToast.reset();
            search(run, id);
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(run.getString(R.string.user_not_found), ShadowToast.getTextOfLatestToast());
        }

        RecyclerView requests = friends(run, R.id.request_lay, R.id.requests_friends_recyclerView);
        TestSupport.waitFor(() -> count(requests) == 2);
        // On the requests tab the search filters the loaded rows at once, with no wait, and finds
        // user3.
        search(run, "3");
        assertEquals(1, count(requests));
        assertEquals("user3", text(row(requests, 0), R.id.all_friend_card_name));
        run.onBackPressed();
        TestSupport.waitFor(() -> count(requests) == 2);
        ShadowToast.reset();
        // user2 is a friend, not a request, so the requests tab does not find it.
        search(run, "2");
        assertEquals(run.getString(R.string.user_not_found), ShadowToast.getTextOfLatestToast());

        RecyclerView mine = friends(run, R.id.friends_lay, R.id.my_friends_recyclerView);
        TestSupport.waitFor(() -> count(mine) == 1);
        // On the my-friends tab the same id finds user2.
        search(run, "2");
        assertEquals("user2", text(row(mine, 0), R.id.all_friend_card_name_tv));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Name, age, height and weight joined by single spaces, so empty boxes show up as trailing
     * spaces.
     */
    static String form(Activity run) {
        return text(run, R.id.profile_name_edit) + " " + text(run, R.id.profile_age_edit) + " "
                + text(run, R.id.profile_height_edit) + " " + text(run, R.id.profile_weight_edit);
    }

    @Test
    public void profileFormKeepsItsRulesAndSaveStoresAndSendsIt() throws Exception {
        TestSupport.signUp("me@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        TestSupport.drawer(run, R.id.navig_profile);
        // A fresh profile shows "Name" in the name box and the three number boxes empty.
        assertEquals("Name   ", form(run));
        CheckBox man = run.findViewById(R.id.profile_man_checkBox), woman = run.findViewById(R.id.profile_woman_checkBox);
        EditText name = run.findViewById(R.id.profile_name_edit), age = run.findViewById(R.id.profile_age_edit),
                height = run.findViewById(R.id.profile_height_edit), weight = run.findViewById(R.id.profile_weight_edit);
        age.setText("81");
        height.setText("201");
        weight.setText("221");
        // 81, 201 and 221 are each refused, so all three boxes stay empty.
        assertEquals("", age.getText().toString() + height.getText() + weight.getText());
        woman.setChecked(true);
        // The two sex boxes exclude each other: ticking man unticks woman.
        man.setChecked(true);
        assertFalse(woman.isChecked());
        name.setText("");
        ShadowToast.reset();
        // An empty name is refused before anything is sent: an error on the box and no toast.
        run.findViewById(R.id.profile_save_textView).performClick();
        assertEquals(run.getString(R.string.not_correct_enter), name.getError().toString());
        assertNull(ShadowToast.getLatestToast());

        name.setText("Ann");
        age.setText("31");
        height.setText("170");
        weight.setText("60");
        run.findViewById(R.id.profile_save_textView).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(run.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());
        JSONObject saved = api("login", "email", "me@example.com", "password", "secret7").getJSONObject("profile");
        assertEquals("Ann male 31 170 60", saved.getString("firstname") + " " + saved.getString("sex") + " "
                + saved.getInt("age") + " " + saved.getInt("height") + " " + saved.getInt("weight"));
        // Even without a chosen photo, the saved profile gets a photo path under /uploads/.
        assertTrue(saved.getString("foto").startsWith("/uploads/"));
        // Leaving for targets and coming back reloads the form from what was stored.
        run.findViewById(R.id.navig_targets).performClick();
        TestSupport.drawer(run, R.id.navig_profile);
        assertEquals("Ann 31 170 60", form(run));
        assertTrue(((CheckBox) run.findViewById(R.id.profile_man_checkBox)).isChecked());

        ConnectivityManager cm = (ConnectivityManager) run.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, Save shows the internet dialog; the negative button closes it.
        shadowOf(cm).setActiveNetworkInfo(null);
        run.findViewById(R.id.profile_save_textView).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(run.getString(R.string.services_internet), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
    }

    @Test
    public void photoFromTheCameraIsStoredShownRoundAndUploaded() throws Exception {
        String token = user("me");
        // The profile is saved again with sex female before the app logs in, so the form should
        // tick woman.
        api("save_profile", "token", token, "firstname", "me", "sex", "female", "age", "30", "height", "180", "weight", "75");
        TestSupport.logIn("me@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        TestSupport.drawer(run, R.id.navig_profile);
        // The id line shows the account's id 1.
        assertEquals("id = 1 ", text(run, R.id.id_grey_tv));
        assertEquals("me 30 180 75", form(run));
        assertTrue(((CheckBox) run.findViewById(R.id.profile_woman_checkBox)).isChecked());
        // The permission is granted beforehand so that the camera button can go on to start the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        run.findViewById(R.id.download_photo_button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.gallery_bt));
        dialog.findViewById(R.id.camera_bt).performClick();
        Intent camera = shadowOf(run).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The result carries a 120 × 90 bitmap in the "data" extra, the extra ACTION_IMAGE_CAPTURE
        // returns when no output file is given.
        shadowOf(run).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
        User stored = new ProfileDB(run).getProfileFromDB();
        // The picture is written to a non-empty file whose path is both in the profile table and
        // in Variables.path_to_photo.
        assertTrue(new File(stored.getPhoto_stor()).length() > 0);
        assertEquals(stored.getPhoto_stor(), Variables.path_to_photo);
        // The profile row also holds user id 1 and the city Kyiv.
        assertEquals("1 Kyiv", stored.getUser_id() + " " + stored.getCity());
        Bitmap shown = ((BitmapDrawable) ((ImageView) run.findViewById(R.id.profile_photo_imageView)).getDrawable()).getBitmap();
        // Although the camera picture is 120 × 90, the one shown is square.
        assertEquals(shown.getWidth(), shown.getHeight());
        ShadowToast.reset();
        run.findViewById(R.id.profile_save_textView).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        String foto = api("login", "email", "me@example.com", "password", "secret7").getJSONObject("profile").getString("foto");
        // The uploaded file's name starts with the user id 1.
        assertTrue(foto.startsWith("/uploads/1-"));

        // The photo dialog is up when the app is restored (as after a rotation): the restored dialog still works.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        run.findViewById(R.id.download_photo_button).performClick();
        ShadowLooper.idleMainLooper();
        // Saving state with the photo dialog open and building a new RunActivity from that bundle
        // reproduces a recreation; the dialog fragment is found again by its tag and its gallery
        // button must still start ACTION_PICK.
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(run, state);
        RunActivity restored = Robolectric.buildActivity(RunActivity.class).setup(state).get();
        ((DialogFragment) restored.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).getDialog()
                .findViewById(R.id.gallery_bt).performClick();
        Intent gallery = shadowOf(restored).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A picked picture whose provider gives no file path leaves the stored photo as it was.
        long size = new File(stored.getPhoto_stor()).length();
        // The fake cursor answers any column with a null string, so the picked picture has no file
        // path.
        shadowOf(restored.getContentResolver()).setCursor(new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return null; }
            public void close() { }
        });
        // The picked item comes back only as a content URI, so its path has to come from the
        // resolver's cursor.
        shadowOf(restored).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/1")));
        // The stored file keeps its size and the profile keeps the same path.
        assertEquals(size, new File(stored.getPhoto_stor()).length());
        assertEquals(stored.getPhoto_stor(), new ProfileDB(restored).getPathToLocalIconFile());
    }

    @Test
    public void anIncomingRequestBoundToARowThatShowedASentOneHasItsButtons() throws Exception {
        TestSupport.signUp("me@example.com", "secret7");
        user("user2");
        api("send_friend_request", "token", user("user3"), "user_id", "1");
        api("send_friend_request", "token", token(), "user_id", "2");
        RunActivity run = TestSupport.runActivity();
        friends(run, R.id.navig_friends, R.id.all_users_recyclerView);
        RecyclerView requests = friends(run, R.id.request_lay, R.id.requests_friends_recyclerView);
        // Two request rows: user3's incoming one at 0 and the sent one to user2 at 1.
        TestSupport.waitFor(() -> count(requests) == 2);
        RecyclerView.ViewHolder sent = requests.getChildViewHolder(row(requests, 1));
        assertEquals(View.GONE, sent.itemView.findViewById(R.id.accept_pane).getVisibility());
        // Binding the sent row's holder to position 0 reproduces recycling: the accept buttons
        // must show and the sent marker's background be cleared.
        requests.getAdapter().bindViewHolder(sent, 0);
        assertEquals(View.VISIBLE, sent.itemView.findViewById(R.id.accept_pane).getVisibility());
        assertNull(sent.itemView.findViewById(R.id.sent_pointer).getBackground());
    }

    /** Binds the last row twice before the next page comes, as scrolling to it and back does; the count after. */
    static int lastRowTwice(RecyclerView list) throws InterruptedException {
        int rows = count(list);
        // One holder is bound to the last position twice; if each bind asked for the next page,
        // the list would grow by two pages.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, 0));
        list.getAdapter().bindViewHolder(holder, rows - 1);
        list.getAdapter().bindViewHolder(holder, rows - 1);
        // After the first growth, half a second and an idle give a second page time to arrive, so
        // the returned count shows whether one or two pages were added.
        TestSupport.waitFor(() -> count(list) > rows);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        return count(list);
    }

    @Test
    public void eachListAsksForItsNextPageOnce() throws Exception {
        TestSupport.signUp("me@example.com", "secret7");
        // friend2 to friend12 (ids 2 to 12) become friends and asker13 to asker23 send requests:
        // 22 other users, 11 friends, 11 requests.
        for (int i = 2; i <= 12; i++) {
            api("send_friend_request", "token", user("friend" + i), "user_id", "1");
            api("send_friend_request_answer", "token", token(), "user_id", String.valueOf(i), "answer", "1");
        }
        for (int i = 13; i <= 23; i++) api("send_friend_request", "token", user("asker" + i), "user_id", "1");
        RunActivity run = TestSupport.runActivity();
        RecyclerView all = friends(run, R.id.navig_friends, R.id.all_users_recyclerView);
        TestSupport.waitFor(() -> count(all) == 10);
        // All users grows from 10 to 20, one page of 10; requests and friends each grow from 10 to
        // 11.
        assertEquals(20, lastRowTwice(all));
        RecyclerView requests = friends(run, R.id.request_lay, R.id.requests_friends_recyclerView);
        TestSupport.waitFor(() -> count(requests) == 10);
        assertEquals(11, lastRowTwice(requests));
        RecyclerView mine = friends(run, R.id.friends_lay, R.id.my_friends_recyclerView);
        TestSupport.waitFor(() -> count(mine) == 10);
        assertEquals(11, lastRowTwice(mine));
    }

    @Test
    public void profileWithoutAPhotoIsSavedAndAFailedSaveSaysSo() throws Exception {
        // The account is created on the backend with no profile, so the form starts without a
        // photo.
        api("signup", "email", "me@example.com", "password", "secret7", "password_confirmation", "secret7");
        TestSupport.logIn("me@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        TestSupport.drawer(run, R.id.navig_profile);
        ((EditText) run.findViewById(R.id.profile_name_edit)).setText("Ann");
        run.findViewById(R.id.profile_save_textView).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(run.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", api("login", "email", "me@example.com", "password", "secret7").getJSONObject("profile").getString("firstname"));

        // stopTheServer, inherited from TestSupport, makes the next save fail, which the app
        // reports with the not-saved toast.
        stopTheServer();
        ShadowToast.reset();
        run.findViewById(R.id.profile_save_textView).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(run.getString(R.string.profile_not_save), ShadowToast.getTextOfLatestToast());
    }
}
