/*
 * Wraps the app's default SharedPreferences to save and read login credentials, a social-network
 * identity and a calorie-popup flag under fixed string keys. Each writer opens its own editor and
 * applies it. Each getter falls back to an empty string or false when its key was never written,
 * so callers cannot tell an absent value from a stored empty one.
 */
package ua.com.garvilio.runday.classes.general.shared_pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ua.com.garvilio.runday.classes.main.utils.TimeDistanceNetUtil;

/**
 * Stores authorization, social network and calorie popup data in the default shared preferences.
 */

public class SharedPreferenceSet {
    SharedPreferences preferences;
    public SharedPreferenceSet(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    public void putAuthorizationInSP(String token, String email, String password) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null argument leaves that key's stored value unchanged, so a caller can update one
        // item alone, as registration does by passing only the email.
        if (token != null) {
            editor.putString("token", token);
        }
        if (email != null) {
            editor.putString("email", email);
        }
        if (password != null) {
            editor.putString("password", password);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after already sees the new values.
        editor.apply();
    }
    public void putSocialNetworkInSP(String network, String userNetworkId) {
        SharedPreferences.Editor editor = preferences.edit();
        // The md5_token value is computed by getMD5String from the same network user id and
        // written in the same editor.
        String md5Token = TimeDistanceNetUtil.getMD5String(userNetworkId);
        editor.putString("network", network);
        editor.putString("network_user_id", userNetworkId);
        editor.putString("md5_token", md5Token);
        editor.apply();
    }

    public void  putIsFirstLoadCaloriePopupInSP(boolean isFirstLoad) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_load", isFirstLoad);
        editor.apply();
    }
    public String getTokenFromSP() {
        return preferences.getString("token", "");
    }
    public String getEmailFromSP() {
        return preferences.getString("email", "");
    }
    public String getPasswordFromSP() {
        return preferences.getString("password", "");
    }

    public boolean getIsFirstLoadCaloriePopupFromSP() {
        return preferences.getBoolean("first_load", false);
    }
    public String getSocialNetwork() {
        return preferences.getString("network", "");
    }
    public String getNetworkUserId() {
        return preferences.getString("network_user_id", "");
    }
    public void clearSharedPreferenceData() {
        SharedPreferences.Editor editor = preferences.edit();
        // clear removes every key in the default preferences file, not only the ones written here;
        // commit then writes synchronously before returning.
        editor.clear();
        editor.commit();
    }

}
