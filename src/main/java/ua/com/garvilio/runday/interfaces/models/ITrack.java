/*
 * Contract for a track: points arrive as previous/current location pairs, and it reports distance
 * in meters, average speed and final position.
 */
package ua.com.garvilio.runday.interfaces.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public interface ITrack {

    void addPoint(Location previousLocation, Location currentLocation);

    void reset();

    void saveTrackOnDBServer();

    float getDistanceInMeters();

    float getAverageSpeed();

    LatLng getFinalLocation();
}
