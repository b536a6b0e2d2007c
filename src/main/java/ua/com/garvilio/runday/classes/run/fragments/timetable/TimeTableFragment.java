/*
 * Shows a month calendar in which days with saved entries are highlighted, and opens a time picker
 * dialog when a day that hasn't passed is tapped. onCreateView keeps the saved state and calls
 * initCaldroid. initCaldroid builds the calendar from that state or from the current month, marks
 * dates read from TimeTableDB, places the calendar in calendar_container and attaches the tap
 * listener. onResume marks the dates again, and onSaveInstanceState writes the calendar's state
 * under the key initCaldroid reads. A delayed placement still queued on the handler is cancelled
 * in onDestroyView.
 */
package ua.com.garvilio.runday.classes.run.fragments.timetable;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.run.fragments.timetable.caldroid.general.CaldroidSampleCustomFragment;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import ua.com.garvilio.runday.classes.run.fragments.timetable.dao.TimeTableDB;
import ua.com.garvilio.runday.classes.run.fragments.timetable.dialog.TimePickerFragment;

/**
 * Фрагмент для тайм тейбла
 * Класс TimeTableFragment.
 *
 */

public class TimeTableFragment extends Fragment {

    private View view;
    /**
     * Текущая активность
     */
    private RunActivity activity;
    /**
     * настраиваемый календарь
     */
    public CaldroidFragment caldroidFragment;
    /**
     * Флаг, открыта ли клавиатура в профиле
     */
    public boolean isFromOpenKeyboardProfile = false;
    /**
     * Kept from onCreateView so initCaldroid can choose between restoring state and building fresh
     * arguments.
     */
    Bundle savedInstanceState;
    /**
     * Bound to the looper of the thread that creates the fragment, so the delayed transaction runs
     * on that thread.
     */
    private Handler handler = new Handler();

    /**
     * The arguments are an empty bundle; nothing in this class reads them.
     */
    public static TimeTableFragment newInstance() {
        // new fragment with arguments
        TimeTableFragment f = new TimeTableFragment();
        Bundle bdl = new Bundle();
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a RunActivity; any other host throws ClassCastException
        // here.
        activity = (RunActivity) getActivity();
        activity.closeKeyBoard();
        Log.d("timetable", "TimeTableFragment() - onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("timetable", "TimeTableFragment() - onCreateView");
        this.savedInstanceState = savedInstanceState;
        view = inflater.inflate(R.layout.fragment_time_table, container, false);
        initCaldroid();
        return view;
    }

    /*
  Метод для инициализации CaldroidFragment - настривоемый календарик
   */
    public void initCaldroid() {
        Log.d("timetable", "TimeTableFragment - initCaldroid");

        caldroidFragment = new CaldroidSampleCustomFragment();

        Log.d("timetable", "savedInstanceState " + savedInstanceState);
        if (savedInstanceState != null) {

            // Restores the month, year and settings written by onSaveInstanceState under the same
            // key, so no fresh arguments are built in this case.
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");

        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0 while the calendar arguments take 1 to 12, e.g. March
            // gives 2 and is passed as 3.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            args.putInt("themeResource", R.style.CaldroidDefaultDark);
            caldroidFragment.setArguments(args);
        }
        // Called before the calendar is placed, so the highlights are recorded on the newly built
        // fragment first.
        setCustomResourceForDates();

        // After the profile keyboard was open, the replace runs 800 ms later. The flag is cleared
        // immediately, so only this one build is delayed. A view destroyed before then drops it,
        // and a screen left before then still gets the calendar.
        if (isFromOpenKeyboardProfile) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction t = getChildFragmentManager().beginTransaction();
                    t.replace(R.id.calendar_container, caldroidFragment);
                    // commitAllowingStateLoss is used because the state may already be saved when
                    // the delay ends, and a plain commit would then throw IllegalStateException.
                    t.commitAllowingStateLoss();
                }
            }, 800);
            isFromOpenKeyboardProfile = false;
        } else {
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(R.id.calendar_container, caldroidFragment);
            t.commit();

        }

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                Date now = new Date();
                // Opens the picker only while now is less than 24 hours past the tapped date. For
                // example, at 15:00 a date of 00:00 today passes, while 00:00 yesterday is 39
                // hours back and does nothing.
                if (now.getTime() < date.getTime() + 24 * 60 * 60 * 1000) {
                    showPopup(date);
                }

            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };
        caldroidFragment.setCaldroidListener(listener);
    }

    /*
    Метод, который выставляет в тайм тейбле по всем строкам из БД бэкграунды дням с целями
     */
    public void setCustomResourceForDates() {
        // Opens TimeTableDB and reads every date on each call, before the null check, so the read
        // happens even when no calendar exists.
        List<Long> times = new TimeTableDB(getActivity().getApplicationContext()).getAllDates();

        if (caldroidFragment != null) {
            Calendar cal = Calendar.getInstance();
            // One Calendar is reused for every entry: each stored millisecond value becomes a
            // Date, which gets the select_date_fon background and the selected text colour.
            for (Long timeInMilis : times) {
                cal.setTimeInMillis(timeInMilis);
                Date blueDate = cal.getTime();
                caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.select_date_fon), blueDate);
                caldroidFragment.setTextColorForDate(R.color.text_color_in_select_date, blueDate);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("timetable", "TimeTableFragment - OnResume");
        // Reapplies the highlights on every resume, so dates stored while the fragment was paused
        // are marked as well.
        setCustomResourceForDates();

    }

    /**
     * Метод вызова диалогового окна, для установки даты и времени для цели
     *
     * @param date
     *         дата
     */
    public void showPopup(Date date) {
        FragmentManager fm = activity.getSupportFragmentManager();
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        // The picker receives this fragment and the tapped date before it is shown.
        timePickerFragment.setTimeTableFragment(this);
        timePickerFragment.setDate(date);
        // Show DialogFragment
        timePickerFragment.show(fm, "Dialog Fragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initCaldroid after recreation: month, year, theme and the other settings.
        if (caldroidFragment != null) caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending runnable and message on this handler, which includes the delayed
        // calendar placement.
        handler.removeCallbacksAndMessages(null);
        Log.d("timetable", "TimeTableFragment - onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("timetable", "TimeTableFragment - onDestroy()");
    }

}
