/*
 * Signs a user up through their Google+ profile. A GoogleApiClient with the Plus API and the
 * profile scope connects in onStart and disconnects in onStop. Tapping the sign-in button checks
 * connectivity, then either connects or reads the profile at once. After connecting, the person's
 * email, name, sex, age and photo URL go into a User, which LoginPresenter sends to the server.
 * Two flags handle failures: mShouldResolve marks a user-requested sign-in, and mIsResolving keeps
 * a second resolution screen from opening, being cleared in onActivityResult, which also
 * reconnects on success.
 */
package ua.com.garvilio.runday;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.main.presenters.login.LoginPresenter;
import ua.com.garvilio.runday.classes.main.servises.login.LoginService;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.main.utils.TimeDistanceNetUtil;
import ua.com.garvilio.runday.interfaces.checkers.IServiceChecker;
import ua.com.garvilio.runday.interfaces.checkers.IServiceReceiver;

public class GooglePlusActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    /**
     * getProfileInformation uses this value to replace the last two characters of the profile
     * image URL.
     */
    private static final String PROFILE_PIC_SIZE = "100";
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    private static final int RC_SIGN_IN = 0;
    private GoogleApiClient mGoogleApiClient;
    GooglePlusActivity activity;
    private SignInButton mPlusSignInButton;
    /**
     * True while a resolution screen started by onConnectionFailed is open.
     */
    private boolean mIsResolving = false;
    /**
     * Set when the user taps sign-in and cleared once connected. Because of this, a failure from
     * the automatic connect in onStart brings up no resolution screen and no toast.
     */
    private boolean mShouldResolve = false;
    MaterialDialog ringProgressDialog;
    private IServiceChecker serviceChecker;
    private IServiceReceiver serviceReceiver;


    String SCOPES = "https://www.googleapis.com/auth/plus.login" + ".";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_plus_registr);
        // Kept in a field so it can be passed to ServiceReceiver and LoginPresenter.
        activity = this;
        initInstances();
    }

    private void initInstances() {
        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(activity);
        // set sign-in button
        mPlusSignInButton = (SignInButton) findViewById(R.id.g_sign_in_button);
        mPlusSignInButton.setOnClickListener(this);
        // The client is only built here. onStart makes the first connect call.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(new Scope(Scopes.PROFILE)).build();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_sign_in_button:
                // When offline, the tap goes to serviceReceiver.connectInternet and no sign-in is
                // attempted.
                if (!serviceChecker.isOnline(activity)) {
                    serviceReceiver.connectInternet();
                }
                else {
                    onSignInClicked();
                }
                break;
        }
    }


    private void onSignInClicked() {
        // Runs on the UI thread: getProfileInformation shows dialogs and toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mShouldResolve = true;
                    // If the client is not yet connected, onConnected reads the profile once the
                    // connection completes. Otherwise the profile is read straight away.
                    if (!mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                    } else {
                        getProfileInformation();
                    }
                } catch (Exception e) {
                    // Failures are only printed, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Cleared so that any later failure does not open a resolution screen the user did not ask
        // for.
        mShouldResolve = false;
        // person information
        getProfileInformation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once after any suspension, whatever the cause code.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("login", "onConnectionFailed:" + connectionResult);
        if (ringProgressDialog != null) {
            ringProgressDialog.dismiss();
        }
        // Resolution is tried only after a user tap and only if no resolution screen is already
        // open. Otherwise the failure is just logged.
        if (!mIsResolving && mShouldResolve) {
            if (connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(this, RC_SIGN_IN);
                    // The flag is set only after the launch succeeds, so a failed launch leaves it
                    // false.
                    mIsResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    Log.e("login", "Could not resolve ConnectionResult.", e);
                    DialogUtils.createToast(this, getString(R.string.google_error_login), Toast.LENGTH_LONG);
                    mIsResolving = false;
                }
            } else {
                DialogUtils.createToast(this, getString(R.string.google_error_login), Toast.LENGTH_LONG);
            }
        }
    }


    private void getProfileInformation() {
        Log.d("login", "status in getProfileInfo:" + mGoogleApiClient.isConnected() + " ");
        // If there is no current person, the user gets an error toast.
        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            String userID = currentPerson.getId();

            User user = new User();

            // Without the GET_ACCOUNTS permission no User is built, and no request or message
            // follows.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                user.setEmail(Plus.AccountApi.getAccountName(mGoogleApiClient));
                user.setFirstName(currentPerson.getDisplayName());

                // for person Sex
                if (currentPerson.getGender() == 0) {
                    // Gender 0 maps to male and 1 to female. Any other value leaves sex unset.
                    user.setSex("male");

                } else if (currentPerson.getGender() == 1) {
                    user.setSex("female");
                }


                // for person photo
                String personPhotoUrl = currentPerson.getImage().getUrl();
                // Drops the last two characters and appends PROFILE_PIC_SIZE, so a URL ending in
                // "sz=50" ends in "sz=100". The URL must be at least two characters long.
                personPhotoUrl = personPhotoUrl.substring(0,
                        personPhotoUrl.length() - 2)
                        + PROFILE_PIC_SIZE;
                // for person Age
                String birth = currentPerson.getBirthday();
                // The birthday string is passed to getUserAge without being parsed here.
                user.setAge(TimeDistanceNetUtil.getUserAge(birth));
                user.setPhoto_URL(personPhotoUrl);
                // request to server
                LoginService loginService = new LoginService(getApplicationContext().getString(R.string.server));
                LoginPresenter loginPresenter = new LoginPresenter(activity, loginService);
                // The Plus user ID and the social_auth_gp string go into the signup request along
                // with the user data.
                loginPresenter.getUserNetworkSignup(user, userID, activity.getString(R.string.social_auth_gp));
            }

        } else {
            DialogUtils.createToast(this, getString(R.string.google_error_login), Toast.LENGTH_LONG);
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting here and reconnecting in onStart ties the connection to the time the
        // screen is visible.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_SIGN_IN:
                // The resolution screen is closed, so a later failure may open it again.
                mIsResolving = false;
                // If a connect is already in progress, it is left to finish instead of being
                // started a second time.
                if (resultCode == RESULT_OK && !mGoogleApiClient.isConnecting()) {
                    // Error resolution succeeded, reconnect
                    mGoogleApiClient.connect();
                    Log.d("login", "connect");
                }
                break;
        }
    }

}
