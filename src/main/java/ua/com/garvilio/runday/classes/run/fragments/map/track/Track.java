/*
 * Builds a running track from successive GPS fixes and keeps each raw segment next to a smoothed
 * copy. The smoothed copy's end point is a weighted average of the latest five raw end points.
 * Each addPoint call takes the run's total seconds from the map fragment, adds a segment length to
 * the total distance and works out speed. It then draws the smoothed segment, checks the distance
 * goal and passes the totals to the voice-tip calculator. The two lists grow in step, one entry
 * each per call, and each smoothed segment starts where the previous one ended.
 * saveTrackOnDBServer writes the totals to SQLite and then sends them to the server with the new
 * row id.
 */
package ua.com.garvilio.runday.classes.run.fragments.map.track;

import android.location.Location;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.run.fragments.map.MapFragment;
import ua.com.garvilio.runday.classes.run.fragments.map.dao.SaveTrackDB;
import ua.com.garvilio.runday.classes.run.fragments.map.models.PointOnTrack;
import ua.com.garvilio.runday.classes.run.fragments.map.service.track.SaveTrackService;
import ua.com.garvilio.runday.classes.run.fragments.map.voice.CalcForAudio;
import ua.com.garvilio.runday.classes.run.fragments.targets.dao.TargetDB;
import ua.com.garvilio.runday.classes.run.fragments.targets.dialog.fragment.PrizeSharingPDFragment;
import ua.com.garvilio.runday.interfaces.models.ITrack;

public class Track implements ITrack {

    /**
     * Raw segments, one per addPoint call. Each holds the two fixes passed in and the run's total
     * seconds at that moment, and the smoothing reads end points from here.
     */
    private List<PointOnTrack> track = new ArrayList<>();

    PointOnTrack pointOnTrack;
    /**
     * The smoothed segment built by the latest addPoint call. getFinalLocation reads its end, and
     * reset does not clear it.
     */
    PointOnTrack correctPointOnTrack;
    /**
     * Smoothed segments, the same size as track after each addPoint. Entry i starts where entry
     * i-1 ends.
     */
    private List<PointOnTrack> correct_track = new ArrayList<>();

    private float all_distanceInMeter = 0;
    private long all_timeInSeconds = 0;
    float distanceInMeter = 0;
    float speed = 0;

    //final location
    private LatLng finalLocation;

    MapFragment mapFragment;
    CalcForAudio calcForAudio;

    //constructor for class
    public Track(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
        calcForAudio = new CalcForAudio((RunActivity) mapFragment.getActivity());

    }

    /**
     * addPoint and saveTrackOnDBServer overwrite this from the map fragment's timeInSecondsTotal,
     * so a value set here lasts only until the next of those calls.
     */
    public void setAll_timeInSeconds(long all_timeInSeconds){
        this.all_timeInSeconds = all_timeInSeconds;
    }
    // Method for adding points to the track
    double endLat=0, endLon=0;
    @Override
    public void addPoint(Location startLoc, Location curLoc) {

        // code for creating a location with the modified coordinates:
        pointOnTrack = new PointOnTrack();
        correctPointOnTrack = new PointOnTrack();
        pointOnTrack.setStart(startLoc);
        pointOnTrack.setEnd(curLoc);
        all_timeInSeconds=mapFragment.timeInSecondsTotal;
        pointOnTrack.setTimeInSec(all_timeInSeconds);
        // The raw segment is added before averaging, so the current fix is the newest of the five.
        track.add(pointOnTrack);

        // With five or more segments, the newest five raw ends get weights 5, 4, 3, 2 and 1, and
        // the sum is divided by 15. For example, a newest latitude of 1.5 with four older ones of
        // 0 gives 7.5/15 = 0.5, so the newest fix counts for one third. With fewer segments the
        // raw current fix is used as is.
        if(track.size()>=5) {
            endLat = ((track.get(track.size() - 1).getEnd().getLatitude() * 5) +
                    (track.get(track.size() - 2).getEnd().getLatitude() * 4) +
                    (track.get(track.size() - 3).getEnd().getLatitude() * 3) +
                    (track.get(track.size() - 4).getEnd().getLatitude() * 2) +
                    (track.get(track.size() - 5).getEnd().getLatitude() * 1)) / 15;
            endLon = ((track.get(track.size() - 1).getEnd().getLongitude() * 5) +
                    (track.get(track.size() - 2).getEnd().getLongitude() * 4) +
                    (track.get(track.size() - 3).getEnd().getLongitude() * 3) +
                    (track.get(track.size() - 4).getEnd().getLongitude() * 2) +
                    (track.get(track.size() - 5).getEnd().getLongitude() * 1)) / 15;
        }
        else {
            endLat = curLoc.getLatitude();
            endLon = curLoc.getLongitude();
        }
        Location fixLocation = new Location("fix");
        fixLocation.setLatitude(endLat);
        fixLocation.setLongitude(endLon);
        // The first smoothed segment starts at the raw start fix, and each later one starts at the
        // previous smoothed end. Before the add below, correct_track holds track.size()-1 entries,
        // so index track.size()-2 is its last entry.
        if(track.size()==1)
            correctPointOnTrack.setStart(track.get(track.size()-1).getStart());
        else{
            correctPointOnTrack.setStart(correct_track.get(track.size()-2).getEnd());}
        correctPointOnTrack.setEnd(fixLocation);
        correct_track.add(correctPointOnTrack);
        // For the first two points the distance is the raw fix-to-fix length. From the third point
        // on, it is the smoothed segment's length from the previous smoothed end to fixLocation,
        // because correct_track's last entry is the one just added.
        if (track.size() < 3) {
            distanceInMeter = startLoc.distanceTo(curLoc);
        } else distanceInMeter=correct_track.get(correct_track.size()-1).getStart().distanceTo(fixLocation);
        all_distanceInMeter += distanceInMeter;
        Log.d("track2", "m="+all_distanceInMeter+" sec="+all_timeInSeconds);
        // Speed comes from the running totals, so it is an average over the whole run so far, not
        // over this segment.
        speed = mapFragment.getSpeed(all_timeInSeconds,all_distanceInMeter, 1);
        correctPointOnTrack.setSpeed(speed);
        Log.d("time1", "time:"+all_timeInSeconds+" distance:" + all_distanceInMeter + " speed:" + speed);

        mapFragment.drawOnMap.addPolyline(correctPointOnTrack);

        checkForCube();

        // Voice tips get the distance including this segment and an average speed built from the
        // same totals.
        calcForAudio.calcAllCasesForAudio(getDistanceInMeters(),getAverageSpeed());
    }

