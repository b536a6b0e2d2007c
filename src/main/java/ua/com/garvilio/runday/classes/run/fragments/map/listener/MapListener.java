/*
 * Handles clicks on MapFragment's start/stop and pause buttons, driving a run through idle,
 * recording and paused states held in the fragment's recordTrack and isRunningPaused flags.
 * Starting needs GPS on and a known location. It then clears the previous track and map, places a
 * start pin, starts audio tips and calls startRunning. Stopping places an end pin if any segment
 * was drawn, saves the track, ends audio tips and shows the prize popup. The pause button switches
 * between pauseRunning and resumeRunning.
 */
package ua.com.garvilio.runday.classes.run.fragments.map.listener;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.map.MapFragment;
import ua.com.garvilio.runday.classes.run.fragments.map.voice.CalcForAudio;
import ua.com.garvilio.runday.interfaces.listeners.IMapListener;

public class MapListener implements IMapListener {
    MapFragment mapFragment;
    RunActivity activity;

    private ServiceChecker serviceChecker;
    private ServiceReceiver serviceReceiver;

    public MapListener(MapFragment mapFragment){
        this.mapFragment = mapFragment;
        // The hosting activity must be a RunActivity, or this cast throws.
        activity = (RunActivity) mapFragment.getActivity();

        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(activity);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.run_map_button:
                // Only the idle state, with both flags false, starts a run; recording or paused
                // both fall to the stop branch.
                if (!mapFragment.recordTrack && !mapFragment.isRunningPaused) {
                    // With GPS off the user is asked to enable it and the run does not start;
                    // another tap is needed.
                    if (serviceChecker.isGPS(activity) == false) {
                        serviceReceiver.turnOnGPS();
                    } else {
                        Log.d("fragment1", "MapFragment() - MapListener start");


                        // Without a location fix, a toast is shown and the state stays idle.
                        if (mapFragment.mLocation.getMyLocation() != null) {
                            // The old track, the last location and all map overlays are cleared
                            // before recording starts, so the new route does not join the previous
                            // one.
                            mapFragment.track.reset();
                            mapFragment.mLocation.resetOldLocation();
                            if (mapFragment.mMap != null)
                                mapFragment.mMap.clear();

                            mapFragment.recordTrack = true;
                            mapFragment.mLocation.firstPoint = true;

                            double lat = mapFragment.mLocation.getMyLocation().getLatitude();
                            double lon = mapFragment.mLocation.getMyLocation().getLongitude();
                            mapFragment.drawOnMap.addMarkerToMap(lat, lon, activity.getString(R.string.start_location));

                            mapFragment.mLocation.animCamera(lat, lon, 18, 0, 0);

                            mapFragment.run_map_button.setBackgroundResource(R.drawable.run_stop_bt_selector);
                            mapFragment.run_map_button.setText(mapFragment.getString(R.string.run_bt_stop));

                            setRemember(false);

                            // Stays false until DrawOnMap.addPolyline draws the first segment of
                            // this run.
                            mapFragment.isAddPolyline = false;
                            new Font(mapFragment.getActivity()).setMediumText(mapFragment.run_map_button);

                            // Static flag, reset here so the next run starts fresh.
                            CalcForAudio. firstPoint = true;

                            activity.audioTips.beginRun();

                            mapFragment.pause_map_button.setText(mapFragment.getString(R.string.run_button_pause));
                            mapFragment.pause_map_button.setVisibility(View.VISIBLE);

                            mapFragment.startRunning();
                        } else {
                            DialogUtils.createToast(mapFragment.getContext(), activity.getString(R.string.wait_define_location), Toast.LENGTH_LONG);
                        }
                    }
                } else {
                    Log.d("fragment1", "MapFragment() - MapListener end");

                    // The end pin uses the track's final location and is placed only if at least
                    // one segment was drawn; the blue dot is removed so it doesn't overlap it.
                    if (mapFragment.isAddPolyline) {
                        mapFragment.drawOnMap.addMarkerToMap(mapFragment.track.getFinalLocation().latitude, mapFragment.track.getFinalLocation().longitude,
                                activity.getString(R.string.end_location));

                        mapFragment.drawOnMap.removeLocationCircle();
                    }

                    mapFragment.recordTrack = false;

                    // recordTrack was already cleared on the line above, so no new points are
                    // recorded while the track is saved.
                    mapFragment.track.saveTrackOnDBServer();

                    mapFragment.run_map_button.setBackgroundResource(R.drawable.run_start_bt_selector);
                    mapFragment.run_map_button.setText(mapFragment.getString(R.string.run_bt_start));

                    setRemember(true);

                    new Font(mapFragment.getActivity()).setMediumText(mapFragment.run_map_button);
                    activity.audioTips.endOfRun();
                    mapFragment.showPrizeSharingPopup();

                    // Static flag reset at the end of each run.
                    Variables.for_goal = false;

                    mapFragment.pause_map_button.setText(mapFragment.getString(R.string.run_button_pause));
                    // Hiding the pause button and clearing isRunningPaused returns to the idle
                    // state, so the next tap on the run button starts a new run.
                    mapFragment.pause_map_button.setVisibility(View.INVISIBLE);
                    mapFragment.isRunningPaused = false;
                }
                break;
            case R.id.pause_map_button:
                // The pause button is visible only between start and stop, so the else branch runs
                // from the paused state and resumes recording.
                if (mapFragment.recordTrack) {
                    mapFragment.isRunningPaused = true;
                    mapFragment.recordTrack = false;
                    mapFragment.pause_map_button.setText(mapFragment.getString(R.string.run_button_resume));

                    mapFragment.pauseRunning();
                } else {
                    mapFragment.isRunningPaused = false;
                    mapFragment.recordTrack = true;
                    mapFragment.pause_map_button.setText(mapFragment.getString(R.string.run_button_pause));

                    mapFragment.resumeRunning();
                }

                break;
            default:
                break;
        }
    }

    private void setRemember(boolean remember) {
    }
}
