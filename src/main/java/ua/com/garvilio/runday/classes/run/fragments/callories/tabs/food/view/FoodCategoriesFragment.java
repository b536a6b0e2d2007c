/*
 * Shows the food categories as a vertical list with dividers, taking the calories fragment and the
 * categories model from the hosting RunActivity. When the view is first built, a model that exists
 * but is not yet filled is handed to the presenter to load, and the list is drawn later through
 * onGetCategoriesFromService; otherwise the model is drawn at once. The inflated view is kept, so
 * later onCreateView calls return it without loading or drawing again.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesService;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.adapter.FoodCategoriesAdapter;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.CategoriesModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.presenter.FoodCategoryPresenter;
import ua.com.garvilio.runday.classes.run.fragments.callories.view.CaloriesFragment;

public class FoodCategoriesFragment extends Fragment {

    public RunActivity activity;
    public CaloriesFragment caloriesFragment;
    public CategoriesModel categoriesModel;

    private HorizontalDividerItemDecoration decorator;
    DefaultItemAnimator defaultItemAnimator;

    private FoodCategoryPresenter presenter;
    private View rootView;
    private CaloriesService service;

    private RecyclerView recyclerView;

    public static FoodCategoriesFragment newInstance() {
        return new FoodCategoriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a RunActivity; any other activity throws
        // ClassCastException here. These three references are read once, at creation.
        activity = (RunActivity) getActivity();
        caloriesFragment = activity.caloriesFragment;
        categoriesModel = activity.categoriesModel;

        service = new CaloriesService();
        presenter = new FoodCategoryPresenter(FoodCategoriesFragment.this, service);
        defaultItemAnimator = new DefaultItemAnimator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView lives as long as this fragment instance, so only the first call inflates, sets
        // up the list and loads data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_food_categories, container, false);

            int divider_color = ContextCompat.getColor(activity, R.color.gray_lite);
            decorator = new HorizontalDividerItemDecoration.Builder(activity).color(divider_color).build();

            recyclerView = (RecyclerView) rootView.findViewById(R.id.food_categories_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // A null model falls to the else branch, where showCategories does nothing and the
            // list stays empty.
            if (categoriesModel != null && !categoriesModel.isFill()) {
                presenter.loadCategories(categoriesModel);
            } else {
                showCategories(categoriesModel);
            }
        }
        return rootView;
    }

    /**
     * Entry point for categories that finished loading; draws them the same way as an already
     * filled model.
     */
    public void onGetCategoriesFromService(CategoriesModel categoriesModel) {
        showCategories(categoriesModel);
    }

    private void showCategories(CategoriesModel categoriesModel) {
        if (categoriesModel != null) {
            // Removing the decorator first keeps a repeated call from adding a second set of
            // dividers.
            recyclerView.removeItemDecoration(decorator);

            // A new adapter, built on the application context, replaces any adapter set before.
            FoodCategoriesAdapter mAdapter = new FoodCategoriesAdapter(activity.getApplicationContext(), caloriesFragment, categoriesModel);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setItemAnimator(defaultItemAnimator);
            recyclerView.addItemDecoration(decorator);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
