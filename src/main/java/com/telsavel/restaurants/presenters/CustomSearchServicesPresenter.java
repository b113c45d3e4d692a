/*
 * Shows a vertical list of service filters, each row with a checkbox, and reports each selection
 * change to the hosting activity through OnServicesSelectedListener. loadData inflates the list
 * into the container and must run before resetParams has an adapter to attach again. A row tap
 * flips the row's checkbox. The checkbox listener then stores the new state in the model item,
 * calls the activity, and refreshes the "aucun" menu item.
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

public class CustomSearchServicesPresenter {
	
	Activity 						activity;
	List<CustomSearchFilterVO> 		list_services;
	Menu 							menu;
	ExpandableHeightListView 		listView;
	LinearLayout					viewContainer;
	Facilities_ListAdapter 			adapter;
	Resources 						resources;
	
	public CustomSearchServicesPresenter(Activity pActivity, List<CustomSearchFilterVO> pList, LinearLayout pContainer) {
		this.activity 			= pActivity;
		this.list_services 		= pList;
		this.viewContainer	 	= pContainer;
		
		this.resources 			= pActivity.getResources();

	}
	
	public void loadData() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.filter_list_fragment, null);

		listView 	= (ExpandableHeightListView) view.findViewById(android.R.id.list);
		
		TextView textView = (TextView) view.findViewById(R.id.gridview_title);
		textView.setText(R.string.custom_search_services);
		
		adapter = new Facilities_ListAdapter(activity);
		listView.setAdapter(adapter);
		listView.setExpanded(true);
		
		viewContainer.addView(view);
	
	}
	/**
	 * Reattaching the same adapter is enough to redraw, since it reads list_services on every
	 * call.
	 */
	public void resetParams(ArrayList<CustomSearchFilterVO> pList){
		list_services=pList;
		if(adapter!=null&&listView!=null){
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * The "aucun" item is visible only while at least one service is selected, and nothing happens
	 * while menu is null.
	 */
	private void showOrHideMenu() {
		if (menu != null) 
			menu.findItem(R.id.aucun).setVisible(checkifACheckboxIsChecked());
	}
	
	/**
	 * Returns at the first selected service; an empty list gives false.
	 */
	public boolean checkifACheckboxIsChecked() {
		for (CustomSearchFilterVO vo : list_services) {
			if (vo.isSelected())
				return true;
		}
		
		return false;
	}
	
	/**
	 * Unlike the price grid, this adapter has no extra "all" row, so getCount equals the list
	 * size.
	 */
	public class Facilities_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {
		private LayoutInflater mInflater;
		Context mContext;
		public static final int TYPE_ITEM = 0;
		public static final int TYPE_MORE = 1;
		
		public Facilities_ListAdapter (Context pContexte) {
			super(pContexte, R.layout.customsearch_new_list_filter_item_with_checkbox);
			mInflater = (LayoutInflater) pContexte.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = pContexte;
		}
		
		@Override
		public int getCount() {
			if (list_services != null) 
				return list_services.size();
			else
				return 0;
		}
		
		@Override
		public CustomSearchFilterVO getItem(int position) {
			if (position < list_services.size())
				return list_services.get(position);
			else
				return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			
			if (convertView == null) {
				view = mInflater.inflate(R.layout.customsearch_new_list_filter_item_with_checkbox, null);
				
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.item_text);
				holder.checkbox = (CheckBox) view.findViewById(R.id.checkBox);
				// The tag carries the row position that the listener and click handler use to
				// reach the model item.
				holder.checkbox.setTag(position);
				holder.checkbox.setOnCheckedChangeListener(mListener);
				
				view.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
				// The tag is updated to the new position; setChecked below runs with the listener
				// detached, so binding reports nothing.
				holder.checkbox.setTag(position);
			}
			
			holder.checkbox.setOnCheckedChangeListener(null);
			holder.checkbox.setChecked(list_services.get(position).isSelected());
			holder.checkbox.setOnCheckedChangeListener(mListener);
			holder.text.setText(list_services.get(position).getTitre());
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox mThisCheck = (CheckBox) v.findViewById(R.id.checkBox);
					// The target state is the inverse of the model value, not of the checkbox. The
					// row then changes only through the listener, which writes the model and tells
					// the activity.
					mThisCheck.setChecked(!getItem((Integer)mThisCheck.getTag()).isSelected());
				}
			});
			
			return view;
		}

		
		class ViewHolder {
			TextView 			text;
			ImageView 			logo;
			NetworkImageView 	logo_offres;
			CheckBox checkbox;
		}
		
		CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {				
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The model is written before the activity is told, so the callback sees the new
				// selection.
				getItem((Integer)buttonView.getTag()).setSelected(isChecked);
				
				try {
					if (isChecked)
						((OnServicesSelectedListener)activity).onServicesSelected((Integer)buttonView.getTag());
					else
						((OnServicesSelectedListener)activity).onServicesUnselected((Integer)buttonView.getTag());
				}
				catch (ClassCastException e) { }
				
				showOrHideMenu();
			}
		};
		
		

	}
	
	public interface OnServicesSelectedListener {
		public void onServicesSelected(int index);
		public void onServicesUnselected(int index);
	}
	
}
