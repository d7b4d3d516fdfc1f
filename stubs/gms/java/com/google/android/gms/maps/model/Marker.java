// Stand-in for the Google Maps Marker: a pin on the map, made from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
