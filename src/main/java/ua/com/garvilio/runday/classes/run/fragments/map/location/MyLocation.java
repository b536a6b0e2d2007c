package ua.com.garvilio.runday.classes.run.fragments.map.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.run.address.AddressPresenter;
import ua.com.garvilio.runday.classes.run.address.AddressService;
import ua.com.garvilio.runday.classes.run.fragments.map.MapFragment;
import ua.com.garvilio.runday.interfaces.map.ILocation;

public class MyLocation implements ILocation{

    private MapFragment mapFragment;
    public boolean isMoveCamera = true;
    public boolean firstPoint = true;
    private LocationManager locationManager;

    private Location oldLocation, currentLocation;
    public String provider;
    private long oldTimeInMillis;

    public boolean isFindAddress = false;


    public MyLocation(MapFragment mapFragment){
        this.mapFragment = mapFragment;
    }

    @Override
    public void settingMyLocation () {
        if(mapFragment.mMap!=null)
            mapFragment.mMap.clear();   // delete all from map
        locationManager =  (LocationManager) mapFragment.getActivity().getSystemService(Context.LOCATION_SERVICE);  // get the location manager

        if(checkGrantedPermission()) {
            // try the last known location of each provider in turn
            oldLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(oldLocation == null)
                oldLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if(oldLocation == null)
                oldLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            currentLocation = oldLocation;

            if (oldLocation != null)
            { setFirstPoint(oldLocation); }
            else Log.d("fragment1", "provider old location is null");

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);       // prefer a fine-accuracy provider
            // The second argument true limits the choice to enabled providers. Null means none is
            // enabled, so no updates are requested.
            provider = locationManager.getBestProvider(criteria, true);

            if (provider != null)
            { locationManager.requestLocationUpdates(provider, 1000, 1, this);}
        }
    }

    public void animCamera(double lat, double lon, int zoom, int bearing, int tilt) {

        Log.d("fragment", "animCamera");

        if(mapFragment.mMap!=null) {

            // while recording, keep the zoom the user has set
            if(!isMoveCamera && mapFragment.recordTrack )
                zoom = (int) mapFragment.mMap.getCameraPosition().zoom; // get camera zoom to current position
            // Construct a CameraPosition focusing on your location and application parameters

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, lon)) // Sets the center of the map to your location
                    .zoom(zoom) // Sets the zoom
                    .bearing(bearing) // Sets the orientation of the camera
                    .tilt(tilt) // Sets the tilt of the camera
                    .build();                   // Creates a CameraPosition from the builder
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);

            // The first call jumps straight to the target. Every later call animates from the
            // current camera position.
            if (isMoveCamera) {     // if  camera didn't move
                isMoveCamera = false;   // .. now move it and set variable to false
                mapFragment.mMap.moveCamera(cu);
            }
            else mapFragment.mMap.animateCamera(cu);   // otherwise make smooth animation
        }
    }

    @Override
    public void onLocationChanged(Location location) {      // after location changed will call this method (interface)
        Log.d("mylocation", "onLocationChanged1");
        float distance;
        currentLocation = location;

        // The address lookup runs at most once per instance, on the first fix, and only if country
        // or city is missing or empty.
        if(!isFindAddress){
            isFindAddress = true;
            if(Variables.country==null || Variables.city==null || Variables.country.equals("") || Variables.city.equals(""))
                getCountryAndCity(location.getLatitude(), location.getLongitude());
        }

        // While the screen is still loading, the first live fix replaces the start point taken
        // from the last known location.
        if (mapFragment.isLoadLocation)  { // for updating location in time of  just opening screen
            Log.d("tag", "onLocationChanged2");
            if (mapFragment.mLocation != null)  {       // if mylocation is exist already
                mapFragment.mLocation.setFirstPoint(location);
                mapFragment.isLoadLocation = false;
            }
        }

        if(mapFragment.recordTrack) {  // if user is running

            if (oldLocation != null)
                Log.d("distance1", oldLocation.distanceTo(currentLocation)+" "+provider);

            animCamera(currentLocation.getLatitude(), currentLocation.getLongitude(), 18, 0, 0);  // set camera smoothly to new location

            if (oldLocation == null) {    // no previous location yet
                setFirstPoint(location);
            }

            else if (firstPoint) {     // if it is first location from new trip

                distance = oldLocation.distanceTo(currentLocation);  // get distance in meters between old location and current location
                // Distance is in metres. A first fix more than 20 m from the stored location
                // starts a new track instead of joining the old one.
                if (distance > 20) {      // it's begin of the new path if user turn off first time and again wanna run to new place
                    setFirstPoint(location);
                }
                else {
                    setNewPoint();
                }
                firstPoint = false;         // turn off come to here, next time it will be false
            }
            else if (!firstPoint) {   // if it's need count 2 point and more
                setNewPoint();
            }
        }
    }

    /**
     * Resets the track and makes this location both old and current. Later fixes are measured from
     * here.
     */
    public void setFirstPoint(Location location) {  // starts a new track from the given location
        firstPoint = false;
        mapFragment.track.reset();
        oldLocation = location;
        currentLocation = location;

        if(mapFragment.mMap!=null)
            mapFragment.mMap.clear();   // delete all from map
        animCamera(location.getLatitude(), location.getLongitude(), 18, 0, 0);  // set camera smoothly to new location
        // The start marker is added one second after the map is cleared and the camera moves. A
        // clear inside that second does not remove it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapFragment.drawOnMap.addMarkerToMap(location.getLatitude(), location.getLongitude(), mapFragment.getActivity().getString(R.string.start_location));
            }
        }, 1000);
        if (mapFragment.firstLoading || mapFragment.recordTrack) {
            mapFragment.firstLoading = false;
        }
    }

    public void setNewPoint() {

        isMoveCamera = false;

        if(mapFragment.recordTrack){

            // Each segment joins two consecutive fixes. Moving old forward afterwards keeps
            // segments from overlapping.
            mapFragment.track.addPoint(oldLocation, currentLocation);

            oldLocation = currentLocation;

        }
    }

    /**
     * The next segment starts from the latest fix, so movement before this call is left out of the
     * track.
     */
    public void resetOldLocation(){

        oldLocation = currentLocation;
    }

    public Location getMyLocation() {
        return currentLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Relies on locationManager having been set by settingMyLocation or reloadGPS.
     */
    public void stopUpdateGPS(){
        if(checkGrantedPermission())
            locationManager.removeUpdates(this);
    }

    /**
     * Either fine or coarse permission is enough.
     */
    public boolean checkGrantedPermission(){
        return  (ActivityCompat.checkSelfPermission(mapFragment.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(mapFragment.getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public void reloadGPS(){
        if(checkGrantedPermission()) {
            locationManager = (LocationManager) mapFragment.getActivity().getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);       // prefer a fine-accuracy provider
            String reloadProvider = locationManager.getBestProvider(criteria, true);
            if (reloadProvider != null) {
                locationManager.requestLocationUpdates(reloadProvider, 1000, 1, this);
            }
        }
    }

    /**
     * The query is "lat,lon", e.g. "50.45,30.52". The result language is English.
     */
    public void getCountryAndCity(double lat, double lon){

        AddressService addressService = new AddressService();
        AddressPresenter addressPresenter = new AddressPresenter(addressService);
        addressPresenter.getAddressFromLocation(lat + "," + lon, "true", Locale.ENGLISH.toString());
    }
}
