/*
 * Stand-in for Google Play services' Api: names a service API added to a GoogleApiClient (only
 * LocationServices.API is used here).
 */
package com.google.android.gms.common.api;

public class Api {
}
