/*
 * Acts as a launcher that forwards straight to the welcome screen from onCreate, without setting a
 * layout. It also has a message handler that shows toasts or opens screens, and back-press
 * handling that exits only on a second press within one second.
 */
package ua.com.garvilio.runday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.Toast;

import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.main.utils.ShowActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned only at its declaration, so isLog returns true.
     */
    private boolean log = true;
    private Handler handler;
    private Context context;
    private Button login;
    private Button registration;
    private MainActivity activity;

    public MainActivity() {

    }

    /**
     * Values of Message.what handled by the handler: TOAST expects a String in obj, and VIEW
     * expects a screen name.
     */
    final int TOAST = 1;
    final int VIEW = 2;

    boolean doubleBackToExitPressedOnce = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;
        // Navigation happens during creation, so this activity never shows a layout of its own.
        ShowActivity.goToWelcomeActivity(activity);
    }




    /**
     * For VIEW messages, obj is compared with "registration", "login" and "map". Any other value
     * is ignored.
     */
    private void initHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            switch (msg.what) {

                case TOAST:
                    DialogUtils.createToast(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG);
                    break;
                case VIEW:

                    if (msg.obj.equals("registration")) {
                        ShowActivity.goToRegistrationActivity(activity);
                    } else if(msg.obj.equals("login")){
                        ShowActivity.goToLoginActivity(activity);
                    } else if(msg.obj.equals("map")){
                        ShowActivity.goToMapActivity(activity);
                    }

                    break;

                    default: break;
            }
            }
        };
    }

    public boolean isLog() {
        return this.log;
    }




    /**
     * finish removes this activity, so going back from the welcome screen does not return here.
     */
    private void goToWelcomeActivity() {
        Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
        startActivity(welcomeIntent);
        finish();
    }


    /*--------------- Реализация метода нажатия кнопки back -----------*/

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set leaves the app.
        if (doubleBackToExitPressedOnce) {
            ShowActivity.exitFromApplication(activity);

            return;
        }

        this.doubleBackToExitPressedOnce = true;

        DialogUtils.createToast(context, getString(R.string.back_press), Toast.LENGTH_SHORT);

        // The flag clears 1000 ms later. A press at 0 s shows the toast, a press at 0.6 s exits,
        // and a press at 1.2 s would show the toast again.
        new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {

            doubleBackToExitPressedOnce = false;
        }
        }, 1000);
    }
}
