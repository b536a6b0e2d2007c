/*
 * Marker type: a View click listener adding no methods of its own.
 */
package ua.com.garvilio.runday.interfaces.listeners;

import android.view.View;

public interface IEnterListener extends View.OnClickListener {

}
