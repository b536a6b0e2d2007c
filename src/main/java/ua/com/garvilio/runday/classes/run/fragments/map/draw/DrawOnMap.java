/*
 * Draws a run's route on the MapFragment's map. addPolyline adds one straight segment per
 * PointOnTrack, colours it by speed and moves a blue dot to the segment's end by removing the
 * previous dot. addMarkerToMap places labelled pins, which MapListener uses for the start and end
 * of a run. addPolyline also sets the fragment's isAddPolyline flag so the listener knows whether
 * any segment was drawn. Nothing is drawn while the fragment's mMap is null.
 */
package ua.com.garvilio.runday.classes.run.fragments.map.draw;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.run.fragments.map.MapFragment;
import ua.com.garvilio.runday.classes.run.fragments.map.models.PointOnTrack;

public class DrawOnMap {
    public MapFragment mapFragment;
    /**
     * Always points back to this object.
     */
    public DrawOnMap drawOnMap;

    /**
     * The blue dot last placed by addPolyline, kept so the next segment or the end of the run can
     * remove it.
     */
    private Marker circleAdd;
    private MarkerOptions circle;


    public DrawOnMap(MapFragment mapFragment){
        this.mapFragment = mapFragment;
        drawOnMap = this;
    }

    /**
     * The options are built even when the map is not ready, but the pin is added only once mMap
     * exists.
     */
    public void addMarkerToMap(double lat, double lon, String markerTitle) {
        MarkerOptions marker = new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title(markerTitle);
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.location));
        if (mapFragment.mMap != null)
            mapFragment.mMap.addMarker(marker);
    }


    public void addPolyline(PointOnTrack point) {
        if (mapFragment.mMap != null) {

            removeLocationCircle();

            // MapListener reads this flag when a run stops to decide whether to place the end pin.
            mapFragment.isAddPolyline = true;
            Polyline line = mapFragment.mMap.addPolyline(new PolylineOptions()
                    .add(new LatLng(point.getStart().getLatitude(), point.getStart().getLongitude()),
                            new LatLng(point.getEnd().getLatitude(), point.getEnd().getLongitude()))
                    .width(6)
            );
            // Segments are coloured by speed. For example, 1.2 gets colour one and 2.0 gets colour
            // seven. A speed of 0 or below matches neither test and keeps the polyline's default
            // colour.
            if (point.getSpeed() > 0 && point.getSpeed() <= 1.666666666667)
                line.setColor(mapFragment.getResources().getColor(R.color.one));
            if (point.getSpeed() > 1.666666666667)
                line.setColor(mapFragment.getResources().getColor(R.color.seven));


                    // An anchor of 0.5, 0.5 centres the dot image on the segment's end point
                    // instead of placing its bottom edge there.
                    circle = new MarkerOptions()
                            .position(new LatLng(point.getEnd().getLatitude(), point.getEnd().getLongitude()))
                            .anchor(0.5f, 0.5f);
                    circle.icon(BitmapDescriptorFactory.fromResource(R.drawable.point_blue));

                    if (mapFragment.mMap != null)
                        circleAdd = mapFragment.mMap.addMarker(circle);


        }
    }


    /**
     * The reference is not cleared, so later calls call remove again on the same marker.
     */
    public void removeLocationCircle(){
        if(circleAdd != null) {
            circleAdd.remove();
        }
    }
}
