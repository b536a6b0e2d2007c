/*
 * Opens the app's screens from a given activity with explicit intents, and can send the user to
 * the launcher home screen. The map and welcome transitions also finish the calling activity so
 * the back button does not return to it. The login and registration transitions leave the caller
 * on the back stack. The instance field set by the constructor is not read by any of the static
 * methods.
 */
package ua.com.garvilio.runday.classes.main.utils;

import android.app.Activity;
import android.content.Intent;

import ua.com.garvilio.runday.LoginActivity;
import ua.com.garvilio.runday.RegistrationActivity;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.WelcomeActivity;

public class ShowActivity {

    Activity activity;

    public ShowActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * ACTION_MAIN with CATEGORY_HOME brings up the launcher. No activity is finished, so the app
     * just moves to the background.
     */
    public static void exitFromApplication(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(intent);
    }

    public static void goToMapActivity(Activity activity) {
        Intent mapActivityIntent = new Intent(activity, RunActivity.class);
        activity.startActivity(mapActivityIntent);
        activity.finish();
    }

    public static void goToLoginActivity(Activity activity) {
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        activity.startActivity(loginIntent);
    }

    public static void goToRegistrationActivity(Activity activity) {
        Intent registrationIntent = new Intent(activity, RegistrationActivity.class);
        activity.startActivity(registrationIntent);
    }

    public static void goToWelcomeActivity(Activity activity) {
        Intent welcomeIntent = new Intent(activity, WelcomeActivity.class);
        activity.startActivity(welcomeIntent);
        activity.finish();
    }
}
