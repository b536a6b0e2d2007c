/*
 * Builds a tabbed calorie screen that swaps child fragments in one container: food categories,
 * actions and a result view. In onCreate it registers itself with the hosting RunActivity, so that
 * code holding this instance can call the public show methods to move between food categories,
 * products, actions and actions in a category. A tab click replaces the container's child and
 * colors its own label green and the other two with the main text color. The show methods also set
 * or clear the activity's back-press flags. The host must be a RunActivity, because onCreate casts
 * getActivity() to it.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.action.view.ActionsInCategoryFragment;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.view.CaloriesActionsFragment;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.view.ProductsFragment;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.view.FoodCategoriesFragment;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.view.ResultFragment;

public class CaloriesFragment extends Fragment {

    private Context context;
    private LinearLayout tabs_lay;
    private View rootView;
    /**
     * Created in onCreateView and reused by both the food tab and showCategories, so returning to
     * the categories shows this same instance rather than a new one.
     */
    private FoodCategoriesFragment foodCategoriesFragment;
    private RunActivity activity;

    public static CaloriesFragment newInstance() {
        return new CaloriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (RunActivity) getActivity();
        context = activity.getApplicationContext();
        // After this call the activity holds this instance and can reach the show methods below.
        activity.setCaloriesFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_callories, container, false);

        tabs_lay = rootView.findViewById(R.id.calories_tabs_lin_lay);
        final LinearLayout food_lay = rootView.findViewById(R.id.calories_food_lay);
        final LinearLayout actions_lay = rootView.findViewById(R.id.calories_actions_lay);
        LinearLayout result_lay = rootView.findViewById(R.id.calories_result_lay);
        final TextView food_tv = rootView.findViewById(R.id.calories_food_tv);
        final TextView actions_tv = rootView.findViewById(R.id.calories_actions_tv);
        final TextView result_tv = rootView.findViewById(R.id.calories_result_tv);

        // A new categories instance is made each time the view is built, and it replaces the one
        // held in the field.
        foodCategoriesFragment = FoodCategoriesFragment.newInstance();
        final ResultFragment resultFragment = ResultFragment.newInstance();

        // A one-element array lets the anonymous click listeners assign a new transaction, since
        // captured locals must be effectively final. A FragmentTransaction can be committed only
        // once, so each click begins a fresh one.
        final FragmentTransaction[] transaction = {getChildFragmentManager().beginTransaction()};
        // The first child is added rather than replaced, because the container is filled here for
        // the first time. When the view is built again, the child manager has already put its
        // child back into the container, so none is added.
        if (getChildFragmentManager().findFragmentById(R.id.calories_container) == null) {
            transaction[0].add(R.id.calories_container, foodCategoriesFragment);
        }
        // Commits even when nothing was added, which is then an empty transaction.
        transaction[0].commit();

        // The food tab starts highlighted to match the child that is shown first.
        food_tv.setTextColor(getResources().getColor(R.color.green));

        food_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaction[0] = getChildFragmentManager().beginTransaction();
                transaction[0].replace(R.id.calories_container, foodCategoriesFragment);
                transaction[0].commit();
                food_tv.setTextColor(getResources().getColor(R.color.green));
                actions_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                result_tv.setTextColor(getResources().getColor(R.color.main_text_color));
            }
        });

        actions_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions_tv.setTextColor(getResources().getColor(R.color.green));
                food_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                result_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                // The actions tab leaves the fragment swap to showActions, which also clears two
                // back-press flags.
                showActions();
            }
        });

        result_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaction[0] = getChildFragmentManager().beginTransaction();
                transaction[0].replace(R.id.calories_container, resultFragment);
                transaction[0].commit();
                result_tv.setTextColor(getResources().getColor(R.color.green));
                food_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                actions_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                // Clears the flag that showSubcategory sets, because the products list is no
                // longer on screen.
                activity.backPressToCategories = false;
            }
        });

        Font font = new Font(context);
        font.setMediumText(food_tv);
        font.setMediumText(actions_tv);
        font.setMediumText(result_tv);

        return rootView;
    }

    /**
     * Puts the kept categories fragment back without changing tab colors or back-press flags.
     */
    public void showCategories() {
        FragmentTransaction[] transaction = {getChildFragmentManager().beginTransaction()};
        transaction[0].replace(R.id.calories_container, foodCategoriesFragment);
        transaction[0].commit();
    }

    /**
     * Sets backPressToCategories before showing the products of the given category. For example,
     * category_id "5" builds ProductsFragment.newInstance("5") and replaces the container's child
     * with it.
     */
    public void showSubcategory(String category_id) {
        activity.backPressToCategories = true;
        ProductsFragment subCategoryFoodFragment = ProductsFragment.newInstance(category_id);
        FragmentTransaction[] transaction = {getChildFragmentManager().beginTransaction()};
        transaction[0].replace(R.id.calories_container, subCategoryFoodFragment);
        transaction[0].commit();
    }

    /**
     * Clears backPressToCategories and backPressToAction, then shows a newly built actions
     * fragment, so every call starts from a fresh instance. backPressToActionCategories is not
     * changed here.
     */
    public void showActions() {
        activity.backPressToCategories = false;
        activity.backPressToAction = false;
        CaloriesActionsFragment caloriesActionsFragment = CaloriesActionsFragment.newInstance();
        FragmentTransaction[] transaction = {getChildFragmentManager().beginTransaction()};
        transaction[0].replace(R.id.calories_container, caloriesActionsFragment);
        transaction[0].commit();
    }

    /**
     * Sets backPressToActionCategories and replaces the container's child with a new fragment
     * built for the given integer category id.
     */
    public void showActionsInCategory(int category_id) {
        activity.backPressToActionCategories = true;
        ActionsInCategoryFragment actionsInCategoryFragment = ActionsInCategoryFragment.newInstance(category_id);
        FragmentTransaction[] transaction = {getChildFragmentManager().beginTransaction()};
        transaction[0].replace(R.id.calories_container, actionsInCategoryFragment);
        transaction[0].commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs each resume under the tag "fragment1".
        Log.d("fragment1","CaloriesFragment - onResume");
    }
}
