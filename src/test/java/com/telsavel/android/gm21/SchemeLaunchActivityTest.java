/*
 * Drives the deep-link entry point through AppHost. Each test starts an intent, follows the
 * screens it opens, and checks both the screen reached and the search state left in the
 * MyOptionsRequestManager singleton. Links use the custom scheme, with parameters after the
 * question mark separated by slashes. Helpers find the last opened screen of a type, gather the
 * visible texts of a screen, and list the searched restaurant names in sorted order.
 */
package com.telsavel.android.gm21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telsavel.restaurants.AppHost;
import com.telsavel.restaurants.MRO_ListOfResultsTabletActivity;
import com.telsavel.restaurants.MRO_MainActivity;
import com.telsavel.restaurants.MRO_PoiDataSheetActivity;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.garvetor.search.business.GeocodedLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each kind of link, from a VIEW intent (or a notification click) through the splash to the
 * screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeLaunchActivityTest {

    private static final String SCHEME = "com.telsavel.android.gm21://";

    /**
     * The host's position, 45.4642 and 9.19, serves as the device position: a geosearch link
     * without coordinates ends up with this latitude.
     */
    private final AppHost host = new AppHost(45.4642, 9.19);

    /** Follows the intent through the splash; returns the screen of the given type it opened last. */
    private Activity open(Intent intent, Class<?> type) {
        // Only screens opened by this start are searched, counted from the size of the list before
        // it. If several match, the last one wins.
        int from = host.screens.size();
        host.start(intent);
        Activity found = null;
        for (Activity screen : host.screens.subList(from, host.screens.size())) {
            if (type.isInstance(screen)) {
                found = screen;
            }
        }
        // The failure message lists every screen the host has opened, to show where the link went
        // instead.
        assertNotNull("no " + type.getSimpleName() + " in " + host.screens, found);
        return found;
    }

    private Activity link(String link, Class<?> type) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME + link)), type);
    }

    /**
     * Joins the texts found under the window's decor view into one string. The string is used both
     * for contains checks and as the failure message.
     */
    private static String texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        AppHost.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** The restaurants the results list shows, sorted by name. */
    private static List<String> listed() {
        List<String> names = new ArrayList<String>();
        // Reads the shared singleton, so the result reflects whichever search ran last.
        for (Restaurant restaurant : MyOptionsRequestManager.getInstance().getCurrentSearchedRestaurants()) {
            names.add(restaurant.getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void restosearchOpensTheDatasheetOrTellsItIsUnknown() {
        Activity sheet = link("restosearch?id=1004", MRO_PoiDataSheetActivity.class);
        assertTrue(texts(sheet), texts(sheet).contains("La Pergola Nuova"));

        Activity unknown = link("restosearch?id=9999", MRO_PoiDataSheetActivity.class);
        // An unknown id still opens the datasheet, which finishes at once and shows the
        // impossible_to_go toast.
        assertTrue(unknown.isFinishing());
        assertEquals(unknown.getString(R.string.impossible_to_go), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void geosearchWithPositionAndFiltersListsTheMatchingRestaurants() {
        Activity results = link("geosearch?lat=45.4642/long=9.19/michelin_stars=2", MRO_ListOfResultsTabletActivity.class);
        // No radius in the link: the city radius.
        assertEquals(6000, MyOptionsRequestManager.getInstance().getSearchRadius());
        assertEquals("[Osteria del Duomo]", listed().toString());
        // The list screen shows the name in upper case, while the stored restaurant keeps its
        // original case.
        assertTrue(texts(results), texts(results).contains("OSTERIA DEL DUOMO"));

        // The price range is passed with its brackets as they stand, and only one restaurant
        // matches.
        link("geosearch?lat=45.4642/long=9.19/price_range=[20,40[", MRO_ListOfResultsTabletActivity.class);
        assertEquals("[Trattoria Navigli]", listed().toString());
    }

    @Test
    public void geosearchWithoutPositionUsesTheDevicePosition() {
        Activity results = link("geosearch?radius=3", MRO_ListOfResultsTabletActivity.class);
        GeocodedLocation location = results.getIntent().getParcelableExtra("location");
        assertEquals(45.4642, location.getLatitude(), 1e-6);
        // radius=3 becomes 3000, so the link radius is multiplied by 1000.
        assertEquals(3000, MyOptionsRequestManager.getInstance().getSearchRadius());
        assertEquals("[Osteria del Duomo, Risotteria Brera, Trattoria Navigli]", listed().toString());
    }

    @Test
    public void homeOpensHome() {
        int before = host.screens.size();
        link("home", MRO_MainActivity.class);
        // Home only: the splash, the main screen and the consent screen.
        assertEquals(before + 4, host.screens.size());
        // A datasheet link without an id, or a position that is no number, opens home too.
        link("restosearch?name=x", MRO_MainActivity.class);
        link("geosearch?lat=abc/long=9.19", MRO_MainActivity.class);
    }

    @Test
    public void queryRules() throws Exception {
        // A link with no query gives an empty map.
        assertTrue(SchemeLaunchActivity.splitQuery(Uri.parse(SCHEME + "restosearch")).isEmpty());
        // A radius that is no number is ignored; with no radius a located search gets the wide
        // radius and the distance order.
        SchemeLaunchActivity.buildMRRequestOptions(SchemeLaunchActivity.splitQuery(Uri.parse(SCHEME + "geosearch?radius=abc")), true);
        // Traced values, with the second argument true in both calls: radius=abc gives 10000, and
        // a link with only name=x gives 20000.
        assertEquals(10000, MyOptionsRequestManager.getInstance().getSearchRadius());
        SchemeLaunchActivity.buildMRRequestOptions(SchemeLaunchActivity.splitQuery(Uri.parse(SCHEME + "geosearch?name=x")), true);
        assertEquals(20000, MyOptionsRequestManager.getInstance().getSearchRadius());
        assertEquals("distance", MyOptionsRequestManager.getInstance().getOrderMethod());
        // Nearest first.
        assertEquals("asc", MyOptionsRequestManager.getInstance().getAscOrDesc());
    }

    @Test
    public void notificationClickOpensWhatItsLinkNames() {
        // A notification click is an explicit intent to SchemeLaunchActivity that carries the link
        // as a string extra, not as intent data.
        Activity sheet = open(new Intent(host.app, SchemeLaunchActivity.class)
                .putExtra(SchemeLaunchActivity.NOTIFICATION_INTENT_EXTRA_KEY_BUNDLE, SCHEME + "restosearch?id=1001"),
                MRO_PoiDataSheetActivity.class);
        assertTrue(texts(sheet), texts(sheet).contains("Osteria del Duomo"));
    }
}
