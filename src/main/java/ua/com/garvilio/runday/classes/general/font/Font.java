/*
 * Holds the three Roboto typefaces loaded from the app's assets and applies one of them to a given
 * text view or edit field.
 */
package ua.com.garvilio.runday.classes.general.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

public class Font {

    private final Typeface bold;
    private final Typeface medium;
    private final Typeface regular;


    /**
     * Each new Font reads all three asset files again, so styling many views through one instance
     * avoids repeated loads.
     */
    public Font(Context context) {
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoBold.ttf");
        medium = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoMedium.ttf");
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
    }


    public void setBoldText(TextView textView){
        textView.setTypeface(bold);
    }

    public void setMediumText(TextView textView){
        Log.d("font", "textView - " + textView);
        textView.setTypeface(medium);
    }

    public void setRegularText(TextView textView){
        textView.setTypeface(regular);
    }

    public void setMediumEdit(EditText editText){
        editText.setTypeface(medium);
    }
}
