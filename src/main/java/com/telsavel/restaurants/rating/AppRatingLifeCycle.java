/*
 * Runs the in-app rating prompt as a persisted state machine over RatingState.
 * startRatingRequestProcess records a launch for each new session. Once there are enough recent
 * launches and no final answer, it shows a satisfaction question (type 0) and later a
 * rate-or-feedback question (type 1) in a RatingDialogFragment tagged RATING_DIALOG. The fragment
 * reports Yes, No and Later through RatingListener. Each answer goes through updateRatingState,
 * which saves the state and sends a statistic, and may open the store or a feedback mail. The
 * dialog code casts context to GM21ActionBarActivity.
 */
package com.telsavel.restaurants.rating;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.garvetor.android.utils.MLog;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.online.helpers.GM21Utils;
import com.telsavel.restaurants.utils.LifeCycle;

import java.util.List;

public class AppRatingLifeCycle extends LifeCycle<FragmentActivity> implements Parcelable, RatingListener {

	public final static String	APP_RATING_STATE_KEY = "APP_RATING_STATE";
	/**
	 * Launches count only if the first stored one is newer than this many days; being a long, it
	 * keeps the multiplication in doTheLastLaunchesCount in long arithmetic.
	 */
	private static final long TIME_INTERVAL_IN_DAYS = 20l;
	/**
	 * 86,400,000 ms, which fits in an int.
	 */
	public static final int MS_IN_A_DAY = 24*3600*1000;
	/**
	 * 900,000 ms: a gap longer than this since the saved timestamp counts as a new session.
	 */
	public static final int SESSION_DURATION = 15 * 60 * 1000;
	/**
	 * After Later, the prompt waits at least one day before asking again.
	 */
	public static final int POSTPONE_TIME_AFTER_ASKING = MS_IN_A_DAY;
	public static final String LAST_INTERSTITIAL_DISPLAY_TIME = "lastInterstitialDisplayTime";

	/**
	 * Persisted as its ordinal, in preferences on each change and in onStop, and in parcels;
	 * reordering the RatingState constants changes the numbers written.
	 */
	private RatingState ratingState = RatingState.NOT_YET_ASKED;

	RatingDialog dialog;
	private Context context;

	public AppRatingLifeCycle(Context context) {
		this.context = context;
		// Restores the last saved answer so the prompt resumes where it left off.
		ratingState = RatingState.fromValue(PreferencesManager.loadRatingState(context));
	}

	public AppRatingLifeCycle(Parcel in) {
		// Only the state is restored from a parcel; context is not set.
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in){
		ratingState = RatingState.fromValue(in.readInt());
	}

	RatingState getRatingState() {
		return ratingState;
	}

	@Override
	public void onStop(FragmentActivity activity) {
		PreferencesManager.saveRatingState(activity, ratingState.ordinal());
		super.onStop(activity);
	}

	@Override
	public void onDestroy(FragmentActivity activity) {
		super.onDestroy(activity);
	}

	private void dismissDialog() {
		RatingDialogFragment fragment;
		// Dismisses only a fragment that is still attached; any exception, such as context not
		// being a GM21ActionBarActivity, is only logged.
		try {
			fragment = (RatingDialogFragment) ((GM21ActionBarActivity)context).getSupportFragmentManager().findFragmentByTag("RATING_DIALOG");
			if (fragment != null && !fragment.isRemoving() && fragment.isAdded()) {
				fragment.dismiss();
			}
		} catch (Exception e) {
			MLog.i("AppRatingLifeCycle", "dismissDialog - Exception :" + e.getMessage());
		}
	}

	public void startRatingRequestProcess() {
		try{
			long lastRatingTimestamp = PreferencesManager.loadLastRatingTimestamp(context);
			// Counts a launch only in a new session and not while Later is in effect; e.g. a saved
			// time 20 minutes ago is past the 15-minute session length and counts.
			if(isNewSession(lastRatingTimestamp) && !didUserChooseLater()) {
				PreferencesManager.addLaunchTimestamp(context, getCurrentTimestamp());            
			}
			showRatingDialogIfNeeded(lastRatingTimestamp);
		}
		catch (Exception e) {
			MLog.i("AppRatingLifeCycle", "startRatingRequestProcess - Exception :" + e.getMessage());
		}

	}

