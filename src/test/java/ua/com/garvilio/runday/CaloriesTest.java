/*
 * Robolectric tests of the calories page, the fifth pager page of RunActivity: food and activity
 * categories, their rows with seek bars, the Result tab's pie chart, the calorie-profile popup and
 * saving the day to the backend. Small helpers drive the UI as a user would: list waits for a
 * RecyclerView to hold a given number of rows, slide moves a seek bar and releases it, search
 * submits a query, and result opens the Result tab and returns the newest dialog. Most tests first
 * need a calorie profile, entered through the popup by withProfile. Later steps rely on earlier
 * choices staying in the activity's models.
 */
package ua.com.garvilio.runday;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaloriesTest extends TestSupport {

    /**
     * Application context, used to read expected strings and to open the app's databases directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The list once the server's rows are shown. */
    private static RecyclerView list(RunActivity run, int id, int rows) {
        // Runs pending main-thread work first so that a page just switched to has attached its
        // list.
        ShadowLooper.idleMainLooper();
        RecyclerView list = run.findViewById(id);
        // Waits until the adapter exists, holds exactly rows items and has at least one row laid
        // out, since callers read rows through getChildAt right after.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Moves a row's seek bar as the user's thumb would, and lets it go. */
    private static void slide(View row, int steps) {
        SeekBar bar = row.findViewById(R.id.seekBar);
        bar.setProgress(steps);
        // setProgress alone only reports onProgressChanged with fromUser false and never
        // onStopTrackingTouch, so the release the app reacts to is delivered by calling the
        // listener directly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static void search(RunActivity run, int id, String query) {
        EditText box = run.findViewById(id);
        box.setText(query);
        // IME_ACTION_SEARCH fires the box's editor action listener as the keyboard's search key
        // would; the idle then runs any main-thread work it queued.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    /** Opens a sub-tab of the calories page, a category card in it, and slides one row. */
    private static void choose(RunActivity run, int tab, int categories, int card, int rows, int row, int steps) {
        run.findViewById(tab).performClick();
        // Food has 5 categories and activities 4; the rows list is looked up after the card click
        // because on the activities tab the same RecyclerView shows both categories and their
        // rows.
        TestSupport.row(list(run, categories, tab == R.id.calories_food_lay ? 5 : 4), card).findViewById(R.id.category_cv).performClick();
        slide(TestSupport.row(list(run, rows, 4), row), steps);
    }

    /** Opens the Result tab; with an empty calorie profile the popup comes up. */
    private static MaterialDialog result(RunActivity run) {
        run.findViewById(R.id.calories_result_lay).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the latest dialog whatever it is: if no popup opens this is an earlier dialog,
        // which lets a test tell that no new one came up.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void enter(MaterialDialog popup, String age, String height, String weight, boolean man) {
        View form = popup.getCustomView();
        ((EditText) form.findViewById(R.id.profile_age_edit)).setText(age);
        ((EditText) form.findViewById(R.id.profile_height_edit)).setText(height);
        ((EditText) form.findViewById(R.id.profile_weight_edit)).setText(weight);
        ((CheckBox) form.findViewById(R.id.profile_man_checkBox)).setChecked(man);
        // The positive button is what checks and stores the entries; on bad entries the popup
        // stays open with errors set.
        popup.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Signs up, opens the calories page and gives the popup a 30-year-old man, 180 cm, 80 kg. */
    private static RunActivity withProfile(String email) {
        TestSupport.signUp(email, "secret7");
        RunActivity run = TestSupport.runActivity();
        // Index 4 is the calories page, the last of the five pager pages.
        run.pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        enter(result(run), "30", "180", "80", true);
        return run;
    }

    private static PieChart pie(RunActivity run) {
        ShadowLooper.idleMainLooper();
        return run.findViewById(R.id.pie_chart);
    }

    private static String slices(PieChart pie) {
        StringBuilder all = new StringBuilder();
        // Each slice becomes "label value;" with the value cut to an int, for example "Intake
        // 356;Norm 2585;".
        for (PieModel slice : pie.getData()) all.append(slice.getLegendLabel()).append(' ').append((int) slice.getValue()).append(';');
        return all.toString();
    }

    @Test
    public void foodCategoriesOpenProductsWithGramsAndSearch() {
        TestSupport.signUp("food@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        run.pager.setCurrentItem(4);
        RecyclerView categories = list(run, R.id.food_categories_recyclerView, 5);
        assertEquals("Fruit", text(categories.getChildAt(0), R.id.category_name_tv));
        ImageView image = categories.getChildAt(0).findViewById(R.id.category_iv);
        // Category pictures load after the row is shown, so the drawable is waited for.
        TestSupport.waitFor(() -> image.getDrawable() != null);

        categories.getChildAt(0).findViewById(R.id.category_cv).performClick();
        RecyclerView products = list(run, R.id.products_recyclerView, 4);
        assertEquals("Apple (52.0 kcal/100 g)", text(products.getChildAt(0), R.id.product_action_name));
        // Each seek bar step is 10 g: 12 steps show "120 g" and put 120 into the product's count
        // in the activity's model.
        slide(products.getChildAt(1), 12);
        assertEquals("120 g", text(products.getChildAt(1), R.id.progress));
        assertEquals(120, run.categoriesModel.getCategories().get(0).getProductModel().getProducts().get(1).getCount());

        // Matching ignores case: "BAN" leaves one of the four products.
        search(run, R.id.search_product_tv, "BAN");
        assertEquals(1, products.getAdapter().getItemCount());
        // A query with no match shows a toast and leaves the previous result as it was, here still
        // one row.
        search(run, R.id.search_product_tv, "xyz");
        assertEquals(app.getString(R.string.product_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(1, products.getAdapter().getItemCount());
        ((EditText) run.findViewById(R.id.search_product_tv)).setText("");
        // Emptying the box brought back all four products without another search action.
        assertEquals(4, products.getAdapter().getItemCount());

        // Back leaves the products list and shows the food categories again.
        run.onBackPressed();
        assertEquals("Fruit", text(list(run, R.id.food_categories_recyclerView, 5).getChildAt(0), R.id.category_name_tv));
    }

    @Test
    public void activityCategoriesOpenActivitiesWithMinutesAndSearch() {
        TestSupport.signUp("moves@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        run.pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        run.findViewById(R.id.calories_actions_lay).performClick();
        RecyclerView categories = list(run, R.id.actions_recyclerView, 4);
        assertEquals("Sport", text(categories.getChildAt(0), R.id.category_name_tv));
        ImageView image = categories.getChildAt(0).findViewById(R.id.category_iv);
        TestSupport.waitFor(() -> image.getDrawable() != null);

        categories.getChildAt(0).findViewById(R.id.category_cv).performClick();
        // The activities tab reuses one RecyclerView for categories and their activities, so the
        // test waits for that same list to show "Running" in its first row.
        TestSupport.waitFor(() -> "Running".equals(text(list(run, R.id.actions_recyclerView, 4).getChildAt(0), R.id.product_action_name)));
        RecyclerView actions = run.findViewById(R.id.actions_recyclerView);
        // Each step on an activity's bar is 5 minutes: 6 steps show "30 min" and store a duration
        // of 30.
        slide(actions.getChildAt(0), 6);
        assertEquals("30 min", text(actions.getChildAt(0), R.id.progress));
        assertEquals(30, run.actionModel.getActionCategories().get(0).getActionsInCategory().get(0).getDuration());

        search(run, R.id.search_action_tv, "SKI");
        assertEquals(1, actions.getAdapter().getItemCount());
        search(run, R.id.search_action_tv, "xyz");
        assertEquals(app.getString(R.string.action_not_found), ShadowToast.getTextOfLatestToast());
        ((EditText) run.findViewById(R.id.search_action_tv)).setText("");
        assertEquals(4, actions.getAdapter().getItemCount());

        run.onBackPressed();
        ShadowLooper.idleMainLooper();
        RecyclerView again = list(run, R.id.actions_recyclerView, 4);
        assertEquals("Sport", text(again.getChildAt(0), R.id.category_name_tv));

        // A row that showed a picture, bound again to a category without one, shows none.
        ImageView sport = again.getChildAt(0).findViewById(R.id.category_iv);
        TestSupport.waitFor(() -> sport.getDrawable() != null);
        // Clearing the fourth category's image and binding row 0's holder to position 3 reproduces
        // recycling; the bind must drop Sport's picture instead of keeping it.
        run.actionModel.getActionCategories().get(3).setImage(null);
        again.getAdapter().bindViewHolder(again.getChildViewHolder(again.getChildAt(0)), 3);
        assertNull(sport.getDrawable());
    }

    @Test
    public void resultComparesIntakeWithTheRateThenShowsNutrientsAndSaveSendsTheDay() throws Exception {
        RunActivity run = withProfile("result@example.com");
        // Food tab, category card 3, product row 2, 10 steps: 100 g of that product.
        choose(run, R.id.calories_food_lay, R.id.food_categories_recyclerView, 3, R.id.products_recyclerView, 2, 10);
        // Activities tab, first category and its first activity, 6 steps: 30 minutes.
        choose(run, R.id.calories_actions_lay, R.id.actions_recyclerView, 0, R.id.actions_recyclerView, 0, 6);
        result(run);
        PieChart pie = pie(run);
        // 100 g of cheese is 356 kcal; 2237 kcal for the profile plus 30 min running 0.145 * 30 * 80 = 348.
        assertEquals("Intake 356;Norm 2585;", slices(pie));
        // Intake is 2585 − 356 = 2229 kcal below the norm, which the app reports as a drop of 288
        // g.
        assertEquals("Your weight will drop by 288 g", ((TextView) run.findViewById(R.id.weight_result_tv)).getText().toString());

        // Each click switches the chart between its two views: two clicks return to intake against
        // norm, a third shows the nutrient split, whose three values add up to 100.
        pie.performClick();
        pie.performClick();
        assertEquals("Intake 356;Norm 2585;", slices(pie));
        pie.performClick();
        assertEquals("Fats 51;Proteins 47;Carbs 2;", slices(pie));

        // Resetting the toast makes the wait below see only the toast from this save.
        ShadowToast.reset();
        run.findViewById(R.id.save_calor_bt_rl).performClick();
        TestSupport.waitFor(() -> app.getString(R.string.sent).equals(ShadowToast.getTextOfLatestToast()));
        // A successful save clears the day's choices, so intake falls to 0 and the norm back to
        // the profile's 2237.
        assertEquals("Intake 0;Norm 2237;", slices(pie(run)));
        // The test takes entry 6 of the backend's days as today; it must carry the eaten and spent
        // totals shown before saving.
        JSONObject today = TestSupport.api("get_calories_statistics", "token", TestSupport.token())
                .getJSONArray("days").getJSONObject(6);
        assertEquals("356 2585", today.getInt("calories_is_eaten") + " " + today.getInt("calories_is_spent"));
    }

    @Test
    public void caloriePopupStoresTheProfileAndSendsIt() throws IOException {
        TestSupport.signUp("popup@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        run.pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        // With no calorie profile stored, opening Result brings up the popup.
        MaterialDialog popup = result(run);
        assertTrue(popup.isShowing());
        enter(popup, "30", "180", "80", true);
        TestSupport.waitFor(() -> app.getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));

        // After valid entries the popup closes, the profile is in the local database, and the
        // backend's login answer already carries sex, age and weight.
        assertFalse(popup.isShowing());
        User stored = new ProfileDB(app).getProfileFromDB();
        assertEquals("male 30 180 80", stored.getSex() + " " + stored.getAge() + " " + stored.getHeight() + " " + stored.getWeight());
        String profile = TestSupport.post("login", "email=popup@example.com&password=secret7").toString();
        assertTrue(profile, profile.contains("\"sex\":\"male\"") && profile.contains("\"age\":30") && profile.contains("\"weight\":80"));
        // 2237 kcal is this profile's norm with nothing chosen, the base figure in the result
        // test.
        assertEquals("Intake 0;Norm 2237;", slices(pie(run)));
    }

    @Test
    public void popupChecksTheLimitsAndOpensByItselfOnlyOnce() {
        TestSupport.signUp("limits@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        run.pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        MaterialDialog popup = result(run);
        // Age 7, height 250, weight 29 and no sex ticked are all refused: age, weight and the
        // check box get errors, the height box ends up empty, and nothing is stored.
        enter(popup, "7", "250", "29", false);
        View form = popup.getCustomView();
        assertTrue(popup.isShowing());
        assertEquals(app.getString(R.string.not_correct_enter), ((EditText) form.findViewById(R.id.profile_age_edit)).getError());
        assertEquals("", text(form, R.id.profile_height_edit));
        assertNotNull(((EditText) form.findViewById(R.id.profile_weight_edit)).getError());
        assertEquals(app.getString(R.string.write_you_sex), ((CheckBox) form.findViewById(R.id.profile_man_checkBox)).getError());
        assertTrue(new ProfileDB(app).isCalorieProfileEmpty());
        // A weight too long for a number is refused too, and the popup stays open.
        enter(popup, "30", "180", "99999999999", true);
        assertTrue(popup.isShowing());
        assertTrue(new ProfileDB(app).isCalorieProfileEmpty());
        // Dismissing with the negative button leaves the profile empty.
        popup.getActionButton(DialogAction.NEGATIVE).performClick();

        run.findViewById(R.id.calories_food_lay).performClick();
        ShadowLooper.idleMainLooper();
        // Coming back to Result does not open a new popup: the latest dialog is still the
        // dismissed one.
        assertSame(popup, result(run));
        // Save, though, opens a fresh dialog that holds the profile form again.
        run.findViewById(R.id.save_calor_bt_rl).performClick();
        assertNotSame(popup, ShadowDialog.getLatestDialog());
        assertNotNull(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.profile_age_edit));
    }

    @Test
    public void saveWithNothingChosenAsksFirstAndOfflineOpensTheInternetDialog() {
        RunActivity run = withProfile("empty@example.com");
        run.findViewById(R.id.save_calor_bt_rl).performClick();
        // With a profile but no food or activity chosen, Save asks first; its title is checked
        // against the empty-calories string.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.empty_callories), ask.getTitleView().getText().toString());
        ShadowToast.reset();
        // Confirming saves the empty day anyway and reports it as sent.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> app.getString(R.string.sent).equals(ShadowToast.getTextOfLatestToast()));

        // A null active network makes the app see itself as offline, so Save shows the internet
        // dialog instead of sending.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        run.findViewById(R.id.save_calor_bt_rl).performClick();
        assertEquals(app.getString(R.string.services_internet), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void leavingThePageAndComingBackShowsOneCategoriesList() {
        TestSupport.signUp("back@example.com", "secret7");
        RunActivity run = TestSupport.runActivity();
        // Going to the calories page, away to page 0 and back must not stack a second categories
        // view in the container.
        for (int page : new int[]{4, 0, 4}) {
            run.pager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, ((ViewGroup) run.findViewById(R.id.calories_container)).getChildCount());
    }

    @Test
    public void aRefusedSaveStillSaysNotSavedAfterTheResultTabIsLeft() {
        RunActivity run = withProfile("left@example.com");
        // With the stored token replaced by "expired", the save below is expected to be refused.
        new SharedPreferenceSet(app).putAuthorizationInSP("expired", "left@example.com", "secret7");
        // Nothing is chosen, so Save asks first, and the click on the next line confirms and sends
        // it.
        run.findViewById(R.id.save_calor_bt_rl).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Switching to the food tab right away must not lose the outcome: the not-saved toast
        // still appears.
        run.findViewById(R.id.calories_food_lay).performClick();
        TestSupport.waitFor(() -> app.getString(R.string.not_saved).equals(ShadowToast.getTextOfLatestToast()));
    }
}
