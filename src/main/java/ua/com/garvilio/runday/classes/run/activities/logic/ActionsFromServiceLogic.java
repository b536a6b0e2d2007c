/*
 * Links the track download to local storage. getTracksFromServer passes this object to the
 * service, and the service's success handler calls back into saveTracksOnDB on it. That call
 * overwrites the stored tracks with the downloaded list.
 */
package ua.com.garvilio.runday.classes.run.activities.logic;

import android.content.Context;

import java.util.List;

import ua.com.garvilio.runday.classes.run.activities.dao.ActivitiesDB;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;
import ua.com.garvilio.runday.classes.run.activities.services.ActivitiesService;

public class ActionsFromServiceLogic {
    Context context;

    public ActionsFromServiceLogic(Context context) {
        this.context = context;
    }

    // get tracks
    public void getTracksFromServer() {
        ActivitiesService activitiesService = new ActivitiesService(context, this);
        // Returns at once. Saving happens later, only if the request succeeds and the body can be
        // read.
        activitiesService.getTracks();
    }

    // save tracks on database
    public void saveTracksOnDB(List<TrackActivityModel> tracks) {
        ActivitiesDB activitiesDB = new ActivitiesDB(context);
        activitiesDB.saveActivities(tracks);
    }
}
