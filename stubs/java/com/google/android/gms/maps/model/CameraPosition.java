/*
 * Stand-in for Google Maps' CameraPosition (a renderer outside this project): handed to camera
 * listeners; no member is read.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {
}
