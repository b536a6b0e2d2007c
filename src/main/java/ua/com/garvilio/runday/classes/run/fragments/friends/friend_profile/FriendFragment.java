/*
 * Shows one friend's profile card and a seven-day bar chart of distances, with a weather icon and
 * a date label for each day. onCreate keeps the host RunActivity, its application context and an
 * empty week list. onCreateView then inflates the layout, looks up every view and asks
 * FriendProfileService for the profile of Variables.friend_id, with this fragment as the callback.
 * onGetProfile pads the week to seven entries, fills the card and builds the chart. It then walks
 * the seven day slots, pointing dateWeather and imageWeather at that slot's views before
 * showWeatherInfo fills them, so the views must be looked up before the callback arrives.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.files.photo.Photo;
import ua.com.garvilio.runday.classes.main.utils.ChartCustomUtil;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.callback.IFriendProfileServiseCallBack;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models.DayViewModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models.FriendCardDataModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.service.FriendProfileService;
import ua.com.garvilio.runday.classes.run.fragments.statistic.utils.DistanceValueFormatter;

public class FriendFragment extends Fragment implements IFriendProfileServiseCallBack{


    private RunActivity activity;
    private Context context;

    private View rootView;
    private BarChart chart;
    private ImageView friend_card_image;
    private TextView friend_card_name;
    private TextView friend_age_tv;
    private TextView friend_weight_tv;
    private TextView friend_height_tv;

    private TextView firstDayText;
    private TextView secondDayText;
    private TextView thirdDayText;
    private TextView fourthDayText;
    private TextView fivesDayText;
    private TextView sixsDayText;
    private TextView sevensDayText;

    private ImageView firstDayImage;
    private ImageView secondDayImage;
    private ImageView thirdDayImage;
    private ImageView fourthDayImage;
    private ImageView fivesDayImage;
    private ImageView sixsDayImage;
    private ImageView sevensDayImage;


    /**
     * Scratch values that showWeatherInfo overwrites for each day; months is loaded once in
     * onCreateView.
     */
    private String array[];
    private String month;
    private String day_of_month;
    private String months[];
    /**
     * The current day slot's views, reassigned by the loop in onGetProfile right before each
     * showWeatherInfo call, which writes to them.
     */
    private TextView dateWeather = null;
    private ImageView imageWeather = null;

    /**
     * Empty until onGetProfile replaces it with the padded list that getDataSet and
     * showWeatherInfo read.
     */
    private List<DayViewModel> week_statistic;

    /**
     * Always this fragment itself, handed to the service so its result comes back to onGetProfile.
     */
    private IFriendProfileServiseCallBack callBack;

    public static FriendFragment newInstance() {
        return new FriendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a RunActivity, otherwise it throws ClassCastException;
        // the application context is used by the service, Photo and getString.
        this.activity = (RunActivity) getActivity();
        this.context = activity.getApplicationContext();
        this.callBack = this;
        this.week_statistic = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_friend, container, false);

        this.chart = (BarChart) rootView.findViewById(R.id.chart);
        this.friend_card_image = (ImageView) rootView.findViewById(R.id.friend_card_image);
        this.friend_card_name = (TextView) rootView.findViewById(R.id.friend_card_name);
        this.friend_age_tv = (TextView) rootView.findViewById(R.id.friend_age_tv);
        this.friend_height_tv = (TextView) rootView.findViewById(R.id.friend_height_tv);
        this.friend_weight_tv = (TextView) rootView.findViewById(R.id.friend_weight_tv);

        this.firstDayText = (TextView) rootView.findViewById(R.id.first_day_text);
        this.secondDayText = (TextView) rootView.findViewById(R.id.second_day_text);
        this.thirdDayText = (TextView) rootView.findViewById(R.id.third_day_text);
        this.fourthDayText = (TextView) rootView.findViewById(R.id.fourth_day_text);
        this.fivesDayText = (TextView) rootView.findViewById(R.id.fives_day_text);
        this.sixsDayText = (TextView) rootView.findViewById(R.id.sixs_day_text);
        this.sevensDayText = (TextView) rootView.findViewById(R.id.sevens_day_text);

        this.firstDayImage = (ImageView) rootView.findViewById(R.id.first_day_image);
        this.secondDayImage = (ImageView) rootView.findViewById(R.id.second_day_image);
        this.thirdDayImage = (ImageView) rootView.findViewById(R.id.third_day_image);
        this.fourthDayImage = (ImageView) rootView.findViewById(R.id.fourth_day_image);
        this.fivesDayImage = (ImageView) rootView.findViewById(R.id.fives_day_image);
        this.sixsDayImage = (ImageView) rootView.findViewById(R.id.sixs_day_image);
        this.sevensDayImage = (ImageView) rootView.findViewById(R.id.sevens_day_image);

        // showWeatherInfo indexes this with the month number minus one, so a month field "01"
        // reads entry 0.
        months = getResources().getStringArray(R.array.month_in_year);

        // A new request is made each time the view is created, and the answer arrives through
        // callBack.onGetProfile.
        FriendProfileService friendProfileService = new FriendProfileService(context, callBack);
        friendProfileService.requestFriendProfile(Variables.friend_id);

        return rootView;
    }



    @Override
    public void onGetProfile(FriendCardDataModel friendCardDataModel, List<DayViewModel> week_statistic) {
        // pad the statistic to a full week
        if (week_statistic.size() < 7){

            for (int i = week_statistic.size(); i < 7; i++){
                week_statistic.add(new DayViewModel());
            }

        }
        // Must be stored before createBarChart and showWeatherInfo, which both read the field
        // rather than the parameter.
        this.week_statistic = week_statistic;
        this.showDataOnCard(friendCardDataModel);
        this.createBarChart();
        for (int statisticItem = 0; statisticItem < 7; statisticItem++){


            // Selects the text and image views of slot statisticItem; showWeatherInfo writes to
            // whatever these fields hold, so this assignment has to come first.
            switch (statisticItem){
                case 0:
                    dateWeather = firstDayText;
                    imageWeather = firstDayImage;
                    break;
                case 1:
                    dateWeather = secondDayText;
                    imageWeather = secondDayImage;
                    break;
                case 2:
                    dateWeather = thirdDayText;
                    imageWeather = thirdDayImage;
                    break;
                case 3:
                    dateWeather = fourthDayText;
                    imageWeather = fourthDayImage;
                    break;
                case 4:
                    dateWeather = fivesDayText;
                    imageWeather = fivesDayImage;
                    break;
                case 5:
                    dateWeather = sixsDayText;
                    imageWeather = sixsDayImage;
                    break;
                case 6:
                    dateWeather = sevensDayText;
                    imageWeather = sevensDayImage;
                    break;
            }

            showWeatherInfo(statisticItem);
        }

    }

    private void showDataOnCard(FriendCardDataModel friendCardDataModel){


        // These labels are made visible only once profile data has arrived.
        rootView.findViewById(R.id.friend_card_age_tv).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.friend_card_height_tv).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.friend_card_weight_tv).setVisibility(View.VISIBLE);


        // an external photo URL may come prefixed with the own server address
        String pathToPhoto = friendCardDataModel.getFriend_image_URL();
        if (pathToPhoto.startsWith(context.getString(R.string.server)+ "/http:")){
            pathToPhoto = pathToPhoto.substring(pathToPhoto.lastIndexOf("http:"), pathToPhoto.length());
            friendCardDataModel.setFriend_image_URL(pathToPhoto);
        }

        Photo photo = new Photo(context);
        photo.showPhotoFromUrl(friend_card_image, friendCardDataModel.getFriend_image_URL());


        // A field holding the text "null" is skipped and the view keeps its current text. A Java
        // null here would throw, since equals is called on it.
        if (!friendCardDataModel.getFriend_name().equals("null")){
            friend_card_name.setText(friendCardDataModel.getFriend_name());
        }

        if (!friendCardDataModel.getFriend_age().equals("null")){
            friend_age_tv.setText(friendCardDataModel.getFriend_age());
        }

        if (!friendCardDataModel.getFriend_height().equals("null")){
            friend_height_tv.setText(friendCardDataModel.getFriend_height());
        }


        if (!friendCardDataModel.getFriend_weight().equals("null")){
            friend_weight_tv.setText          (friendCardDataModel.getFriend_weight());
        }

    }

    private void createBarChart() {

        // Pairs seven blank x labels with the single data set. ChartCustomUtil styles the chart
        // after data is set, and invalidate redraws it.
        BarData data = new BarData(getXAxisValues(), getDataSet());

        chart.setData(data);
        ChartCustomUtil.customChart(chart);
        chart.invalidate();
    }

    private ArrayList<BarDataSet> getDataSet() {

        DayViewModel dayViewModel;

        ArrayList<BarEntry> valueSet = new ArrayList<>();

        int index = 0;

        BarEntry entry;
        // One entry per list element with x index equal to its position. A null or "null" distance
        // becomes a 0 bar, and any other text goes to Float.parseFloat, which throws
        // NumberFormatException out of onGetProfile if the text is not numeric.
        for (int day_of_week = 0; day_of_week < week_statistic.size(); day_of_week++){

            dayViewModel = week_statistic.get(day_of_week);
            if ((dayViewModel.getDistance() != null) && !dayViewModel.getDistance().equalsIgnoreCase("null")) {
                entry = new BarEntry(Float.parseFloat(dayViewModel.getDistance()), index);
            }
            else {
                entry = new BarEntry(0, index);
            }

            valueSet.add(entry);
            index++;

        }

        BarDataSet barDataSet = new BarDataSet(valueSet, "");
        // The formatter is given the km_without_space string for the value labels drawn above the
        // bars.
        barDataSet.setValueFormatter(new DistanceValueFormatter(getActivity().getString(R.string.km_without_space)));
        barDataSet.setBarSpacePercent(15f);

        List<Integer> colorsColumn = new ArrayList<>();

        // Six bars get the same light color and the seventh gets white. MPAndroidChart picks a
        // bar's color by index modulo the color count, so in a 7-entry week only the last bar is
        // white, and the colors repeat past 7.
        for (int counterColor = 0; counterColor < 6; counterColor++){

            colorsColumn.add(Color.rgb(250, 227, 196));

        }

        colorsColumn.add(Color.rgb(255,255,255));

        barDataSet.setColors(colorsColumn);
        barDataSet.setValueTextSize(8f);
        barDataSet.setValueTextColor(Color.rgb(255,255,255));
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        return dataSets;
    }

    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();

        // Seven empty labels, so no day names are drawn under the bars; the count matches the
        // padded week.
        for (int day_of_week = 0; day_of_week < 7; day_of_week++){

            xAxis.add("");

        }

        return xAxis;
    }

    private void showWeatherInfo(int statisticItem){

        // Matches the weather text case-insensitively to an icon. Unknown non-null text gets the
        // same icon as "clouds", while null or "null" leaves the image unchanged.
        String weather =  this.week_statistic.get(statisticItem).getWeather();
        if (weather != null) {
            if (!weather.equals("null")) {
                if (weather.equalsIgnoreCase("clear")) {
                    imageWeather.setBackgroundResource(R.drawable.pogoda_03);
                } else if (weather.equalsIgnoreCase("clouds")) {
                    imageWeather.setBackgroundResource(R.drawable.pogoda_04);
                } else if (weather.equalsIgnoreCase("rain")) {
                    imageWeather.setBackgroundResource(R.drawable.pogoda_05);
                } else if (weather.equalsIgnoreCase("snow")) {
                    imageWeather.setBackgroundResource(R.drawable.pogoda_02);
                } else if (weather.equalsIgnoreCase("mist")) {
                    imageWeather.setBackgroundResource(R.drawable.pogoda_01);
                } else {
                    imageWeather.setBackgroundResource(R.drawable.pogoda_04);
                }
            }
        }

        try{


            // Expects "year-month-day time". For "yyyy-03-05 10:00" the split gives "yyyy", "03",
            // "05 10:00", then the month becomes months[2], the day keeps the text before the
            // space, and the label reads "05 " plus that month. A null date, too few parts, or a
            // month that is not a number or falls outside the array throws, is caught, and leaves
            // the label as it was.
            array = this.week_statistic.get(statisticItem).getCreate_at().split("-",-1);
            month = array[1];
            day_of_month = array[2];
            month = months[Integer.parseInt(month)-1];
            day_of_month = day_of_month.split(" ",-1)[0];
            dateWeather.setText(day_of_month + " " + month);
        }catch (Exception e){

        }

    }
}
