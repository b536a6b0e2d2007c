/*
 * Holds two permission name strings as constants, reached as Manifest.permission.MAPS_RECEIVE and
 * C2D_MESSAGE.
 */
package ua.com.garvilio.runday;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.example.roundabout.app.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE = "ua.com.garvilio.runday.permission.C2D_MESSAGE";
    }
}
