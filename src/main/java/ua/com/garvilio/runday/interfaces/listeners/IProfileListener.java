/*
 * A View click listener that can also be given a sex value as text.
 */
package ua.com.garvilio.runday.interfaces.listeners;

import android.view.View;

public interface IProfileListener extends View.OnClickListener {
    void setSex(String sex);
}
