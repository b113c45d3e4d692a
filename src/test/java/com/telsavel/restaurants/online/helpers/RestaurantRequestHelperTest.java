/*
 * Sets a typed name and the bib distinction on the shared MyOptionsRequestManager, builds the
 * online request through RestaurantRequestHelper, and decodes the filter query parameter of its
 * URL to check that both options appear as conditions.
 */
package com.telsavel.restaurants.online.helpers;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.telsavel.restaurants.managers.MyOptionsRequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The online search request carries the user's search options. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantRequestHelperTest {

    @Test
    public void typedNameAndDistinctionReachThePoiFilter() {
        MyOptionsRequestManager options = MyOptionsRequestManager.getInstance();
        options.setRestaurantOrChief("Duomo");
        options.setIsBibGourmand(true);

        // ASC and distance are the order and sort arguments; only the filter parameter is checked,
        // and Uri.getQueryParameter returns it decoded.
        String url = new RestaurantRequestHelper().getRestaurantRequest(options, "ASC", "distance").buildRequest().getUrl();
        String filter = Uri.parse(url).getQueryParameter("filter");

        assertTrue(filter, filter.contains("name like Duomo"));
        assertTrue(filter, filter.contains("bib_gourmand eq 1"));
    }
}
