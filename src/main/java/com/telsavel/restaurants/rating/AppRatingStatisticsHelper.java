/*
 * Turns rating state changes into analytics events. AppRatingLifeCycle.updateRatingState passes
 * each new RatingState to appRating, which picks an action name and sends it with
 * GM21ActionBarActivity.sendStatAction. displaySatisfactionDialog reports that the first question
 * was shown. The "rating" names belong to the satisfied branch and the "idea" names to the
 * unsatisfied one.
 */
package com.telsavel.restaurants.rating;

import android.text.TextUtils;

import com.telsavel.restaurants.GM21ActionBarActivity;

public class AppRatingStatisticsHelper {

	private static final String APP_RATE_ASK_SATISFIED = "app.rate.ask.satisfied";
	private static final String APP_RATE_ASK_RATING_LATER = "app.rate.ask.rating.later";
	private static final String APP_RATE_ASK_RATING_NO = "app.rate.ask.rating.no";
	private static final String APP_RATE_ASK_RATING_YES = "app.rate.ask.rating.yes";
	private static final String APP_RATE_ASK_IDEA_LATER = "app.rate.ask.idea.later";
	private static final String APP_RATE_ASK_IDEA_YES = "app.rate.ask.idea.yes";
	private static final String APP_RATE_ASK_IDEA_NO = "app.rate.ask.idea.no";
	private static final String APP_RATE_ASK_IDEA = "app.rate.ask.idea";
	private static final String APP_RATE_ASK_RATING = "app.rate.ask.rating";

	public static void appRating(RatingState ratingState) {
		// States not listed, such as NOT_YET_ASKED, leave this null and send nothing.
		String statAction = null;
		switch (ratingState) {
		case SATISFIED:
			statAction = APP_RATE_ASK_RATING;
			break;
		case UNSATISFIED:
			statAction = APP_RATE_ASK_IDEA;
			break;
		case SATISFIED_RATED:
			statAction = APP_RATE_ASK_RATING_YES;
			break;
		case SATISFIED_NO_RATING:
			statAction = APP_RATE_ASK_RATING_NO;
			break;
		case UNSATISFIED_FEEDBACK:
			statAction = APP_RATE_ASK_IDEA_YES;
			break;
		case UNSATISFIED_NO_FEEDBACK:
			statAction = APP_RATE_ASK_IDEA_NO;
			break;
		case SATISFIED_RATE_LATER:
			statAction = APP_RATE_ASK_RATING_LATER;
			break;
		case UNSATISFIED_SEND_FEEDBACK_LATER:
			statAction = APP_RATE_ASK_IDEA_LATER;
			break;
		
		default:
			break;
		}
		if (!TextUtils.isEmpty(statAction)) {
			GM21ActionBarActivity.sendStatAction(statAction);
		}
	}

	public static void displaySatisfactionDialog() {
		// Sent as a view, while the answer states are sent as actions.
		GM21ActionBarActivity.sendStatView(APP_RATE_ASK_SATISFIED);
	}

}
