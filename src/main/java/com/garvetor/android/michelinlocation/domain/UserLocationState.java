/*
 * Two outcomes of locating the user: a successful fix, or a failure reported as a GPS error.
 */
package com.garvetor.android.michelinlocation.domain;

/**
 * Enum which can take different value for locating the user:
 * <ul>
 * <li>SUCCESS: when the user has been correctly localized</li>
 * <li>GPS_ERROR: when the user has not been correctly localized due to an error</li>
 * </ul>
 */
public enum UserLocationState {
    SUCCESS,
    GPS_ERROR
}
