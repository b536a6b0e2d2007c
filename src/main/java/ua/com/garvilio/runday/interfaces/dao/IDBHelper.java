package ua.com.garvilio.runday.interfaces.dao;

/**
 * Interface allows to work with sqLite database.
 */

public interface IDBHelper {
}
