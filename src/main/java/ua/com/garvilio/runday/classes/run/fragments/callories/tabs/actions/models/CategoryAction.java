package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models;

import java.util.ArrayList;
import java.util.List;

public class CategoryAction {
    private int id;
    private String name;
    /** Image path relative to the server; may be null or the text "null". */
    private String image;
    /** True once the actions of this category are loaded. */
    private boolean fill = false;
    /**
     * Starts as an empty list rather than null, because unloaded categories are iterated too.
     */
    private List<Action> actionsInCategory = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public List<Action> getActionsInCategory() {
        return actionsInCategory;
    }

    public void setActionsInCategory(List<Action> actionsInCategory) {
        this.actionsInCategory = actionsInCategory;
    }
}
