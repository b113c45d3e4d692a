/*
 * Runs the VM front-server builders (pod search, POI list, single POI, PoiCrit and ad-in-map
 * configuration) against the stub server started before each test. Each test passes a builder and
 * an anonymous listener to execute. execute attaches the listener, runs the request and pumps the
 * main looper until the listener stores a response or an MTPBodyError in outcome. The shared
 * Milano box and its sorted expected ids let the pod and PoiCrit tests check the same three
 * restaurants.
 */
package com.garvetor.poi.vm.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConfRequestResponse;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapContents;
import com.garvetor.poi.vm.business.VMFullPoi;
import com.garvetor.poi.vm.business.VMPod;
import com.garvetor.poi.vm.business.VMPodRequestResponse;
import com.garvetor.poi.vm.business.VMPoiCritContent;
import com.garvetor.poi.vm.business.VMPoiCritResponse;
import com.garvetor.poi.vm.business.VMPoiRequestResponse;
import com.garvetor.poi.vm.listener.VMAdInMapConfResponseListener;
import com.garvetor.poi.vm.listener.VMPodResponseListener;
import com.garvetor.poi.vm.listener.VMPoiCritResponseListener;
import com.garvetor.poi.vm.listener.VMPoiResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.ReplacementServer;

/** The VM front-server clients (pods, POI lists, one POI, PoiCrit, ad-in-map conf) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VMRequestBuildersTest {

    /** A box around Milano, which holds restaurants poi1001, poi1002 and poi1003. */
    private static final APIGeoPoint TOP_LEFT = new APIGeoPoint(45.48, 9.16);
    /**
     * The north-west corner is above and the south-east corner here, so latitudes run from 45.48
     * to 45.44 and longitudes from 9.16 to 9.20.
     */
    private static final APIGeoPoint BOTTOM_RIGHT = new APIGeoPoint(45.44, 9.20);
    /**
     * Already in sorted order, so it can be compared directly with sorted id lists.
     */
    private static final List<String> MILANO = Arrays.asList("poi1001", "poi1002", "poi1003");

    /**
     * Whatever the last listener stored, either a success response or an MTPBodyError. It stays
     * null until a callback runs.
     */
    private Object outcome;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        MTPPoiManager.init().setAuthKey("test-key");
    }

    @Test
    public void podsInABoxAreTheRestaurantsOfTheBoxWhenRestaurantsAreAsked() throws Exception {
        // Restaurant and hotel bits are OR'ed into one type mask. The pods that come back are
        // exactly the three Milano restaurants.
        VMPodRequestResponse pods = (VMPodRequestResponse) execute(new VMFindPodRequestBuilder()
                .setType(VMFindPodRequestBuilder.VMFrontServerPodTypeRestaurant | VMFindPodRequestBuilder.VMFrontServerPodTypeHotel)
                .setTopLeftCorner(TOP_LEFT).setBottomRightCorner(BOTTOM_RIGHT).setZoomLevel(13), new VMPodResponseListener() {
                    @Override
                    public void onSuccess(VMPodRequestResponse response) {
                        outcome = response;
                    }

                    @Override
                    public void onError(MTPBodyError error) {
                        outcome = error;
                    }
                });
        List<String> ids = new ArrayList<>();
        for (VMPod pod : pods.getVmPod()) {
            ids.add(pod.getId());
            // Checks only the north and west edges of the box for each pod.
            assertTrue(pod.getCoords().getLatitude() < 45.48 && pod.getCoords().getLongitude() > 9.16);
        }
        // Sorted because the pod order is not what is checked.
        Collections.sort(ids);
        assertEquals(MILANO, ids);

        VMPodRequestResponse hotels = (VMPodRequestResponse) execute(new VMFindPodRequestBuilder()
                .setType(VMFindPodRequestBuilder.VMFrontServerPodTypeHotel)
                .setTopLeftCorner(TOP_LEFT).setBottomRightCorner(BOTTOM_RIGHT).setZoomLevel(13), new VMPodResponseListener() {
                    @Override
                    public void onSuccess(VMPodRequestResponse response) {
                        outcome = response;
                    }

                    @Override
                    public void onError(MTPBodyError error) {
                        outcome = error;
                    }
                });
        // The hotel bit alone gives a success with an empty pod list, not an error.
        assertEquals(0, hotels.getVmPod().size());
    }

    @Test
    public void poiListAroundAPointIsNearestFirstAndOnePoiIsReadFromItsFlatRow() throws Exception {
        // One listener serves all four requests in this test, because execute sets it on each
        // builder in turn.
        VMPoiResponseListener listener = new VMPoiResponseListener() {
            @Override
            public void onSuccess(VMPoiRequestResponse response) {
                outcome = response;
            }

            @Override
            public void onError(MTPBodyError error) {
                outcome = error;
            }
        };
        // Near Roma's Pizzeria Monti (poi1006); the second page of two starts at the third nearest.
        VMPoiRequestResponse list = (VMPoiRequestResponse) execute(new VMFindPoiListRequestBuilder()
                .setApiGeoPoint(new APIGeoPoint(41.895, 12.493)).setProductId("REST")
                .setWantedPoisNumber(2).setWantedIndex(0), listener);
        // Two POIs are asked from index 0, so these are the two nearest. poi1006 sits at the
        // search point itself, then comes poi1005.
        ArrayList<VMFullPoi> nearest = list.getFullPois();
        assertEquals(2, nearest.size());
        assertEquals("poi1006", nearest.get(0).getId());
        assertEquals("Pizzeria Monti", nearest.get(0).getName());
        assertEquals("Roma", nearest.get(0).getCity());
        assertEquals(12.493, nearest.get(0).getLongitude(), 1e-9);
        assertEquals(41.895, nearest.get(0).getLatitude(), 1e-9);
        assertEquals("poi1005", nearest.get(1).getId());

        VMPoiRequestResponse page = (VMPoiRequestResponse) execute(new VMFindPoiListRequestBuilder()
                .setApiGeoPoint(new APIGeoPoint(41.895, 12.493)).setProductId("REST")
                .setWantedPoisNumber(2).setWantedIndex(2), listener);
        assertEquals("poi1004", page.getFullPois().get(0).getId());

        // A single POI is asked for by product and id. The answer comes as a list holding one
        // VMFullPoi.
        VMPoiRequestResponse one = (VMPoiRequestResponse) execute(new VMFrontPoiRequestBuilder()
                .setProductId("REST").setPoiId("poi1001"), listener);
        assertEquals(1, one.getFullPois().size());
        VMFullPoi poi = one.getFullPois().get(0);
        assertEquals("poi1001", poi.getId());
        assertEquals("REST", poi.getProductId());
        assertEquals("Osteria del Duomo", poi.getName());
        assertEquals("Via Torino 1", poi.getAddress());
        assertEquals(2, poi.getMeta1()); // two stars
        assertEquals(2, poi.getMeta14()); // two reviews

        // An unknown id ends in onError with code 404 rather than an empty list.
        MTPBodyError unknown = (MTPBodyError) execute(new VMFrontPoiRequestBuilder().setProductId("REST").setPoiId("poi9999"), listener);
        assertEquals(404, (int) unknown.getError().getErrorCode());
    }

    @Test
    public void poiCritAnswersThePoisOfTheBoxWithTheirCriterion() throws Exception {
        // The criterion RESGR is passed with search params enabled. Each returned content echoes
        // it back in its param.
        VMPoiCritResponse crit = (VMPoiCritResponse) execute(new VMPoiCritRequestBuilder()
                .setTopLeftCorner(TOP_LEFT).setBottomRightCorner(BOTTOM_RIGHT).setZoomLevel("13")
                .setParams(Collections.singletonList("RESGR")).setEnableSearchParams(true), new VMPoiCritResponseListener() {
                    @Override
                    public void onSuccess(VMPoiCritResponse response) {
                        outcome = response;
                    }

                    @Override
                    public void onError(MTPBodyError error) {
                        outcome = error;
                    }
                });
        List<String> ids = new ArrayList<>();
        for (VMPoiCritContent content : crit.getContents()) {
            ids.add(content.getId());
            assertEquals("RESGR", content.getParam());
        }
        Collections.sort(ids);
        assertEquals(MILANO, ids);
    }

    @Test
    public void adInMapConfIsReadFromTheStaticServerInTheDevicesLanguage() throws Exception {
        // The default locale is saved and restored in finally, because Locale.setDefault is
        // process-wide and would otherwise leak into other tests.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ITALIAN);
            List<VMAdInMapContents> italian = adInMapConf();
            Locale.setDefault(Locale.ENGLISH);
            List<VMAdInMapContents> english = adInMapConf();
            // Both answers hold two entries with the same ids and database id. Only the
            // description text follows the default locale.
            assertEquals(2, english.size());
            assertEquals(italian.get(1).getId(), english.get(1).getId());
            assertEquals("RESGR", english.get(1).getDatabaseId());
            assertEquals("Ristoranti con offerte", italian.get(1).getDesc());
            assertEquals("Restaurants with offers", english.get(1).getDesc());
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Runs one configuration request under the current default locale and returns its list. The
     * cast throws ClassCastException if an error came back instead.
     */
    private List<VMAdInMapContents> adInMapConf() throws InterruptedException {
        Object conf = execute(new VMAdInMapConfRequestBuilder(), new VMAdInMapConfResponseListener() {
            @Override
            public void onSuccess(VMAdInMapConfRequestResponse response) {
                outcome = response;
            }

            @Override
            public void onError(MTPBodyError error) {
                outcome = error;
            }
        });
        return ((VMAdInMapConfRequestResponse) conf).getVmAdInMapConfs();
    }

    @SuppressWarnings("unchecked")
    private Object execute(MTPRequestBuilder builder, MTPResponseListener listener) throws InterruptedException {
        // Reset so that a result from the previous request cannot end the wait early.
        outcome = null;
        // The listener goes on the builder before the request is built from it.
        builder.setListener(listener);
        builder.buildRequest().execute(RuntimeEnvironment.getApplication());
        // Up to 200 rounds of 50 ms, about ten seconds. Each round idles the main looper so that
        // callbacks queued there run, and the loop ends as soon as outcome is set.
        for (int i = 0; i < 200 && outcome == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }
}
