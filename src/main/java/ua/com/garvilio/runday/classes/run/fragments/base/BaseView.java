/*
 * Declares the one callback views implement, taking a message string.
 */
package ua.com.garvilio.runday.classes.run.fragments.base;

public interface BaseView {

    void onNoInternet(String message);
}
