/*
 * Works out which useful-information sections a restaurant has and builds their title views.
 * hasServices reports whether any of nine service flags equals 1. getNbUsefulInfo counts the
 * non-empty text fields plus one section when hasServices is true. bindUsefulInfoSectionTitle
 * inflates a title TextView for the caller to place in a table.
 */
package com.telsavel.restaurants.online.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.Restaurant;

public class UsefulInfoComponent {

	/**
	 * Checks if any service is available.
	 */
	public static boolean hasServices(Restaurant restaurantResponse) {
		// A flag counts only when it equals exactly 1, so values such as 0 or 2 do not make a
		// service available.
		return restaurantResponse.getParking() == 1 || restaurantResponse.getPrivate_room() == 1 || restaurantResponse.getAir_conditioning() == 1 || 
				restaurantResponse.getValet() == 1 || restaurantResponse.getNo_dog() == 1 || restaurantResponse.getEat_late() == 1 || 
				restaurantResponse.getDisabled_rooms() == 1 || restaurantResponse.getGroup() == 1 || restaurantResponse.getBanquets() == 1;
	}

	/**
	 * Counts the useful info sections available for the restaurant.
	 */
	public static int getNbUsefulInfo(final Restaurant restaurant) {
		// Eight text fields plus the services group give a result from 0 to 9. For example,
		// non-empty opening times and payment methods with only the valet flag set to 1 give 3.
		int nbUsefulInfo = 0;

		// Opening Times Details
		if (!TextUtils.isEmpty(restaurant.getOpening_times_details())) {
			nbUsefulInfo ++;
		}

		// Opening Times
		if (!TextUtils.isEmpty(restaurant.getOpening_times())) {
			nbUsefulInfo ++;
		}

		// Opening Comments
		if (!TextUtils.isEmpty(restaurant.getOpening_times_txt())) {
			nbUsefulInfo ++;
		}

		// Closures
		if (!TextUtils.isEmpty(restaurant.getClosures())) {
			nbUsefulInfo ++;
		}

		// Services
		if (hasServices(restaurant)) {
			nbUsefulInfo ++;
		}

		// Languages
		if (!TextUtils.isEmpty(restaurant.getLanguages())) {
			nbUsefulInfo ++;
		}

		// Access
		if (!TextUtils.isEmpty(restaurant.getAccess())) {
			nbUsefulInfo ++;
		}

		// Payment Methods
		if (!TextUtils.isEmpty(restaurant.getPayment_mod())) {
			nbUsefulInfo ++;
		}

		// Services Details
		if (!TextUtils.isEmpty(restaurant.getServices())) {
			nbUsefulInfo ++;
		}

		return nbUsefulInfo;
	}

	// ########## Binding methods ##########

	public static TextView bindUsefulInfoSectionTitle(final Context context, final TableLayout tableLayout, final String textValue) {
		// The view is inflated with the table as parent only for its layout parameters, with
		// attachToRoot false, so the caller must add the returned view itself.
		TextView rtExtendViewText = (TextView) LayoutInflater.from(context).inflate(R.layout.info_textview, tableLayout, false);
		rtExtendViewText.setText(textValue);
		return rtExtendViewText;
	}
}
