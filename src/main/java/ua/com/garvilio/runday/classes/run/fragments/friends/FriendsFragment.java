/*
 * Builds a friends screen with three tabs (all users, friendship requests, my friends) that share
 * one child container, plus a search box and a request-count badge. getLayoutId, initViews and
 * initListeners supply the layout, read the views from mView and wire the click and editor
 * listeners. onViewCreated creates the three tab fragments, gives each a reference back to this
 * fragment, shows the all-users tab and starts a Handler loop. That loop rewrites the badge from
 * Variables.requestForFriendCount once a minute until onDestroyView. A search parses the typed
 * text as a numeric user id and passes it to whichever tab fragment is attached. showFriendProfile
 * and showFriends let other code open a friend's profile in the container and return to the
 * friends list.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.base.BaseFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.FriendFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.AllUsersFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.MyFriendsFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.RequestsFragment;

public class FriendsFragment extends BaseFragment {

    private TextView all_tv, request_tv, friends_tv;
    /**
     * Shows the pending request count as "+N". getRequestCount rewrites it on every pass of its
     * loop.
     */
    public TextView count_requests_tv;
    private LinearLayout all_lay, request_lay, friends_lay, tabs_lin_lay;
    private EditText search_user_tv;
    private RequestsFragment requestsForFriendshipFragment;
    /**
     * One-element array that the tab listeners reassign, because each committed transaction cannot
     * be reused.
     */
    private FragmentTransaction[] transaction;
    private AllUsersFragment allUsersFragment;
    private MyFriendsFragment myFriendsFragment;
    private Handler handler;
    private RunActivity activity;
    private List<Fragment> fragmentList;
    /**
     * The signed-in user's id from the local profile. A search for this id is refused.
     */
    private int yourId;

    public static FriendsFragment newInstance() {
        return new FriendsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RunActivity) getActivity();
        // Registers this instance with the activity, which can then call the public methods here.
        activity.setFriendsFragment(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the local profile each time the view is created.
        ProfileDB profileDB = new ProfileDB(activity);
        yourId = profileDB.getProfileFromDB().getUser_id();
        // The three tab fragments are built once per view creation. Each receives this fragment
        // through setFriendsFragment.
        allUsersFragment = AllUsersFragment.newInstance();
        allUsersFragment.setFriendsFragment(this);
        requestsForFriendshipFragment = RequestsFragment.newInstance();
        requestsForFriendshipFragment.setFriendsFragment(this);
        myFriendsFragment = MyFriendsFragment.newInstance();
        myFriendsFragment.setFriendsFragment(this);
        transaction = new FragmentTransaction[]{getChildFragmentManager().beginTransaction()};
        // Add rather than replace, because the container is being filled for the first time.
        transaction[0].add(R.id.friends_container, allUsersFragment);
        transaction[0].commit();
        // all_tv must already be assigned by initViews at this point; otherwise this call throws
        // NullPointerException.
        all_tv.setTextColor(getResources().getColor(R.color.green));
        // The handler must exist before getRequestCount runs, since that method posts its next run
        // to it.
        handler = new Handler();
        getRequestCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friends;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initViews() {
        tabs_lin_lay = mView.findViewById(R.id.tabs_lin_lay);
        all_lay = mView.findViewById(R.id.all_lay);
        request_lay = mView.findViewById(R.id.request_lay);
        friends_lay = mView.findViewById(R.id.friends_lay);
        all_tv = mView.findViewById(R.id.all_tv);
        request_tv = mView.findViewById(R.id.request_tv);
        count_requests_tv = mView.findViewById(R.id.count_requests_tv);
        friends_tv = mView.findViewById(R.id.friends_tv);
        search_user_tv = mView.findViewById(R.id.search_user_tv);
    }

    @Override
    protected void getListFromBundle() {

    }

    @Override
    protected void initListeners() {
        all_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaction[0] = getChildFragmentManager().beginTransaction();
                transaction[0].replace(R.id.friends_container, allUsersFragment);
                transaction[0].commit();
                all_tv.setTextColor(getResources().getColor(R.color.green));
                request_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                friends_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                // Every tab switch empties the search box, so an id typed on one tab does not
                // carry over to another.
                clearSearchId();
            }
        });
        request_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaction[0] = getChildFragmentManager().beginTransaction();
                transaction[0].replace(R.id.friends_container, requestsForFriendshipFragment);
                transaction[0].commit();
                request_tv.setTextColor(getResources().getColor(R.color.green));
                friends_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                all_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                clearSearchId();
            }
        });
        friends_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaction[0] = getChildFragmentManager().beginTransaction();
                transaction[0].replace(R.id.friends_container, myFriendsFragment);
                transaction[0].commit();
                friends_tv.setTextColor(getResources().getColor(R.color.green));
                request_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                all_tv.setTextColor(getResources().getColor(R.color.main_text_color));
                clearSearchId();
            }
        });

        search_user_tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returns true only for the search action. Any other editor action returns false
                // and keeps its default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Hides the tab bar, sets backPressToFriends and replaces the container's child with a newly
     * built friend profile.
     */
    public void showFriendProfile() {
        activity.backPressToFriends = true;
        tabs_lin_lay.setVisibility(View.GONE);
        FriendFragment myFriendFragment = FriendFragment.newInstance();
        FragmentTransaction transition[] = {getChildFragmentManager().beginTransaction()};
        transition[0].replace(R.id.friends_container, myFriendFragment);
        transition[0].commit();
    }

    /**
     * Shows the tab bar again and puts back the kept my-friends fragment. It does not reset
     * backPressToFriends or the tab label colors.
     */
    public void showFriends() {
        tabs_lin_lay.setVisibility(View.VISIBLE);
        FragmentTransaction transition[] = {getChildFragmentManager().beginTransaction()};
        transition[0].replace(R.id.friends_container, myFriendsFragment);
        transition[0].commit();
    }

    /**
     * Reads a static counter and makes no request of its own. A count of 3 shows "+3", while 0 or
     * below clears the badge. Each pass then schedules the next one, which forms a repeating loop.
     */
    private void getRequestCount() {
        if (Variables.requestForFriendCount > 0) {
            count_requests_tv.setText("+" + Variables.requestForFriendCount);
        } else {
            count_requests_tv.setText("");
        }
        // 1000 * 60 = 60000 ms, so the badge refreshes once a minute while the view exists.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRequestCount();
            }
        }, 1000 * 60);
    }

    public void clearSearchId() {
        search_user_tv.setText("");
    }

    public void performSearch() {
        // The keyboard is closed before parsing, so it is dismissed whether or not the search
        // succeeds.
        activity.closeKeyBoard();
        String queryS = search_user_tv.getText().toString();
        Log.d("tag", "query - " + queryS);
        // Text that is not numeric or is outside the int range throws from parseInt. The catch
        // below then shows "user not found" as well.
        try {
            int query = Integer.parseInt(queryS);
            // Refuses the user's own id and any id of zero or below. For example, "-5" parses to
            // -5 and shows the toast.
            if (yourId == query || queryS.length() <= 0 || query <= 0) {
                DialogUtils.createToast(activity, activity.getString(R.string.user_not_found), Toast.LENGTH_LONG);
            } else {
                // The child list tells which tab is attached. The id is passed to the kept
                // instance of that tab type. If no attached child matches one of the three tab
                // types, nothing happens.
                fragmentList = getChildFragmentManager().getFragments();
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof AllUsersFragment) {
                            allUsersFragment.getUserProfile(query);
                        }
                        if (fragment instanceof RequestsFragment) {
                            requestsForFriendshipFragment.getUserProfile(query);
                        }
                        if (fragment instanceof MyFriendsFragment) {
                            myFriendsFragment.getUserProfile(query);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the try block lands here and shows the same toast, including one
            // thrown by a forwarded getUserProfile call.
            DialogUtils.createToast(activity, activity.getString(R.string.user_not_found), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback, which stops the badge loop from writing to
        // a view that no longer exists.
        handler.removeCallbacksAndMessages(null);
    }
}
