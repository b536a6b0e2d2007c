/*
 * Shows up to seven stored weather entries as seven day slots, each a date label and an icon.
 * onCreateView binds the fourteen views into fields and then fills them at once through
 * updateDateWeather. That method asks WeatherDB for its list and walks it by index, pointing the
 * shared text and image fields at the slot for that index before writing. The list's first entry
 * lands in the first slot. A failure while writing one slot is swallowed, so the remaining slots
 * are still filled.
 */
package ua.com.garvilio.runday.classes.run.fragments.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.run.fragments.weather.dao.WeatherDB;
import ua.com.garvilio.runday.classes.run.fragments.weather.models.WeatherModel;

public class WeatherFragment extends Fragment {
    private String[] months;
    private TextView firstDayText, secondDayText, thirdDayText,
            fourthDayText, fivesDayText, sixsDayText,
            sevensDayText;
    private ImageView firstDayImage, secondDayImage, thirdDayImage,
            fourthDayImage, fivesDayImage, sixsDayImage,
            sevensDayImage;
    /**
     * Point at the slot picked for the current loop index in updateDateWeather. Being fields, they
     * keep the last pick after the loop ends. They stay null until the first pick, and a write
     * through null throws inside the try blocks, where it is absorbed.
     */
    private TextView text = null;
    private ImageView image = null;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This override method inflates the layout and finds views by id
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout parameters here; the
        // fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        firstDayText = (TextView) view.findViewById(R.id.first_day_text);
        secondDayText = (TextView) view.findViewById(R.id.second_day_text);
        thirdDayText = (TextView) view.findViewById(R.id.third_day_text);
        fourthDayText = (TextView) view.findViewById(R.id.fourth_day_text);
        fivesDayText = (TextView) view.findViewById(R.id.fives_day_text);
        sixsDayText = (TextView) view.findViewById(R.id.sixs_day_text);
        sevensDayText = (TextView) view.findViewById(R.id.sevens_day_text);

        firstDayImage = (ImageView) view.findViewById(R.id.first_day_image);
        secondDayImage = (ImageView) view.findViewById(R.id.second_day_image);
        thirdDayImage = (ImageView) view.findViewById(R.id.third_day_image);
        fourthDayImage = (ImageView) view.findViewById(R.id.fourth_day_image);
        fivesDayImage = (ImageView) view.findViewById(R.id.fives_day_image);
        sixsDayImage = (ImageView) view.findViewById(R.id.sixs_day_image);
        sevensDayImage = (ImageView) view.findViewById(R.id.sevens_day_image);
        // Must come after every findViewById above, since updateDateWeather writes into these
        // fields straight away.
        updateDateWeather();
        return view;
    }



    /**
     * Index 0 of WeatherDB's list goes to the first slot and index 6 to the seventh. WeatherDB
     * needs this fragment's activity, so call this only while the fragment is attached.
     */
    public void updateDateWeather() {

        // A new WeatherDB is built on each call, so every refresh reads the database again.
        List<WeatherModel> weatherList = new WeatherDB(this).getWeatherList();
        // Months are 1-based in the model, so month 3 reads months[2]. A month of 0 gives index -1.
        // That throws, and the catch below swallows it, so the slot keeps whatever text it already
        // shows.
        String[] months = getResources().getStringArray(R.array.month_in_year);
        // The if chain only moves text and image to the slot for this index; the writing below is
        // the same for every slot.
        for (int i = 0; i < weatherList.size(); i++) {
            if (i == 0) {
                text = firstDayText;
                image = firstDayImage;
            }
            else if (i == 1) {
                text = secondDayText;
                image = secondDayImage;
            }
            else if (i == 2) {
                text = thirdDayText;
                image = thirdDayImage;
            }
            else if (i == 3) {
                text = fourthDayText;
                image = fourthDayImage;
            }
            else if (i == 4) {
                text = fivesDayText;
                image = fivesDayImage;
            }
            else if (i == 5) {
                text = sixsDayText;
                image = sixsDayImage;
            }
            else if (i == 6) {
                text = sevensDayText;
                image = sevensDayImage;
            }
            try {
                Log.d("weatherd", weatherList.get(i).getDayOfMonth() + " "+ months[weatherList.get(i).getMonth()-1]);
                // The label is the day number, a space, then the month name, for example day 14
                // followed by the name held in the month_in_year array.
                text.setText(weatherList.get(i).getDayOfMonth() + " "+ months[weatherList.get(i).getMonth()-1]);
            }
            catch (Exception e) {}

            try {
                // A null image leaves the slot's current drawable in place, for example for
                // entries that WeatherDB gave no icon.
                if(weatherList.get(i).getImage() != null) {
                    image.setImageDrawable(weatherList.get(i).getImage());
                }
            }
            catch (Exception e) {}
        }
    }


    /**
     * This override method  in this method call super fragment
     */

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    /**
     * This override onDestroy method  in this method call super fragment
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
