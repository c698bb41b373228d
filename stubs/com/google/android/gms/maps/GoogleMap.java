// Stands in for play-services-maps' GoogleMap: keeps the camera target and the markers of a MapView;
// each marker is shown as a small image in the view, and a click on it goes to the marker click listener.
package com.google.android.gms.maps;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no tiles: each marker is an ImageView child of the MapView, placed at layout, and the zoom
 * stays 2 unless the minimum preference is higher.
 */
public final class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private float minZoom = 2f;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
        view.requestLayout();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        view.requestLayout();
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView image = new ImageView(view.getContext());
        Drawable icon;
        if (options.getIcon() != null) {
            icon = options.getIcon().toDrawable(view.getContext());
        } else {
            // A marker without an icon gets a 16 dp red dot, not the real default pin.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFE53935);
            int size = Math.round(16 * view.getResources().getDisplayMetrics().density);
            dot.setSize(size, size);
            icon = dot;
        }
        image.setImageDrawable(icon);
        final Marker marker = new Marker(options.getPosition(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value is ignored; the real map centres the marker and opens its info
                // window when it is false.
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            }
        });
        markers.add(marker);
        view.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Places each marker's image with its bottom centre on the marker's point (Web Mercator projection). */
    void layoutMarkers(int width, int height) {
        double worldSize = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, Math.max(zoom, minZoom));
        for (Marker marker : markers) {
            View image = marker.getView();
            LatLng p = marker.getPosition();
            int x = (int) Math.round(width / 2.0 + (p.longitude - target.longitude) / 360 * worldSize);
            int y = (int) Math.round(height / 2.0 + (mercator(target.latitude) - mercator(p.latitude)) / (2 * Math.PI) * worldSize);
            int w = image.getMeasuredWidth();
            int h = image.getMeasuredHeight();
            image.layout(x - w / 2, y - h, x - w / 2 + w, y);
        }
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
