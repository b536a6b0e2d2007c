package ua.com.garvilio.runday.interfaces.servises;

/**
 * Contract for login services.
 */

public interface ILoginService {
    /** 
    * This function allows to login in server.
    * @param  String user's email
    * @param  String user's password
    * @return no return value
    */
    void login(String email, String password);
}
