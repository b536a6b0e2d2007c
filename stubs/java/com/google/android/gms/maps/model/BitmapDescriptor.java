// Stand-in for Google Maps' BitmapDescriptor, written for this app: a marker icon (the stand-in map
// draws nothing, so it holds nothing).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
