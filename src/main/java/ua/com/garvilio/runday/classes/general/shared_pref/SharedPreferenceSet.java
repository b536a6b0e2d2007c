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
        if (token != null) {
            editor.putString("token", token);
        }
        if (email != null) {
            editor.putString("email", email);
        }
        if (password != null) {
            editor.putString("password", password);
        }
        editor.apply();
    }
    public void putSocialNetworkInSP(String network, String userNetworkId) {
        SharedPreferences.Editor editor = preferences.edit();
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
        String token = preferences.getString("token", "");
        return token;
    }
    public String getEmailFromSP() {
        String email = preferences.getString("email", "");
        return email;
    }
    public String getPasswordFromSP() {
        String password = preferences.getString("password", "");
        return password;
    }

    public boolean getIsFirstLoadCaloriePopupFromSP() {
        Boolean isFirstLoad = preferences.getBoolean("first_load", false);
        return isFirstLoad;
    }
    public String getSocialNetwork() {
        String network = preferences.getString("network", "");
        return network;
    }
    public String getNetworkUserId() {
        String network_user_id = preferences.getString("network_user_id", "");
        return network_user_id;
    }
    public void clearSharedPreferenceData() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

}
