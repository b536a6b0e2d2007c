/*
 * Marker type: a View click listener with no extra methods declared.
 */
package ua.com.garvilio.runday.interfaces.listeners;

import android.view.View;

public interface IMapListener extends View.OnClickListener {

}
