// Stand-in for Google Maps' OnMapReadyCallback, written for this app: told when a MapView's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
