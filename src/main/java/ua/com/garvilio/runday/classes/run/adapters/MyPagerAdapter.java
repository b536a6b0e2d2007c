/*
 * Feeds a ViewPager from the RunActivity's fragmentCollection, which supplies page titles, count
 * and fragments, except that page 2 is always a new StatisticFragment. When the page at
 * LAST_TAB_INDEX is destroyed, the keyboard is closed and its fragment is removed from its
 * manager, not just detached.
 */
package ua.com.garvilio.runday.classes.run.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;

import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.run.fragm_collection.FragmentCollection;
import ua.com.garvilio.runday.classes.run.fragments.statistic.view.StatisticFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {

    RunActivity activity;

    public MyPagerAdapter(FragmentManager fm, RunActivity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.fragmentCollection.getTitles().get(position);
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // FragmentPagerAdapter asks getItem only when no fragment for a position is in the manager
        // yet, so this runs when the page is first built.
        if (position == 2) {
            return new StatisticFragment();
        } else {
            return activity.fragmentCollection.getFragments().get(position);
        }
    }

    @Override
    public int getCount() {
        return activity.fragmentCollection.getFragmentCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (position == FragmentCollection.LAST_TAB_INDEX) {
            activity.closeKeyBoard();
            FragmentManager fm = ((Fragment) object).getFragmentManager();

            Log.d("tag", (fm == null) + " = nullll");
            if (fm != null) {
                // A detached fragment would be reattached later; removing it makes the pager call
                // getItem for this position again.
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove((Fragment) object);
                ft.commit();
            }
        }
    }

}
