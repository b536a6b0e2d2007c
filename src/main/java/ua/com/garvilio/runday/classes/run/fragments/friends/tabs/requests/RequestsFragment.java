/*
 * Shows the friendship requests tab in a RecyclerView. The fragment's requests list is handed to a
 * RequestsFragmentAdapter, which in paging mode fetches pages itself and appends them to that same
 * list. That is why the fragment can later search it by user id. fillSearchedAdapter(false) clears
 * the list and starts paging again from page 0, while getUserProfile swaps in an adapter showing
 * just the matching request, with paging off.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.base.BaseFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.FriendsFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.adapter.RequestsFragmentAdapter;

public class RequestsFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private RequestsFragmentAdapter mAdapter;
    private HorizontalDividerItemDecoration decorator;
    private RunActivity activity;
    /**
     * Set afresh by each getUserProfile call, and decides whether the not found toast is shown.
     */
    private boolean isRequestFound = false;

    List<FriendModel> requests = new ArrayList<>();

    private FriendsFragment friendsFragment;


    public static RequestsFragment newInstance() {
        return new RequestsFragment();
    }

    public RequestsFragment() {
    }

    public void setFriendsFragment(FriendsFragment friendsFragment) {
        this.friendsFragment = friendsFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a RunActivity, or this cast throws ClassCastException. The fragment
        // then registers itself with that activity.
        activity = (RunActivity) getActivity();
        activity.setRequestsFragment(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        requests.clear();

        int divider_color = ContextCompat.getColor(activity, R.color.gray_lite);
        decorator = new HorizontalDividerItemDecoration.Builder(activity)
                .color(divider_color)
                .build();

        //RecyclerView engines
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        activity.closeKeyBoard();

        if (decorator != null)
            recyclerView.removeItemDecoration(decorator);

        // Builds a paging adapter on the cleared list, which requests page 0 at once.
        fillSearchedAdapter(false);

    }

    /**
     * Looks for the first loaded request with this user id, searching only pages the paging
     * adapter has already appended. On a match the list shows that one request in search mode, so
     * binding its row starts no paging, and the activity flag is set. With no match, or no
     * requests loaded, a long toast says the user was not found.
     */
    public void getUserProfile(int userId) {

        isRequestFound = false;

        if (requests != null && requests.size() > 0) {
            for (FriendModel request : requests) {
                if (request.getUser_id() == userId) {
                    isRequestFound = true;
                    activity.backPressToRequestUsers = true;

                    List<FriendModel> foundList = new ArrayList<>();
                    foundList.add(request);
                    mAdapter = new RequestsFragmentAdapter(activity, foundList, true);
                    recyclerView.setAdapter(mAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.removeItemDecoration(decorator);
                    recyclerView.addItemDecoration(decorator);
                    break;
                }
            }
        }


        if (!isRequestFound)
            DialogUtils.createToast(
                    activity,
                    activity.getString(R.string.user_not_found),
                    Toast.LENGTH_LONG);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * With true, the current list is kept and the adapter loads nothing at construction. With
     * false, the list is emptied and the new adapter fetches from page 0.
     */
    public void fillSearchedAdapter(boolean isFromSearch) {

        if (!isFromSearch) {
            requests.clear();
        }

        mAdapter = new RequestsFragmentAdapter(activity, requests, isFromSearch);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Removing first keeps repeated calls from adding the same decoration twice and drawing
        // doubled dividers.
        recyclerView.removeItemDecoration(decorator);
        recyclerView.addItemDecoration(decorator);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_requests_for_friends;
    }

    @Override
    protected void getListFromBundle() {

    }

    @Override
    protected void initViews() {
        // recyclerView is set only here, and onViewCreated and the other methods use it, so they
        // depend on initViews having run first.
        recyclerView = (RecyclerView) mView.findViewById(R.id.requests_friends_recyclerView);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initPresenter() {

    }
}
