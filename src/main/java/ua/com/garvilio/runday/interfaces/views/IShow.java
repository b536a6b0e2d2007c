package ua.com.garvilio.runday.interfaces.views;

/**
 * Contract for views that can be shown.
 */

public interface IShow {
    /**
     * Displays the implementing view; no arguments and no result.
     */
    void show();
}
