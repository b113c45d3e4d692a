/*
 * Runs VMAPIRestRequestBuilder requests for map boxes against the stub server started before each
 * test, and checks what reaches the listener. Each call goes through execute. It builds the
 * request with a provider that creates Pod objects and a listener that stores the success list or
 * the error in the shared outcome field. It then pumps the main looper until that field is set.
 * The provided flag decides whether a provider is passed at all, so the last case of the test sees
 * the error path.
 */
package com.garvetor.poi.vm.apirest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.apirest.parser.VMAPIRestRequestParser;
import com.garvetor.poi.vm.apirest.request.VMAPIRestRequestBuilder;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.business.APIPodAPIR;
import com.garvetor.poi.vm.listener.FindAPIRestPodListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.ReplacementServer;

/** The APIR pods of a box, made by the caller's provider, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VMAPIRestRequestBuilderTest {

    /** The caller's pod: the parser fills it; pictoId keeps the parser type the provider was asked for. */
    static class Pod implements APIPodAPIR {
        String poiId, productId, databaseId, desc, param;
        double longitude, latitude;
        int pictoId;
        boolean annotated;

        public boolean hasAnnotationData() { return annotated; }
        public int getPictoId() { return pictoId; }
        public String getPoiId() { return poiId; }
        public String getProductId() { return productId; }
        public String getDatabaseId() { return databaseId; }
        public String getDescriptionTxt() { return desc; }
        public String getParam() { return param; }
        public double getLongitude() { return longitude; }
        public double getLatitude() { return latitude; }
        public void setPoiId(String poiId) { this.poiId = poiId; }
        public void setPictoId(int pictoId) { this.pictoId = pictoId; }
        public void setProductId(String productId) { this.productId = productId; }
        public void setDatabaseId(String databaseId) { this.databaseId = databaseId; }
        public void setLongitude(double longitude) { this.longitude = longitude; }
        public void setLatitude(double latitude) { this.latitude = latitude; }
        public void setDescriptionTxt(String poiName) { this.desc = poiName; }
        public void setHasAnnotationData(boolean hasAnnotationData) { this.annotated = hasAnnotationData; }
        public void setParam(String param) { this.param = param; }
    }

    /**
     * Last result handed to a listener: a List of Pod on success or an MTPBodyError on error. Null
     * means no callback has run yet.
     */
    private Object outcome;
    /**
     * True by default, so a provider is given. JUnit makes a new instance for each test method, so
     * setting it false lasts only for the rest of that one test.
     */
    private boolean provided = true;

    @Before
    public void setUp() throws Exception {
        // Before each test the stub server is started and the manager is given the key the
        // requests use.
        ReplacementServer.start();
        MTPPoiManager.init().setAuthKey("test-key");
    }

    @Test
    public void podsOfTheBoxAreMadeByTheProviderForTheirDatabaseAndAnEmptyBoxGivesNone() throws Exception {
        // Around Firenze: poi1007 and poi1008.
        List<?> pods = (List<?>) execute(new APIGeoPoint(43.78, 11.24), new APIGeoPoint(43.76, 11.26),
                VMAPIRestRequestBuilder.VMAPIRestPodTypeRestaurant | VMAPIRestRequestBuilder.VMAPIRestPodTypeParking);
        // The box runs from latitude 43.78 down to 43.76 and from longitude 11.24 to 11.26. The
        // restaurant and parking bits are OR'ed into one type mask, and exactly two pods come
        // back.
        assertEquals(2, pods.size());
        for (Object o : pods) {
            Pod pod = (Pod) o;
            assertTrue(pod.poiId.equals("poi1007") || pod.poiId.equals("poi1008"));
            assertEquals("MOBREST", pod.databaseId);
            // The provider stamps each pod's pictoId with the parser type it was asked for. So
            // this shows that every pod here came from the restaurant parser, even though parking
            // was in the mask too.
            assertEquals(VMAPIRestRequestParser.VMAPIRestPodParserTypeRestaurant, pod.pictoId);
            assertTrue(pod.annotated && pod.latitude > 43.76 && pod.latitude < 43.78 && pod.longitude > 11.24);
        }
        // The list order is not asserted, so the Enoteca is picked by id from whichever of the two
        // slots holds poi1007.
        Pod enoteca = (Pod) (((Pod) pods.get(0)).poiId.equals("poi1007") ? pods.get(0) : pods.get(1));
        assertEquals("Enoteca Ponte Vecchio", enoteca.desc);

        // At sea, and hotels only where there are restaurants: the parser gives an empty list.
        assertEquals(0, ((List<?>) execute(new APIGeoPoint(40.1, 10.0), new APIGeoPoint(40.0, 10.1),
                VMAPIRestRequestBuilder.VMAPIRestPodTypeRestaurant)).size());
        assertEquals(0, ((List<?>) execute(new APIGeoPoint(43.78, 11.24), new APIGeoPoint(43.76, 11.26),
                VMAPIRestRequestBuilder.VMAPIRestPodTypeHotel)).size());

        // Without a provider no pod can be made: the caller gets an error.
        provided = false;
        // From here the provider passed is null. The answer arrives through onError as an
        // MTPBodyError with code 400.
        MTPBodyError error = (MTPBodyError) execute(new APIGeoPoint(43.78, 11.24), new APIGeoPoint(43.76, 11.26),
                VMAPIRestRequestBuilder.VMAPIRestPodTypeRestaurant);
        assertEquals(400, (int) error.getError().getErrorCode());
    }

    @SuppressWarnings("unchecked")
    private Object execute(APIGeoPoint topLeft, APIGeoPoint bottomRight, int type) throws InterruptedException {
        // Cleared first so that a result left from the previous call cannot satisfy the wait loop
        // below.
        outcome = null;
        new VMAPIRestRequestBuilder<Pod>()
                .setProvider(!provided ? null : new VMAPIRestRequestParser.APIRestRequestParserPodProvider<Pod>() {
                    @Override
                    public Pod apirestPodForParserOfType(VMAPIRestRequestParser<Pod> parser, int parserType) {
                        Pod pod = new Pod();
                        pod.pictoId = parserType;
                        return pod;
                    }
                })
                .setFindPodListener(new FindAPIRestPodListener<Pod>() {
                    @Override
                    public void onSuccess(List<Pod> pods) {
                        outcome = pods;
                    }

                    @Override
                    public void onError(MTPBodyError bodyError) {
                        outcome = bodyError;
                    }
                })
                .setType(type).setTopLeftCorner(topLeft).setBottomRightCorner(bottomRight).setZoomLevel(14)
                .buildRequest().execute(RuntimeEnvironment.getApplication());
        // Waits up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round so
        // that callbacks posted to it run. If none arrives the method returns null, and the
        // caller's first use of the result throws.
        for (int i = 0; i < 200 && outcome == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }
}
