package com.telsavel.restaurants.online.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.garvetor.poi.mr.xml.parser.VouchersXMLParser;
import com.telsavel.restaurants.AppHost;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.model.Restaurant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The online search request carries the user's search options; its answer becomes the app's restaurants. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantRequestHelperTest {

    @Test
    public void typedNameAndDistinctionReachThePoiFilter() {
        MyOptionsRequestManager options = MyOptionsRequestManager.getInstance();
        options.setRestaurantOrChief("Duomo");
        options.setIsBibGourmand(true);

        String url = new RestaurantRequestHelper().getRestaurantRequest(options, "ASC", "distance").buildRequest().getUrl();
        String filter = Uri.parse(url).getQueryParameter("filter");

        assertTrue(filter, filter.contains("name like Duomo"));
        assertTrue(filter, filter.contains("bib_gourmand eq 1"));
    }

    @Test
    public void aProfessionalsRestaurantCarriesItsOffersChefsWordsPdfMenuAndGuideReview() throws Exception {
        AppHost host = new AppHost(43.7696, 11.2558);
        final ArrayList<Restaurant> found = new ArrayList<Restaurant>();
        RestaurantRequestHelper helper = new RestaurantRequestHelper();
        helper.setLocation(null); // by id, not around the place of an earlier search
        helper.launchRestaurantRequestWithPoiIds(host.app, new RestaurantRequestHelper.RestaurantRequestHelperCallback() {
            public void onRequestSuccess(ArrayList<Restaurant> restaurants, RestaurantRequestHelper helper) {
                found.addAll(restaurants);
            }

            public void onRequestError() {
            }

            public void onRequestEmpty() {
            }

            public void onRequestCancel() {
            }
        }, null, null, new ArrayList<String>(Collections.singletonList("poi1007")));
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            host.settle();
        }
        Restaurant enoteca = found.get(0);
        assertEquals(3, VouchersXMLParser.getVouchers(enoteca.getVouchers()).size());
        assertTrue(enoteca.getChef_words(), enoteca.getChef_words().startsWith("Ogni piatto nasce per un vino"));
        assertEquals("https://media.guide-app.example/menu/1007.pdf", enoteca.getPdf_menu());
        assertEquals(1, enoteca.getPro_visibility());
        assertEquals("Vini toscani e cucina del territorio.", enoteca.getResgrDescription());
    }
}
