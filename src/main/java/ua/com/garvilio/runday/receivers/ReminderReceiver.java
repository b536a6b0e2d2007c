package ua.com.garvilio.runday.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ua.com.garvilio.runday.AlarmActivity;

/**
 * Opens AlarmActivity for every broadcast it receives; nothing from the incoming intent is read.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent inten_alarm = new Intent(context, AlarmActivity.class);
        // A receiver context is not an activity, so a new task is required
        inten_alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(inten_alarm);
    }
}
