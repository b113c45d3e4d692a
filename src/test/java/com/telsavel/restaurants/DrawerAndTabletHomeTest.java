/*
 * Checks the drawer's remaining items and the tablet home with the app running under Robolectric
 * through AppHost at a fixed device position. The drawer helper fires a menu item by id on the
 * main screen's NavigationView, settles the looper and background work, and returns the intent the
 * main activity asked to start, or null. Where an item opens one of the app's screens, that intent
 * is handed to host.start; where it hands off elsewhere, its action, extras or data are checked.
 * The second test runs with the sw600dp qualifier, so the tablet resources and home fragment are
 * chosen.
 */
package com.telsavel.restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.telsavel.restaurants.fragments.RGPDSettingsFragment;
import com.telsavel.restaurants.fragments_tablet.HomePageTabletFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's other items (about, contact, rate, privacy links and settings), and the home on a
 * tablet: the tablet home, whose tiles lead to the tablet search screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndTabletHomeTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own host: the server
     * started, the location permissions granted and the position reported before the app starts.
     */
    private final AppHost host = new AppHost(45.4642, 9.19);

    /** Picks a drawer item; returns what it started, if anything. */
    private Intent drawer(MRO_MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(item, 0);
        // Settling lets the work the menu item posts run before the started intent is read.
        host.settle();
        // Taken from the main activity's own queue, which removes it there; the result is null
        // when the item started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerAboutContactRatePrivacy() {
        MRO_MainActivity main = host.startMain();

        // host.start opens the about screen from the drawer's intent, settles it and records it
        // among the host's screens.
        Activity about = host.start(drawer(main, R.id.about));
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(about.getWindow().getDecorView(), texts);
        // The collected text list is the failure message, so a failure shows what the screen did
        // show.
        assertTrue(texts.toString(), texts.toString().contains("1.0"));

        // The started intent wraps the mail intent in its EXTRA_INTENT extra, so the send action
        // and subject are read from the inner one.
        Intent mail = drawer(main, R.id.nav_contact_us).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("App 1.0"));

        NavigationView drawer = (NavigationView) main.findViewById(R.id.navView);
        assertEquals("Rate the app", drawer.getMenu().findItem(R.id.nav_rating).getTitle().toString());
        // The expected store link is built from the package name, so it follows whatever package
        // the test build has.
        assertEquals("market://details?id=" + main.getPackageName(), drawer(main, R.id.nav_rating).getDataString());

        // The privacy item's started intent, if any, is dropped here so it cannot be read as the
        // notice item's intent.
        drawer(main, R.id.nav_rgpd);
        assertEquals(main.getString(R.string.rgpd_noticeLink), drawer(main, R.id.nav_rgpd_notice).getDataString());
        drawer(main, R.id.nav_rgpd_settings);
        // Settings starts no activity; it changes the fragment in the main screen's container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RGPDSettingsFragment);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletHomeTilesOpenTheTabletSearchScreens() {
        MRO_MainActivity main = host.startMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomePageTabletFragment);

        // Only the started intents are checked; the search screens are not opened.
        main.findViewById(R.id.search).performClick();
        assertEquals(MRO_SearchAddressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.custom_search).performClick();
        assertEquals(MRO_CustomSearchTabletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
