/*
 * Binds each Action to a row with its name, a seek bar and a minutes label. The seek bar counts in
 * steps of the action's interval: its maximum is getMax() divided by the interval, and its
 * progress is the duration divided by the interval. When the user lets go of the thumb, the
 * duration and a label x position are written back into the Action in the list. The next bind
 * reads them to restore the bar and the label.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.callories.SeekBarSetup;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.Action;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ViewHolder> {

    /**
     * Overwritten on each bind with that row's interval.
     */
    private int seekStep;
    private Context context;
    private Font font;

    private List<Action> actions;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ActionAdapter(RunActivity activity, List<Action> actions) {
        this.actions = actions;
        // The application context supplies the strings and the Font helper.
        context = activity.getApplicationContext();
        font = new Font(context);
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ActionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_action_item_lay, parent, false);

        // create ViewHolder
        return new ViewHolder(itemLayoutView);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        if(actions !=  null) {
            final Action action = actions.get(position);
            seekStep = action.getInterval();

            holder.action_name.setText(action.getActivity());
            font.setRegularText(holder.action_name);
            font.setRegularText(holder.progress);

            // The interval must not be zero, or this division throws. For example, a max of 120
            // with an interval of 5 gives 24 steps.
            holder.seekBar.setMax(action.getMax() / seekStep);
            holder.seekBar.incrementProgressBy(action.getInterval());

            int wasteTime = action.getDuration();

            // A saved duration of 30 with an interval of 5 gives progress 6 and the label "30"
            // plus the minutes string, placed at the saved x. With no duration, the bar starts at
            // 0 and the label is centered over the thumb.
            if (wasteTime > 0) {
                holder.seekBar.setProgress(wasteTime / seekStep);
                holder.progress.setText(wasteTime + context.getString(R.string.min));
                holder.progress.setX(action.getThumb_setx_position());

            } else {
                holder.seekBar.setProgress(0);
                holder.progress.setX(SeekBarSetup.getCenterThumbSeekBarPositionAction(holder.seekBar));
            }

            // Replaced on every bind. It captures this bind's action and position.
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label shows progress times interval in minutes, is blank at 0, and moves
                    // to follow the thumb.
                    if (progress >= 0 && progress <= seekBar.getMax()) {
                        if (progress > 0) {
                            holder.progress.setText((progress * action.getInterval()) + context.getString(R.string.min));
                        }
                        else {
                            holder.progress.setText("");
                        }
                        holder.progress.setX(SeekBarSetup.getCenterThumbSeekBarPositionAction(seekBar));
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // For example, progress 6 with an interval of 5 stores a duration of 30.
                    int time = seekBar.getProgress() * action.getInterval();
                    actions.get(position).setDuration(time);

                    int saveTumbXPositionOffset;
                    // The pixel offset is 45 when time equals the maximum, 0 when time is 20 or
                    // less, and 30 otherwise. It is subtracted from the thumb's centre before
                    // storing, so the restored label sits that far to the left.
                    if (time == actions.get(position).getMax())
                        saveTumbXPositionOffset = 45;
                    else if (time <= 20)
                        saveTumbXPositionOffset = 0;
                    else
                        saveTumbXPositionOffset = 30;

                    actions.get(position).setThumb_setx_position(SeekBarSetup.getCenterThumbSeekBarPositionAction(seekBar) - saveTumbXPositionOffset);
                }
            });
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return actions != null ?  actions.size() : 0;
    }


    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
         public TextView action_name;
         public TextView progress;
         public SeekBar seekBar;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // The row's views are looked up once per holder and reused on each bind.
            action_name = (TextView) itemLayoutView.findViewById(R.id.product_action_name);
            progress = (TextView) itemLayoutView.findViewById(R.id.progress);
            seekBar = (SeekBar) itemLayoutView.findViewById(R.id.seekBar);

        }
    }
}
