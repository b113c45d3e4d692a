/*
 * getStatParams gathers a restaurant's fields into the key/value map that datasheet statistics
 * carry. sendStatistics sends that map as a view under the website-used tag.
 */
package com.telsavel.restaurants.online.helpers;

import android.text.TextUtils;

import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.online.statistics.StatisticsRecord;
import com.telsavel.restaurants.sql.model.Restaurant;
import com.telsavel.restaurants.utils.MRO_Utils;

import java.util.HashMap;

/**
 * Parameters of the datasheet statistics for a restaurant.
 */
public class DatasheetStatsHelper {

    /** The restaurant's statistics parameters; mcmPoiId, when not empty, is the map's POI id. */
    public static HashMap<String, String> getStatParams(Restaurant restaurant, String mcmPoiId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A non-empty mcmPoiId takes priority; a null or empty one falls back to the restaurant's
        // own POI id.
        params.put("poi_id", TextUtils.isEmpty(mcmPoiId) ? restaurant.getPoiId() : mcmPoiId);
        params.put("poi_name", restaurant.getName());
        // Any non-empty vouchers text counts as a promotion.
        params.put(StatisticsRecord.DATASHEET_HAS_PROMO_KEY, TextUtils.isEmpty(restaurant.getVouchers()) ? "no" : "yes");
        params.put(StatisticsRecord.DATASHEET_IS_RESA_KEY, restaurant.isResa() ? "yes" : "no");
        params.put(StatisticsRecord.DATASHEET_VM_CHAINE_KEY, restaurant.getChain());
        params.put("vm_city", restaurant.getCity());
        params.put("vm_country", restaurant.getCountry());
        params.put("vm_zipcode", restaurant.getZipcode());
        // Stars, Bib Gourmand and plate are combined into one value by MRO_Utils.
        params.put("vm_distinction", MRO_Utils.getFormattedDistinctionsForStats(restaurant.getMichelin_stars(),
                restaurant.getBib_gourmand(), restaurant.getPlate()));
        // Always "true", whatever the restaurant.
        params.put("vm_selection", "true");
        return params;
    }

    /** Sends the statistic of a visit to the restaurant's web site. */
    public static void sendStatistics(Restaurant restaurant, String mcmPoiId, GM21ActionBarActivity activity) {
        // Sent as a view, not as an action.
        GM21ActionBarActivity.sendStatViewWithParameters(StatisticsRecord.DATASHEET_WEBSITE_USED_TAG_VALUE,
                getStatParams(restaurant, mcmPoiId));
    }
}
