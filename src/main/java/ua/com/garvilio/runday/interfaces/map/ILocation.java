package ua.com.garvilio.runday.interfaces.map;

import android.location.LocationListener;

/**
 * Contract for ILocation.
 */

public interface ILocation extends LocationListener {
    /** 
    * This function allows for Mylayer to put his location on the map.
    * @return no return value
    */
    void settingMyLocation();
}
