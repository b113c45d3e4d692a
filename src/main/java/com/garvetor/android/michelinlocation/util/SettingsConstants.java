/*
 * Holds the provider name given to Location objects built only for computation.
 */
package com.garvetor.android.michelinlocation.util;

public final class SettingsConstants {

	public final static String LOCATION_FOR_COMPUTATION
			= "com.garvetor.android.michelinlocation.location_for_computation";
}
