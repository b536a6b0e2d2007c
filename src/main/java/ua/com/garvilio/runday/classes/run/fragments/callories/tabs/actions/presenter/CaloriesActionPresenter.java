/*
 * Asks the calories API for one category's activities in the device language and turns the reply
 * into Action objects. CaloriesReply unwraps the "activities" array of a success reply. onArray
 * then maps each item, stores the list on the category, marks it filled and hands the category to
 * the fragment. On a failed request or a non-success reply, onFailed is not overridden here, so
 * the category stays unfilled and the fragment is not called.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesReply;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesService;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.action.view.ActionsInCategoryFragment;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.Action;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CategoryAction;

/**
 * Loads the activities of one category with the calories each burns per kilogram and minute.
 */
public class CaloriesActionPresenter {
    private ActionsInCategoryFragment fragment;
    private CaloriesService service;

    public CaloriesActionPresenter(ActionsInCategoryFragment fragment, CaloriesService service) {
        this.fragment = fragment;
        this.service = service;
    }

    /**
     * Fills the given category in place, marks it filled and shows its activities.
     */
    public void getActivitiesList(final CategoryAction category) {
        // getLanguage gives a short code such as "en", so names come back in the device language.
        service.getApi().getActivitiesInCategory(Locale.getDefault().getLanguage(), category.getId(), new CaloriesReply("activities") {
            @Override
            protected void onArray(JSONArray array) throws JSONException {
                List<Action> actions = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // A new Action already carries the 5-minute interval and 120-minute max
                    // defaults, so only name and rate are set here.
                    Action action = new Action();
                    // A missing key throws JSONException, which CaloriesReply logs before calling
                    // onFailed, so one bad item drops the whole list.
                    action.setActivity(object.getString("activity"));
                    action.setCalories_for_minute(object.getDouble("calories_for_minute"));
                    actions.add(action);
                }
                // The list is replaced only after every item parses, so the category never holds a
                // half-built list.
                category.setActionsInCategory(actions);
                category.setFill(true);
                fragment.onGetActionsFromService(category);
            }
        });
    }
}
