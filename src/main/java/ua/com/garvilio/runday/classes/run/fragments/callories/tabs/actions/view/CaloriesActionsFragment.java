/*
 * Shows the calorie action categories in a RecyclerView. onCreate takes the shared model and the
 * parent CaloriesFragment from RunActivity fields. onCreateView then either shows that model at
 * once or, when it is null or not filled, hands it to a CaloriesCategoryActionPresenter created
 * with this fragment as callback. Both paths end in showActionsCategory, which builds a
 * CategoryActionAdapter that is given the parent fragment. The Android lifecycle runs onCreate
 * before onCreateView, which this order depends on.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesService;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.adapter.CategoryActionAdapter;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.callback.CaloryCategoriesActionCallBack;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CaloriesActionModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.presenter.CaloriesCategoryActionPresenter;
import ua.com.garvilio.runday.classes.run.fragments.callories.view.CaloriesFragment;

public class CaloriesActionsFragment extends Fragment implements CaloryCategoriesActionCallBack {
    private HorizontalDividerItemDecoration decorator;
    private RunActivity activity;
    private RecyclerView recyclerView;
    private CaloriesService service;
    private CaloriesActionModel categoryActionModel;
    private CaloriesFragment caloriesFragment;
    private View rootView;

    public static CaloriesActionsFragment newInstance() {
        return new CaloriesActionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RunActivity) getActivity();
        service = new CaloriesService();
        // Reuses the model kept on the activity, so a model already marked filled is shown again
        // without a new request.
        categoryActionModel = activity.actionModel;
        caloriesFragment = activity.caloriesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and cached in rootView; when the view is created again,
        // the same view with its adapter is returned and no second load is started.
        if (rootView == null) {
            int divider_color = ContextCompat.getColor(activity, R.color.gray_lite);
            decorator = new HorizontalDividerItemDecoration.Builder(activity)
                    .color(divider_color)
                    .build();
            rootView = inflater.inflate(R.layout.fragment_callories_actions, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.actions_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            if (decorator != null) {
                recyclerView.removeItemDecoration(decorator);
            }
            // A null model and a model whose fill flag is false both take the presenter path, and
            // the presenter receives that same reference, which may be null.
            if (categoryActionModel != null && categoryActionModel.isFill()) {
                Log.d("action1", "filled");
                showActionsCategory(categoryActionModel);
            } else {
                Log.d("action1", "not filled ");
                CaloriesCategoryActionPresenter presenter = new CaloriesCategoryActionPresenter(this, service);
                presenter.loadCategoriesAction(categoryActionModel);
            }
        }
        return rootView;
    }

    /**
     * A null model is ignored. Otherwise it needs recyclerView from onCreateView, so it is only
     * valid after the layout has been inflated.
     */
    public void showActionsCategory(CaloriesActionModel actionModel) {
        if (actionModel != null) {
            // The adapter gets the application context rather than the activity, and the parent
            // CaloriesFragment.
            CategoryActionAdapter mAdapter = new CategoryActionAdapter(activity.getApplicationContext(), caloriesFragment, actionModel);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(decorator);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onGetCategoriesActionFromService(CaloriesActionModel actionModel) {
        showActionsCategory(actionModel);
    }
}
