// Stand-in for Google Maps' PolylineOptions, written for this app: points and width of a line to
// add, accepted only (the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
