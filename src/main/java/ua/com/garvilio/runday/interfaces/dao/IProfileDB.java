package ua.com.garvilio.runday.interfaces.dao;

import ua.com.garvilio.runday.classes.main.models.User;

/**
 * Interface allows to work with sqLite database fo profile user.
 */

public interface IProfileDB {
    
    /**
     * Profile storage contract; reading and writing both use the User model.
     */
    User getProfileFromDB();

    void updateProfileInDB(User user);
}
