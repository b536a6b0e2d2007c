package ua.com.garvilio.runday.classes.run.fragments.timetable.caldroid.general;

import com.roomorama.caldroid.CaldroidFragment;

/**
 * The app's calendar; Caldroid's own month grid and cells are used as they are.
 */
public class CaldroidSampleCustomFragment extends CaldroidFragment {
}
