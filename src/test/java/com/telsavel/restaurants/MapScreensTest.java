/*
 * Checks the map screens with native graphics, so views are measured and drawn: one restaurant's
 * map screen, opened either with a database id or with a whole Restaurant, and the results map of
 * the tablet results screen, over the local database or over a list of online restaurants. Helpers
 * walk the view tree for marker overlays and raster tile overlays. assertAt turns coordinates into
 * pixels at the map's level with MapConvertor and scales their offset from the map centre to a
 * screen point. installDatabase copies the bundled database into the app's data directory and
 * opens it, before each test starts a screen; resultsMap then sets the search position, opens the
 * results list, switches it to the map and waits past the region-change delay unless asked not to.
 */
package com.telsavel.restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvetor.android.mapengine.cache.TileContentLoadedFrom;
import com.garvetor.android.mapengine.layout.MapView;
import com.garvetor.android.mapengine.layout.TileGridLayout;
import com.garvetor.android.mapengine.map.MapConvertor;
import com.garvetor.android.mapengine.map.MapFacade;
import com.garvetor.android.mapengine.map.MapFragment;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.overlay.MarkerOverlay;
import com.garvetor.android.mapengine.overlay.RasterTilesOverlay;
import com.garvetor.android.mapengine.tile.TileIndex;
import com.garvetor.android.mapengine.widget.Point;
import com.garvetor.android.mapengine.widget.PointD;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.garvetor.android.mapengine.overlay.model.MarkerOptions;
import com.telsavel.restaurants.fragments.MapOfPoisResultsFragment;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.map.datasource.ProdDataSource;

