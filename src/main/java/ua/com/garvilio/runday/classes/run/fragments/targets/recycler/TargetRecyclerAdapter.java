/*
 * Binds a list of goals to RecyclerView cards inflated from target_card_view. Each card shows the
 * goal number, its distance multiplied by 1000, and a position-specific image in a reached or open
 * variant. Open goals get the shared TargetListener on their start area, plus a tag holding the
 * same multiplied distance. TargetListener parses that tag into Variables.distance_for_goal and
 * switches the page. Reached goals hide the start text and drop the listener. The list passed in
 * is held by reference, so changes to it appear once the adapter is notified.
 */
package ua.com.garvilio.runday.classes.run.fragments.targets.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.targets.TargetsFragment;
import ua.com.garvilio.runday.classes.run.fragments.targets.listeners.TargetListener;
import ua.com.garvilio.runday.classes.run.fragments.targets.models.TargetModel;

/**
 * Адаптер RecyclerView
 */
public class TargetRecyclerAdapter extends RecyclerView.Adapter<TargetRecyclerAdapter.ViewHolder>
{

    // Provide a suitable constructor (depends on the kind of dataset)
    public TargetRecyclerAdapter(TargetsFragment targetFragment, List<TargetModel> target_list, TargetListener targetListener)
    {
        // The fragment must be attached: getActivity() is dereferenced below to build the Font
        // helper.
        this.targetsFragment = targetFragment;
        this.target_list = target_list;
        this.targetListener = targetListener;
        this.font = new Font(this.targetsFragment.getActivity().getApplicationContext());
    }

    /**
     * This initializer runs before the constructor body despite its place in the source, so the
     * constructor's list always replaces it.
     */
    private List<TargetModel> target_list = new ArrayList<>();
    private TargetsFragment targetsFragment;
    private TargetListener targetListener;
    /**
     * One Font helper, created once and applied to the text views of every bound row.
     */
    public  Font            font;

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the row itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.target_card_view, parent, false);

        // create ViewHolder

        return new ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        TargetModel targetModel = target_list.get(position);


        // Label string followed directly by the number, e.g. target number 3 shows the label text
        // then 3 with no separator added.
        viewHolder.target_target_tv.setText(this.targetsFragment.getString(R.string.target_number) + targetModel.getTargetNum());
        // Distance times 1000, turned into text by the empty-string concatenation, e.g. a distance
        // of 5 is shown as 5000.
        viewHolder.target_distance_tv.setText(targetModel.getDistance() * 1000 + "");

        // Rows are reused, so both branches set the start text's visibility and the listener.
        // Otherwise a recycled row would keep the previous goal's state.
        if (targetModel.isRealized())
        {
            viewHolder.target_start_tv.setVisibility(View.INVISIBLE);
            // A reused row may still hold an open goal's listener: a reached goal starts nothing.
            viewHolder.target_start_linear_lay_bt.setOnClickListener(null);
            // The image is picked by row position, not by target number: positions 0 to 8 map to
            // celi_yes_01 to celi_yes_09, and any other position keeps the background the view
            // already had.
            if (position == 0)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_yes_01);
            }
            if (position == 1)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_yes_02);
            }
            if (position == 2)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_yes_03);
            }
            if (position == 3)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_yes_04);
            }
            if (position == 4)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_yes_05);
            }
            if (position == 5)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_yes_06);
            }
            if (position == 6)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_yes_07);
            }
            if (position == 7)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_yes_08);
            }
            if (position == 8)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_yes_09);
            }
        }
        else
        {
            // The same position-to-image mapping for open goals, using the celi_no set.
            if (position == 0)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_no_01);
            }
            if (position == 1)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_no_02);
            }
            if (position == 2)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_no_03);
            }
            if (position == 3)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_no_04);
            }
            if (position == 4)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_no_05);
            }
            if (position == 5)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_no_06);
            }
            if (position == 6)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_no_07);
            }
            if (position == 7)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_no_08);
            }
            if (position == 8)
            {
                viewHolder.target_image.setBackgroundResource(R.drawable.celi_no_09);
            }

            // The tag carries the same multiplied value that is shown, e.g. 5 becomes "5000";
            // TargetListener reads it with Integer.parseInt.
            viewHolder.target_start_linear_lay_bt.setTag(targetModel.getDistance() * 1000 + "");
            // The click listener and tag are only set on unrealized targets; reached ones clear the listener.
            viewHolder.target_start_linear_lay_bt.setOnClickListener(this.targetListener);
            // Set back to visible because a reused row may come from a reached goal, where it was
            // hidden.
            viewHolder.target_start_tv.setVisibility(View.VISIBLE);
        }
        // Fonts are reapplied on every bind, whatever the goal's state.
        this.font.setMediumText(viewHolder.target_target_tv);
        this.font.setRegularText(viewHolder.target_distance_gray_tv);
        this.font.setMediumText(viewHolder.target_distance_tv);
        this.font.setBoldText(viewHolder.target_start_tv);
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        // Follows the held list, so an empty list shows no cards.
        return target_list.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView       target_target_tv;
        public TextView       target_distance_gray_tv;
        public TextView       target_distance_tv;
        public ImageView      target_image;
        public TextView       target_start_tv;
        public LinearLayout   target_start_linear_lay_bt;

        /**
         * Looks up the six row views once per inflated card, so binding never searches the layout
         * again.
         */
        public ViewHolder(View itemLayoutView)
        {
            super(itemLayoutView);
            target_target_tv = (TextView) itemLayoutView.findViewById(R.id.target_target_tv);
            target_distance_gray_tv = (TextView) itemLayoutView.findViewById(R.id.target_distance_gray_tv);
            target_distance_tv = (TextView) itemLayoutView.findViewById(R.id.target_distance_tv);
            target_start_tv = (TextView) itemLayoutView.findViewById(R.id.target_start_tv);
            target_image = (ImageView) itemLayoutView.findViewById(R.id.target_image);
            target_start_linear_lay_bt = (LinearLayout) itemLayoutView.findViewById(R.id.target_start_linear_lay_bt);
        }
    }
}
