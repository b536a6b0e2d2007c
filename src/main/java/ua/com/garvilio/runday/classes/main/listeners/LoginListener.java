/*
 * Handles clicks on the login screen. The login button validates the email and password fields,
 * then asks LoginActivity to log in. The remind-password link validates only the email, then sends
 * it through RemindPasswordPresenter. Views and helpers are looked up once in the constructor from
 * the activity, so the listener must be created after the activity's layout is set. In both paths
 * an offline device triggers ServiceReceiver.connectInternet, and the code then goes on with the
 * request.
 */
package ua.com.garvilio.runday.classes.main.listeners;

import android.view.View;
import android.widget.EditText;

import ua.com.garvilio.runday.LoginActivity;
import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.main.presenters.remind_password.RemindPasswordPresenter;
import ua.com.garvilio.runday.classes.main.servises.remind_password.RemindPasswordService;
import ua.com.garvilio.runday.classes.main.utils.EditValidationUtil;
import ua.com.garvilio.runday.interfaces.checkers.IServiceChecker;
import ua.com.garvilio.runday.interfaces.checkers.IServiceReceiver;

/**
 * Listener on login into a profile by a registered user.
 */

public class LoginListener implements View.OnClickListener {
    LoginActivity activity;
    EditText password_login_edit;
    EditText email_login_edit;
    EditValidationUtil loginValidation;
    private IServiceReceiver serviceReceiver;
    private IServiceChecker serviceChecker;
    public LoginListener(LoginActivity activity) {
        this.activity = activity;
        init();
    }
    private void init() {
        email_login_edit = (EditText) activity.findViewById(R.id.email_enter_edit);
        password_login_edit = (EditText) activity.findViewById(R.id.password_enter_edit);
        loginValidation = new EditValidationUtil(activity.getApplicationContext());
        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(activity);
    }
    public boolean isValidActivityFields() {
                    boolean isValid = false;
                    // Checks run in order and stop at the first failure, so only one field is
                    // marked per call, and a bad email hides any password problem until the email
                    // passes.
                    if (loginValidation.validMail(email_login_edit.getText().toString()) == false) {
                        // A failing field gets a red bottom border, focus and an error message;
                        // nothing in this method restores the normal border once the field passes.
                        email_login_edit.setBackgroundResource(R.drawable.bottom_border_red);
                        email_login_edit.requestFocus();
                        email_login_edit.setError(activity.getString(R.string.registration_wrong_email));
                    }

                    else if(loginValidation.checkPasswordLength(password_login_edit, 5) == false) {
                        password_login_edit.setBackgroundResource(R.drawable.bottom_border_red);
                        password_login_edit.requestFocus();
                        password_login_edit.setError(activity.getString(R.string.registration_more_than_6));
                    }
                    else {
                        isValid = true;
                    }
        return isValid;


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_text:
                // A NullPointerException from the views or the activity is printed instead of
                // crashing the click handler.
                try {
                    if (isValidActivityFields()) {
                        // connectInternet is called only when offline, and loginUser runs
                        // afterwards in either case.
                        if (!serviceChecker.isOnline(activity)) {
                            serviceReceiver.connectInternet();
                        }
                        activity.loginUser();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                  break;
            case R.id.rememberpassword_text:
                // Only the email is needed to request a reminder, so the password field is not
                // checked here.
                if (loginValidation.validMail(email_login_edit.getText().toString()) == false) {
                    email_login_edit.setBackgroundResource(R.drawable.bottom_border_red);
                    email_login_edit.requestFocus();
                    email_login_edit.setError(activity.getString(R.string.registration_wrong_email));
                } else {
                    if (!serviceChecker.isOnline(activity)) {
                        serviceReceiver.connectInternet();
                    }
                    // A new service and presenter are built on each click, with the server address
                    // taken from the string resource named server.
                    RemindPasswordService remindService = new RemindPasswordService(activity.getString(R.string.server));
                    RemindPasswordPresenter remindPresenter = new RemindPasswordPresenter(activity, remindService);
                    remindPresenter.sendEmailToRemindPass(email_login_edit.getText().toString());
                }
                break;
        }
    }
}
