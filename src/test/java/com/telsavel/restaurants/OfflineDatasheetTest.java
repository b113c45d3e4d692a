/*
 * Robolectric tests of the offline restaurant datasheet. Each test first runs the splash screen
 * until the bundled guide database is ready, then starts MRO_PoiDataSheetActivity through AppHost
 * with a POI_ID extra. After each click on a sheet view, the test reads the next started intent
 * from the host, so dial, browser, map and share intents are checked without leaving the process.
 * Network state is switched through the ConnectivityManager shadow, and the favourites and history
 * stores are read back to confirm what an action saved.
 */
package com.telsavel.restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.restaurants.fragments.BookingFragment;
import com.telsavel.restaurants.fragments.ShareDialogFragment;
import com.telsavel.restaurants.managers.FavorisManager;
import com.telsavel.restaurants.sql.MySQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The datasheet of a restaurant of the bundled database, opened by its id, with its actions.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDatasheetTest {

    /**
     * Created anew by launch, so every test starts from its own host, with the device placed at
     * 45.4642, 9.1900.
     */
    private AppHost host;

    /** The launcher makes the guide database ready; the screens it then opens are not followed. */
    private void launch() {
        host = new AppHost(45.4642, 9.1900);
        Robolectric.buildActivity(MRO_MainSplashScreenActivity.class).setup();
        // Settles at most 50 rounds while the application flag is still false. If the database is
        // not ready by then the loop just ends, and later assertions on its rows fail.
        for (int i = 0; i < 50 && !MRO_Application.databaseCreated; i++) {
            host.settle();
        }
        // The empty loop drains every intent queued during start-up, so the first nextStarted a
        // test calls returns only what its own click started.
        while (host.nextStarted() != null) {
        }
    }

    private Activity open(String id) {
        launch();
        // Each call runs launch again, which replaces host, so a second open in the same test
        // works on a fresh host.
        return host.start(new Intent(host.app, MRO_PoiDataSheetActivity.class).putExtra("POI_ID", id));
    }

    @Test
    public void aLinkToARestaurantMissingFromTheDatabaseClosesWithAMessage() {
        launch();
        // Built directly with Robolectric rather than through host.start, and flagged as coming
        // from an external link. For id 999 the sheet must finish at once and show the
        // impossible_to_go toast.
        Activity sheet = Robolectric.buildActivity(MRO_PoiDataSheetActivity.class, new Intent(host.app, MRO_PoiDataSheetActivity.class)
                .putExtra("POI_ID", "999").putExtra("fromExtLink", true)).setup().get();
        assertTrue(sheet.isFinishing());
        assertEquals(host.app.getString(R.string.impossible_to_go), ShadowToast.getTextOfLatestToast());
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private Intent click(Activity sheet, int id) {
        sheet.findViewById(id).performClick();
        return host.nextStarted();
    }

    @Test
    public void showsTheRestaurantOfTheDatabaseAndKeepsTheVisit() {
        Activity sheet = open("1001");
        String all = texts(sheet).toString();
        for (String shown : new String[]{"OSTERIA DEL DUOMO", "Via Torino 1 20122 Milan", "Two stars", "Carte 120-180 €",
                "Closed sunday and 10-24 august", "Visa", "Car park"}) {
            assertTrue(all, all.contains(shown));
        }
        // Opening the sheet once records exactly one visit in the history.
        assertEquals(1, MySQLiteHelper.getInstance().getHistoryCount(true));
    }

    @Test
    public void aSecondDatasheetLeavesTheFirstOneItsView() {
        Activity first = open("1001");
        Activity second = host.start(new Intent(host.app, MRO_PoiDataSheetActivity.class).putExtra("POI_ID", "1002"));
        assertTrue(texts(second).toString().contains("TRATTORIA NAVIGLI"));
        // The first sheet still shows its own address after the second one loads, so the two
        // activities do not share views.
        assertTrue(texts(first).toString().contains("Via Torino 1 20122 Milan"));
    }

    @Test
    public void callWebsiteItineraryAndShareSendTheirIntents() {
        Activity sheet = open("1001");

        Intent dial = click(sheet, R.id.restaurant_tel);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().startsWith("tel:+39"));

        Intent web = click(sheet, R.id.restaurant_mail);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/1001", web.getDataString());

        Intent go = click(sheet, R.id.datasheet_action_goto);
        // The itinerary click starts a chooser, whose wrapped EXTRA_INTENT holds the geo URI.
        Intent geo = go.getParcelableExtra(Intent.EXTRA_INTENT);
        // These are the restaurant's coordinates (45.4641, 9.1919), not the device's (45.4642,
        // 9.1900), so the map points at the sheet's place.
        assertEquals("geo:45.4641,9.1919?q=45.4641,9.1919", geo.getDataString());

        sheet.findViewById(R.id.datasheet_action_share).performClick();
        // Settling lets the dialog fragment's transaction run before the fragment is looked up by
        // its tag.
        host.settle();
        ShareDialogFragment share = (ShareDialogFragment) ((FragmentActivity) sheet)
                .getSupportFragmentManager().findFragmentByTag("customDialogFragment");
        ((AlertDialog) share.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent chooser = host.nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Osteria del Duomo"));
    }

    @Test
    public void favouriteIsStoredOnlyWithANetwork() {
        Activity sheet = open("1002");
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline click.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        sheet.findViewById(R.id.datasheet_action_add_favorites).performClick();
        assertEquals(host.app.getString(R.string.network_error_message), ShadowToast.getTextOfLatestToast());
        // Without a network, the click only shows the error toast and stores nothing.
        assertFalse(new FavorisManager().favorisAlreadyExist(host.app, "1002"));

        shadowOf(cm).setActiveNetworkInfo(connected);
        sheet.findViewById(R.id.datasheet_action_add_favorites).performClick();
        assertTrue(new FavorisManager().favorisAlreadyExist(host.app, "1002"));
    }

    @Test
    public void theAddToFavouritesResultReachesTheDatasheet() {
        MRO_PoiDataSheetOfflineActivity sheet = (MRO_PoiDataSheetOfflineActivity) open("1003");
        // Calls the result callback directly with request code 52, RESULT_OK and no data. That
        // alone is enough for id 1003 to end up among the favourites.
        sheet.onActivityResult(52, Activity.RESULT_OK, null);
        assertTrue(new FavorisManager().favorisAlreadyExist(host.app, "1003"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePhotoShowsFullScreenAgainAfterBack() {
        Activity sheet = open("1001");
        // Two rounds check that the photo screen loads its image again after it was closed with
        // back.
        for (int time = 0; time < 2; time++) {
            ((ViewPager) sheet.findViewById(R.id.pager)).getChildAt(0).performClick();
            Activity photo = host.start(host.nextStarted());
            ImageView shown = (ImageView) ((ViewPager) photo.findViewById(R.id.pager)).getChildAt(0);
            // The image arrives asynchronously, so the host is settled up to 20 times until the
            // drawable is set.
            for (int i = 0; i < 20 && shown.getDrawable() == null; i++) {
                host.settle();
            }
            assertNotNull(shown.getDrawable());
            photo.onBackPressed();
        }
    }

    @Test
    public void bookShowsTheBookingPageWhenBookableAndTheCallDialogOtherwise() {
        Activity bookable = open("1001");
        bookable.findViewById(R.id.datasheet_contact_book).performClick();
        host.settle();
        Fragment page = ((FragmentActivity) bookable).getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(String.valueOf(page), page instanceof BookingFragment);
        // The booking fragment's view is a WebView, and its last loaded URL ends with the
        // restaurant id.
        assertEquals("https://guide.example/booking/1001", shadowOf((WebView) page.getView()).getLastLoadedUrl());

        Activity notBookable = open("1002");
        notBookable.findViewById(R.id.datasheet_contact_book).performClick();
        // Restaurant 1002 has no booking, so the same click opens a dialog instead of replacing
        // the main content.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.datasheet_restaurant_not_bookable), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }
}
