package ua.com.garvilio.runday.classes.run.fragm_collection;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.run.fragments.actions.ActionsFragment;
import ua.com.garvilio.runday.classes.run.fragments.callories.view.CaloriesFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.FriendsFragment;
import ua.com.garvilio.runday.classes.run.fragments.map.MapFragment;
import ua.com.garvilio.runday.classes.run.fragments.music.MusicFragment;
import ua.com.garvilio.runday.classes.run.fragments.profile.ProfileFragment;
import ua.com.garvilio.runday.classes.run.fragments.settings.SettingsFragment;
import ua.com.garvilio.runday.classes.run.fragments.share_link.ShareLinkFragment;
import ua.com.garvilio.runday.classes.run.fragments.statistic.view.StatisticFragment;
import ua.com.garvilio.runday.classes.run.fragments.targets.TargetsFragment;
import ua.com.garvilio.runday.classes.run.fragments.timetable.TimeTableFragment;

/**
 * Pages of RunActivity with their titles, in tab order: map, music, statistic, timetable and
 * calories, then at most one page opened from the drawer at LAST_TAB_INDEX.
 */
public class FragmentCollection {

    public static final int LAST_TAB_INDEX = 5;

    public List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private RunActivity activity;
    private MapFragment mapFragment = new MapFragment();
    private FriendsFragment friendsFragment;

    public FragmentCollection(RunActivity activity) {
        this.activity = activity;
        add(mapFragment, R.string.tab_run);
        add(MusicFragment.newInstance(), R.string.tab_music);
        // Only a placeholder: MyPagerAdapter builds its own StatisticFragment for page 2.
        add(StatisticFragment.newInstance(), R.string.tab_statistic);
        add(TimeTableFragment.newInstance(), R.string.tab_timetable);
        add(CaloriesFragment.newInstance(), R.string.tab_calories);
    }

    private void add(Fragment fragment, int title) {
        fragments.add(fragment);
        titles.add(activity.getString(title));
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public MapFragment getMapFragment() {
        return mapFragment;
    }

    /**
     * The friends page last opened from the drawer, or null.
     */
    public FriendsFragment getFriendsFragment() {
        return friendsFragment;
    }

    /**
     * Drops the drawer page. The caller rebuilds the tabs.
     */
    public void removeLast() {
        fragments.remove(LAST_TAB_INDEX);
        titles.remove(LAST_TAB_INDEX);
    }

    /**
     * Puts a drawer page into the extra tab in place of the one there, and shows it.
     */
    private void addLast(Fragment fragment, int title, int icon) {
        if (fragments.size() > LAST_TAB_INDEX) {
            removeLast();
        }
        add(fragment, title);
        activity.initAdapter(LAST_TAB_INDEX);
        // MyPagerAdapter.destroyItem removes the old extra page asynchronously. Running that now
        // keeps the pager from attaching the old page again under the same position.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Icons come by position, so the extra tab would always show the profile icon.
        ((TextView) ((ViewGroup) activity.tabsL.getChildAt(0)).getChildAt(LAST_TAB_INDEX)
                .findViewById(R.id.tabtext)).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    public void addProfileFragment() {
        addLast(ProfileFragment.newInstance(), R.string.tab_profile, R.drawable.ic_profile);
    }

    public void addTargetsFragment() {
        addLast(TargetsFragment.newInstance(), R.string.tab_targets, R.drawable.ic_goals);
    }

    public void addActionsFragment() {
        addLast(ActionsFragment.newInstance(), R.string.tab_actions, R.drawable.ic_activity);
    }

    public void addFriendsFragment() {
        friendsFragment = FriendsFragment.newInstance();
        addLast(friendsFragment, R.string.tab_friends, R.drawable.ic_friends);
    }

    public void addShareFragment() {
        addLast(ShareLinkFragment.newInstance(), R.string.tab_share, R.drawable.ic_share);
    }

    public void addSettingsFragment() {
        addLast(SettingsFragment.newInstance(), R.string.tab_settings, R.drawable.ic_settings);
    }
}
