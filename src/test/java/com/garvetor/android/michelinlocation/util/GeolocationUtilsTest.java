/*
 * Shows each location-related dialog, reads its message and button labels, then clicks a button
 * and checks what the activity does: finishing, starting location settings, or nothing. Every read
 * and click is followed by idling the main looper so pending UI work has run. One test also checks
 * the geometry of moving a point a set distance along a heading.
 */
package com.garvetor.android.michelinlocation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.garvetor.android.michelinlocation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GeolocationUtilsTest {

    /**
     * A fresh, fully set-up activity per test, since JUnit builds a new test instance for each
     * method.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog shown in the process; the cast expects the code under test to show an
        // AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(Button button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsDisabledDialogAsksForLocationAndQuitFinishesTheActivity() {
        GeolocationUtils.showErrorGpsDisabledDialog(activity);
        AlertDialog dialog = shownDialog();
        // The expected message is the two strings joined by one space.
        assertEquals(activity.getString(R.string.location_service_needed) + " " + activity.getString(R.string.location_message_activation),
                shadowOf(dialog).getMessage().toString());

        Button quit = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.quit), quit.getText().toString());
        click(quit);
        // Quit finishes the activity the dialog was shown from.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsButtonOpensLocationSettings() {
        GeolocationUtils.showErrorGpsDisabledDialog(activity);
        click(shownDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelableDialogOnlyCloses() {
        GeolocationUtils.showErrorLocationSourceDisabledDialogCancelable(activity, -1);
        Button cancel = shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.cancel), cancel.getText().toString());
        click(cancel);
        // Unlike quit, cancel leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLocationMovedAlongAHeadingIsThatManyMetresAway() {
        Location start = LocationUtils.getLocation(45.4641, 9.1919);
        // Heading 90 is due east: the point lies 500 m away within 5 m, with latitude unchanged to
        // 1e-9.
        Location east = LocationUtils.findLocation(start, 500, 90);
        assertEquals(500, start.distanceTo(east), 5);
        assertEquals(45.4641, east.getLatitude(), 1e-9);
        // Heading 0 is due north: 500 m away, with longitude unchanged to 1e-9.
        Location north = LocationUtils.findLocation(start, 500, 0);
        assertEquals(500, start.distanceTo(north), 5);
        assertEquals(9.1919, north.getLongitude(), 1e-9);
    }

    @Test
    public void noGpsFeatureDialogSaysSo() {
        GeolocationUtils.showNoFeatureGpsDialog(activity);
        assertEquals(activity.getString(R.string.no_gps_feature), shadowOf(shownDialog()).getMessage().toString());
    }
}
