/*
 * Declares the single method each presenter implements, onDetach.
 */
package ua.com.garvilio.runday.classes.run.fragments.base;

public interface BasePresenter {

    void onDetach();

}
