package ua.com.garvilio.runday.interfaces.listeners;

import android.view.View;

/**
 * Marker of listeners.
 */

public interface IWelcomeListener extends View.OnClickListener {

}
