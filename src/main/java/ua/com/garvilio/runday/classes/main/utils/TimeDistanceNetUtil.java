package ua.com.garvilio.runday.classes.main.utils;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;

public class TimeDistanceNetUtil {

    /**
     * True when a social network login is stored in the preferences.
     */
    public static boolean isSocialNetworkLoggedIn(Context context) {
        return !new SharedPreferenceSet(context).getSocialNetwork().isEmpty();
    }

    /**
     * Full years from the date to now.
     */
    public static int getDiffYears(Date date) {
        Calendar from = Calendar.getInstance();
        from.setTime(date);
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < from.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == from.get(Calendar.MONTH) && now.get(Calendar.DATE) < from.get(Calendar.DATE)) {
            years--;
        }
        return years;
    }

    /**
     * Age from a birthday in "MM/dd/yyyy", "yyyy" (Facebook) or "yyyy-MM-dd" (Google+). A null
     * date or one without a year ("MM/dd") gives 0.
     */
    public static int getUserAge(String birthday) {
        if (birthday == null) {
            return 0;
        }
        String format = birthday.length() == 4 ? "yyyy" : birthday.contains("-") ? "yyyy-MM-dd" : "MM/dd/yyyy";
        try {
            return getDiffYears(new SimpleDateFormat(format, Locale.ENGLISH).parse(birthday));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Lowercase hex MD5 of the text.
     */
    public static String getMD5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }
}
