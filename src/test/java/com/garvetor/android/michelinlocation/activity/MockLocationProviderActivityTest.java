/*
 * Opens MockLocationProviderActivity, picks the first trace in its list, confirms the dialog and
 * runs the service started for that trace by hand, since Robolectric only records started
 * services. The main looper is then idled in 10 ms steps, for at most 10 s, until the activity
 * finishes. The check is that the activity returns RESULT_OK with the trace's start and end
 * locations and the guidance mode.
 */
package com.garvetor.android.michelinlocation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.garvetor.android.michelinlocation.R;
import com.garvetor.android.michelinlocation.service.InProcessLocationService;
import com.garvetor.android.michelinlocation.service.MockLocationProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MockLocationProviderActivityTest {

    @Test
    public void pickedTraceIsStartedAndItsStartAndEndAreReturned() {
        // Called before the activity is built.
        InProcessLocationService.create();
        MockLocationProviderActivity activity = Robolectric.buildActivity(MockLocationProviderActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The list's first item is the trace file's name.
        assertEquals("sample_trace.plist", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedService();
        // The started service receives the chosen file name under KEY_FILENAME.
        assertEquals("sample_trace.plist", started.getStringExtra(MockLocationProviderService.KEY_FILENAME));
        Robolectric.buildService(MockLocationProviderService.class, started).create().startCommand(0, 1);

        // A wall-clock deadline of 10 s keeps the loop from running forever if the activity never
        // finishes.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!activity.isFinishing() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Location start = result.getParcelableExtra(MockLocationProviderService.GUIDANCE_START_LOCATION);
        Location end = result.getParcelableExtra(MockLocationProviderService.GUIDANCE_END_LOCATION);
        // The expected longitudes are those of the trace's first and last fixes, compared almost
        // exactly.
        assertEquals(2.3522, start.getLongitude(), 1e-9);
        assertEquals(2.3550, end.getLongitude(), 1e-9);
        assertEquals(MockLocationProviderActivity.MODE_GUIDANCE, result.getIntExtra(MockLocationProviderActivity.KEY_MODE_PLIST, 0));
    }
}
