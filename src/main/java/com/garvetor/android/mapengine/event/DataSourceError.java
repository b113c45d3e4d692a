/*
 * Has no fields, so receiving an instance is the whole message.
 */
package com.garvetor.android.mapengine.event;

public class DataSourceError {
}
