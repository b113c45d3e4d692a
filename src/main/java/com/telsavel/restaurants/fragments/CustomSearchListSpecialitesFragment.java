/*
 * Cooking types variant of the price list fragment. It supplies its own title and statistics name,
 * and turns each row's check change into a call on the host activity, which must implement
 * OnSpecialiteSelectedListener.
 */
package com.telsavel.restaurants.fragments;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;

import java.util.List;

/**
 * The cooking types list of the phone custom search: the price list's checkbox rows, reported to the host
 * through OnSpecialiteSelectedListener.
 */
public class CustomSearchListSpecialitesFragment extends CustomSearchListPricesFragment {

	/**
	 * Implemented by the activity held in mFatherActivity; each call receives the position of the
	 * row that changed.
	 */
	public interface OnSpecialiteSelectedListener {
		public void onSpecialiteSelected(int pos);
		public void onSpecialiteUnselected(int pos);
	}

	public CustomSearchListSpecialitesFragment(List<CustomSearchFilterVO> filters) {
		super(filters);
	}

	/**
	 * The empty constructor lets the system recreate the fragment; it passes no filters to the
	 * parent.
	 */
	public CustomSearchListSpecialitesFragment() {}

	@Override
	protected int getTitleId() {
		return R.string.cooking_type_navbar_title;
	}

	@Override
	protected String getStatName() {
		return "search.filters.cookingtype";
	}

	@Override
	protected void onItemSelected(int pos, boolean selected) {
		// The cast assumes the host implements the interface; any other host throws
		// ClassCastException here.
		if (selected) {
			((OnSpecialiteSelectedListener) mFatherActivity).onSpecialiteSelected(pos);
		} else {
			((OnSpecialiteSelectedListener) mFatherActivity).onSpecialiteUnselected(pos);
		}
	}
}
