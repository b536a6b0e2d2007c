/*
 * Reads the newest seven rows of the track table and turns each into a WeatherModel holding a day,
 * a month, a weather word and, for known words, an icon drawable. getWeatherList opens the
 * database through the shared DBHelper and walks the cursor. It then closes the helper and pads
 * the list to seven entries, so callers can index slots 0 to 6. The fragment passed in supplies
 * the activity, which is used both for the helper's context and for loading drawables.
 */
package ua.com.garvilio.runday.classes.run.fragments.weather.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.run.fragments.weather.WeatherFragment;
import ua.com.garvilio.runday.classes.run.fragments.weather.models.WeatherModel;

public class WeatherDB {

    WeatherFragment weatherFragment;
    private SQLiteDatabase database;
    DBHelper dbHelper;
    private Cursor cursor;

    public WeatherDB(WeatherFragment weatherFragment){
        this.weatherFragment = weatherFragment;
        // getActivity() must be non-null here, so construct this only while the fragment is
        // attached.
        dbHelper = DBHelper.getInstance(this.weatherFragment.getActivity().getApplicationContext());
    }

    public List<WeatherModel> getWeatherList() {

        List<WeatherModel>  weatherList = new ArrayList<>();
        openDB();
        // Ordering by date and then by id, both descending, keeps the newest seven rows; rows with
        // the same date go higher id first.
        cursor = database.rawQuery("SELECT * FROM track order by date desc, id desc limit 7", null);

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // never runs and the list ends up all padding.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                WeatherModel weatherModel = new WeatherModel();
                String weather = cursor.getString(cursor.getColumnIndex("weather"));
                weatherModel.setWeather(weather);
                weatherModel.setDayOfMonth(cursor.getInt(cursor.getColumnIndex("dayofmonth")));
                weatherModel.setMonth(cursor.getInt(cursor.getColumnIndex("month")));

                if (weather != null) {

                    Log.d("weather", "weather in db "+cursor.getInt(cursor.getColumnIndex("dayofmonth"))+" "
                                                            +cursor.getInt(cursor.getColumnIndex("month"))+" "
                                                            +cursor.getString(cursor.getColumnIndex("weather")));

                    // Matching ignores case, so "Rain" and "RAIN" get the same drawable; a word
                    // outside these five leaves the image unset.
                    if(weather.equalsIgnoreCase("clear")){
                        weatherModel.setImage(weatherFragment.getActivity().getResources().getDrawable(R.drawable.pogoda_03));
                    }
                    if(weather.equalsIgnoreCase("clouds")){
                        weatherModel.setImage(weatherFragment.getActivity().getResources().getDrawable(R.drawable.pogoda_04));
                    }
                    if(weather.equalsIgnoreCase("rain")){
                        weatherModel.setImage(weatherFragment.getActivity().getResources().getDrawable(R.drawable.pogoda_05));
                    }
                    if(weather.equalsIgnoreCase("snow")){
                        weatherModel.setImage(weatherFragment.getActivity().getResources().getDrawable(R.drawable.pogoda_02));
                    }
                    if(weather.equalsIgnoreCase("mist")){
                        weatherModel.setImage(weatherFragment.getActivity().getResources().getDrawable(R.drawable.pogoda_01));
                    }
                }
                // A row with a day and a month but a null or empty weather word gets the same
                // drawable as "rain". If its day or month is 0, it gets none here.
                if(weatherModel.getDayOfMonth()!=0 && weatherModel.getMonth()!=0 && ((weather == null || weather.equalsIgnoreCase(""))) ){
                    weatherModel.setImage(weatherFragment.getActivity().getResources().getDrawable(R.drawable.pogoda_05));
                }
                try {
                    // Inserting at the head reverses the newest-first cursor order. Rows read as
                    // dates 3, 2, 1 end up in the list as 1, 2, 3, with the newest last.
                    weatherList.add(0, weatherModel);
                }
                catch (Exception e){}

                cursor.moveToNext();
            }
        // Runs before padding. closeDB closes the whole shared helper, not only this handle.
        closeDB();
        try {
            // For example, three rows get four blank WeatherModels appended after them, which
            // makes seven, so the blanks sit after the newest real row.
            if(weatherList.size() < 7) {
                int collection_size = weatherList.size();
                int shortweather = 7 - collection_size;
                for (int i = 0; i < shortweather; i++) {
                    weatherList.add(new WeatherModel());
                }
            }
        }
        catch (Exception e){
        }
        return weatherList;
    }

    private void openDB() throws SQLException {
        try {
            // getWritableDatabase opens the file, letting the helper create or upgrade it when
            // needed; any exception from it is caught here.
            database = dbHelper.getWritableDatabase();
        }
        catch (Exception e) {}
    }
    private void closeDB(){
        try {
            // Closes only when a database was obtained and is still open.
            if (database != null && database.isOpen())
                dbHelper.close();
        }
        catch (Exception e) {}
    }
}
