/*
 * Keeps app-wide mutable state in public static fields that any class can read or write without
 * synchronization. CleanData resets is_track_loaded when user data is wiped.
 */
package ua.com.garvilio.runday.classes.general.constants;

public class Variables {
    public static boolean is_track_loaded;
    public static String city = "";
    public static String country = ".";
    public static String weather = "";
    public static boolean for_goal = false;
    public static int distance_for_goal = 0;
    public static int friend_id;
    public static int requestForFriendCount = 0;
    public static boolean fromShareTrack;
    public static String path_to_cup = null;
    public static String path_to_photo = null;
}
