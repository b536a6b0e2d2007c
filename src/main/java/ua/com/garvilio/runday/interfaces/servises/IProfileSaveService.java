package ua.com.garvilio.runday.interfaces.servises;

import ua.com.garvilio.runday.classes.main.models.User;

/**
 * Contract for even profile saving.
 */

public interface IProfileSaveService {
    /** 
    * This function allows to save profie's changes.
    * @param  User object
    * @return no return value
    */
    void saveProfileFromActivity(User user);
}
