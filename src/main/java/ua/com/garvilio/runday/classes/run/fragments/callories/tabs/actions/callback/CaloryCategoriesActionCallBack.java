/*
 * Declares the callback through which a loaded CaloriesActionModel is handed to the fragment that
 * displays it.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.callback;

import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CaloriesActionModel;

public interface CaloryCategoriesActionCallBack {
    void onGetCategoriesActionFromService(CaloriesActionModel actionModel);
}