	boolean isNewSession(long lastRatingTimestamp) {
		long currentTimestamp = getCurrentTimestamp();
		return (currentTimestamp - lastRatingTimestamp) > SESSION_DURATION;
	}

	long getCurrentTimestamp() {
		return System.currentTimeMillis();
	}

	private void showRatingDialogIfNeeded(long lastRatingTimestamp) {
		if(shouldAskForRating()) {
			// The first question is shown once, while nothing has been asked. After that the
			// second question returns after Later plus one day, or when the first was answered but
			// the second never was.
			if(isFirstTimeAskingForSatisfaction()) {
				showAskForUserSatisfactionDialog();
			}
			else if(shouldAskForRatingAgain(lastRatingTimestamp)) {
				showAskForUserFeedbackDialog();
			} 
		}
	}

	private boolean shouldAskForRating() {
		return hasUsedAppEnough() && !hasAlreadyAnswered();
	}

	boolean isFirstTimeAskingForSatisfaction() {
		return ratingState == RatingState.NOT_YET_ASKED;
	}

	private void showAskForUserSatisfactionDialog() {
		AppRatingStatisticsHelper.displaySatisfactionDialog();
		// The statistic is sent before this check, so it is recorded even without a context.
		if (context == null) {
			return;
		}
		dismissDialog();
		RatingDialogFragment	fragment = new RatingDialogFragment();
		fragment.setMessage(((GM21ActionBarActivity)context).getString(R.string.new_rating_did_satisfy));
		// satisfaction question
		fragment.setType(0L);
		fragment.setListener(this);
		fragment.show(((GM21ActionBarActivity)context).getSupportFragmentManager(), "RATING_DIALOG");
	}

	private boolean shouldAskForRatingAgain(long lastRatingTimestamp) {
		return (didUserChooseLater() && isItTimeToAskAgain(lastRatingTimestamp))|| (wasRatingInterrupt());
	}

