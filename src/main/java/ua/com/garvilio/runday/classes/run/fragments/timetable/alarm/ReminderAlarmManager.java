package ua.com.garvilio.runday.classes.run.fragments.timetable.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.AlarmManagerCompat;

import ua.com.garvilio.runday.classes.run.fragments.timetable.dao.TimeTableDB;
import ua.com.garvilio.runday.receivers.ReminderReceiver;

/**
 * Arms the training reminder: one alarm to ReminderReceiver at the next scheduled time.
 */
public class ReminderAlarmManager {

    private Context context;

    public ReminderAlarmManager(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier reminder (same receiver and request code 12345, which the cancel in
     * SettingPresenter also uses). Nothing is set when no scheduled time lies ahead.
     */
    public void setOnetimeTimer() {
        long time = new TimeTableDB(context).getNextDate(System.currentTimeMillis());
        if (time == 0) return;
        PendingIntent sender = PendingIntent.getBroadcast(context, 12345,
                new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, time, sender);
    }
}
