/*
 * Answers three yes/no questions about the device from a Context: whether a network connection is
 * active or being made, whether Google Play services report success, and whether the GPS location
 * provider is enabled. The class holds no fields, so each call queries the system or the library
 * afresh.
 */
package ua.com.garvilio.runday.classes.general.checkers;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import ua.com.garvilio.runday.interfaces.checkers.IServiceChecker;

public class ServiceChecker implements IServiceChecker {
    public ServiceChecker() {
    }

    @Override
    public boolean isOnline(Context activity) {

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A null active network means there is no connection at all, and a link that is still
        // connecting already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean isGooglePlayServices(Context activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        // Any result other than SUCCESS, such as services that are missing, outdated or disabled,
        // gives false.
        return googleAPI.isGooglePlayServicesAvailable(activity)
                == ConnectionResult.SUCCESS;
    }

    @Override
    public boolean isGPS(Context activity) {
        LocationManager service = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
