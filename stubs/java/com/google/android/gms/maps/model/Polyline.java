// Stand-in for Google Maps' Polyline, written for this app: a line on a GoogleMap; its colour is
// accepted only (the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public final class Polyline {

    public void setColor(int color) {
    }
}
