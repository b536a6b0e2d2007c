/*
 * The calendar fragment and tapped date are set before the dialog is shown, and onTimeSet needs
 * both. The picker opens at the current hour and minute, in 12- or 24-hour style as the device is
 * set.
 */
package ua.com.garvilio.runday.classes.run.fragments.timetable.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.timetable.TimeTableFragment;
import ua.com.garvilio.runday.classes.run.fragments.timetable.alarm.ReminderAlarmManager;
import ua.com.garvilio.runday.classes.run.fragments.timetable.dao.TimeTableDB;

/**
 * Asks for the training time on the date tapped in the calendar, stores it in the schedule,
 * marks the date and re-arms the reminder when the reminder setting is on.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private TimeTableFragment timeTableFragment;
    private Date date;

    public void setTimeTableFragment(TimeTableFragment timeTableFragment) {
        this.timeTableFragment = timeTableFragment;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        // Starting from the tapped date keeps its day and changes only hour and minute; zeroing
        // seconds and milliseconds makes the same pick always give the same stored value, so a
        // tapped day with 18:30 chosen becomes that day at 18:30:00.000.
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Context context = getActivity().getApplicationContext();
        // Saved before the alarm is set, because setOnetimeTimer reads the next time from the
        // table and must see this one.
        new TimeTableDB(context).saveDate(cal.getTimeInMillis());
        // The date marks are rebuilt first, then refreshView redraws the calendar with them.
        timeTableFragment.setCustomResourceForDates();
        timeTableFragment.caldroidFragment.refreshView();
        if (new SettingsDBController(context).getSettings().isReminder_training()) {
            // Re-arms with the earliest future time in the table, which may be an earlier entry
            // than the one just saved.
            new ReminderAlarmManager(context).setOnetimeTimer();
        }
    }
}
