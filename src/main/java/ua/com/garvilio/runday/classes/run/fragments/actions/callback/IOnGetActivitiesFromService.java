package ua.com.garvilio.runday.classes.run.fragments.actions.callback;

import java.util.List;

import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;

/**
 * IOnGetActivitiesFromService is an event interface for the service call
 * <p/>
 * Method showActivitiesFromService() is using in
 *
 * @see  ua.com.garvilio.runday.classes.run.fragments.actions.ActionsFragment
 *
 */
public interface IOnGetActivitiesFromService {
    /**
     * Receives the tracks returned by the service. ActionsFragment saves them locally before
     * filling its list.
     */
    void showActivitiesFromService(List<TrackActivityModel> tracks);
}
