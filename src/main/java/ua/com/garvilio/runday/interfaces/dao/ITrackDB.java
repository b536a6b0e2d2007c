package ua.com.garvilio.runday.interfaces.dao;

import java.util.List;

import ua.com.garvilio.runday.classes.run.fragments.map.models.PointOnTrack;

/**
 * Interface allows to work with sqLite database fo running track.
 */

public interface ITrackDB {

    /**
     * Stores the given list of points together as one track.
     */
    void saveTrack(List<PointOnTrack> listPoint);

    List<PointOnTrack> getLastTrack();

    int  getNewTrackNumber();
}
