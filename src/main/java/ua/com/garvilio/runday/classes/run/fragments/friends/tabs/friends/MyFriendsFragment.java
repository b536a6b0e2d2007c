/*
 * Shows the user's friends in a RecyclerView and can narrow the list to one searched friend.
 * onCreate registers the fragment with RunActivity. onCreateView inflates the layout and calls
 * fillSearchedAdapter(false), which clears the shared friends list and builds a MyFriendsAdapter
 * that fills that same list page by page. getUserProfile searches what has loaded so far. On a
 * match it swaps in an adapter over a one-item list; otherwise it clears the search through
 * FriendsFragment and shows a toast. friendsFragment is set from outside through
 * setFriendsFragment, and both the adapters and the search path use it.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.friends.FriendsFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.adapter.MyFriendsAdapter;

public class MyFriendsFragment extends Fragment {

    private RunActivity activity;
    private MyFriendsAdapter mAdapter;
    private RecyclerView recyclerView;
    private HorizontalDividerItemDecoration decorator;
    private View rootView;
    private FriendsFragment friendsFragment;
    private boolean isRequestFound = false;

    /**
     * This list is handed to each non-search adapter by reference. Pages the adapter appends land
     * here, which is what getUserProfile searches.
     */
    List<FriendModel> friends = new ArrayList<>();

    public static MyFriendsFragment newInstance() {
        return new MyFriendsFragment();
    }

    public void setFriendsFragment(FriendsFragment friendsFragment) {

        this.friendsFragment = friendsFragment;

        Log.d("fragment", "setFriendsFragment()");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("fragment", "MyFriendsFragment - onCreate()");

        // The cast assumes the host activity is a RunActivity. Any other host throws
        // ClassCastException.
        activity = (RunActivity) getActivity();
        activity.setMyFriendsFragment(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d("fragment", "MyFriendsFragment - onCreateView()");

        // The menu is inflated into activity.menu each time the view is created. onDestroyView
        // closes and clears it again.
        activity.getMenuInflater().inflate(R.menu.menu_main, activity.menu);

        decorator = new HorizontalDividerItemDecoration.Builder(activity)
                .color(getResources().getColor(R.color.gray_lite))
                .build();

        // Clearing here keeps a recreated view from showing friends left over from before.
        friends.clear();

        rootView = inflater.inflate(R.layout.fragment_my_friends, container, false);

        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.my_friends_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        activity.closeKeyBoard();

        if (decorator != null) {
            recyclerView.removeItemDecoration(decorator);
        }

        fillSearchedAdapter(false);

        return rootView;
    }



    public void getUserProfile(int userId) {

        // The flag is reset on each search, so a match from an earlier search cannot suppress the
        // not-found toast.
        isRequestFound = false;

        if (friends != null) {

            if (friends.size() > 0) {

                for (FriendModel friend : friends) {

                    if (friend.getUser_id() == userId) {
                        isRequestFound = true;
                        activity.backPressToMyFriends = true;
                        List<FriendModel> foundList = new ArrayList<>();
                        foundList.add(friend);
                        // Passing true for isFromSearch stops this adapter from paging, so the
                        // single result stays alone.
                        mAdapter = new MyFriendsAdapter(activity, foundList, friendsFragment, true);
                        recyclerView.setAdapter(mAdapter);

                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // The decoration is removed before it is added, so repeated calls never
                        // stack duplicate dividers.
                        recyclerView.removeItemDecoration(decorator);
                        recyclerView.addItemDecoration(decorator);
                        break;
                    }

                }

            }

        }

        // This branch is also reached when nothing has loaded yet, for example a search run before
        // the first page arrives.
        if (!isRequestFound) {

            friendsFragment.clearSearchId();
            DialogUtils.createToast(activity,activity.getString(R.string.user_not_found) , Toast.LENGTH_LONG);

        }

    }


    /**
     * With false, the list is cleared and the new adapter starts paging from page 0. With true,
     * the current list is kept and no paging starts.
     */
    public void fillSearchedAdapter(boolean isFromSearch) {

        if (!isFromSearch) {
            friends.clear();
        }

        mAdapter = new MyFriendsAdapter(activity, friends, friendsFragment, isFromSearch);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The decoration is removed before it is added, so rebuilding the adapter never adds the
        // divider twice.
        recyclerView.removeItemDecoration(decorator);
        recyclerView.addItemDecoration(decorator);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This undoes the menu inflation done in onCreateView.
        activity.menu.close();
        activity.menu.clear();

    }

    /**
     * mAdapter is assigned only in onCreateView or getUserProfile, so calling this before the view
     * exists throws NullPointerException.
     */
    public void showMinuses() {
        mAdapter.showMinuses();
    }

}
