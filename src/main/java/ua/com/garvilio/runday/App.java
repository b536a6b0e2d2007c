/*
 * Application class that runs once per process. It keeps the application context in a static field
 * for code that has no Context of its own, initialises the VK and Facebook SDKs, and starts Flurry
 * analytics with logging enabled. A VK token tracker reacts when the token becomes null by showing
 * a toast and starting a new VK login.
 */
package ua.com.garvilio.runday;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;

import ua.com.garvilio.runday.classes.general.networks.vkontakte.VKontakte;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;

public class App extends MultiDexApplication{

    public static Context context;

    VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            // Only a null new token triggers the toast and re-login. A change from one token to
            // another non-null token does nothing.
            if (newToken == null) {
                DialogUtils.createToast(getApplicationContext(), getString(R.string.vk_authoriz_chng_token), Toast.LENGTH_LONG);
                new VKontakte(new RunActivity()).loginVK();

            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        VKSdk.initialize(context);
        // Tracking starts only after VKSdk.initialize has received the context on the line above.
        vkAccessTokenTracker.startTracking();
        FacebookSdk.sdkInitialize(getApplicationContext());
        initLogger();



    }

    // Flurry analytics logger init in App
    private void initLogger() {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "FLURRY_API_KEY");
    }

}
