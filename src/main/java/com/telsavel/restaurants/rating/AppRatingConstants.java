/*
 * Launch threshold for rating and the preference key for its state.
 */
package com.telsavel.restaurants.rating;

public class AppRatingConstants {
	
	public final static int MIN_LAUNCHES_BEFORE_RATING = 3;
	
	public final static String	APP_RATING_STATE_KEY = "APP_RATING_STATE";


	
}
