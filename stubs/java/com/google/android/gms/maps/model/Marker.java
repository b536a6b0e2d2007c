// Stand-in for Google Maps' Marker, written for this app: a marker on a GoogleMap; remove() takes it
// off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;

    public Marker(List<Marker> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
