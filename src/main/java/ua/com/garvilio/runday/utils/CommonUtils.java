/*
 * Static helper telling whether the device runs API level 23 (Marshmallow) or newer.
 */
package ua.com.garvilio.runday.utils;

import android.os.Build;

public class CommonUtils {

    public static boolean isMarshmallowOrHigher(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
