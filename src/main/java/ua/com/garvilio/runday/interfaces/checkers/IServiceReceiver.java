package ua.com.garvilio.runday.interfaces.checkers;

/**
 * This receiver allows to check all resource for running this application.
 */

public interface IServiceReceiver {
    /** 
    * This function allows to turn on google play services
    * @return no return value 
    */
    void receiveGooglePlayServices();
        /** 
    * This function allows to connect to internet.
    * @return no return value 
    */
    void connectInternet();
        /** 
    * This function allows to turn on gps
    * @return no return value 
    */
    void turnOnGPS();
}
