package com.telsavel.restaurants.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.AddressLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Idle list of the address search: row 0 "around me", row 1 the history title, then the saved
 * addresses, newest first.
 */
public class Search_Filtered_FirstListAdapter extends ArrayAdapter<Search_Filtered_FirstListAdapter.Item> {

	/**
	 * One row; the address is null for the two rows that are not history entries.
	 */
	public static class Item {
		AddressLocation address;
		String label;

		Item(AddressLocation address, String label) {
			this.address = address;
			this.label = label;
		}

		public AddressLocation getAddress() {
			return address;
		}
	}

	private LayoutInflater mInflater;
	Context mContext;

	public Search_Filtered_FirstListAdapter(Context context, List<AddressLocation> addresses) {
		super(context, R.layout.search_list_filter_item, new ArrayList<Item>());
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		add(new Item(null, context.getString(R.string.search_autourdemoi)));
		add(new Item(null, context.getString(R.string.search_history_title)));
		for (AddressLocation address : addresses) {
			add(new Item(address, address.getFormattedAddress()));
		}
	}

	public String getDisplayedAdress(int position) {
		return getItem(position).label;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.search_list_filter_item, parent, false);
		}
		((TextView) view.findViewById(R.id.text)).setText(getDisplayedAdress(position));
		// History rows carry the history mark; the two fixed rows none.
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		if (getItem(position).address != null) {
			icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_menu_historique_hig));
		} else {
			icon.setImageBitmap(null);
		}
		return view;
	}
}
