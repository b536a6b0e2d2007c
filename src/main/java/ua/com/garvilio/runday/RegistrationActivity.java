/*
 * Runs the registration screen, where the user enters an email, a password and a password
 * confirmation. RegistrationListener handles the save and reset clicks, and userRegistration
 * passes the raw field text to RegistrationPresenter, which is backed by a service at the
 * configured server URL. The public methods showRegistration, saveTokenOnDB and writeNewUserToDB
 * show results and store data. writeNewUserToDB stores the credentials in the local database and
 * shared preferences, shows success, then opens RunActivity and closes this screen.
 */
package ua.com.garvilio.runday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ua.com.garvilio.runday.classes.general.dao.DBHelper;
import ua.com.garvilio.runday.classes.general.dao.TokenDB;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.dao.LoginDB;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.listeners.RegistrationListener;
import ua.com.garvilio.runday.classes.main.presenters.registration.RegistrationPresenter;
import ua.com.garvilio.runday.classes.main.servises.registration.RegistrationService;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.main.utils.EditValidationUtil;

public class RegistrationActivity extends AppCompatActivity {

    private RegistrationActivity activity;
    private TextView reset_reg_bt_text, save_reg_bt_text, confirm_password_text;
    private EditText password_edit, confirm_password_edit, email_reg_edit;
    private Context context;
    private EditValidationUtil loginValidation;
    private SharedPreferenceSet shared_pref;
    private ProfileDB profileDB;
    private LoginDB loginDB;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        activity = this;

        // The application context is used for fonts, toasts, the validation helper and the
        // database helpers.
        context = activity.getApplicationContext();
        reset_reg_bt_text = (TextView) activity.findViewById(R.id.reset_reg_bt_text);
        save_reg_bt_text = (TextView) activity.findViewById(R.id.save_reg_bt_text);
        password_edit = (EditText) activity.findViewById(R.id.password_reg_edit);
        confirm_password_edit = (EditText) activity.findViewById(R.id.confirm_password_edit);
        confirm_password_text = (TextView) activity.findViewById(R.id.confirm_password_text);
        email_reg_edit = (EditText) activity.findViewById(R.id.email_reg_edit);
        RegistrationListener registrationListener = new RegistrationListener(activity);
        loginValidation = new EditValidationUtil(context);

        reset_reg_bt_text.setOnClickListener(registrationListener);
        save_reg_bt_text.setOnClickListener(registrationListener);

        // Must run after the views and loginValidation are assigned, because it styles the views
        // and attaches listeners through the helper.
        setFontsAndColorWatchListeners();
    }

    /**
     * The local confirm_password_text looks up the same view id as the field of the same name, so
     * both refer to one view.
     */
    public void setFontsAndColorWatchListeners() {
        TextView registr_title_tv = (TextView) activity.findViewById(R.id.registr_title_tv);
        TextView pass_conf_grey_tv = (TextView) activity.findViewById(R.id.pass_conf_grey_tv);
        TextView email_grey_tv = (TextView) activity.findViewById(R.id.email_grey_tv);
        TextView pass_grey_tv = (TextView) activity.findViewById(R.id.pass_grey_tv);
        TextView confirm_password_text = (TextView) activity.findViewById(R.id.confirm_password_text);

        Font font = new Font(context);
        font.setMediumText(registr_title_tv);
        font.setRegularText(pass_conf_grey_tv);
        font.setRegularText(email_grey_tv);
        font.setRegularText(pass_grey_tv);
        font.setBoldText(reset_reg_bt_text);
        font.setBoldText(save_reg_bt_text);
        font.setMediumEdit(email_reg_edit);
        font.setMediumEdit(password_edit);
        font.setMediumEdit(confirm_password_edit);
        font.setRegularText(confirm_password_text);


        loginValidation.initFocusListener(email_reg_edit ,email_grey_tv);
        loginValidation.initFocusListener(password_edit, pass_grey_tv);
        loginValidation.initFocusListener(confirm_password_edit, pass_conf_grey_tv);
    }

    /**
     * No checks are done here. All three values, the confirmation included, go to the presenter,
     * which decides whether they are valid.
     */
    public void userRegistration() {
        RegistrationService registrationService = new RegistrationService(getApplicationContext().getString(R.string.server));
        RegistrationPresenter registrationPresenter = new RegistrationPresenter(this, registrationService);
        registrationPresenter.getUserRegistration(email_reg_edit.getText().toString(), password_edit.getText().toString(), confirm_password_edit.getText().toString());
    }

    /**
     * Message choice: success shows the fixed success text. A failure shows the given error when
     * it is not null, otherwise the generic failure text.
     */
    public void showRegistration(boolean success, String error) {

            if (success) {
                DialogUtils.createToast(context, getString(R.string.registration_success), Toast.LENGTH_LONG);
            } else {
                if(error != null ){
                    DialogUtils.createToast(context, error, Toast.LENGTH_LONG);
                } else {
                    DialogUtils.createToast(context, activity.getString(R.string.registration_not_success), Toast.LENGTH_LONG);
                }
            }
    }

    /**
     * finish removes the registration screen, so back from the run screen does not return to it.
     */
    public void showMap() {
        Intent mapActivityIntent = new Intent(this, RunActivity.class);
        activity.startActivity(mapActivityIntent);
        activity.finish();

    }

    /**
     * Creates a new TokenDB on each call and writes the given token through it.
     */
    public void saveTokenOnDB(String token){

        TokenDB tokenDB = new TokenDB(context);
        tokenDB.saveTokenDB(token);
    }

    /**
     * The email and password are stored twice, in the login table and in shared preferences. The
     * success toast is shown before showMap finishes this activity.
     */
    public void writeNewUserToDB (String email, String password) {
        dbHelper = DBHelper.getInstance(context);
        // записываем в таблицу User пользователя с логином и паролем
        loginDB = new LoginDB(dbHelper);
        loginDB.writeNewUserEmailAndPassword(email, password);

        // записываем в SharedPreference email и password

        shared_pref =  new SharedPreferenceSet(context);
        // Passes null as the first argument, with the email and password as the other two.
        shared_pref.putAuthorizationInSP(null, email, password);

        showRegistration(true, null);

        showMap();

    }
}