	private void showAskForUserFeedbackDialog() {
		if ((GM21ActionBarActivity)context == null) {
			return;
		}
		dismissDialog();
		RatingDialogFragment	fragment = new RatingDialogFragment();
		String message;
		// Satisfied users are asked to rate the app, others to suggest improvements.
		if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
			message = ((GM21ActionBarActivity)context).getString(R.string.new_rating_did_rate_app);
		} else {
			message = ((GM21ActionBarActivity)context).getString(R.string.new_rating_did_improve);
		}
		fragment.setMessage(message);
		// rating or feedback question
		fragment.setType(1L);
		fragment.setListener(this);
		fragment.show(((GM21ActionBarActivity)context).getSupportFragmentManager(), "RATING_DIALOG");
	}

	boolean hasUsedAppEnough() {
		List<Long> lastLaunchTimestampList = PreferencesManager.loadLastLaunchTimestampList(context);
		// Needs more than MIN_LAUNCHES_BEFORE_RATING stored launches, i.e. at least four, and a
		// recent one at index 0.
		return lastLaunchTimestampList.size() > AppRatingConstants.MIN_LAUNCHES_BEFORE_RATING && doTheLastLaunchesCount(lastLaunchTimestampList);
	}

	boolean hasAlreadyAnswered() {
		// These four are final answers; once one is reached, shouldAskForRating is false and no
		// dialog is shown.
		return ratingState == RatingState.SATISFIED_RATED 
				|| ratingState == RatingState.SATISFIED_NO_RATING 
				|| ratingState == RatingState.UNSATISFIED_FEEDBACK
				|| ratingState == RatingState.UNSATISFIED_NO_FEEDBACK ;
	}

	private boolean didUserChooseLater() {
		return (ratingState == RatingState.SATISFIED_RATE_LATER || ratingState == RatingState.UNSATISFIED_SEND_FEEDBACK_LATER);
	}

	boolean isItTimeToAskAgain(long lastRatingTimestamp) {
		long currentTimestamp = getCurrentTimestamp();
		return (currentTimestamp - lastRatingTimestamp) >= POSTPONE_TIME_AFTER_ASKING;
	}

	private boolean wasRatingInterrupt() {
		// SATISFIED or UNSATISFIED means the first question was answered but the second got no
		// button press.
		return ratingState == RatingState.UNSATISFIED || ratingState == RatingState.SATISFIED;
	}

	boolean doTheLastLaunchesCount(List<Long> list) {
		// e.g. 20 * 86,400,000 = 1,728,000,000 ms back from now; the first list element must be
		// later than that.
		long lastTimestampAllowed = getCurrentTimestamp() - TIME_INTERVAL_IN_DAYS * MS_IN_A_DAY;
		return list.get(0) > lastTimestampAllowed;
	}

	private void clickOnYesButton() {
		// On the first question Yes means satisfied and leads to the rating question; on the
		// second it opens the store for satisfied users and a feedback mail otherwise.
		if(ratingState == RatingState.NOT_YET_ASKED) {
			updateRatingState(RatingState.SATISFIED);
			showAskForUserFeedbackDialog();

		} else if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
			updateRatingState(RatingState.SATISFIED_RATED);
			dismissDialog();
			GM21Utils.launchMarket(context);

		} else {
			updateRatingState(RatingState.UNSATISFIED_FEEDBACK);
			dismissDialog();
			MailSender.sendMailIntent(context);

		}
	}

	private void updateRatingState(RatingState ratingState) {
		// The field is set before saving, so the stored ordinal and the statistic both reflect the
		// new state.
		this.ratingState = ratingState;
		PreferencesManager.saveRatingState(context, this.ratingState.ordinal());
		AppRatingStatisticsHelper.appRating(this.ratingState);
	}

	private void clickOnNoButton() {
		// No on the first question leads to the feedback question; on the second it thanks the
		// user and records a final refusal, leaving other states unchanged.
		if(ratingState == RatingState.NOT_YET_ASKED) {
			updateRatingState(RatingState.UNSATISFIED);
			showAskForUserFeedbackDialog();
		} else {
			dismissDialog();
			generateToastMessage();
			switch (ratingState) {
			case UNSATISFIED:
			case UNSATISFIED_SEND_FEEDBACK_LATER:
				updateRatingState(RatingState.UNSATISFIED_NO_FEEDBACK);
				break;
			case SATISFIED:
			case SATISFIED_RATE_LATER:
				updateRatingState(RatingState.SATISFIED_NO_RATING);
				break;
			default:
				break;
			}
		}
	}

	private void generateToastMessage() {
		Toast.makeText(context, R.string.new_rating_thanks, Toast.LENGTH_LONG).show();
	}

	/**
	 * A satisfied state, including an earlier "later", becomes the satisfied "later" state; any
	 * other state becomes the unsatisfied "later" state.
	 */
	private void clickOnLaterButton() {
		if(ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
			updateRatingState(RatingState.SATISFIED_RATE_LATER);
		} else {
			updateRatingState(RatingState.UNSATISFIED_SEND_FEEDBACK_LATER);
		}
		dismissDialog();
		// Later counts a launch in a new session, although startRatingRequestProcess skips
		// counting while Later is in effect.
		long lastRatingTimestamp = PreferencesManager.loadLastRatingTimestamp(context);
		if(isNewSession(lastRatingTimestamp)) {
			PreferencesManager.addLaunchTimestamp(context, getCurrentTimestamp());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the state travels in the parcel.
		dest.writeInt(ratingState.ordinal());
	}

	public static final Parcelable.Creator<AppRatingLifeCycle> CREATOR = new Parcelable.Creator<AppRatingLifeCycle>() {
		@Override
		public AppRatingLifeCycle createFromParcel(Parcel in) {
			return new AppRatingLifeCycle(in);
		}

		@Override
		public AppRatingLifeCycle[] newArray(int size) {
			return new AppRatingLifeCycle[size];
		}
	};

	private View.OnClickListener buttonLaterClickListener =
			new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickOnLaterButton();
		}
	};

	private View.OnClickListener buttonNoClickListener =
			new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickOnNoButton();
		}
	};

	private View.OnClickListener buttonYesClickListener =
			new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickOnYesButton();
		}
	};

	@Override
	public void onYesClickListener() {
		clickOnYesButton();
	}

	@Override
	public void onLaterClickListener() {
		clickOnLaterButton();
	}

	@Override
	public void onNoClickListener() {
		clickOnNoButton();
	}

}
