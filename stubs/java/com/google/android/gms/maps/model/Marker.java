// Stand-in for Google Maps' Marker, written for this app: a marker on a GoogleMap, which the stand-in
// does not draw, so remove() has nothing to take away.
package com.google.android.gms.maps.model;

public final class Marker {

    public void remove() {
    }
}
