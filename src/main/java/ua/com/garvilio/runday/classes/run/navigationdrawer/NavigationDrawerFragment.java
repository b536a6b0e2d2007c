package ua.com.garvilio.runday.classes.run.navigationdrawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;

/**
 * The drawer of RunActivity: its items open pages through NavigationListener, and a badge shows
 * the number of friendship requests.
 */
public class NavigationDrawerFragment extends Fragment {

    private NavigationListener navigationListener = new NavigationListener();
    private TextView requestCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        requestCountText = view.findViewById(R.id.navig_friends_count);
        for (int id : new int[]{R.id.navig_profile, R.id.navig_targets, R.id.navig_actions,
                R.id.navig_friends, R.id.navig_share, R.id.navig_sittings}) {
            view.findViewById(id).setOnClickListener(navigationListener);
        }
        return view;
    }

    /**
     * Links the drawer to the toolbar's home button. Called again on every tab rebuild, so the
     * new toggle replaces the old one.
     */
    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
    }

    public void setActivity(RunActivity activity) {
        navigationListener.setActivity(activity);
    }

    /**
     * Zero clears the badge.
     */
    public void showRequestCountForFriendship(int count) {
        requestCountText.setText(count > 0 ? String.valueOf(count) : "");
    }
}
