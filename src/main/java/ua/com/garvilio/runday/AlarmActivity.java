/*
 * Shows an alarm screen that plays a tone, displays the current time and date, and offers a run
 * button. The button opens the run screen if a social network session exists or a full set of
 * stored credentials is present, and opens the welcome screen otherwise; in every case the alarm
 * then closes. When the screen is destroyed the tone stops. If training reminders are on in the
 * stored settings, the next one-time reminder is scheduled.
 */
package ua.com.garvilio.runday;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.utils.TimeDistanceNetUtil;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.SettingModel;
import ua.com.garvilio.runday.classes.run.fragments.timetable.alarm.ReminderAlarmManager;

public class AlarmActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // The player is kept in the mediaPlayer field so onDestroy can stop the tone when the
        // screen goes away.
        mediaPlayer = MediaPlayer.create(this, R.raw.run_tone);
        mediaPlayer.start(); // no need to call prepare(); create() does that for you

        TextView time_text = (TextView) findViewById(R.id.alarm_time_text);
        TextView date_text_text = (TextView) findViewById(R.id.alarm_date_text);
        // The time and the date both come from this one calendar reading, so they always describe
        // the same instant.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String time = getTime(calendar);
        String date = getDate(calendar);
        time_text.setText(time);
        date_text_text.setText(date);

        Button runButton = (Button) findViewById(R.id.alarm_run_button);
        runButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TimeDistanceNetUtil.isSocialNetworkLoggedIn(AlarmActivity.this)){
                    Intent intent = new Intent(AlarmActivity.this, RunActivity.class);
                    startActivity(intent);
                    // Finishing takes the alarm off the back stack, so pressing Back on the next
                    // screen does not return to the alarm.
                    AlarmActivity.this.finish();
                }else{
                    SharedPreferenceSet sharedPreference = new SharedPreferenceSet(AlarmActivity.this);

                    // get USER data
                    String userName = sharedPreference.getEmailFromSP();
                    String password = sharedPreference.getPasswordFromSP();
                    String token = sharedPreference.getTokenFromSP();

                    // check if user logged in
                    if (userName != null && password != null && token != null && !password.equals("") && !userName.equals("") && !token.equals("") ) {

                        // All three stored values must be non-null and non-empty. A single empty
                        // token is enough to send the user to the welcome screen instead.
                        Intent intent = new Intent(AlarmActivity.this, RunActivity.class);
                        startActivity(intent);
                        AlarmActivity.this.finish();
                    } else {
                        Intent intent = new Intent(AlarmActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                        AlarmActivity.this.finish();
                    }
                }
            }
        });
    }
    MediaPlayer mediaPlayer;
    public String getDate(Calendar calendar){
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1. MONTH is already
        // zero-based. So day_of_week must list Sunday first, and month_in_year must list January
        // first.
        String day = getResources().getStringArray(R.array.day_of_week)[calendar.get(Calendar.DAY_OF_WEEK)-1];
        String month = getResources().getStringArray(R.array.month_in_year)[calendar.get(Calendar.MONTH)];
        int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        // The parts are joined by single spaces in this order: day name, day of month, month name,
        // year.
        return day+" "+day_of_month+" "+month+" "+year;
    }

    public String getTime(Calendar calendar){
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        // A single-digit value gets a leading zero, so hour 7 and minute 5 come out as "07:05".
        hour = hour.length() == 1 ? "0"+hour : hour;
        String min = String.valueOf(calendar.get(Calendar.MINUTE));
        min = min.length() == 1 ? "0"+min : min;
        return hour+":"+min;
    }

    @Override
    protected void onDestroy() {
        SettingsDBController settingsDBController = new SettingsDBController(this);
        SettingModel settingModel = settingsDBController.getSettings();
        if (settingModel.isReminder_training()){
            // Restart alarm Manager for next activation
            ReminderAlarmManager alarmManager = new ReminderAlarmManager(this);
            // The reminder fires only once, so each alarm must schedule the next one. With
            // reminders turned off, no further alarm is set.
            alarmManager.setOnetimeTimer();
        }
        super.onDestroy();
        mediaPlayer.stop();

    }
}
