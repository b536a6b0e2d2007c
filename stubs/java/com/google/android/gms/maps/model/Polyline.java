// Stand-in for Google Maps' Polyline, written for this app: a line on a GoogleMap with its points,
// width and colour (black until set).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private int color = 0xff000000;

    public Polyline(PolylineOptions options) {
        points = options.getPoints();
        width = options.getWidth();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }
}
