/*
 * Seeds the launch history in default shared preferences, then either starts the main activity or
 * calls startRatingRequestProcess directly. After settling the host, it finds the rating dialog
 * fragment by its tag. Answers are given by clicking the dialog's buttons. Each outcome is read
 * back as the RatingState stored by PreferencesManager, the next dialog's message, the started
 * store intent or the latest toast. Positive, neutral and negative lead to different states, so
 * the order of clicks in each test is the flow being checked.
 */
package com.telsavel.restaurants.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.telsavel.restaurants.AppHost;
import com.telsavel.restaurants.MRO_MainActivity;
import com.telsavel.restaurants.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rating prompt that the main screen starts, its rules (enough recent launches, asking
 * again a day after "later") and where each answer leads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRatingLifeCycleTest {

    /**
     * Taken from the class under test, so the seeded offsets use the same day length as its rules.
     */
    private static final long DAY = AppRatingLifeCycle.MS_IN_A_DAY;

    private final AppHost host = new AppHost(45.4642, 9.19);
    /**
     * Captured once when the test object is built, and every seeded timestamp is an offset from
     * it.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Stores the times as one semicolon-joined string; for example, 1000 and 2000 become
     * 1000;2000. commit writes synchronously, so the value is in place before the main screen or
     * the process reads it.
     */
    private void launches(long... times) {
        StringBuilder stored = new StringBuilder();
        for (long time : times) {
            stored.append(stored.length() > 0 ? ";" : "").append(time);
        }
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("LAUNCH_TIMESTAMPS", stored.toString()).commit();
    }


    /**
     * Settles first so that a pending fragment transaction has run. It returns null unless the
     * fragment exists and its dialog is showing, which lets tests assert that no prompt appeared.
     */
    private AlertDialog dialog(MRO_MainActivity main) {
        host.settle();
        RatingDialogFragment fragment = (RatingDialogFragment) main.getSupportFragmentManager().findFragmentByTag("RATING_DIALOG");
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : (AlertDialog) fragment.getDialog();
    }

    /**
     * The standard message view tells which question the dialog is asking.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Settles after the click so that the dismissal and any following dialog, toast or activity
     * start have happened before the next check.
     */
    private void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        host.settle();
    }

    private RatingState state() {
        return RatingState.fromValue(PreferencesManager.loadRatingState(host.app));
    }

    @Test
    public void satisfiedUserIsAskedToRateAgainAfterLaterThenSentToTheStore() {
        // Three launches on the three preceding days are enough for the prompt to appear on start.
        launches(now - 3 * DAY, now - 2 * DAY, now - DAY);
        MRO_MainActivity main = host.startMain();
        AlertDialog dialog = dialog(main);
        assertEquals(main.getString(R.string.new_rating_did_satisfy), message(dialog));

        // Positive on the satisfaction question leads to the rate question, where neutral is the
        // "later" answer.
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = dialog(main);
        assertEquals(main.getString(R.string.new_rating_did_rate_app), message(dialog));
        answer(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(RatingState.SATISFIED_RATE_LATER, state());

        // Within a day of "later": not asked.
        new AppRatingLifeCycle(main).startRatingRequestProcess();
        // Right after "later", a new process shows no dialog.
        assertNull(dialog(main));

        // A day later it asks to rate again; a second "later" keeps the rating question.
        for (int i = 0; i < 2; i++) {
            // The newest launch is seeded a day and a minute before now. With these launches the
            // process must ask the rate question again, although "later" was answered only moments
            // before.
            launches(now - 4 * DAY, now - 3 * DAY, now - 2 * DAY, now - DAY - 60000);
            new AppRatingLifeCycle(main).startRatingRequestProcess();
            dialog = dialog(main);
            assertEquals(main.getString(R.string.new_rating_did_rate_app), message(dialog));
            // Round 0 answers "later" again, and round 1 answers positive, which ends in the rated
            // state.
            answer(dialog, i == 0 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(RatingState.SATISFIED_RATED, state());
        // The positive answer starts an activity on a market URI built from the app's package
        // name.
        Intent market = shadowOf(host.app).getNextStartedActivity();
        assertEquals("market://details?id=" + host.app.getPackageName(), market.getDataString());
    }

    @Test
    public void notAskedWithoutEnoughRecentLaunchesAndThankedOnNo() {
        // There are three launches, but the first is 25 days old, so too few count as recent and
        // no prompt shows on start.
        launches(now - 25 * DAY, now - 2 * DAY, now - DAY);
        MRO_MainActivity main = host.startMain();
        assertNull(dialog(main));

        // Four recent launches, the newest an hour ago, make the prompt appear when the process is
        // started directly.
        launches(now - 3 * DAY, now - 2 * DAY, now - DAY, now - 3600000);
        new AppRatingLifeCycle(main).startRatingRequestProcess();
        // Negative on the satisfaction question leads to the improve question, and negative there
        // ends in UNSATISFIED_NO_FEEDBACK with a thanks toast.
        answer(dialog(main), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog dialog = dialog(main);
        assertEquals(main.getString(R.string.new_rating_did_improve), message(dialog));
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RatingState.UNSATISFIED_NO_FEEDBACK, state());
        assertEquals(main.getString(R.string.new_rating_thanks), ShadowToast.getTextOfLatestToast());
    }
}
