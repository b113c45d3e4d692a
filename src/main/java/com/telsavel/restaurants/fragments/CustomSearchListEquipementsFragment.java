/*
 * Facilities variant of the price list fragment. It supplies its own title and statistics name,
 * and turns each row's check change into a call on the host activity, which must implement
 * OnEquipementsSelectedListener.
 */
package com.telsavel.restaurants.fragments;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;

import java.util.List;

/**
 * The facilities list of the phone custom search: the price list's checkbox rows, reported to the host
 * through OnEquipementsSelectedListener.
 */
public class CustomSearchListEquipementsFragment extends CustomSearchListPricesFragment {

	/**
	 * Implemented by the activity held in mFatherActivity; each call receives the position of the
	 * row that changed.
	 */
	public interface OnEquipementsSelectedListener {
		public void onEquipementsSelected(int pos);
		public void onEquipementsUnselected(int pos);
	}

	public CustomSearchListEquipementsFragment(List<CustomSearchFilterVO> filters) {
		super(filters);
	}

	/**
	 * The empty constructor lets the system recreate the fragment; it passes no filters to the
	 * parent.
	 */
	public CustomSearchListEquipementsFragment() {}

	@Override
	protected int getTitleId() {
		return R.string.advanced_research_complementary_services;
	}

	@Override
	protected String getStatName() {
		return "search.filters.facilities";
	}

	@Override
	protected void onItemSelected(int pos, boolean selected) {
		// The cast assumes the host implements the interface; any other host throws
		// ClassCastException here.
		if (selected) {
			((OnEquipementsSelectedListener) mFatherActivity).onEquipementsSelected(pos);
		} else {
			((OnEquipementsSelectedListener) mFatherActivity).onEquipementsUnselected(pos);
		}
	}
}
