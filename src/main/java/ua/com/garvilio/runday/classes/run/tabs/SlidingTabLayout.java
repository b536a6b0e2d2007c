/*
 * Builds a row of tabs over a ViewPager and keeps the two in step. setViewPager inflates one tab
 * per adapter page from the layout and text view ids and icons given beforehand, so
 * setCustomTabView and setIconResourceArray must be called first, and setDistributeEvenly too if
 * it is wanted. A click on a tab moves the pager to that tab's index in the strip. The pager's
 * page events mark the matching tab and are then passed on to the listener from
 * setOnPageChangeListener, which may be set before or after.
 */
package ua.com.garvilio.runday.classes.run.tabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page, its title under its icon; a click selects the
 * page. The selected tab is marked with setSelected.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Holds the tabs in page order, so a child's index in the strip equals its page position.
     */
    private LinearLayout strip;
    private boolean distributeEvenly;
    /**
     * Needs at least as many entries as the adapter has pages; setViewPager reads icons[i] for
     * every page.
     */
    private int[] icons;
    private int tabLayoutId, tabTextViewId;
    private ViewPager viewPager;
    /**
     * May be null; every forward checks it.
     */
    private ViewPager.OnPageChangeListener listener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width, which the weighted tabs of
        // distributeEvenly need.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Icons by page position.
     */
    public void setIconResourceArray(int[] icons) {
        this.icons = icons;
    }

    public void setCustomTabView(int layoutId, int textViewId) {
        tabLayoutId = layoutId;
        tabTextViewId = textViewId;
    }

    /**
     * Builds the tabs anew. The strip keeps listening to the pager, so a listener set later is
     * still called.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Drops the old tabs, so a second call does not add a second set.
        strip.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, strip, false);
            TextView text = (TextView) tab.findViewById(tabTextViewId);
            // The icon goes above the title as the top compound drawable.
            text.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            text.setText(pager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the index when the tab is clicked instead of capturing i.
                    viewPager.setCurrentItem(strip.indexOfChild(v));
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 gives each tab an equal share: four tabs in 1080 px get
                // 270 px each.
                strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            } else {
                strip.addView(tab);
            }
        }
        // Marks the current page at once, before any page event arrives.
        select(pager.getCurrentItem());
        // This becomes the pager's only page listener, so outside code has to listen through
        // setOnPageChangeListener.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Selects before forwarding, so the outside listener already sees the new tab
                // marked.
                select(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves exactly one tab selected; a position outside the strip leaves none selected.
     */
    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
    }
}
