package ua.com.garvilio.runday.interfaces.checkers;

import android.content.Context;

/**
 * Check resources in activities.
 */

public interface IServiceChecker {

    /** 
    * This function allows to verify is network available
    * @param  Context variable 
    * @return boolean
    */
    boolean isOnline(Context ctx);
    /** 
    * This function allows to verify is gps turn on
    * @param  Context variable 
    * @return boolean
    */
    boolean isGPS(Context ctx);
        /** 
    * This function allows to verify is google play services available
    * @param  Context variable 
    * @return boolean
    */
    boolean isGooglePlayServices(Context ctx);
}
