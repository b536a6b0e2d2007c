/*
 * Runs the login screen, with email and password login and sign-in through Google, VK and
 * Facebook. onCreate binds the views, sends clicks to LoginListener and
 * NetworksRegistrationListener, and registers the Facebook callback. The external sign-in flows
 * report back through onActivityResult, which picks a provider by request code. Each provider path
 * fills a User from its profile data and passes it, with the provider's user id and a provider
 * label string, to LoginPresenter.getUserNetworkSignup. The Google and Facebook paths share the id
 * field, and the Facebook path needs the static callbackManager to be created before its result
 * arrives.
 */
package ua.com.garvilio.runday;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.general.networks.registration.NetworksRegistrationListener;
import ua.com.garvilio.runday.classes.main.listeners.LoginListener;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.main.presenters.login.LoginPresenter;
import ua.com.garvilio.runday.classes.main.servises.login.LoginService;
import ua.com.garvilio.runday.classes.main.utils.EditValidationUtil;
import ua.com.garvilio.runday.classes.main.utils.TimeDistanceNetUtil;

public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener{


    //GOOGLE
    public static final int RC_AUTHORIZE_CONTACTS = 11106;
    private ImageView googleImageView, vkImageView;
    public final static int GOOGLE = 4;

    //FB
    public static LoginButton loginFBButton;
    /**
     * Static and replaced on every initFBCallBack call, so onActivityResult forwards Facebook
     * results to the manager created most recently.
     */
    public static CallbackManager callbackManager;
    /**
     * Declared as a double; the int request code is widened to double for the comparison, which
     * still acts as an exact match.
     */
    public static final double FACEBOOK_LOGIN = 64206.0;
    /**
     * Provider user id, empty until a Google or Facebook sign-in sets it. The Facebook path must
     * set it before parseFaceBookResponse runs, because that method builds the picture URL from
     * it. The VK path uses its own local id and leaves this field unchanged.
     */
    private String id = "";
    private EditValidationUtil loginValidation;
    private LoginListener loginListener;
    private NetworksRegistrationListener networksListener;
    private TextView login_text, remember_password_text, enter_text, email_text, enter_password_text;
    private EditText email_enter_edit, password_enter_edit;

    private LoginActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        activity = this;

        FrameLayout fb_login_fl = (FrameLayout) findViewById(R.id.fb_login_fl);

        login_text = (TextView) findViewById(R.id.login_text);
        remember_password_text = (TextView) findViewById(R.id.rememberpassword_text);
        email_enter_edit = (EditText) findViewById(R.id.email_enter_edit);
        password_enter_edit = (EditText) findViewById(R.id.password_enter_edit);
        enter_text = (TextView) findViewById(R.id.enter_text);
        email_text = (TextView) findViewById(R.id.email_text);
        enter_password_text = (TextView) findViewById(R.id.enter_password_text);
        googleImageView = (ImageView) findViewById(R.id.google_imageView);
        vkImageView = (ImageView) findViewById(R.id.vk_imageView);

        loginFBButton = (LoginButton) findViewById(R.id.fb_login_button);
        // These read permissions decide which profile fields Facebook can return; the Graph
        // request in initFBCallBack asks for email and birthday.
        loginFBButton.setReadPermissions(new ArrayList<>(Arrays.asList("public_profile", "email", "user_birthday", "user_friends")));
        initFBCallBack();

        // Must be created before setFontsAndFocusColorWatchers runs, because that method attaches
        // focus listeners through it.
        loginValidation = new EditValidationUtil(getApplicationContext());
        loginListener = new LoginListener(this);
        networksListener = new NetworksRegistrationListener(this);
        // Plain login actions go to LoginListener, and the Google, VK and Facebook triggers go to
        // NetworksRegistrationListener.
        remember_password_text.setOnClickListener(loginListener);
        login_text.setOnClickListener(loginListener);
        googleImageView.setOnClickListener(networksListener);
        vkImageView.setOnClickListener(networksListener);
        fb_login_fl.setOnClickListener(networksListener);


        setFontsAndFocusColorWatchers();
    }

    /**
     * Sets typefaces on the labels and edits, then pairs each edit with its label through
     * loginValidation so that focus changes restyle the label.
     */
    private void setFontsAndFocusColorWatchers() {
        Font font = new Font(getApplicationContext());
        font.setBoldText(login_text);
        font.setBoldText(remember_password_text);
        font.setRegularText(email_text);
        font.setRegularText(enter_password_text);
        font.setMediumEdit(email_enter_edit);
        font.setMediumEdit(password_enter_edit);
        font.setMediumText(enter_text);

        loginValidation.initFocusListener(email_enter_edit ,email_text);
        loginValidation.initFocusListener(password_enter_edit, enter_password_text);
    }

    /**
     * Reads the current field text at call time and builds a new service and presenter for each
     * attempt, using the server base taken from a string resource.
     */
    public void loginUser() {
        LoginService loginService = new LoginService(getString(R.string.server));
        LoginPresenter loginPresenter = new LoginPresenter(this, loginService);
        loginPresenter.getUserLogin(email_enter_edit.getText().toString(), password_enter_edit.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with the Facebook request code reach the callback registered in
        // initFBCallBack.
        if (requestCode == FACEBOOK_LOGIN) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        Log.d("tag", "onActivityResult");

        // Google results are decoded from the returned intent and handled synchronously.
        if (requestCode == RC_AUTHORIZE_CONTACTS) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

        // Every result is also offered to the VK SDK, whose callback runs only for a VK
        // authorization result. When the SDK does not take the result, the branch below calls
        // super.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                Log.d("tag", "VKAccessToken: ");

                // Пользователь успешно авторизовался
                VKApi.users().get().executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        // This runs after the first users().get call completes, but its response
                        // is not read. A second request asks for the listed profile fields, and
                        // its response drives sign-up.
                        VKRequest vkRequest = VKApi.users().get(VKParameters.from("fields", "id,email,first_name,last_name,sex,bdate,city,country,photo_100"));
                        vkRequest.secure = false;
                        vkRequest.useSystemLanguage = false;

                        vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
                            @Override
                            public void onComplete(VKResponse response) {

                                try {
                                    JSONObject json = response.json;
                                    Log.d("login", "vkjson:  " + json.toString());


                                    User user = new User();

                                    // The response is an array whose first element is the
                                    // signed-in user. An empty array makes getJSONObject(0) throw,
                                    // which ends the path at the JSONException catch without
                                    // calling the presenter.
                                    JSONArray jsonArray = json.getJSONArray("response");
                                    JSONObject responseObject = jsonArray.getJSONObject(0);

                                    // This local id hides the field of the same name, so the VK id
                                    // is passed directly to getUserNetworkSignup.
                                    String id = responseObject.getString("id");
                                    // First and last name are joined with one space and stored as
                                    // the first name.
                                    user.setFirstName(responseObject.getString("first_name")
                                            + " " + responseObject.getString("last_name") );

                                    // VK codes are mapped by value: 2 becomes "male", 1 becomes
                                    // "female", and any other value, such as 0, leaves sex unset.
                                    int sex = responseObject.getInt("sex");
                                    if (sex == 2) {
                                        user.setSex("male");
                                    } else if (sex == 1){
                                        user.setSex("female");
                                    }

                                    // getString throws when photo_100 is missing, which skips the
                                    // rest of this path through the catch below.
                                    user.setPhoto_URL(responseObject.getString("photo_100"));

                                    // bdate is absent when the user hides the birth date
                                    String bdate = responseObject.optString("bdate", null);
                                    if (bdate != null) {
                                        Calendar birth_date = new GregorianCalendar();
                                        try {
                                            // The date must include a year. "1.5.1990" parses,
                                            // because numeric fields accept fewer digits. A value
                                            // such as "12.5" ends before the year, so it throws
                                            // ParseException, age stays unset, and sign-up
                                            // continues.
                                            Date date = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).parse(bdate);
                                            birth_date.setTime(date);
                                            int age = TimeDistanceNetUtil.getDiffYears(date);
                                            Log.d("login", "age vk:  " + age);
                                            // Only a positive age is stored; zero or a negative
                                            // result leaves age unset.
                                            if (age > 0) {
                                                user.setAge(age);
                                            }

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            Log.d("login", e.getMessage());
                                        }

                                    }

                                    LoginService loginService = new LoginService(getString(R.string.server));
                                    // activity is used because this is an anonymous listener,
                                    // where this is not the Activity.
                                    LoginPresenter loginPresenter = new LoginPresenter(activity, loginService);
                                    loginPresenter.getUserNetworkSignup(user, id, getString(R.string.social_auth_vk));

                                } catch (JSONException e) {
                                    // JSON errors are only printed, and the presenter is not
                                    // called.
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(VKError error) {
                            }

                            @Override
                            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(VKError error) {
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Each Google account field is read in its own try block, so a failure on one field only logs
     * and leaves that User field unset.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("tag", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();

            User user = new User();

            try {
                String personName = acct.getDisplayName();
                user.setFirstName(personName);
            }catch (Exception e){
                Log.d("tag", e.toString());
            }

            try {
                // getPhotoUrl may return null for an account without a photo. toString then
                // throws, and the catch leaves the photo unset.
                String personPhotoUrl = acct.getPhotoUrl().toString();
                user.setPhoto_URL(personPhotoUrl);
            }catch (Exception e){
                Log.d("tag", e.toString());
            }


            try {
                String email = acct.getEmail();
                user.setEmail(email);
            }catch (Exception e){
                Log.d("tag", e.toString());
            }

            try {
                // If reading the id fails, the screen is told the network login failed. The method
                // then goes on with id holding its earlier value, which is empty unless an earlier
                // sign-in set it.
                id = acct.getId();
            }catch (Exception e){
                LoginService loginService = new LoginService(getString(R.string.server));
                LoginPresenter loginPresenter = new LoginPresenter(activity, loginService);
                loginPresenter.showLoginNetwork(false, null);
            }

            Log.d("tag", id);

            // The Google account supplies no sex value, so it is set to null on purpose.
            user.setSex(null);

            LoginService loginService = new LoginService(getString(R.string.server));
            LoginPresenter loginPresenter = new LoginPresenter(activity, loginService);
            loginPresenter.getUserNetworkSignup(user, id, getString(R.string.social_auth_gp));

        } else {

            // A failed or cancelled Google result reaches the presenter only as a failure display,
            // with no sign-up request.
            LoginService loginService = new LoginService(getString(R.string.server));
            LoginPresenter loginPresenter = new LoginPresenter(activity, loginService);
            loginPresenter.showLoginNetwork(false, null);
        }
    }


    /**
     * Creates a new CallbackManager and registers one callback with the LoginManager singleton. A
     * successful login starts a Graph "me" request for profile fields. Cancel and error do
     * nothing.
     */
    private void initFBCallBack() {

        Log.d("login", "fb initFBCallBack:");
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        Log.d("login", "fb json" + object.toString() + " ");

                                        try {
                                            // id must be assigned before parseFaceBookResponse,
                                            // which reads the field to build the picture URL.
                                            // Swapping the two steps would use a stale or empty
                                            // id.
                                            if(object.has("id")) {
                                                id = object.getString("id");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        User user = parseFaceBookResponse(object);

                                        LoginService loginService = new LoginService(getString(R.string.server));
                                        LoginPresenter loginPresenter = new LoginPresenter(activity, loginService);
                                        loginPresenter.getUserNetworkSignup(user, id, getString(R.string.social_auth_fb));

                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Each field may be missing from the reply, so parseFaceBookResponse
                        // checks for each one with has() before reading it.
                        parameters.putString("fields", "id,name,email,gender,birthday");
                        request.setParameters(parameters);
                        // The request runs asynchronously, and onCompleted above runs after the
                        // reply arrives.
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }

                });
    }

    private User parseFaceBookResponse(JSONObject object){
        User user = new User();

        try {
            try {
                URL fbPhotoSource = new URL("https://graph.facebook.com/" + id + "/picture?type=large");
                user.setPhoto_URL(fbPhotoSource.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (object.has("birthday")) {
                String birthday = object.getString("birthday");
                // The raw birthday string is passed unchanged to TimeDistanceNetUtil.getUserAge
                // for the age calculation.
                user.setAge(TimeDistanceNetUtil.getUserAge(birthday));
            }

            if (object.has("gender")) {
                // The gender text is stored as received, unlike the VK path, which maps numeric
                // codes.
                user.setSex(object.getString("gender"));
            }

            if (object.has("email")) {
                user.setEmail(object.getString("email"));
            }

            if (object.has("name")) {
                user.setFirstName(object.getString("name"));
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LoginService loginService = new LoginService(getString(R.string.server));
        LoginPresenter loginPresenter = new LoginPresenter(activity, loginService);
        loginPresenter.showLoginNetwork(false, null);
    }
}
