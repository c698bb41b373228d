// Stands in for play-services-location's LocationCallback: receives the fixes of a location request.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
