/*
 * Drives the registration form. It validates the email, password and confirmation, and shows live
 * password-match feedback. On save it stores the entered email in shared preferences and calls
 * RegistrationActivity.userRegistration; the reset button clears the form. All views are found in
 * the constructor from the activity, so the listener must be built after the layout is set. One
 * TextWatcher is attached to both password fields, and validation marks a failing field with a red
 * border, focus and an error text.
 */
package ua.com.garvilio.runday.classes.main.listeners;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RegistrationActivity;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.utils.EditValidationUtil;
import ua.com.garvilio.runday.interfaces.checkers.IServiceChecker;
import ua.com.garvilio.runday.interfaces.checkers.IServiceReceiver;

/**
 * Listener on registration for a new user.
 */

public class RegistrationListener  implements View.OnClickListener {
    RegistrationActivity activity;
    TextView confirm_password_text;
    EditText confirm_password_edit;
    EditText password_edit;
    EditText email_edit;
    TextView save_reg_text;
    TextView reset_reg_text;
    EditValidationUtil loginValidation;
    private IServiceReceiver serviceReceiver;
    private IServiceChecker serviceChecker;

    public RegistrationListener(RegistrationActivity activity) {
        this.activity = activity;
        init();
    }
    private void init() {
        reset_reg_text = (TextView)activity.findViewById(R.id.reset_reg_bt_text);
        save_reg_text = (TextView)activity.findViewById(R.id.save_reg_bt_text);
        password_edit = (EditText) activity.findViewById(R.id.password_reg_edit);
        email_edit = (EditText) activity.findViewById(R.id.email_reg_edit);
        confirm_password_edit = (EditText) activity.findViewById(R.id.confirm_password_edit);
        confirm_password_text = (TextView) activity.findViewById(R.id.confirm_password_text);
        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(activity);
        loginValidation = new EditValidationUtil(activity.getApplicationContext());
        // passwordWatcher is a field initializer, so it is already assigned when the constructor
        // body calls init; that order ensures a non-null watcher is registered on both fields.
        password_edit.addTextChangedListener(passwordWatcher);
        confirm_password_edit.addTextChangedListener(passwordWatcher);

    }
    /**
     * One watcher serves both fields, so it reads both edits itself instead of using the changed
     * text s.
     */
    private final TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {


               // Feedback appears only once both fields hold text. Password abc123 against abc12
               // shows the not-match text in red, equal values show the match text in green, and
               // an empty field clears the label.
               if (password_edit.getText().length() > 0 && confirm_password_edit.getText().length() > 0) {
                   if (password_edit.getText().toString().equals(confirm_password_edit.getText().toString())) {
                       confirm_password_text.setText(activity.getString(R.string.registration_passwords_match));
                       confirm_password_text.setTextColor(Color.GREEN);
                   } else {
                       confirm_password_text.setText(activity.getString(R.string.registration_passwords_not_match));
                       confirm_password_text.setTextColor(Color.RED);
                   }

               } else {
                   confirm_password_text.setText("");
               }
            }


        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    public boolean isValidAllFields() {
        boolean isValid = false;
        // Four checks run in order and stop at the first failure: email format, password length,
        // confirmation length, then equality; only the first failing field is marked and focused.
        if (loginValidation.validMail(email_edit.getText().toString()) == false) {
            email_edit.setBackgroundResource(R.drawable.bottom_border_red);
            email_edit.requestFocus();
            email_edit.setError(activity.getString(R.string.registration_wrong_email));
        }
        else if(loginValidation.checkPasswordLength(password_edit, 5) == false) {
            password_edit.setBackgroundResource(R.drawable.bottom_border_red);
            password_edit.requestFocus();
            password_edit.setError(activity.getString(R.string.registration_more_than_6));
        }
        else if(loginValidation.checkPasswordLength(confirm_password_edit, 5) == false) {
            confirm_password_edit.setBackgroundResource(R.drawable.bottom_border_red);
            confirm_password_edit.requestFocus();
            confirm_password_edit.setError(activity.getString(R.string.registration_more_than_6));
        }
        else if (loginValidation.checkPasswordEquals(password_edit, confirm_password_edit) == false) {
            // On a mismatch both fields turn red, but focus and the error message go to the
            // confirmation field.
            password_edit.setBackgroundResource(R.drawable.bottom_border_red);
            confirm_password_edit.setBackgroundResource(R.drawable.bottom_border_red);
            confirm_password_edit.requestFocus();
            confirm_password_edit.setError(activity.getString(R.string.registration_passwords_not_match));
        } else {
            isValid = true;
        }
        return isValid;
    }
   @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_reg_bt_text:
                if (isValidAllFields()) {
                    // Being offline triggers connectInternet, and the email save and registration
                    // call below run either way.
                    if (!serviceChecker.isOnline(activity)) {
                        serviceReceiver.connectInternet();
                    }
                    SharedPreferenceSet shared_pref = new SharedPreferenceSet(activity.getApplicationContext());
                    // Only the email is written; the null token and password leave any values
                    // already stored under those keys untouched.
                    shared_pref.putAuthorizationInSP(null, email_edit.getText().toString(), null);

                    activity.userRegistration();
                }
                break;
            case R.id.reset_reg_bt_text:
                cleanEdits();
                break;
        }
    }

    /**
     * Clean all fields for a new user
     */
    public void cleanEdits() {
        Log.d("login", "cleanEdits");
        // Emptying the texts fires passwordWatcher, which then clears confirm_password_text
        // because both fields are empty.
        email_edit.setText("");
       password_edit.setText("");
        confirm_password_edit.setText("");
        // setError(null) removes the error icon and message left by isValidAllFields.
        email_edit.setError(null);
        password_edit.setError(null);
        confirm_password_edit.setError(null);
        TextView pass_conf_grey_tv = (TextView) activity.findViewById(R.id.pass_conf_grey_tv);
        TextView email_grey_tv = (TextView) activity.findViewById(R.id.email_grey_tv);
        TextView pass_grey_tv = (TextView) activity.findViewById(R.id.pass_grey_tv);
        // Borders go back to the default before the focus listeners are set up again and the
        // focused field is restyled below.
        email_edit.setBackgroundResource(R.drawable.bottom_border);
        password_edit.setBackgroundResource(R.drawable.bottom_border);
        confirm_password_edit.setBackgroundResource(R.drawable.bottom_border);
        loginValidation.initFocusListener(email_edit, email_grey_tv);
        loginValidation.initFocusListener(password_edit, pass_grey_tv);
        loginValidation.initFocusListener(confirm_password_edit, pass_conf_grey_tv);
        // The field that currently holds focus gets bottom_border_berus directly, replacing the
        // default border set above.
        if (email_edit.hasFocus()) {
            email_edit.setBackgroundResource(R.drawable.bottom_border_berus);
        }
        if (password_edit.hasFocus()) {
            password_edit.setBackgroundResource(R.drawable.bottom_border_berus);
        }
        if (confirm_password_edit.hasFocus()) {
            confirm_password_edit.setBackgroundResource(R.drawable.bottom_border_berus);
        }

    }

}
