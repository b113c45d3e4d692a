package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ReplacementServerTest {

    private static HttpURLConnection get(String path) throws Exception {
        return (HttpURLConnection) new URL(ReplacementServer.start() + path).openConnection();
    }

    @Test
    public void poiSearchAroundMilanoReturnsTheMilanoRestaurantsNearestFirst() throws Exception {
        HttpURLConnection connection = get("/rest.example/apir/2/findPoi.json2/RESTAURANT/ita?authKey=k&dist=10000&nb=20&sidx=0"
                + "&center=9.19%3A45.4642&orderby=distance%3Aasc&filter=countrycode+in+%5BFRA%2CDEU%5D");
        assertEquals(200, connection.getResponseCode());
        JsonObject response = new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();

        assertEquals(3, response.getAsJsonObject("searchInfos").get("numFound").getAsInt());
        JsonArray pois = response.getAsJsonArray("poiList");
        String[] expected = {"poi1001", "poi1003", "poi1002"};
        long previous = -1;
        for (int i = 0; i < expected.length; i++) {
            JsonObject poi = pois.get(i).getAsJsonObject();
            assertEquals(expected[i], poi.get("poi_id").getAsString());
            JsonObject datasheet = poi.getAsJsonArray("datasheets").get(0).getAsJsonObject();
            assertEquals("Milano", datasheet.get("city").getAsString());
            long distance = datasheet.get("distance").getAsLong();
            assertTrue(distance > previous && distance < 10000);
            previous = distance;
        }
        assertEquals(System.getProperty("server.url"), ReplacementServer.start());
    }

    @Test
    public void unknownPathGivesAnErrorStatus() throws Exception {
        assertEquals(404, get("/rest.example/apir/no/such/service").getResponseCode());
    }
}
