/*
 * Shows a Google map for a run, keeps the device location on it, and drives a once-a-second run
 * timer with distance and speed readouts. onViewCreated reads the chosen speed unit, zeroes the
 * readouts and asks for the map; onMapReady then creates the MyLocation, Track and DrawOnMap
 * objects and starts showing the location once permission allows. The run button either starts a
 * run (GPS on and a known position are required) or finishes it by saving the track, stopping the
 * timer and offering popups. The pause button flips recordTrack and pauses or resumes the timer by
 * shifting startTime. Each timer tick reads the track's distance, and getSpeed leaves out the time
 * spent standing still before the first distance.
 */
package ua.com.garvilio.runday.classes.run.fragments.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.Locale;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.base.BaseFragment;
import ua.com.garvilio.runday.classes.run.fragments.map.draw.DrawOnMap;
import ua.com.garvilio.runday.classes.run.fragments.map.location.MyLocation;
import ua.com.garvilio.runday.classes.run.fragments.map.popup.ShareTrackDialogFragment;
import ua.com.garvilio.runday.classes.run.fragments.map.track.Track;
import ua.com.garvilio.runday.classes.run.fragments.map.voice.CalcForAudio;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.targets.dialog.fragment.PrizeSharingPDFragment;
import ua.com.garvilio.runday.classes.run.tabs.SlidingTabLayout;
import ua.com.garvilio.runday.interfaces.models.ITrack;
import ua.com.garvilio.runday.utils.CommonUtils;

