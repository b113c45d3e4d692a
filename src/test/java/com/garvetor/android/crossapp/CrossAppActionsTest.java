/*
 * Checks how address and itinerary actions hand coordinates to the external navigation app through
 * intents, using Robolectric's package manager to install or omit that app. When the app is
 * installed, navigateTo and view start intents whose data is a geo URI with daddr, plus saddr for
 * itineraries. When it is absent, its store page opens. When the installed app cannot handle the
 * intent, a toast asks for an update and the store page opens.
 */
package com.garvetor.android.crossapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrossAppActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void installNavigationApp() {
        // Registers only a launcher activity: the package looks installed, but nothing in it
        // declares the navigation action, which the last test relies on.
        ComponentName main = new ComponentName(XAppIntentSender.APP_TELSAVEL, XAppIntentSender.APP_TELSAVEL + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Takes the oldest activity start recorded by the shadow application, or null if none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void addressIsSentToTheNavigationApp() {
        installNavigationApp();
        AddressActions actions = new AddressActions.Builder().setContext(app).setCoordinates(48.5, 2.25).build();

        actions.navigateTo();
        Intent navigate = nextStarted();
        assertEquals(XAppIntentSender.ACTION_NAVIGATE_TO, navigate.getAction());
        // Coordinates are written as given, latitude first: 48.5 and 2.25 give daddr=48.5,2.25.
        assertEquals("michelin.geo://?daddr=48.5,2.25", navigate.getDataString());

        actions.view();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("michelin.geo://?daddr=48.5,2.25", view.getDataString());
    }

    @Test
    public void itineraryIsSentToTheNavigationApp() {
        installNavigationApp();
        new ItineraryActions.Builder().setContext(app).setCoordinates(location(45.75, 4.5), location(48.5, 2.25)).build().navigateTo();

        Intent navigate = nextStarted();
        assertEquals(XAppIntentSender.ACTION_NAVIGATE_TO, navigate.getAction());
        // The first location becomes saddr and the second becomes daddr.
        assertEquals("michelin.geo://?saddr=45.75,4.5&daddr=48.5,2.25", navigate.getDataString());
    }

    @Test
    public void marketOpensWhenTheNavigationAppIsAbsent() {
        new AddressActions.Builder().setContext(app).setCoordinates(48.5, 2.25).build().navigateTo();

        // With no launcher activity registered the app counts as absent, so its details page in
        // the store is opened instead.
        assertEquals("market://details?id=" + XAppIntentSender.APP_TELSAVEL, nextStarted().getDataString());
    }

    @Test
    public void outdatedNavigationAppAsksForAnUpdateInTheMarket() {
        installNavigationApp();
        ComponentName market = new ComponentName("market.app", "market.app.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, details);
        // From here, starting an intent that nothing resolves fails, so the navigation intent
        // fails while the market intent resolves to the registered market activity.
        shadowOf(app).checkActivities(true);

        new AddressActions.Builder().setContext(app).setCoordinates(48.5, 2.25).build().navigateTo();

        assertEquals(app.getString(R.string.must_update_telsavel), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=" + XAppIntentSender.APP_TELSAVEL, nextStarted().getDataString());
    }
}
