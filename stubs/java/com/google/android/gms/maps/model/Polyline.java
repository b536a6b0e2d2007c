// Stand-in for Google Maps' Polyline, written for this app: a line on a GoogleMap with its colour
// (black until set).
package com.google.android.gms.maps.model;

public final class Polyline {

    private int color = 0xff000000;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
