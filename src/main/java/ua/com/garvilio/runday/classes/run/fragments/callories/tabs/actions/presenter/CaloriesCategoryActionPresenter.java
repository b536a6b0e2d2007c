package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesReply;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesService;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.callback.CaloryCategoriesActionCallBack;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CaloriesActionModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CategoryAction;

/**
 * Loads the activity categories, named in the device language, into the action model shared by
 * the activity and hands it to the callback.
 */
public class CaloriesCategoryActionPresenter {
    private CaloryCategoriesActionCallBack callBack;
    private CaloriesService service;

    public CaloriesCategoryActionPresenter(CaloryCategoriesActionCallBack callBack, CaloriesService service) {
        this.callBack = callBack;
        this.service = service;
    }

    /**
     * Fills the given model in place; a null model is replaced by a new one. The actions of each
     * category are loaded later, when it is opened.
     */
    public void loadCategoriesAction(CaloriesActionModel model) {
        final CaloriesActionModel actionModel = model != null ? model : new CaloriesActionModel();
        service.getApi().getCategoryActivitiesList(Locale.getDefault().getLanguage(), new CaloriesReply("categories") {
            @Override
            protected void onArray(JSONArray array) throws JSONException {
                actionModel.setStatus("success");
                List<CategoryAction> categories = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CategoryAction category = new CategoryAction();
                    category.setId(object.getInt("id"));
                    category.setName(object.getString("name"));
                    category.setImage(object.getString("image"));
                    categories.add(category);
                }
                actionModel.setActionCategories(categories);
                actionModel.setFill(true);
                callBack.onGetCategoriesActionFromService(actionModel);
            }
        });
    }
}
