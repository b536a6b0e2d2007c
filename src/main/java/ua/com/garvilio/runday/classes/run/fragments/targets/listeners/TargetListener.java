package ua.com.garvilio.runday.classes.run.fragments.targets.listeners;

import android.view.View;

import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;

/**
 * Листенер для изменения цели
 * Класс TargetListener  
 *
 */
public class TargetListener implements View.OnClickListener
{
    RunActivity activity;

    /**
     * Конструктор
     * @param activity текущая активноость
     */
    public TargetListener(RunActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // The tag holds the distance string the adapter sets. For example, "5000" becomes
            // 5000. The globals are set before switching to page 0.
            Variables.distance_for_goal = Integer.parseInt(v.getTag().toString());
            Variables.for_goal = true;
            this.activity.onPageSelectedLogic(0);
        }
        catch (NumberFormatException e)
        {
            //ничего
            //сделано для того чтобы когда лэйаут нажимается не в кнопку с надписью начать
        }
    }
}
