package com.garvetor.android.michelinlocation.util;

import android.location.Location;

public class LocationUtils {
	// Le nombre maximum de degré possible dans un cercle
	private static final double MAX_COURSE = 360d;
	// Facteur de conversion des M/S en KM / H
	private static final double M_S_TO_KM_H = 3.6d;
	// Valeur minimum nécessaire à l'affichage du compass en KM / H
	public static final float MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR = 5f;
	// Angle de cap significatif en degré
	private static final double COURSE_ACCEPTATION_IN_DEGREE = 45d;

	private LocationUtils() { }

	/**
	 * Despite the name, the argument is a speed in m/s; 5 km/h is about 1.39 m/s.
	 */
	public static boolean isBearingSignificant(double bearing) { // bearing est en m/s
		return convertSpeedMetersPerSecondToRoundedKmPerHour(bearing)
			           >= MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR;
	}

	/**
	 * Both courses must lie in [0, 360), otherwise false. The ±360 terms handle wrap-around: 350
	 * vs 10 gives 350-360-10 = -20, and |-20| < 45, so it matches.
	 */
	public static boolean compareCourse(double reference, double courseTested) {
		if(reference >= MAX_COURSE || reference < 0d || courseTested >= MAX_COURSE || courseTested < 0d) return false;

		return Math.abs(reference - courseTested) <  COURSE_ACCEPTATION_IN_DEGREE ||
				Math.abs((reference + MAX_COURSE) - courseTested) <  COURSE_ACCEPTATION_IN_DEGREE ||
				Math.abs((reference - MAX_COURSE) - courseTested) <  COURSE_ACCEPTATION_IN_DEGREE;
	}

	/**
	 * Smallest angle between two courses, in [0, 180] for inputs within [0, 360]: 350 and 10 give
	 * 340, reported as 20.
	 */
	public static double courseDifference(double course1, double course2) {
	    if (course1 == course2) {
	        return 0d;
        } else {
	    	double difference = Math.abs(course1 - course2);
        	return difference <= 180d ? difference : Math.abs(360d - difference);
        }
	}

	public static double degreeToBearing(double degree) {
		// Mirrors the angle and shifts it by 90 degrees: 0 gives 90 and 90 gives 0.
		return modulo2PI((degree * -1) + MAX_COURSE / 4);
	}

	public static String locationToString(Location location) {
		StringBuilder builder = new StringBuilder();

		builder.append("lat:");
		builder.append(location.getLatitude());
		builder.append(" long:");
		builder.append(location.getLongitude());
		builder.append(" speed:");
		builder.append(location.getSpeed());
		builder.append(" bearing:");
		builder.append(location.getBearing());

		return builder.toString();
	}

	/*
	 * Modulo 2PI
	 */
	public static double modulo2PI(double degree) {
	    // Adds one turn only once, so inputs at or below -360 stay negative: -370 gives -10.
	    return (degree < 0 ? degree + 360 : degree) % 360;
	}

    public static Location getLocation(double latitude, double longitude) {
        // All computed locations carry this provider name, not a real provider.
        Location location = new Location(SettingsConstants.LOCATION_FOR_COMPUTATION);
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        return location;
    }

    /**
     * @return la position décalée de la distance donnée selon le cap (en degrés)
     */
    public static Location findLocation(Location currentLocation, double meterDistancey, double cap) {
        // The metres become degrees on a sphere of 6371 km, a degree of longitude shrinking with
        // the cosine of the latitude. cos goes to latitude, so cap 0 moves north.
        double angleRadian = (cap * Math.PI) / 180d;
        double metersPerDegree = 6371000d * Math.PI / 180d;

        double deltaX = meterDistancey * Math.cos(angleRadian) / metersPerDegree;
        double deltaY = meterDistancey * Math.sin(angleRadian)
                / (metersPerDegree * Math.cos(Math.toRadians(currentLocation.getLatitude())));

        double x = currentLocation.getLatitude() + deltaX;
        double y = currentLocation.getLongitude() + deltaY;

        return LocationUtils.getLocation(x, y);
    }

    public static double convertKmPerHourToRoundedMetersPerSecond(double kmPerHour) {
        // 0.28 rounds 1/3.6 (about 0.2778), so the two conversions are not exact inverses.
        return kmPerHour * 0.28d;
    }

    public static double convertSpeedMetersPerSecondToRoundedKmPerHour(double metersPerSeconds) {
        return metersPerSeconds * M_S_TO_KM_H;
    }
}
