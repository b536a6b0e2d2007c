package ua.com.garvilio.runday.interfaces.servises;

/**
 * Same login signature as ILoginService, kept as a separate contract.
 */
public interface IEnterService {
    /** 
    * This function allows to enter app in server.
    * @param  String user's email
    * @param  String user's password
    * @return no return value
    */
    void login(String email, String password);
}
