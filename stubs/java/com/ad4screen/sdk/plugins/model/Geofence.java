/* Stand-in for the push SDK's geofence model (not served here): a circle and what was last detected in it. */
package com.ad4screen.sdk.plugins.model;

import java.util.Date;

public class Geofence {

    /** Transition codes as the location services send them. */
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;

    private final String clientId;
    private final double latitude;
    private final double longitude;
    private int detectedCount;
    private double deviceLatitude;
    private double deviceLongitude;
    private double distance;
    private Date detectedTime;
    private String lastTransition;

    public Geofence(String clientId, double latitude, double longitude) {
        this.clientId = clientId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getClientId() { return clientId; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public int getDetectedCount() { return detectedCount; }
    public void setDetectedCount(int detectedCount) { this.detectedCount = detectedCount; }
    public void setDeviceLatitude(double deviceLatitude) { this.deviceLatitude = deviceLatitude; }
    public void setDeviceLongitude(double deviceLongitude) { this.deviceLongitude = deviceLongitude; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public void setDetectedTime(Date detectedTime) { this.detectedTime = detectedTime; }
    public String getLastTransition() { return lastTransition; }
    public void setLastTransition(String lastTransition) { this.lastTransition = lastTransition; }
}
