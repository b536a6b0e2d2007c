package ua.com.garvilio.runday.interfaces.listeners;

import android.view.View;

/**
 * Interfaces is marker of listeners.
 */

public interface ILoginListener extends View.OnClickListener {

}