    /*
    Method for checking if the goal is reached. If runner reaches his pointed goal,
    this method pop up dialog with goal value.
     */
    private void checkForCube() {
        // This method leaves for_goal set; while it stays set, each later point writes the target
        // and shows the dialog again. The prize dialog clears it when it is shown.
        if(Variables.for_goal && Variables.distance_for_goal <= all_distanceInMeter){
            //write it to SQLLITE
            try {
                // The reached target is stored before the dialog opens. If either call throws
                // IllegalStateException, as showing a dialog after the activity has saved its
                // state does, the dialog is skipped and any record already written stays.
                new TargetDB(mapFragment.getActivity().getApplicationContext()).setNewRelisedTarget(
                        Variables.distance_for_goal);

                //open dialog
                FragmentManager fm = mapFragment.getActivity().getSupportFragmentManager();
                DialogFragment shareCubeDialog = new PrizeSharingPDFragment();
                shareCubeDialog.show(fm, "Dialog Fragment");
            } catch(IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /*
    Method for saving current track to SQLite DB and save it on server by calling SaveTrackService class method
     */
    @Override
    public void saveTrackOnDBServer() {
        //save track in SQLite
        all_timeInSeconds=mapFragment.timeInSecondsTotal;
        SaveTrackDB saveTrackDB = new SaveTrackDB(mapFragment.getContext());
        SaveTrackService saveTrackService = new SaveTrackService(mapFragment.getContext());
        // The float distance is truncated to whole meters, so 1234.9 becomes 1234. The SQLite
        // insert runs first because its returned row id goes to the server call along with the
        // same totals.
        int lastInsertedId = saveTrackDB.saveOneTrack((int) all_distanceInMeter, all_timeInSeconds,
                getAverageSpeed());

        // save track on server
        saveTrackService.saveTrackId((int) all_distanceInMeter, all_timeInSeconds,
                getAverageSpeed(), lastInsertedId);
    }

    @Override
    public float getAverageSpeed() {
        // When typeOfDimensionSpeed is below 3, the distance is truncated to whole meters before
        // speed is worked out; otherwise the float distance is passed. Both use the total seconds
        // last stored here.
        return (mapFragment.typeOfDimensionSpeed < 3 ?
                mapFragment.getSpeed(all_timeInSeconds, (int)all_distanceInMeter, 1)
                : mapFragment.getSpeed(all_timeInSeconds, all_distanceInMeter, 1));
    }

    @Override
    public float getDistanceInMeters() {
        return all_distanceInMeter;
    }

    // Method for deleting the current track
    @Override
    public void reset() {
        // Both lists are cleared together so their sizes stay equal for the index arithmetic in
        // addPoint. Speed and the per-segment distance need no reset because the next call
        // recomputes them.
        track.clear();
        correct_track.clear();
        all_distanceInMeter = 0;
        all_timeInSeconds=0;
    }

    @Override
    public LatLng getFinalLocation() {
        // Returns null until addPoint has run once. Both branches below yield the smoothed end's
        // coordinates, because the second applies only when the device location equals them. Both
        // need mLocation.getMyLocation() to be non-null.
        if(correctPointOnTrack!=null){
            if(correctPointOnTrack.getEnd().getLatitude()!=mapFragment.mLocation.getMyLocation().getLatitude()||
                    correctPointOnTrack.getEnd().getLongitude()!=mapFragment.mLocation.getMyLocation().getLongitude())
                finalLocation = new LatLng(correctPointOnTrack.getEnd().getLatitude(), correctPointOnTrack.getEnd().getLongitude());
            if(correctPointOnTrack.getEnd().getLatitude()==mapFragment.mLocation.getMyLocation().getLatitude()&&
                    correctPointOnTrack.getEnd().getLongitude()==mapFragment.mLocation.getMyLocation().getLongitude())
                finalLocation = new LatLng(mapFragment.mLocation.getMyLocation().getLatitude(), mapFragment.mLocation.getMyLocation().getLongitude());
        }
        return this.finalLocation;
    }
}
