/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException, thrown by the stand-in database for any
 * error of android.database.sqlite.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {

    public SQLiteException(String message) {
        super(message);
    }
}