import com.telsavel.restaurants.sql.MySQLiteHelper;
import com.telsavel.restaurants.sql.model.Restaurant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The results map and the restaurant map screen on the map engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreensTest {

    /**
     * This is what the device reports, away from the search position resultsMap sets, so the
     * localize button has somewhere else to centre on.
     */
    private final AppHost host = new AppHost(45.4700, 9.2000);

    /** The marker views of the map, each with the screen point its anchor sits on. */
    static List<View> markers(View root) {
        // Every child of a MarkerOverlay counts as a marker and its children are not searched
        // further; other groups are searched recursively.
        List<View> found = new ArrayList<View>();
        if (root instanceof MarkerOverlay) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.add(((ViewGroup) root).getChildAt(i));
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(markers(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** Asserts that the marker's bottom centre is where the map shows its position. */
    static void assertAt(MapFacade map, View marker, LatLng at) {
        MapView view = map.getMapView();
        int level = map.getZoom();
        // Both points are in pixels of the current level, so their difference is the marker's
        // offset from the centre at that level's scale.
        PointD centre = MapConvertor.latLngToPixelXY(map.getCenterCoordinates(), level);
        PointD point = MapConvertor.latLngToPixelXY(at, level);
        // The map is drawn at its level's scale: one level pixel is one screen pixel or less.
        double scale = (double) view.getWidth() / (MapConvertor.latLngToPixelXY(map.getVisibleMapRect().getSouthEast(), level).x
                - MapConvertor.latLngToPixelXY(map.getVisibleMapRect().getNorthWest(), level).x);
        // scale is the view width over the visible rectangle's width in level pixels, for example
        // 1080 over 1440 gives 0.75 when the map sits between levels. The expected x is the view
        // centre plus the scaled offset, matched against the marker's horizontal centre within 2
        // pixels.
        assertEquals(view.getWidth() / 2.0 + (point.x - centre.x) * scale, marker.getLeft() + marker.getWidth() / 2.0, 2);
        // The marker's anchor is its bottom edge, so the expected y is compared with getBottom,
        // not with its centre.
        assertEquals(view.getHeight() / 2.0 + (point.y - centre.y) * scale, marker.getBottom(), 2);
    }

    /** Asserts that the map shows the tile under the point at the level, loaded from the replacement server. */
    static void assertTileShown(View root, LatLng at, int level) {
        // Dividing the level pixel by the scaled tile size and truncating gives the tile's column
        // and row; with a size of 256, pixel x 1000 would be column 3.
        PointD pixel = MapConvertor.latLngToPixelXY(at, level);
        TileIndex tile = new TileIndex((int) (pixel.x / MapConvertor.TILE_SIZE_SCALED), (int) (pixel.y / MapConvertor.TILE_SIZE_SCALED), level);
        // The URL must start with the replacement server's base from the server.url system
        // property and carry the same level, column and row.
        String url = new ProdDataSource().getUrl(tile);
        assertTrue(url, url.startsWith(System.getProperty("server.url") + "/")
                && url.contains("&z=" + level + "&x=" + tile.x + "&y=" + tile.y + "&"));
        // tileXYToPixelXY gives the tile's top-left corner in level pixels, which is matched
        // against the x and y layout params of the tile views.
        Point place = MapConvertor.tileXYToPixelXY(tile);
        assertEquals(TileContentLoadedFrom.Current, tileAt(root, place).getTag(R.id.tileContentLoadedFrom));
    }

    /**
     * Depth-first search for the first tile view in a RasterTilesOverlay whose grid params equal
     * the place; returns null when none does.
     */
    private static View tileAt(View root, Point place) {
        if (root instanceof RasterTilesOverlay) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View tile = ((ViewGroup) root).getChildAt(i);
                TileGridLayout.LayoutParams params = (TileGridLayout.LayoutParams) tile.getLayoutParams();
                if (params.x == place.x && params.y == place.y) {
                    return tile;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View tile = tileAt(((ViewGroup) root).getChildAt(i), place);
                if (tile != null) {
                    return tile;
                }
            }
        }
        return null;
    }

    /** The bundled guide database, where the splash screen copies it. */
    private void installDatabase() {
        // The copy goes under dataDir/databases with the asset's name, replacing an earlier copy;
        // then the helper gets the application context and opens it.
        File db = new File(host.app.getApplicationInfo().dataDir, "databases/michelin_ita");
        db.getParentFile().mkdirs();
        try (InputStream in = host.app.getAssets().open("michelin_ita")) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        MySQLiteHelper.getInstance().setContext(host.app);
        MySQLiteHelper.getInstance().openDatabase();
    }

    @Test
    public void restaurantMapShowsItsMarkerAndItsTilesZoomsAndOpensTheCredits() {
        installDatabase();
        // Opened with a database id and no Restaurant extra, unlike the next test.
        MRO_PoiDataSheetMapActivity screen = (MRO_PoiDataSheetMapActivity) host.start(new Intent(host.app, MRO_PoiDataSheetMapActivity.class)
                .putExtra("title", "Osteria del Duomo").putExtra("latitude", 45.4641).putExtra("longitude", 9.1919)
                .putExtra("id", "1001"));
        LatLng osteria = new LatLng(45.4641, 9.1919);
        // The contact bar belongs to the online restaurant's panel.
        assertFalse(screen.findViewById(R.id.datasheet_contact_call).isShown());
        // The screen opens at level 16 with exactly one marker, the restaurant's.
        assertEquals(16, screen.map.getZoom());
        List<View> markers = markers(screen.map.getMapView());
        assertEquals(1, markers.size());
        assertAt(screen.map, markers.get(0), osteria);
        // The tile under the restaurant at level 16, from the replacement server.
        assertTileShown(screen.map.getMapView(), osteria, 16);

        // Each zoom button moves one level: in to 17, then out twice to 15, after which the marker
        // must still sit on the restaurant.
        screen.findViewById(R.id.zoom_in).performClick();
        host.settle();
        assertEquals(17, screen.map.getZoom());
        screen.findViewById(R.id.zoom_out).performClick();
        host.settle();
        screen.findViewById(R.id.zoom_out).performClick();
        host.settle();
        assertEquals(15, screen.map.getZoom());
        assertAt(screen.map, markers(screen.map.getMapView()).get(0), osteria);

        screen.findViewById(R.id.copyright).performClick();
        // nextStarted settles before reading, so the credits click's posted work has run; it
        // returns the last intent started.
        assertEquals(MRO_CopyrightActivity.class.getName(), host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void restaurantMapFromTheOnlineDatasheetShowsTheRestaurantAndCallsIt() {
        installDatabase();
        // A whole Restaurant with position, country, phone and pack is passed as an extra instead
        // of a database id.
        Restaurant trattoria = new Restaurant();
        trattoria.setName("Trattoria Navigli");
        trattoria.setLatitude(45.4510f);
        trattoria.setLongitude(9.1750f);
        trattoria.setCountry("ITA");
        trattoria.setPhone("+39 02 1234 5002");
        trattoria.setPack_id(PackType.PACK_1);
        // What the online datasheet's mini-map sends: no database id.
        MRO_PoiDataSheetMapActivity screen = (MRO_PoiDataSheetMapActivity) host.start(new Intent(host.app, MRO_PoiDataSheetMapActivity.class)
                .putExtra("latitude", 45.4510).putExtra("longitude", 9.1750).putExtra("title", "Trattoria Navigli")
                .putExtra("restaurant", trattoria));
        // The info panel shows in this case, while with a database id the call button is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.restaurant_infos_layout).getVisibility());
        assertAt(screen.map, markers(screen.map.getMapView()).get(0), new LatLng(45.4510, 9.1750));

        screen.findViewById(R.id.datasheet_contact_call).performClick();
        Intent dial = host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone is put into the tel URI as stored, spaces included.
        assertEquals("tel:+39 02 1234 5002", dial.getDataString());
    }

    /** The results around Milano, then the map of them (the list's map menu), after its first region change unless paused. */
    private MapFacade resultsMap() {
        return resultsMap(false);
    }

    /**
     * The application's position and the options manager's position are set to the same point,
     * with around-me on, before the tablet results screen starts, so its results are built around
     * that point; the map menu then opens the map fragment, found by its MAPFRAGMENT tag.
     */
    private MapFacade resultsMap(boolean paused) {
        installDatabase();
        Location milano = new Location("test");
        milano.setLatitude(45.4642);
        milano.setLongitude(9.19);
        MRO_Application.myLocation = milano;
        MyOptionsRequestManager.getInstance().setAroundMe(true);
        MyOptionsRequestManager.getInstance().setMyPosition(milano);
        results = (MRO_ListOfResultsTabletActivity) host.start(new Intent(host.app, MRO_ListOfResultsTabletActivity.class)
                .putExtra("CUSTOM_SEARCH", false));
        shadowOf(results).clickMenuItem(R.id.menu_map);
        host.settle();
        // With paused set, the first region change is still pending on return, so the caller can
        // act before it is reported.
        if (!paused) {
            pass();
        }
        Fragment fragment = results.getSupportFragmentManager().findFragmentByTag("MAPFRAGMENT");
        // The MapFacade comes from the MapFragment nested in the map fragment's child manager at
        // R.id.map.
        return ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Set by resultsMap and read by the tests and by onlineResultsMap, which therefore run after
     * resultsMap.
     */
    private MRO_ListOfResultsTabletActivity results;

    /** The longitude span the map shows. */
    private static double span(MapFacade map) {
        // East minus west longitude of the visible rectangle; at whole levels it halves on a zoom
        // in and doubles on a zoom out.
        return map.getVisibleMapRect().getSouthEast().longitude - map.getVisibleMapRect().getNorthWest().longitude;
    }

    /** Lets the map's half-second region-change delay pass, then settles. */
    private void pass() {
        host.settle();
        // The first settle runs pending work, idling one second moves the looper clock past the
        // half-second delay, and the second settle runs what the delay released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
    }

    @Test
    public void resultsMapShowsOneMarkerPerResultWhereItIsAndItsCalloutOpensTheDatasheet() {
        MapFacade map = resultsMap();
        // Each marker's snippet holds a result's _id: the cursor is scanned from the start for
        // that row, failing with the snippet if none matches, and the marker must sit on the row's
        // lat and lon.
        Cursor rows = results.getCurrentCursor();
        List<View> shown = markers(map.getMapView());
        assertEquals(rows.getCount(), shown.size());
        for (View marker : shown) {
            MarkerOptions options = (MarkerOptions) marker.getTag();
            assertTrue(rows.moveToFirst());
            while (!rows.getString(rows.getColumnIndex("_id")).equals(options.getSnippet())) {
                assertTrue(options.getSnippet(), rows.moveToNext());
            }
            assertAt(map, marker, new LatLng(rows.getDouble(rows.getColumnIndex("lat")), rows.getDouble(rows.getColumnIndex("lon"))));
        }

        // A tap on a marker shows the restaurant's callout; a tap on the callout opens its datasheet.
        View osteria = shown.get(0);
        // The marker whose snippet is 1001, or the first marker if none has it.
        for (View marker : shown) {
            if ("1001".equals(((MarkerOptions) marker.getTag()).getSnippet())) {
                osteria = marker;
            }
        }
        osteria.performClick();
        host.settle();
        // The callout is found inside the map view by its name text view.
        TextView name = (TextView) map.getMapView().findViewById(R.id.textViewName);
        assertEquals("Osteria del Duomo", name.getText().toString());
        // Closed (as a tap on the map does) and tapped again, the same marker shows the same callout.
        map.hideCallout();
        osteria.performClick();
        host.settle();
        // The same name view shows again, so the callout is shown again rather than lost.
        assertTrue(name.isShown());
        View callout = name;
        // Walks up from the name to the first ancestor with a click listener, the part of the
        // callout that opens the datasheet.
        while (!callout.hasOnClickListeners()) {
            callout = (View) callout.getParent();
        }
        callout.performClick();
        Intent datasheet = host.nextStarted();
        assertEquals(MRO_PoiDataSheetOfflineActivity.class.getName(), datasheet.getComponent().getClassName());
        assertEquals("1001", datasheet.getStringExtra(MRO_PoiDataSheetOfflineActivity.EXTRA_POIID));
    }

    @Test
    public void resultsMapZoomsCentresOnMyPositionAndOpensTheCredits() {
        MapFacade map = resultsMap();
        // Fitted to the results, the map sits between two levels: a zoom step first stops on a level.
        double span = span(map);
        // After the first zoom in the span only has to shrink; from that whole level a zoom out
        // must double it within 1 percent.
        results.findViewById(R.id.zoom_in).performClick();
        pass();
        assertTrue(span(map) < span);
        span = span(map);
        results.findViewById(R.id.zoom_out).performClick();
        pass();
        assertEquals(span * 2, span(map), span * 0.01);

        // The simulated device, a little away from the results' centre, reports its next fix.
        results.findViewById(R.id.localize).performClick();
        LocationManager device = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Each provider reports again its last known fix, the host's position, so an update
            // arrives after the localize click.
            shadowOf(device).simulateLocation(device.getLastKnownLocation(provider));
        }
        pass();
        // Within a few pixels.
        assertEquals(45.4700, map.getCenterCoordinates().latitude, 3e-4);
        assertEquals(9.2000, map.getCenterCoordinates().longitude, 3e-4);

        results.findViewById(R.id.copyright).performClick();
        assertEquals(MRO_CopyrightActivity.class.getName(), host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void resultsMapStillAddsMarkersAfterThePauseOfADatasheetVisit() {
        // The paused map leaves its first region change pending until the pause and resume below
        // are done.
        MapFacade map = resultsMap(true);
        // The screen is left and come back to before the map's first region change is reported.
        new Instrumentation().callActivityOnPause(results);
        // Instrumentation calls the pause and resume callbacks directly, without going through a
        // Robolectric controller.
        new Instrumentation().callActivityOnResume(results);
        pass();
        // After the delay passes, the markers still number as many as the cursor's rows.
        assertEquals(results.getCurrentCursor().getCount(), markers(map.getMapView()).size());
    }

    /** The map of the tablet screen showing the online search's restaurants (MRO_ListOfResultsTabletActivity, back to the map). */
    private MapFacade onlineResultsMap(ArrayList<Restaurant> online) {
        // Replaces the list container with a map fragment built from the given restaurants under
        // the same MAPFRAGMENT tag, so results must already be set by resultsMap; pass lets its
        // first region change run.
        results.getSupportFragmentManager().beginTransaction()
                .replace(R.id.list_container, new MapOfPoisResultsFragment(online), "MAPFRAGMENT").commit();
        pass();
        Fragment fragment = results.getSupportFragmentManager().findFragmentByTag("MAPFRAGMENT");
        return ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void resultsMapOfOnlineResultsShowsOneMarkerPerRestaurantAndNoneLeavesTheMapWhereItIs() {
        // The tablet results screen is opened first; onlineResultsMap then changes its container.
        resultsMap();
        // No result: the map is not fitted to 0N 0E.
        assertTrue(onlineResultsMap(new ArrayList<Restaurant>()).getCenterCoordinates().latitude > 1);

        ArrayList<Restaurant> online = new ArrayList<Restaurant>();
        // Two nearby points; each restaurant's name, Roma 0 or Roma 1, becomes its marker's
        // snippet, which leads a marker back to its place.
        float[][] places = {{41.9000f, 12.4800f}, {41.8950f, 12.4700f}};
        for (float[] place : places) {
            Restaurant restaurant = new Restaurant();
            restaurant.setName("Roma " + online.size());
            restaurant.setLatitude(place[0]);
            restaurant.setLongitude(place[1]);
            online.add(restaurant);
        }
        MapFacade map = onlineResultsMap(online);
        List<View> shown = markers(map.getMapView());
        // One marker per restaurant, each checked on its own point.
        assertEquals(2, shown.size());
        for (View marker : shown) {
            int i = ((MarkerOptions) marker.getTag()).getSnippet().equals("Roma 0") ? 0 : 1;
            assertAt(map, marker, new LatLng(places[i][0], places[i][1]));
        }
    }
}
