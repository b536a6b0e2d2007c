/*
 * Holds a status string, a list of CategoryAction entries and a fill flag, which
 * CaloriesActionsFragment reads to decide whether the list can be shown directly or must be
 * requested first.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models;

import java.util.ArrayList;
import java.util.List;

public class CaloriesActionModel {
    private String status;
    private boolean fill = false;
    /**
     * Starts as an empty list, so getActionCategories returns a non-null list unless
     * setActionCategories stores null.
     */
    private List<CategoryAction> actionCategories = new ArrayList<>();

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CategoryAction> getActionCategories() {
        return actionCategories;
    }

    public void setActionCategories(List<CategoryAction> actionCategories) {
        this.actionCategories = actionCategories;
    }

    @Override
    public String toString() {
        return "ClassPojo [status = "+status+", activities = "+actionCategories+"]";
    }
}
