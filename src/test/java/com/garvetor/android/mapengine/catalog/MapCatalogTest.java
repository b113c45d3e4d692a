package com.garvetor.android.mapengine.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.garvetor.android.mapengine.event.MapTypeList;
import com.garvetor.android.mapengine.map.MapFacade;
import com.garvetor.android.mapengine.map.MapFragment;
import com.garvetor.android.mapengine.map.MapTypeListener;
import com.garvetor.android.mapengine.map.model.LatLng;
import com.garvetor.android.mapengine.map.model.MapOptions;
import com.garvetor.android.mapengine.overlay.RasterTilesOverlay;
import com.garvetor.android.mapengine.tile.TileIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

/**
 * With an auth key the map reads the micro catalog from the server: it lists the map types, and
 * choosing one builds a raster layer per catalog layer, whose copyrights the map reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MapCatalogTest {

    /**
     * Collects each map type list the map reports, in order of arrival.
     */
    public static class MapTypes implements MapTypeListener {
        final List<MapTypeList> lists = new ArrayList<>();

        @Override
        public void onEvent(MapTypeList mapTypeList) {
            lists.add(mapTypeList);
        }
    }

    @Test
    public void catalogMapTypeBuildsItsLayers() throws Exception {
        String server = ReplacementServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        MapFragment fragment = MapFragment.newInstance(MapOptions.Builder.create()
                .setLatLng(new LatLng(45.4642, 9.19)).setZoom(12).setAuthKey("key").build());
        // commitNow runs the transaction at once rather than posting it, so the fragment is
        // attached before getMap is called.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        MapFacade map = fragment.getMap();

        MapTypes mapTypes = new MapTypes();
        map.getMapTypes(mapTypes);
        // The list arrives asynchronously: up to 100 rounds of a 50 ms sleep and a looper drain,
        // about 5 seconds, before giving up.
        for (int i = 0; i < 100 && mapTypes.lists.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no list arrived in time, this fails with an index error rather than an assertion
        // message.
        assertEquals(Arrays.asList("standard"), mapTypes.lists.get(0));

        map.setMapType("standard");
        // Drains posted work so the layers for the chosen type exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<RasterTilesOverlay> layers = map.getMapView().getRasterTileOverlays();
        assertEquals(1, layers.size());
        assertTrue(layers.get(0).getOptions().getDataSource() instanceof LayerDataSource);
        // Tile x 4373, y 2930 at zoom 13 must appear in the query, which shows that the data
        // source places the tile index in the URL.
        String url = layers.get(0).getOptions().getDataSource().getUrl(new TileIndex(4373, 2930, 13));
        assertTrue(url, url.startsWith(server + "/map1.tiles.example/map/mapdirect?map=viamichelin&z=13&x=4373&y=2930&format=png"));
        assertEquals(Arrays.asList("Map data (replacement tiles)"), map.getCopyrights());
        assertEquals(Arrays.asList("Map data (replacement tiles)"), map.getCopyrights("standard"));
    }
}
