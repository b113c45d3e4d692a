/*
 * Parses a JSON reply of reviews into ReviewsVO objects, one for each element of its Rx array.
 * lastUpdate and the four sub-ratings are required on every review; the context, price, overall
 * rating, good and bad points and owner pseudonym are copied only when present and non-null. A
 * JSONException anywhere stops parsing and is logged, and the reviews already built are still
 * returned.
 */
package com.telsavel.restaurants.parser;

import android.util.Log;

import com.telsavel.restaurants.sql.model.ReviewsVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestPoiReviewsParser {

	final String TAG = "APIRestPoiReviewsParser";
	final String RX_TAG = "Rx";
	final String LAST_UPDATE_TAG = "lastUpdate";
	final String LUNCH_CONTEXT_TAG = "contextLunch";
	final String PARTICIPANT_CONTEXT_TAG = "contextParticipant";
	final String PRICE_PERSON_TAG = "pricePerPerson";
	final String BAD_POINTS_TAG = "badPoints";
	final String GOOD_POINTS_TAG = "goodPoints";
	final String OWNER_PROFILE_TAG = "ownerProfile";
	final String RATING_TAG = "rating";
	final String RATING1_TAG = "rating1";
	final String RATING2_TAG = "rating2";
	final String RATING3_TAG = "rating3";
	final String RATING4_TAG = "rating4";
	final String PSEUDO_TAG = "pseudo";
	
	//	Permet de parser le résultat JSON
	public APIRestPoiReviewsParser() {		
	}
	
	public List<ReviewsVO> parseReviews(final String JSONString) {
		// Created before the try so the method never returns null, even when the string is not
		// valid JSON.
		List<ReviewsVO> reviewsList = new ArrayList<ReviewsVO>();
		try {									
			JSONObject jObject = new JSONObject(JSONString);
			// An absent or JSON-null Rx key, or an empty array, yields an empty list.
			if(!jObject.isNull(RX_TAG)) {
				JSONArray jRxList = jObject.getJSONArray(RX_TAG);
				if(jRxList != null && jRxList.length() > 0) {
		            for (int i = 0; i < jRxList.length(); i++) {
		            	JSONObject jReviewObject = jRxList.getJSONObject(i);
		            	ReviewsVO reviewsInfos = new ReviewsVO();
		            	// Required: getString throws when lastUpdate is missing, which drops this
		            	// review and every later one.
		            	reviewsInfos.setLastUpdate(jReviewObject.getString(LAST_UPDATE_TAG));
		            	if(!jReviewObject.isNull(LUNCH_CONTEXT_TAG)) {
		            		reviewsInfos.setContextLunch(jReviewObject.getString(LUNCH_CONTEXT_TAG));
		            	}
		            	if(!jReviewObject.isNull(PARTICIPANT_CONTEXT_TAG)) {
		            		reviewsInfos.setContextParticipant(jReviewObject.getString(PARTICIPANT_CONTEXT_TAG));
		            	}
		            	if(!jReviewObject.isNull(PRICE_PERSON_TAG)) {
		            		reviewsInfos.setPricePerPerson(jReviewObject.getInt(PRICE_PERSON_TAG));
		            	}
		            	if(!jReviewObject.isNull(RATING_TAG)) {
		            		reviewsInfos.setRating(jReviewObject.getInt(RATING_TAG));
		            	}
		            	// The four sub-ratings are read with getInt, which throws when a key is
		            	// missing or not numeric, so each review must carry all four.
		            	reviewsInfos.setRating1(jReviewObject.getInt(RATING1_TAG));
		            	reviewsInfos.setRating2(jReviewObject.getInt(RATING2_TAG));
		            	reviewsInfos.setRating3(jReviewObject.getInt(RATING3_TAG));
		            	reviewsInfos.setRating4(jReviewObject.getInt(RATING4_TAG));
		            	if(!jReviewObject.isNull(BAD_POINTS_TAG)) {
		            		reviewsInfos.setBadPoints(jReviewObject.getString(BAD_POINTS_TAG));
		            	}
		            	if(!jReviewObject.isNull(GOOD_POINTS_TAG)) {
		            		reviewsInfos.setGoodPoints(jReviewObject.getString(GOOD_POINTS_TAG));
		            	}
		            	if(!jReviewObject.isNull(OWNER_PROFILE_TAG)) {
		            		// When ownerProfile is present its pseudo must be too; the pseudonym
		            		// is stored as the review's name.
		            		reviewsInfos.setName(jReviewObject.getJSONObject(OWNER_PROFILE_TAG).getString(PSEUDO_TAG));
		            	}
		            	reviewsList.add(reviewsInfos);
	            	}
	            }
			}			
        } catch(JSONException e) {
            Log.e(TAG, e.toString());
        }
        return reviewsList;
	}
}
