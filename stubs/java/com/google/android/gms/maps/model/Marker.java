// Stand-in for Google Maps' Marker, written for this app: a marker on a GoogleMap, made from its
// options; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final MarkerOptions options;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    /**
     * Stand-in only: what the marker was made from (position, title, icon).
     */
    public MarkerOptions getOptions() {
        return options;
    }
}
