package ua.com.garvilio.runday.interfaces.map;

/**
 * Contact for MapCallBack.
 */

public interface MapCallBack {
    /** 
    * This function allows to change my location on map.
    * @param  double latitude location
    * @param  double longitude location
    * @return no return value
    */
    void onChangLocationNewPolyLines(double latitude, double longitude);
}
