/*
 * Shows the actions of one category, chosen by the id stored in the fragment arguments, together
 * with a search box over those actions. onCreate takes the category list from the host
 * RunActivity's action model, and onCreateView finds the matching category. If that category is
 * already filled, its actions are shown at once; otherwise a presenter is asked to load them and
 * the result comes back through onGetActionsFromService. Pressing the keyboard's search key
 * filters the category's actions into a temporary CategoryAction, and clearing the text brings the
 * full list back.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.action.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesService;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.adapter.ActionAdapter;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.Action;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CategoryAction;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.presenter.CaloriesActionPresenter;

public class ActionsInCategoryFragment extends Fragment implements TextWatcher {

    /**
     * Filled in onCreate and then searched by id in onCreateView.
     */
    public  List<CategoryAction> categoriesAction;
    private RunActivity activity;
    private RecyclerView recyclerView;
    private View rootView;
    private LinearLayout searchLayout;
    private List<Action> searchedActionList;
    private TextView searchActionTv;
    /**
     * The category that matches the id. It stays null if no category has that id; afterTextChanged
     * then does nothing, and performSearch ends in its empty catch without showing a toast.
     */
    private CategoryAction searchedCategoryAction;

    //create new instance of fragment for the given category
    public static ActionsInCategoryFragment newInstance(int categoryId) {
        // The id goes into the arguments Bundle under "categoryId", the same key getCategoryId
        // reads back.
        ActionsInCategoryFragment fragment = new ActionsInCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    //get category id
    public int getCategoryId(){
        // getArguments holds the id only when the fragment was built through newInstance.
        return getArguments().getInt("categoryId");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("fragment", "SubCategoryFoodFragment - onCreate");
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a RunActivity, whose actionModel supplies the category
        // list.
        activity = (RunActivity) getActivity();
        categoriesAction = activity.actionModel.getActionCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once per fragment instance. A later call returns the same
        // rootView, so the category lookup and any loading are not repeated.
        if (rootView == null) {
            {
                rootView = inflater.inflate(R.layout.fragment_callories_actions, container, false);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.actions_recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                searchActionTv = (TextView)rootView.findViewById(R.id.search_action_tv);
                searchLayout =  (LinearLayout) rootView.findViewById(R.id.search_layout);
                searchLayout.setVisibility(View.VISIBLE);
                searchActionTv.addTextChangedListener(this);

                // The first category whose id matches is used, and break stops the scan there.
                for(CategoryAction category : categoriesAction){
                    if(category.getId() ==  getCategoryId()) {
                        searchedCategoryAction = category;
                        if(!category.isFill()) {
                            CaloriesService service = new CaloriesService();
                            CaloriesActionPresenter presenter = new CaloriesActionPresenter(this, service);
                            // The result arrives later through onGetActionsFromService.
                            presenter.getActivitiesList(category);
                        }
                        else{
                            showActions(category);
                        }
                        break;
                    }
                }
            }
        }

        // This runs on every onCreateView call and replaces the previous listener.
        searchActionTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the IME search action starts a search. Any other action returns false, so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });


        return rootView;
    }


    /**
     * Because showActions skips null, a null result leaves the list as it is.
     */
    public void onGetActionsFromService(CategoryAction actionModel) {
        showActions(actionModel);
    }

    //show list of actions in category
    private void showActions(CategoryAction actionModel) {
        if(actionModel != null) {
            // Each call builds a new adapter, which replaces the shown list. The adapter works on
            // this same list, so durations set on the seek bars are written into these Action
            // objects.
            ActionAdapter mAdapter = new ActionAdapter(activity, actionModel.getActionsInCategory());
            recyclerView.setAdapter(mAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }


    //find actions matching the query and show them in recycler view
    public void performSearch() {
        activity.closeKeyBoard();
        // Both the query and the action names are lowercased, so "Run" matches "running". An empty
        // query does nothing.
        String query = searchActionTv.getText().toString().toLowerCase();
        Log.d("tag","query - "+query);
        try {
            if(query.length() > 0) {
                searchedActionList = new ArrayList<Action>();
                for (Action  action : searchedCategoryAction.getActionsInCategory()) {
                    if (action.getActivity().toLowerCase().contains(query)) {
                        searchedActionList.add(action);
                    }
                }

                if(searchedActionList != null && searchedActionList.size() > 0) {
                    // Matches go into a fresh CategoryAction that holds only the list, so
                    // searchedCategoryAction stays whole for restoring later.
                    CategoryAction foundActionModel = new CategoryAction();
                    foundActionModel.setActionsInCategory(searchedActionList);
                    showActions(foundActionModel);
                }
                else {
                    // When nothing matches, a toast appears and the list on screen is kept.
                    DialogUtils.createToast(activity, activity.getString(R.string.action_not_found), Toast.LENGTH_LONG);

                }
            }
        }
        catch(Exception ex){

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the box restores the full category. A non-empty edit does not filter; only the
        // search key does.
        if(searchActionTv.getText().length() == 0 && searchedCategoryAction != null){
            showActions(searchedCategoryAction);
        }
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard when the view is torn down.
        activity.closeKeyBoard();
    }
}
