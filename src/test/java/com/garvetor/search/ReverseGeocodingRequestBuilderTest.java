/*
 * Checks reverse geocoding against the stub server. A valid point gives one located place, and a
 * point whose latitude is not a number gives an error. The execute helper builds a
 * ReverseGeocodingRequestBuilder with the coordinates as strings. It attaches a listener that
 * stores the response or the MTPBodyError in outcome, then pumps the main looper until one of them
 * arrives.
 */
package com.garvetor.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.GeocodingContent;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.enums.GeocodedLocationType;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.ReverseGeocodingRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/** Reverse geocoding against the replacement server: the place nearest to a point, or an error for a bad point. */
@RunWith(RobolectricTestRunner.class)
public class ReverseGeocodingRequestBuilderTest {

    private Object outcome;

    @Test
    public void aPointIsReverseGeocodedToItsNearestPlaceAndABadPointIsAnError() throws Exception {
        // The server and the search manager are set up inside the test itself, with the
        // application context, rather than in a Before method.
        ReplacementServer.start();
        SearchManager.init(RuntimeEnvironment.getApplication()).setAuthKey("test-key");

        // Next to Firenze's San Lorenzo quarter.
        GeocodingContent content = ((GeocodingResponse) execute("43.7751", "11.2541")).getGeocodingContent();
        assertEquals(1, content.getNbResult());
        GeocodedLocation location = content.getGeocodedLocations().get(0);
        assertEquals("ITA-FIRENZE-SANLORENZO", location.getLocationId());
        assertEquals(GeocodedLocationType.LOCATION_TYPE_ADDRESS, location.getLocationType());
        // The place's own coordinates, 43.775 and 11.254, differ from the queried 43.7751 and
        // 11.2541. It is the nearest place, not the point itself.
        assertEquals(43.775, location.getLatitude(), 1e-9);
        assertEquals(11.254, location.getLongitude(), 1e-9);
        assertEquals("San Lorenzo", location.getFormattedAddress());
        assertEquals("50123 Firenze", location.getFormattedCity());
        assertEquals("Toscana", location.getAmbiguityDescription());
        assertEquals("50123", location.getZipcode());

        // A latitude of north is not a number, and the request ends in onError with code 400.
        MTPBodyError error = (MTPBodyError) execute("north", "11.2541");
        assertEquals(400, (int) error.getError().getErrorCode());
    }

    private Object execute(String latitude, String longitude) throws InterruptedException {
        outcome = null;
        new ReverseGeocodingRequestBuilder().setLatitude(latitude).setLongitude(longitude)
                .setListener(new GeocodingResponseListener() {
                    @Override
                    public void onSuccess(GeocodingResponse response) {
                        outcome = response;
                    }

                    @Override
                    public void onError(MTPBodyError error) {
                        outcome = error;
                    }
                }).buildRequest().execute(RuntimeEnvironment.getApplication());
        // Waits up to about ten seconds, 200 rounds of 50 ms, idling the main looper so that
        // queued callbacks run. outcome was cleared first, so an old result cannot end the wait.
        for (int i = 0; i < 200 && outcome == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }
}
