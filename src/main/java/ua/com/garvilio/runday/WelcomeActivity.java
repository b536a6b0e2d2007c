package ua.com.garvilio.runday;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Profile;
import com.vk.sdk.VKSdk;

import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.main.presenters.login.LoginPresenter;
import ua.com.garvilio.runday.classes.main.servises.login.LoginService;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.main.utils.ShowActivity;
import ua.com.garvilio.runday.classes.main.utils.TimeDistanceNetUtil;
import ua.com.garvilio.runday.interfaces.checkers.IServiceChecker;
import ua.com.garvilio.runday.interfaces.checkers.IServiceReceiver;

/**
 * Entry screen. It tries an automatic sign-in first and otherwise leaves the login and
 * registration buttons for the user.
 */
public class WelcomeActivity extends AppCompatActivity {
    private Context context;
    private WelcomeActivity activity;

    private TextView you_trainer_tv;

    private SharedPreferenceSet sharedPreference;
    private ProfileDB profileDB;
    private IServiceReceiver serviceReceiver;
    private IServiceChecker serviceChecker;
    private String deniedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = this;
        activity = this;

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowActivity.goToLoginActivity(activity);
            }
        });

        findViewById(R.id.registration_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowActivity.goToRegistrationActivity(activity);
            }
        });

        // Must be found before setFonts, which styles this view.
        you_trainer_tv = (TextView) findViewById(R.id.you_trainer_tv);

        setFonts();
        deniedMessage = activity.getString(R.string.permission_reject) +
                activity.getString(R.string.permission_turn);

        getUserLogin();
    }

    /**
     * A social-network sign-in takes priority over email and password. When offline, a user with a
     * social sign-in or complete stored credentials goes straight to the map without contacting
     * the server.
     */
    public void getUserLogin() {
        LoginService loginService = new LoginService(getApplicationContext().getString(R.string.server));

        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(context);
        sharedPreference = new SharedPreferenceSet(context);

        if (TimeDistanceNetUtil.isSocialNetworkLoggedIn(context)) {
            loginService = new LoginService(getApplicationContext().getString(R.string.server));
            if (serviceChecker.isOnline(activity)) {
                ProfileDB profileDB = new ProfileDB(context);
                User user = profileDB.getProfileFromDB();
                LoginPresenter loginPresenter = new LoginPresenter(activity, loginService);

                // The stored network name is compared with each resource string in turn. Facebook
                // also needs a current Profile, VK needs an active VK session, and the Google
                // branch has no local session check.
                if (sharedPreference.getSocialNetwork().equals(getString(R.string.social_auth_fb))) {
                    Profile profile = Profile.getCurrentProfile();
                    if (profile != null) {
                        loginPresenter.getUserNetworkSignup(user, sharedPreference.getNetworkUserId(),
                                getString(R.string.social_auth_fb));
                    }
                }
                if (sharedPreference.getSocialNetwork().equals(getString(R.string.social_auth_vk))) {
                    if (VKSdk.isLoggedIn()) {
                        loginPresenter.getUserNetworkSignup(user, sharedPreference.getNetworkUserId(),
                                getString(R.string.social_auth_vk));
                    }
                }
                if (sharedPreference.getSocialNetwork().equals(getString(R.string.social_auth_gp))) {
                    loginPresenter.getUserNetworkSignup(user, sharedPreference.getNetworkUserId(),
                            getString(R.string.social_auth_gp));
                }
            } else {
                ShowActivity.goToMapActivity(activity);
            }
        } else {
            String email = sharedPreference.getEmailFromSP();
            String password = sharedPreference.getPasswordFromSP();
            String token = sharedPreference.getTokenFromSP();

            // All three values must be non-null and non-empty. Otherwise nothing happens and the
            // welcome buttons stay on screen.
            if ((email != null) && (password != null) && (token != null)) {
                if (!password.equals("") && !email.equals("") && !token.equals("")) {
                    if (serviceChecker.isOnline(activity)) {
                        LoginPresenter loginPresenter = new LoginPresenter(activity, loginService);
                        loginPresenter.getUserLogin(email, password);
                    }else ShowActivity.goToMapActivity(activity);
                }
            }
        }
    }

    public void setFonts() {
        Font font = new Font(getApplicationContext());
        font.setBoldText(you_trainer_tv);
    }

    /**
     * Starts true, so the first back press exits at once.
     */
    boolean doubleBackToExitPressedOnce = true;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce){
            ShowActivity.exitFromApplication(activity);
        } else {
            this.doubleBackToExitPressedOnce = true;
            DialogUtils.createToast(this, getString(R.string.back_press), Toast.LENGTH_SHORT);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            },1000);
        }
    }
}
