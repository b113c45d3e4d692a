/*
 * Stand-in for SQLCipher's net.sqlcipher.database.DatabaseObjectNotClosedException (a cursor or statement
 * left open); the stand-in database never throws it.
 */
package net.sqlcipher.database;

public class DatabaseObjectNotClosedException extends RuntimeException {
}