public class MapFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Unit labels beside the distance and speed values, filled by showStartIndicators.
     */
    private TextView distanceDimText;
    private TextView speedDimText;
    private ServiceChecker serviceChecker;
    private ServiceReceiver serviceReceiver;
    private SettingsDBController dbController;

    public Button run_map_button, pause_map_button;
    public SlidingTabLayout tabsL;
    /**
     * recordTrack is true only while a run records and is not paused; resume is set by stopGPS so
     * the next onResume reloads the location; isRunningPaused marks a paused run.
     */
    public boolean recordTrack = false, resume = false, firstLoading = true, isAddPolyline = false, isRunningPaused = false;
    public RunActivity activity;

    //location
    public boolean isLoadLocation;
    public GoogleMap mMap;
    public MapView mMapView;
    public MyLocation mLocation;
    public DrawOnMap drawOnMap;
    public MapFragment mapFragment;
    public ITrack track;
    public TextView speedText, distanceText, timeText;
    /**
     * Unit choice from settings: 1 is metres and m/s, 2 is metres and m/min, 3 is km and km/h; any
     * other value leaves the readouts untouched.
     */
    public int typeOfDimensionSpeed, typeOfDimensionSpeedNew;
    /**
     * startTime is the clock base of the timer and moves forward on resume; startTimeInMillis is
     * elapsed running time; standStill stays 0 until it has been measured once.
     */
    public long startTimeInMillis,
            startTime = 0, startTimeStandStill, standStill = 0;
    public int minutes, seconds, hours, standStillTimeInSeconds = 0, timeInSecondsTotal;
    public float distance = 0, speed = 0;
    public Handler timerHandler = new Handler();
    /**
     * Last digit of the seconds when the first distance appeared; between finishes the readouts
     * refresh only on seconds ending in this digit, so once every ten seconds.
     */
    private int startPointSecond = 0;
    public View popup_lay;
    /**
     * Measured popup height, used as the top map padding so map controls sit below the popup.
     */
    int height;

    /**
     * Each tick derives the time parts from the clock: 3725000 ms elapsed gives 3725 s, minutes
     * 62, seconds 5, hours 1, shown as 1:02:05 because minutes are taken modulo 60 there.
     */
    public Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            startTimeInMillis = System.currentTimeMillis() - startTime;
            timeInSecondsTotal = (int) (startTimeInMillis / 1000);
            minutes = timeInSecondsTotal / 60;
            seconds = timeInSecondsTotal % 60;
            hours = minutes / 60;
            setFormattedIndicators(false);
            // Reposting itself makes the loop; it runs until stopRunning, pauseRunning or
            // onDestroy removes the callback.
            timerHandler.postDelayed(this, 1000);
        }
    };


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a RunActivity, or this cast throws.
        activity = (RunActivity) getActivity();

        tabsL = activity.tabsL;
        mapFragment = this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The unit is read before initControls, because showStartIndicators switches on it.
        dbController = new SettingsDBController(getContext());
        typeOfDimensionSpeed = dbController.getSelectedSpeedDimension();
        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(activity);

        initControls();
        // MapView needs its onCreate before getMapAsync; without Play services onMapReady never
        // runs, and mLocation, track and drawOnMap stay null.
        mMapView.onCreate(savedInstanceState);
        if (serviceChecker.isGooglePlayServices(activity))
            mMapView.getMapAsync(this);
        firstLoading = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initViews() {
        mMapView = (MapView) mView.findViewById(R.id.mapView);
        popup_lay = mView.findViewById(R.id.popup_lay_id);
        // Measured height is only known after layout, so it is read in a posted runnable.
        popup_lay.post(new Runnable() {
            @Override
            public void run() {
                height = popup_lay.getMeasuredHeight();
            }
        });
        run_map_button = (Button) mView.findViewById(R.id.run_map_button);
        pause_map_button= (Button) mView.findViewById(R.id.pause_map_button);
        speedText = (TextView) mView.findViewById(R.id.speed_textView);
        timeText = (TextView) mView.findViewById(R.id.time_textView);
        distanceText = (TextView) mView.findViewById(R.id.distance_textView);
        speedDimText = (TextView) mView.findViewById(R.id.speed_dim_textView);
        distanceDimText = (TextView) mView.findViewById(R.id.distance_dim_textView);

    }

    @Override
    protected void getListFromBundle() {

    }

    @Override
    protected void initListeners() {
        run_map_button.setOnClickListener(this);
        pause_map_button.setOnClickListener(this);
    }

    public void initControls() {
        Log.d("fragment1", "MapFragment() - initControls");
        showStartIndicators();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Objects are built before refreshGPS and the permission check, as both use mLocation.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        //setUI
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Uses the height stored by the posted measurement in initViews.
        mMap.setPadding(0, height, 0, 0);

        initObjects();
        refreshGPS();
        checkPermissionForLocation();
    }

    /**
     * Before Marshmallow, permissions come with the install, so the location layer is enabled at
     * once; otherwise a request is sent and its answer arrives in onRequestPermissionsResult.
     */
    private void checkPermissionForLocation() {
        if (CommonUtils.isMarshmallowOrHigher()) {
            if (checkLocationPermission()) {
                mMap.setMyLocationEnabled(true);
                loadingLocation();
            } else {
                requestLocationPermission();
            }
        } else {
            mMap.setMyLocationEnabled(true);
            loadingLocation();
        }
    }

    /**
     * Does nothing until onMapReady has created mLocation.
     */
    public void refreshGPS(){
        if(mLocation != null)
            mLocation.reloadGPS();
    }

    public void initObjects(){
        Log.d("fragment1", "MapFragment() - initObjects");
        // A recreated view gets new objects: the old listener stops, or its fixes would join the track too.
        if (mLocation != null) mLocation.stopUpdateGPS();
        mLocation = new MyLocation(this);
        track = new Track(this);
        drawOnMap = new DrawOnMap(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGPS();
        if (mMapView != null)
            mMapView.onResume();
        Log.d("fragment1", "MapFragment() - onResume:" + resume);

        // GPS is switched on only while the first tab is shown and GPS is off.
        if(activity.positionTab==0 && !(serviceChecker.isGPS(activity))) {
            isLoadLocation = true;
            serviceReceiver.turnOnGPS();
        }

            // After stopGPS, the location is loaded again, but not while a run records.
            if (resume && !recordTrack) {
                loadingLocation();
                resume = false;
                Log.d("fragment1", "MapFragment() - onResume in resume");
            }
        }

    /**
     * Clearing the map removes every marker and line, so this also wipes a drawn track before
     * showing the position again.
     */
    public void loadingLocation(){
        Log.d("fragment1", "MapFragment() - loadingLocation");
        if(mMap!=null)
            mMap.clear();
        if(mLocation!=null)
            mLocation.settingMyLocation();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("fragment1", "MapFragment() - OnStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
        Log.d("fragment1", "MapFragment() -onPause()");

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("fragment1", "MapFragment() - OnLowMemory");
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("fragment1", "MapFragment() - OnDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // GPS stops and the timer callback is removed so nothing updates views of a destroyed
        // fragment.
        stopGPS();
        mMapView.onDestroy();
        timerHandler.removeCallbacks(timerRunnable);
        Log.d("fragment1", "MapFragment() - OnDestroy");
    }

    /**
     * Sets resume so the next onResume reloads the location. Any exception ends the method
     * silently, and the steps after the one that threw are skipped.
     */
    public void stopGPS(){
        try {
            resume = true;
            recordTrack = false;
            mLocation.stopUpdateGPS();
            if (mLocation != null)
                mLocation.firstPoint = true;
            if(mMap!=null)
                mMap.clear();
            mLocation.onProviderDisabled(mLocation.provider);
        }catch (Exception e){}
    }

    /**
     * Zero values and unit labels for the stored unit; the timer text comes from a string
     * resource.
     */
    public void showStartIndicators() {
        timeText.setText(R.string.timer);
        switch (typeOfDimensionSpeed) {
            case 1:
                distanceText.setText("0");
                distanceDimText.setText(" " + activity.getString(R.string.meter));
                speedText.setText("0.00");
                speedDimText.setText(" " + activity.getString(R.string.meter_in_sec));
                break;
            case 2:
                distanceText.setText("0");
                distanceDimText.setText(" " + activity.getString(R.string.meter));
                speedText.setText("0.00");
                speedDimText.setText(" " + activity.getString(R.string.meter_in_min));
                break;
            case 3:
                distanceText.setText("0.00");
                distanceDimText.setText(" "+activity.getString(R.string.killometers));
                speedText.setText("0.00");
                speedDimText.setText(" "+activity.getString(R.string.km_in_hour));
                break;
            default:
                break;
        }

    }

    /**
     * Offered only for a track with distance and when the networks setting is on. The dialog
     * appears after 3000 ms, and IllegalStateException, which FragmentManager throws when a dialog
     * is shown after state was saved, is caught.
     */
    public void showSharePopup() {
        if(track.getDistanceInMeters() > 0) {
            try {
                boolean share = new SettingsDBController(activity).getSettings().isNetworks();

                if (share) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                FragmentManager fm = activity.getSupportFragmentManager();
                                ShareTrackDialogFragment shareTrackDialogFragment = new ShareTrackDialogFragment();
                                shareTrackDialogFragment.setDrawOnMap(drawOnMap);
                                shareTrackDialogFragment.show(fm, "Dialog Fragment");

                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3000);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The prize dialog takes precedence over the share popup, and the flag is cleared so it shows
     * once.
     */
    public void showPrizeSharingPopup() {
        if(Variables.for_goal){
            Variables.for_goal=false;
            FragmentManager fm = activity.getSupportFragmentManager();
            PrizeSharingPDFragment prizeSharingPDFragment = new PrizeSharingPDFragment();
            prizeSharingPDFragment.show(fm, "Dialog Fragment");
        } else showSharePopup();
    }

        /**
         * Passing true forces a last refresh of distance and speed, whatever the ten-second
         * window, before the timer stops.
         */
        public void stopRunning() {
        setFormattedIndicators(true);
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Same as stopRunning; startTimeInMillis is kept so resumeRunning can continue from it.
     */
    public void pauseRunning() {
        setFormattedIndicators(true);
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Resets every counter and the stand-still measure; a delay of 0 runs the first tick on the
     * next message loop.
     */
    public void startRunning() {
        showStartIndicators();
        startTime = System.currentTimeMillis();
        startTimeStandStill = startTime;
        speed = 0;
        distance = 0;
        standStill = 0;
        standStillTimeInSeconds = 0;
        startPointSecond = 0;
        timerHandler.postDelayed(timerRunnable, 0);
    }

    public void resumeRunning(){
        // Shifts the base so paused time is left out: paused at 120000 ms elapsed and resumed at
        // clock T, startTime becomes T minus 120000 and the next tick shows 2:00 again.
        startTime = System.currentTimeMillis() - startTimeInMillis;
        timerHandler.postDelayed(timerRunnable, 0);
    }

    public void setFormattedIndicators(boolean isFinish) {
        boolean condition;
        // Runs once, at the first tick with distance: standing time is the whole seconds since
        // start minus one, and under 61 counts as zero. First distance at 45 s gives 44, stored as
        // 0; at 90.5 s it gives 89 and is kept.
        if (track.getDistanceInMeters() > 0 && standStill == 0) {
            standStill = System.currentTimeMillis() - startTimeStandStill;
            standStillTimeInSeconds = (int) (standStill / 1000) - 1;
            if (standStillTimeInSeconds < 61) standStillTimeInSeconds = 0;

            // Both branches give seconds modulo 10: first distance at 37 s puts refreshes at :07,
            // :17, :27 and so on.
            if (seconds >= 10) startPointSecond = seconds % 10;
            else startPointSecond = seconds;

        }
        if (isFinish) {
            // At a finish only a distance of at least one whole metre is needed, so the last
            // values always show.
            condition = ((track != null) && (((int) track.getDistanceInMeters()) > 0));
        } else {
            condition = ((track != null) && (((int) track.getDistanceInMeters()) > 0) && seconds % 10 == startPointSecond);
        }
        // The time text changes on every call, while distance and speed follow the condition;
        // hours are not wrapped.
        timeText.setText(String.format("%01d:%02d:%02d", hours, minutes % 60, seconds));
        distance = track.getDistanceInMeters();
        switch (typeOfDimensionSpeed) {
            case 1:
                // Metres are shown as whole numbers, and speed only once time and distance are
                // both above zero.
                if (condition) {
                    //distance
                    distanceText.setText(String.valueOf((int) distance));

                    //speed
                    if (timeInSecondsTotal > 0 && distance > 0) {
                        speed = getSpeed(timeInSecondsTotal, (int) distance, typeOfDimensionSpeed);
                        speedText.setText(String.format(Locale.ENGLISH, "%.2f", speed));
                    }
                }
                break;
            case 2:
                if (condition) {
                    //distance
                    distanceText.setText(String.valueOf((int) distance));
                    //speed
                    if (timeInSecondsTotal > 0 && (int) distance > 0) {
                        speed = getSpeed(timeInSecondsTotal, (int) distance, typeOfDimensionSpeed);
                        speedText.setText(String.format(Locale.ENGLISH, "%.2f", speed));
                    }
                }
                break;
            case 3:
                if (condition) {
                    //distance
                    float distanceInKm = distance / 1000;
                    distanceText.setText(String.format(Locale.ENGLISH, "%.2f", distanceInKm));

                    //speed
                    if (timeInSecondsTotal > 0) {
                        speed = getSpeed(timeInSecondsTotal, distance, typeOfDimensionSpeed);
                        speedText.setText(String.format(Locale.ENGLISH, "%.2f", speed));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stand-still time is subtracted only when it is less than the total, so a positive total
     * stays positive. With 600 s total, 100 s standing and 1500 m: 500 s, giving 3.0 m/s, 180
     * m/min or 10.8 km/h. An unknown unit returns 0.
     */
    public float getSpeed(long timeInSec, float distanceInMeter, int typeOfDimensionSpeed) {
        float speed = 0;
        if (standStillTimeInSeconds < timeInSec)
            timeInSec = timeInSec - standStillTimeInSeconds;

        switch (typeOfDimensionSpeed) {
            case 1: {
                // m/sec
                speed = (distanceInMeter / timeInSec);
                break;
            }
            case 2: {
                // m/min
                speed = (60 * distanceInMeter / timeInSec);
                break;
            }
            case 3: {
                // km/h
                speed = (3.6F * distanceInMeter / timeInSec);
                break;
            }
            default:
                break;
        }
        return speed;
    }

    /**
     * While a run is paused, the run button goes to the finish branch rather than starting anew.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.run_map_button:
                if (!recordTrack && !(isRunningPaused)) {
                    // With GPS off the user is asked to turn it on; with GPS on but no position
                    // yet, a toast asks to wait.
                    if (serviceChecker.isGPS(activity)){
                        // The permission check may clear the map through loadingLocation before
                        // the start marker is drawn.
                        checkPermissionForLocation();
                        if (mLocation.getMyLocation() != null) {
                            // Track and last location are reset before firstPoint is set, so the
                            // new run begins from the current position.
                            track.reset();
                            mLocation.resetOldLocation();

                            //clear map
                            if(mMap!=null)
                                mMap.clear();
                            //set start point
                            recordTrack = true;
                            mLocation.firstPoint = true;
                            double lat = mLocation.getMyLocation().getLatitude();
                            double lon = mLocation.getMyLocation().getLongitude();
                            drawOnMap.addMarkerToMap(lat, lon, activity.getString(R.string.start_location));
                            // The camera moves to the start point at zoom 18.
                            mLocation.animCamera(lat, lon, 18, 0, 0);

                            run_map_button.setBackgroundResource(R.drawable.run_stop_bt_selector);
                            run_map_button.setText(getString(R.string.run_bt_stop));
                            setRemember(false);
                            isAddPolyline = false;
                            // The audio calculation restarts from its first point along with the
                            // voice tips.
                            CalcForAudio.firstPoint = true;
                            activity.audioTips.beginRun();
                            pause_map_button.setText(R.string.run_button_pause);
                            pause_map_button.setVisibility(View.VISIBLE);

                            startRunning();

                        } else
                            DialogUtils.createToast(context, getString(R.string.wait_define_location), Toast.LENGTH_LONG);
                    }else{
                        serviceReceiver.turnOnGPS();
                    }
                } else {
                    //add end point
                    if (isAddPolyline) {
                        drawOnMap.addMarkerToMap(track.getFinalLocation().latitude, track.getFinalLocation().longitude, activity.getString(R.string.end_location));
                        //remove draw circle around
                        drawOnMap.removeLocationCircle();
                        }

                    // Recording is switched off before the track is saved.
                    recordTrack = false;
                    track.saveTrackOnDBServer();

                    run_map_button.setBackgroundResource(R.drawable.run_start_bt_selector);
                    run_map_button.setText(R.string.run_bt_start);
                    setRemember(true);
                    activity.audioTips.endOfRun();
                    showPrizeSharingPopup();
                    // Both branches of showPrizeSharingPopup already leave this flag false.
                    Variables.for_goal=false;
                    stopRunning();
                    pause_map_button.setText(R.string.run_button_pause);
                    pause_map_button.setVisibility(View.INVISIBLE);
                    isRunningPaused = false;

                }
                break;
            case R.id.pause_map_button:
                // The pause button shows only during a run: while recording it pauses, otherwise
                // it resumes and recording starts again.
                if(recordTrack) {
                    isRunningPaused = true;
                    recordTrack = false;
                    pause_map_button.setText(R.string.run_button_resume);
                    pauseRunning();

                }else{
                    isRunningPaused = false;
                    recordTrack = true;
                    pause_map_button.setText(R.string.run_button_pause);
                    resumeRunning();
                }
                break;
            default:
                break;
        }
    }

    private void setRemember(boolean b) {

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the location request is handled here. Other codes only reach super.
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // Only the first grant result is read; an empty array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The recheck needs at least one of fine or coarse location before the
                    // location layer is enabled; if neither is granted the method returns without
                    // calling super.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                    PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    loadingLocation();
                } else {
                    // The snackbar is anchored to a view in this layout to tell the user location
                    // was denied.
                    Snackbar.make(speedDimText,
                            R.string.tst_device_location_permission_denied, Snackbar.LENGTH_LONG).show();
                }
            }
        }

        // Every request code reaches super, apart from the early return above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
