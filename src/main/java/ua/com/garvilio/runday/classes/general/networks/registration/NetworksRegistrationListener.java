package ua.com.garvilio.runday.classes.general.networks.registration;

import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import ua.com.garvilio.runday.LoginActivity;
import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.networks.vkontakte.VKontakte;

/**
 * Starts the Google, VK and Facebook sign-in from the login screen. The results come back to
 * LoginActivity.onActivityResult. With no connection, a click only asks the user to connect.
 */
public class NetworksRegistrationListener implements View.OnClickListener {

    private LoginActivity activity;
    private GoogleApiClient googleApiClient;

    public NetworksRegistrationListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!new ServiceChecker().isOnline(activity)) {
            new ServiceReceiver(activity).connectInternet();
            return;
        }
        switch (v.getId()) {
            case R.id.google_imageView:
                // Built once: an activity can auto-manage only one client.
                if (googleApiClient == null) {
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail().build();
                    googleApiClient = new GoogleApiClient.Builder(activity)
                            .enableAutoManage(activity, activity)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, options).build();
                }
                activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient),
                        LoginActivity.RC_AUTHORIZE_CONTACTS);
                break;
            case R.id.vk_imageView:
                new VKontakte(activity).loginVK();
                break;
            case R.id.fb_login_fl:
                // The button holds the read permissions, and its result reaches callbackManager.
                LoginActivity.loginFBButton.performClick();
                break;
        }
    }
}
