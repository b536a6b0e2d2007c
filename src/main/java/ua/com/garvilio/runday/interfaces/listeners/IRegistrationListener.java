/*
 * Marker type: a View click listener declaring nothing beyond onClick.
 */
package ua.com.garvilio.runday.interfaces.listeners;

import android.view.View;

public interface IRegistrationListener extends View.OnClickListener {
}
