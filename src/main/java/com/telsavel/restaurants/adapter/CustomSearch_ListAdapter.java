/*
 * Adapter for the filter rows of the custom search: each row shows a filter's title and a summary
 * of its current selection. The selection is read from the MyOptionsRequestManager singleton each
 * time a row is bound, so notifyDataSetChanged after a selection change refreshes the summaries.
 */
package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.managers.MyOptionsRequestManager;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.sql.model.FilterVO;

import java.util.List;

/**
 * Rows of the custom search form: each filter's title and the titles of its selected items, or
 * its default label when nothing is selected. The tag names the filter list: 0 cooking types,
 * 1 distinctions, 2 prices, 3 facilities, 4 offers.
 */
public class CustomSearch_ListAdapter extends ArrayAdapter<FilterVO> {

	private LayoutInflater mInflater;

	public CustomSearch_ListAdapter(Context context, List<FilterVO> filters) {
		super(context, R.layout.customsearch_list_filter_item, filters);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused as they are; both text views are set on every bind, so no stale
		// text survives.
		if (view == null) {
			view = mInflater.inflate(R.layout.customsearch_list_filter_item, parent, false);
		}
		FilterVO filter = getItem(position);
		((TextView) view.findViewById(R.id.item_text)).setText(filter.getTitle());
		List<CustomSearchFilterVO> items = getFilterItems(filter.getTag());
		// The default label is passed to getInfosForFilterWithData as its fallback, and is shown
		// as it is when the tag's list is null.
		String selection = filter.getDefaultLabel();
		if (items != null) {
			selection = MyOptionsRequestManager.getInstance().getInfosForFilterWithData(items, selection, false, getContext());
		}
		((TextView) view.findViewById(R.id.item_value)).setText(selection);
		return view;
	}

	/**
	 * Any tag other than 0 to 3 falls to the offers list, so tag 4 and unknown tags both read
	 * offers.
	 */
	private List<CustomSearchFilterVO> getFilterItems(int tag) {
		MyOptionsRequestManager options = MyOptionsRequestManager.getInstance();
		switch (tag) {
			case 0: return options.getSpecialites();
			case 1: return options.getDistinctions();
			case 2: return options.getPrices();
			case 3: return options.getFacilities();
			default: return options.getOffers();
		}
	}
}
