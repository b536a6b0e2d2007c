/*
 * Shows the list of all users in a RecyclerView and can replace it with a single user found by id.
 * On view creation it installs a browse-mode adapter, which loads pages of users itself. A search
 * calls getUserProfile, which asks FriendProfileService for that user's profile. The answer comes
 * back through onGetProfile, which puts that one user into the shared users list and swaps in a
 * search-mode adapter. The fragment registers itself with RunActivity in onCreate, and
 * FriendsFragment must be set before a failed search reaches it.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all;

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
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.callback.IFriendProfileServiseCallBack;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models.DayViewModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models.FriendCardDataModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.service.FriendProfileService;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.adapter.AllUsersAdapter;

public class AllUsersFragment extends BaseFragment implements IFriendProfileServiseCallBack {

    private FriendsFragment friendsFragment;
    private RunActivity activity;
    private HorizontalDividerItemDecoration decorator;
    private AllUsersAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Set to true by the first profile that arrives and not reset anywhere in this class, so the
     * not-found branch in onGetProfile runs only before any profile has been found.
     */
    private boolean isRequestFound = false;
    private int userId;
    /**
     * This list is handed to every adapter built here, so the adapter's paging and removals change
     * this same list.
     */
    List<FriendModel> users = new ArrayList<>();
    /**
     * Passed to FriendProfileService so that profile answers come back to this fragment's
     * onGetProfile.
     */
    private IFriendProfileServiseCallBack callBack = this;

    public static AllUsersFragment newInstance() {
        return new AllUsersFragment();
    }

    public void setFriendsFragment(FriendsFragment friendsFragment) {
        this.friendsFragment = friendsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate assumes the host activity is a RunActivity; any other host fails this cast.
        activity = (RunActivity) getActivity();
        activity.setAllUsersFragment(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int divider_color = ContextCompat.getColor(activity,R.color.gray_lite);
        decorator = new HorizontalDividerItemDecoration.Builder(activity).color(divider_color).build();
        activity.closeKeyBoard();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if(decorator != null) {
            recyclerView.removeItemDecoration(decorator);
        }
        // Browse mode: clears the list and builds an adapter that requests page 0 of all users.
        fillSearchedAdapter(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_users;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.all_users_recyclerView);
    }

    @Override
    protected void getListFromBundle() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Stores the id first, because the profile answer does not carry it and onGetProfile puts it
     * into the list entry.
     */
    public void getUserProfile(int userId) {
        this.userId = userId;
        FriendProfileService friendProfileService = new FriendProfileService(activity, callBack);
        friendProfileService.requestFriendProfile(userId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onGetProfile(FriendCardDataModel cardDataModel, List<DayViewModel> week_statistic) {
        if(cardDataModel != null) {
            isRequestFound = true;
            // Tells RunActivity that a back press should return to the full user list instead of
            // the search result.
            activity.backPressToAllUsers = true;
            FriendModel friendModel = new FriendModel();
            friendModel.setUser_id(userId);
            friendModel.setName(cardDataModel.getFriend_name());
            friendModel.setImageUrl(cardDataModel.getFriend_image_URL());
            // The list is emptied so the found user is its only entry, and the current adapter is
            // told before it is replaced.
            users.clear();
            users.add(friendModel);
            mAdapter.notifyDataSetChanged();
            // The search-mode adapter requests no pages, so the list keeps showing just the found
            // user.
            fillSearchedAdapter(true);
        }

        // Clears the search id held by FriendsFragment and reports that no such user was found.
        if(!isRequestFound) {
            friendsFragment.clearSearchId();
            DialogUtils.createToast(activity, activity.getString(R.string.user_not_found), Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds a new adapter each time because the mode is fixed in its constructor. With false, the
     * list is emptied and the adapter starts paging from page 0. With true, it shows the list as
     * it is.
     */
    public void fillSearchedAdapter(boolean isFromSearch) {

        if(!isFromSearch)
            users.clear();

        mAdapter = new AllUsersAdapter(activity, users, isFromSearch);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Removing before adding keeps repeated calls from stacking the same divider decoration
        // more than once.
        recyclerView.removeItemDecoration(decorator);
        recyclerView.addItemDecoration(decorator);
    }
}
