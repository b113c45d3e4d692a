/*
 * Builds the facilities filter section: loadData inflates a titled expandable list, attaches a
 * Facilities_ListAdapter over list_facilities and adds it to the container. Each row shows an
 * item's title with a checkbox; clicking the row sets the checkbox to the inverse of the item's
 * selected flag, and the checkbox listener writes the flag back, reports the index to the hosting
 * Activity through OnEquipementsSelectedListener and updates the menu. loadData must run before
 * resetParams can rebind anything.
 */
package com.telsavel.restaurants.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.utils.ui.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchEquipementsPresenter {

	public interface OnEquipementsSelectedListener {
		public void onEquipementsSelected(int id);

		public void onEquipementsUnselected(int id);
	}

	/**
	 * Shared with the caller; the checkbox listener writes selection flags straight into its
	 * elements.
	 */
	List<CustomSearchFilterVO> list_facilities;
	ExpandableHeightListView listView;
	Activity activity;
	/**
	 * Read by showOrHideMenu, which does nothing while this is null.
	 */
	Menu menu;

	Facilities_ListAdapter adapter;
	LinearLayout viewContainer;
	Resources r;

	public CustomSearchEquipementsPresenter(Activity activity, List<CustomSearchFilterVO> objects, LinearLayout viewContainer) {
		this.activity = activity;
		this.list_facilities = objects;
		this.viewContainer = viewContainer;
		r = activity.getResources();

	}

	public void loadData() {

		LayoutInflater adbInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View eventsListView = adbInflater.inflate(R.layout.filter_list_fragment, null);
		listView = (ExpandableHeightListView) eventsListView.findViewById(android.R.id.list);
		TextView gridBtn = (TextView) eventsListView.findViewById(R.id.gridview_title);

		gridBtn.setText(R.string.custom_search_cadre_ambiance);
		// Init Adapter
		adapter = new Facilities_ListAdapter(activity);
		listView.setAdapter(adapter);
		listView.setExpanded(true);

		// Add view to container
		viewContainer.addView(eventsListView);

	}

	/**
	 * Reattaching the same adapter makes the list view rebind against the new entries; nothing
	 * happens until loadData has created both adapter and listView.
	 */
	public void resetParams(ArrayList<CustomSearchFilterVO> objects) {

		list_facilities = objects;
		if (adapter != null && listView != null) {
			listView.setAdapter(adapter);
		}
	}

	//  adapter pour chaque type de filtre differents
	public class Facilities_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {
		public static final int TYPE_ITEM = 0;
		public static final int TYPE_MORE = 1;
		private LayoutInflater mInflater;
		Context mContext;

		class ViewHolder {
			ImageView logo;
			NetworkImageView logo_offres;
			TextView text;
			CheckBox checkbox;

		}

		public Facilities_ListAdapter(Context context) {
			super(context, R.layout.customsearch_new_list_filter_item_with_checkbox);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;

		}

		@Override
		public int getCount() {
			if (list_facilities != null)
				return list_facilities.size();
			else
				return 0;
		}

		@Override
		public CustomSearchFilterVO getItem(int position) {
			if (position < list_facilities.size())
				return list_facilities.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The model is updated first, then the Activity is told; a ClassCastException from an
		 * Activity without the interface is swallowed, so the flag and the menu still update.
		 */
		CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Here, buttonView is `The CompoundButton object whose state has
				// changed
				// isChecked is the new checked state.
				getItem((Integer) buttonView.getTag()).setSelected(isChecked);
				try{
					if(isChecked){
						((OnEquipementsSelectedListener) activity).onEquipementsSelected((Integer) buttonView.getTag());

					}else{
						((OnEquipementsSelectedListener) activity).onEquipementsUnselected((Integer) buttonView.getTag());
					}
				} catch (ClassCastException e) {
				}
				// Runs after every check change made while the listener is attached; binding
				// detaches it around setChecked.
				showOrHideMenu();

			}
		};

		/**
		 * The checkbox tag is rewritten to the current position; setChecked runs with the listener
		 * detached, so binding reports nothing.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			if (convertView == null) {


				convertView = mInflater.inflate(R.layout.customsearch_new_list_filter_item_with_checkbox, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.item_text);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);

				// tag is the position of view in list
				holder.checkbox.setTag(Integer.valueOf(position));

				holder.checkbox.setOnCheckedChangeListener(mListener);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				// tag is the position of view in list
				holder.checkbox.setTag(Integer.valueOf(position));
			}
			holder.checkbox.setOnCheckedChangeListener(null);
			holder.checkbox.setChecked(list_facilities.get(position).isSelected());
			holder.checkbox.setOnCheckedChangeListener(mListener);
			holder.text.setText(list_facilities.get(position).getTitre());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Clicking the entire view also toggle the checkbox
					CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
					// The new state comes from the model, not the checkbox: an item whose flag is
					// false becomes checked, and mListener then stores true.
					cb.setChecked(!getItem((Integer) cb.getTag()).isSelected());
				}
			});

			return convertView;
		}

	}

	/**
	 * Shows the R.id.aucun menu item only while at least one facility is selected.
	 */
	private void showOrHideMenu() {
		if (menu != null) {
			menu.findItem(R.id.aucun).setVisible(checkifACheckboxIsChecked());
		}
	}

	/**
	 * Stops at the first selected element and returns false for an empty list.
	 */
	public boolean checkifACheckboxIsChecked() {
		for (CustomSearchFilterVO element : list_facilities) {
			if (element.isSelected())
				return true;
		}
		return false;
	}

}
