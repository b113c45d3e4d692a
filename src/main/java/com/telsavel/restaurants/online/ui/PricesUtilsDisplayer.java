/*
 * Builds price labels from localized resource strings: a "from" prefix, a space, the given price,
 * then the currency suffix with no space before it.
 */
package com.telsavel.restaurants.online.ui;

import android.content.res.Resources;

import com.telsavel.restaurants.R;

public class PricesUtilsDisplayer {

	Resources res;

	public PricesUtilsDisplayer(Resources resources) {
		res = resources;
	}

	/**
	 * Example: the price "25" yields the lunch prefix, then " 25", then the currency string; the
	 * price text is inserted exactly as passed.
	 */
	public String generateWeekLunchString(String lunchPrice) {
		return res.getString(R.string.datasheet_lunch_price_from) + " "
				+ lunchPrice + res.getString(R.string.global_currency);
	}

	public String generateWeekDinnerString(String dinnerPrice) {
		return res.getString(R.string.datasheet_dinner_price_from) + " "
				+ dinnerPrice + res.getString(R.string.global_currency);
	}

	public String generateWeekendLunchString(String lunchPrice) {
		return res.getString(R.string.datasheet_lunch_price_from) + " "
				+ lunchPrice + res.getString(R.string.global_currency);
	}

	public String generateWeekendDinnerString(String dinnerPrice) {
		return res.getString(R.string.datasheet_dinner_price_from) + " "
				+ dinnerPrice + res.getString(R.string.global_currency);
	}

}
