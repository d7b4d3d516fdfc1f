// Stand-in for the Google Maps GoogleMap: it draws nothing and keeps the pins, the camera and the
// my-location switch it is given, so that a run can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public final List<Marker> markers = new ArrayList<>();
    public boolean myLocationEnabled;
    public LatLng target;
    public float zoom;

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void moveCamera(CameraUpdate update) {
        update.applyTo(this);
    }

    /**
     * Jumps at once, unlike Google Maps, which animates the camera to the new position.
     */
    public final void animateCamera(CameraUpdate update) {
        update.applyTo(this);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }
}
