package ua.com.garvilio.runday.interfaces.servises;

/**
 * Contract for registration in app.
 */

public interface IRegistrationService {
    /** 
    * This function allows to registered new user in the server.
    * @param  String user's email
    * @param  String user's password
    * @param  String user's name
    * @param  String user's surname
    * @return no return value
    */
    void registration(String email, String password, String name, String surname);
}
