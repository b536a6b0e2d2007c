package ua.com.garvilio.runday.interfaces.views;

/**
 * Contract for view navigation in app.
 */

public interface IViewRouter {

    void showWelcome();

    void showEnter();

    void showProfile();

    void showRegistration();

    /**
     * Goes back to the view shown before the current one.
     */
    void showPreviousView();
}
