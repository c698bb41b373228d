package com.calledex.toto.util;

/**
 * App-wide names: the preferences file, the app name sent to the server, the upload address.
 */
public class Constants {

    // Name of the one SharedPreferences file of the app
    public static String share_name = "toto_prefs";

    // The app's name; the server gets it lower-cased as app_name
    public static String app_name = "Toto";

    // Profile picture upload on the server of the BASE_URL setting; AGApplication sets it together
    // with BASE_URL
    public static String base_url_profile_picture_update;
}
