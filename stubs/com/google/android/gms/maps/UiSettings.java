// Stands in for play-services-maps' UiSettings: which map gestures and controls are on. The stand-in map
// has no gestures or controls of its own, so these only keep the settings.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean rotateGestures = true;
    boolean zoomControls;
    boolean scrollGestures = true;
    boolean tiltGestures = true;
    boolean mapToolbar = true;
    boolean zoomGestures = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
