/*
 * Shows each recorded activity as a card in a RecyclerView. The constructor reads the user's
 * chosen speed unit from the settings database and the localized month names once.
 * onBindViewHolder then turns each model's date string, duration, distance and average speed into
 * text for the card's four views. Cards are inflated from actions_card_view, and ViewHolder looks
 * up their TextViews once, so binding only sets text and fonts. The list given to the constructor
 * is the same object that getItemCount and binding read.
 */
package ua.com.garvilio.runday.classes.run.fragments.actions.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;
import ua.com.garvilio.runday.classes.run.fragments.actions.ActionsFragment;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;

/**
 * This class adapts TrackActivityModel class and ViewHolder in a RecyclerView.
 */
public class ActivitiesRecyclerAdapter extends RecyclerView.Adapter<ActivitiesRecyclerAdapter.ViewHolder> {
    private List<TrackActivityModel> track_list = new ArrayList<TrackActivityModel>();
    private ActionsFragment actionsFragment;
    private Context context;
    /**
     * These fields are scratch values overwritten on every onBindViewHolder call, so they only
     * ever hold the parts of the row bound last.
     */
    private String day_of_month;
    private String month;
    private String year;
    private String[] months;
    private long duration;
    private int seconds;
    private int minutes;
    private int hours;
    /**
     * Speed unit from settings. 1 shows metres and m/s, 2 shows metres and m/min, and 3 shows
     * kilometres and km/h; any other value leaves the distance and speed text untouched.
     */
    private int typeOfDimensionSpeed;
    public Font font;
    public ActivitiesRecyclerAdapter(ActionsFragment actionsFragment, List<TrackActivityModel> track_list) {
        this.actionsFragment = actionsFragment;
        this.track_list = track_list;
        // The application context is used for unit strings and fonts, so it outlives the
        // fragment's activity.
        context = actionsFragment.getActivity().getApplicationContext();
        font = new Font(context);
        SettingsDBController settingsDBController = new SettingsDBController(context);
        // Read only here, so a changed unit setting shows up only in a newly built adapter.
        typeOfDimensionSpeed = settingsDBController.getSelectedSpeedDimension();
        // Indexed by month number minus one in onBindViewHolder, so month "01" maps to the first
        // entry.
        months = actionsFragment.getActivity().getResources().getStringArray(R.array.month_in_year);
    }
    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.actions_card_view, parent, false);

        return new ViewHolder(itemLayoutView);
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder,final int position) {
        String[] mult_date;
        // Expects "year-month-day ...". For "2016-03-05 14:20" the split gives ["2016", "03", "05
        // 14:20"]; the limit of -1 keeps trailing empty pieces.
        mult_date = track_list.get(position).getDate().split("-", -1);
        year = mult_date[0];
        month = mult_date[1];
        day_of_month = mult_date[2];
        // "03" parses to 3 and picks months[2].
        month = months[Integer.parseInt(month)-1];
        // Drops anything after the first space, so "05 14:20" becomes "05" and the card reads "05
        // <month> 2016".
        day_of_month = day_of_month.split(" ", -1)[0];
        viewHolder.date_textV.setText(day_of_month+" "+month+" "+year);

        float spk;
        float speed;
        float speedm;
        float km;
        // An exception of any of the three caught types ends binding for this row without an
        // error; its views keep whatever text and fonts they already had.
        try {
            duration = track_list.get(position).getDuration();
            // Duration is whole seconds. For 3725 this gives 62 minutes, 5 seconds and 1 hour,
            // printed as "1:02:05".
            minutes = (int) duration / 60;
            seconds = (int) duration % 60;
            hours = minutes / 60;
            viewHolder.actions_time_textV.setText(String.format("%01d:%02d:%02d", hours, minutes % 60, seconds) + " " + context.getString(R.string.minute));
            switch (typeOfDimensionSpeed) {
                case (1):
                    viewHolder.actions_distance_textV.setText(track_list.get(position).getDistance() + " " + context.getString(R.string.meter));
                    speed = track_list.get(position).getAverage_speed();
                    // The stored average speed is shown unchanged with the m/s label.
                    // Locale.ENGLISH keeps a dot as the decimal separator.
                    viewHolder.actions_speed_textV.setText(String.format(Locale.ENGLISH, "%.2f", speed) + " " + context.getString(R.string.meter_in_sec));
                    break;
                case (2):
                    viewHolder.actions_distance_textV.setText(track_list.get(position).getDistance() + " " + context.getString(R.string.meter));
                    speedm = track_list.get(position).getAverage_speed();
                    // Times 60 converts m/s to m/min, so 2.5 becomes "150.00".
                    viewHolder.actions_speed_textV.setText(String.format(Locale.ENGLISH, "%.2f", speedm * 60.0F) + " " + context.getString(R.string.meter_in_min));
                    break;
                case (3):
                    // Distance in metres divided by 1000, so 4200 prints as "4.20"; the speed of
                    // 2.5 times 3.6 prints as "9.00".
                    km = track_list.get(position).getDistance() / 1000.0F;
                    viewHolder.actions_distance_textV.setText(String.format(Locale.ENGLISH, "%.2f", km) + " " + context.getString(R.string.killometers));
                    spk = track_list.get(position).getAverage_speed();
                    viewHolder.actions_speed_textV.setText(String.format(Locale.ENGLISH, "%.2f", spk * 3.6F) + " " + context.getString(R.string.km_in_hour));
                    break;
                default:
                    break;
            }
            // Fonts are applied on every bind, not once in ViewHolder.
            font.setMediumText(viewHolder.date_textV);
            font.setMediumText(viewHolder.actions_speed_textV);
            font.setMediumText(viewHolder.actions_time_textV);
            font.setMediumText(viewHolder.actions_distance_textV);
        } catch (NumberFormatException e) {} catch (IndexOutOfBoundsException e) {} catch (Resources.NotFoundException e) {}
    }
    @Override
    public int getItemCount() {
        return track_list.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date_textV;
        public TextView actions_speed_textV;
        public TextView actions_time_textV;
        public TextView actions_distance_textV;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            date_textV = (TextView)itemLayoutView.findViewById(R.id.date_textV);
            actions_speed_textV = (TextView)itemLayoutView.findViewById(R.id.actions_speed_textV);
            actions_time_textV = (TextView)itemLayoutView.findViewById(R.id.actions_time_textV);
            actions_distance_textV = (TextView)itemLayoutView.findViewById(R.id.actions_distance_textV);
        }
    }

}
