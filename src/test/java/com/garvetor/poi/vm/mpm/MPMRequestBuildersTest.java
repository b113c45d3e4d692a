/*
 * Exercises the three MPM request builders (area search, concentric search and POI details)
 * against the stub server started before each test. Each builder is given one of three listener
 * fields, and every listener writes its success value or its MTPBodyError into the single outcome
 * field. The shared execute method clears that field, runs the built request and pumps the main
 * looper until a listener has fired. Tests therefore read one result per call and tell success
 * from error by casting it.
 */
package com.garvetor.poi.vm.mpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.mpm.common.business.MPMFilter;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiConcentricListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoisAreaListener;
import com.garvetor.poi.vm.mpm.common.request.MPMPoiConcentricRequestBuilder;
import com.garvetor.poi.vm.mpm.common.request.MPMPoiDetailsRequestBuilder;
import com.garvetor.poi.vm.mpm.common.request.MPMPoisAreaRequestBuilder;
import com.garvetor.poi.vm.mpm.hotel.HotelParams;
import com.garvetor.poi.vm.mpm.models.Language;
import com.garvetor.poi.vm.mpm.parking.ParkingParams;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantDetails;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantParams;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.ReplacementServer;

/** The MPM clients (areas, concentric search, POI details) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MPMRequestBuildersTest {

    /**
     * Holds a List of MPMPoiArea, a List of MPMPoiDetails, one MPMPoiDetails or an MTPBodyError,
     * depending on which listener fired last. It is null while waiting.
     */
    private Object outcome;

    /**
     * Area listener given by milano(). Both callbacks feed outcome, so execute can stop waiting
     * either way.
     */
    private final MPMPoisAreaListener areaListener = new MPMPoisAreaListener() {
        @Override
        public void onSuccess(List<MPMPoiArea> mpmPoiList) {
            outcome = mpmPoiList;
        }

        @Override
        public void onError(MTPBodyError error) {
            outcome = error;
        }
    };

    /**
     * Used by concentric(). The test checks the order of the list this listener delivers.
     */
    private final MPMPoiConcentricListener concentricListener = new MPMPoiConcentricListener() {
        @Override
        public void onSuccess(List<MPMPoiDetails> mpmPoisDetails) {
            outcome = mpmPoisDetails;
        }

        @Override
        public void onError(MTPBodyError error) {
            outcome = error;
        }
    };

    /**
     * Passed straight to the details builders in the third test. Success gives a single object,
     * not a list.
     */
    private final MPMPoiDetailsListener detailsListener = new MPMPoiDetailsListener() {
        @Override
        public void onSuccess(MPMPoiDetails mpmPoiDetails) {
            outcome = mpmPoiDetails;
        }

        @Override
        public void onError(MTPBodyError error) {
            outcome = error;
        }
    };

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        MTPPoiManager.init().setAuthKey("test-key");
    }

    @Test
    public void areaGivesTheRestaurantPoisOfTheBoxThatPassTheParamsFilters() throws Exception {
        // Restaurant and hotel params together still give only RestaurantPoi objects, three of
        // them for this box.
        List<?> all = (List<?>) execute(milano().setParams(Arrays.<MPMParams>asList(new RestaurantParams(), new HotelParams())));
        List<String> ids = new ArrayList<>();
        for (Object poi : all) {
            assertTrue(poi instanceof RestaurantPoi);
            ids.add(((RestaurantPoi) poi).getId());
        }
        // Sorted before comparing because the order of the results is not part of what is checked.
        Collections.sort(ids);
        assertEquals(Arrays.asList("poi1001", "poi1002", "poi1003"), ids);

        // Params passed through a parcel, as in an intent, ask for the same POIs, which equal the
        // first ones though their positions are other objects.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new RestaurantParams(), 0);
        parcel.writeParcelable(new ParkingParams(), 0);
        // The parcel must be rewound to position 0 after writing, or the reads below would start
        // past the written data. Objects then come back in the order they were written, restaurant
        // first.
        parcel.setDataPosition(0);
        MPMParams restored = parcel.readParcelable(MPMParams.class.getClassLoader());
        // The second parcelable, the parking params, comes back with its criteria intact.
        assertEquals("PARKING", ((MPMParams) parcel.readParcelable(MPMParams.class.getClassLoader())).getCriteria());
        List<?> again = (List<?>) execute(milano().setParams(Collections.singletonList(restored)));
        // Set comparison ignores order and relies on the POI objects' equals and hashCode.
        assertEquals(new HashSet<Object>(all), new HashSet<Object>(again));

        RestaurantParams starred = new RestaurantParams();
        MPMFilter stars = new MPMFilter();
        stars.setType("michelin_stars");
        stars.setComparator("ge");
        stars.setValue("1");
        starred.getFilters().add(stars);
        // A michelin_stars ge 1 filter asks for at least one star. Of the box's three restaurants
        // only poi1001, with two stars, passes.
        List<?> found = (List<?>) execute(milano().setParams(Collections.<MPMParams>singletonList(starred)));
        assertEquals(1, found.size());
        RestaurantPoi poi = (RestaurantPoi) found.get(0);
        assertEquals("poi1001", poi.getId());
        assertEquals("Osteria del Duomo", poi.getDesc());
        assertEquals(45.4641, poi.getCoords().getLatitude(), 1e-9);

        // Hotel params alone give an empty success list, not an error.
        assertEquals(0, ((List<?>) execute(milano().setParams(Collections.<MPMParams>singletonList(new HotelParams())))).size());
    }

    @Test
    public void concentricSearchGivesTheDetailsNearestFirstAndNoResultIsAnError() throws Exception {
        // Rays are passed as strings. With rays 1000 and 5000 around this point, three restaurants
        // come back, nearest first.
        List<?> near = (List<?>) execute(concentric(41.895, 12.493, "1000", "5000"));
        assertEquals(3, near.size());
        RestaurantDetails first = (RestaurantDetails) near.get(0);
        assertEquals("poi1006", first.getId());
        assertEquals("Pizzeria Monti", first.getName());
        assertEquals(1, first.getPlate());
        assertEquals("poi1005", ((RestaurantDetails) near.get(1)).getId());
        assertEquals("poi1004", ((RestaurantDetails) near.get(2)).getId());

        // A single ray of 100 at this point gives no result, and the request ends in onError with
        // code 400 rather than an empty list.
        MTPBodyError none = (MTPBodyError) execute(concentric(40.0, 10.0, "100"));
        assertEquals(400, (int) none.getError().getErrorCode());
    }

    @Test
    public void detailsOfAPoiAreReadFromItsDatasheetAndAnUnknownPoiIsAnError() throws Exception {
        RestaurantDetails details = (RestaurantDetails) execute(new MPMPoiDetailsRequestBuilder<RestaurantDetails>()
                .setPoiID("poi1001").setLanguage(Language.FRENCH).setPoiClass(RestaurantDetails.class).setPodListener(detailsListener));
        // The datasheet id is asserted as the numeric part of the POI id, 1001 for poi1001.
        assertEquals("poi1001", details.getId());
        assertEquals("1001", details.getDtsId());
        assertEquals("Osteria del Duomo", details.getName());
        assertEquals("Via Torino 1", details.getStreetNumberAndName());
        assertEquals("20122 Milano", details.getPostalCodeWithCity());
        assertEquals(2, details.getStars());
        // Prices are compared with zero tolerance, so they must be exactly 120 and 180.
        assertEquals(120, details.getMinimumPrice(), 0);
        assertEquals(180, details.getMaximumPrice(), 0);
        assertEquals("EUR", details.getCurrency().getCurrencyCode());

        MTPBodyError unknown = (MTPBodyError) execute(new MPMPoiDetailsRequestBuilder<RestaurantDetails>()
                .setPoiID("poi9999").setPoiClass(RestaurantDetails.class).setPodListener(detailsListener));
        // No language is set here; the unknown id still gets an answer, through onError with code
        // 404.
        assertEquals(404, (int) unknown.getError().getErrorCode());
    }

    /** A request over a box around Milano (poi1001 two stars, poi1002 Bib Gourmand, poi1003 plate). */
    private MPMPoisAreaRequestBuilder milano() {
        // Top-left is the north-west corner, with the higher latitude and lower longitude. The
        // zoom level is given as a string here.
        return new MPMPoisAreaRequestBuilder()
                .setTopLeftCorner(new APIGeoPoint(45.48, 9.16)).setBottomRightCorner(new APIGeoPoint(45.44, 9.20))
                .setZoomLevel("13").setPodListener(areaListener);
    }

    private MPMPoiConcentricRequestBuilder concentric(double latitude, double longitude, String... rays) {
        // Asks for up to 10 POIs of type RESTAURANT in Italian, starting at index 0. The varargs
        // rays are passed on as a list, and the results are built as RestaurantDetails.
        return new MPMPoiConcentricRequestBuilder()
                .setApiGeoPoint(new APIGeoPoint(latitude, longitude)).setType("RESTAURANT").setLanguage(Language.ITALIAN)
                .setWantedPoisNumber(10).setWantedIndex(0).setRays(Arrays.asList(rays))
                .setPoiClass(RestaurantDetails.class).setPoiConcentricListener(concentricListener);
    }

    private Object execute(com.garvetor.nf.MTPRequestBuilder builder) throws InterruptedException {
        // Cleared first so that an earlier result cannot end the wait. The loop then idles the
        // main looper every 50 ms for up to 200 rounds, about ten seconds, so that queued
        // callbacks run.
        outcome = null;
        builder.buildRequest().execute(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && outcome == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }
}
