package ua.com.garvilio.runday.interfaces.files;

/**
 * Interface allows to work with files app.
 */

public interface IWorkWithFiles {
    /** 
    * This function allows to create folders 
    * @return no return value
    */
    void createFolders();
}
