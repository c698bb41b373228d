// Stands in for play-services-location's LocationServices: hands out the location clients, which here
// work on Android's own LocationManager (the real ones need the Google Play services app).
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
