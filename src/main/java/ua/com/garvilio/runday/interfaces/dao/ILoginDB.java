package ua.com.garvilio.runday.interfaces.dao;

/**
 * Interface allows to work with sqLite database fo login user.
 */

public interface ILoginDB {
    /** 
    * This function allows to write new user's email and password to sqLite
    * @param  String variable 
    * @param  String variable 
    * @return no return value
    */
    void writeNewUserEmailAndPassword(String email,String password);
    /** 
    * This function allows to get user's email from from sqLite 
    * @return String value
    */
    String getUserEmail();
        /** 
    * This function allows to get user's password from from sqLite 
    * @return String value
    */
    String getUserPassword();
}
