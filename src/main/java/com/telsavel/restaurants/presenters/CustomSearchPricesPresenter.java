/*
 * Builds and runs a grid of price filter cells followed by one extra "all" cell, and reports each
 * selection change to the hosting activity through OnPricesSelectedListener. loadData inflates the
 * grid into the given container and must run before the adapter exists; resetParams can later swap
 * in a new list. The adapter reads the outer list_prices field and allSelectedState directly, so
 * the model objects, the "all" flag and the drawn cells stay in step. A tap on a cell goes through
 * displayCheckStateForAllViews, which toggles the checkbox, and the checkbox listener then writes
 * the model and calls the activity.
 */
package com.telsavel.restaurants.presenters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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

import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.utils.ui.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchPricesPresenter {
	
	Activity 					activity;
	List<CustomSearchFilterVO> 	list_prices;
	Menu 						menu;
	ExpandableHeightGridView 	gridView;
	LinearLayout 				viewContainer;
	Prices_ListAdapter 			adapter;
	/**
	 * Gates the select-all and clear-all branch of the checkbox listener; the listener resets it
	 * to false whenever a single price is unchecked.
	 */
	boolean 					canPerformGlobalOperation = false;
	/**
	 * True while the trailing "all" cell is shown as checked; it drives that cell's look and the
	 * tap handling.
	 */
	boolean						allSelectedState;
	
	public CustomSearchPricesPresenter(Activity pActivity, List<CustomSearchFilterVO> pList, LinearLayout pContainer) {
		this.activity = pActivity;
		this.list_prices = pList;
		this.viewContainer = pContainer;
	}
	
	public void loadData() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.grid_fragment, null);

		gridView 	= (ExpandableHeightGridView) view.findViewById(R.id.gridview);
		
		TextView textView = (TextView) view.findViewById(R.id.gridview_title);
		textView.setText(R.string.custom_search_budget);
		
		adapter = new Prices_ListAdapter(activity);
		gridView.setAdapter(adapter);
		gridView.setExpanded(true);
		
		viewContainer.addView(view);
	
	}
	/**
	 * Because the adapter reads list_prices on every call, setting the field and attaching the
	 * same adapter again redraws the grid from the new list with the "all" cell unchecked.
	 */
	public void resetParams(ArrayList<CustomSearchFilterVO> pList){
		list_prices = pList;
		allSelectedState = false;
		if(adapter!=null&&gridView!=null){		
			gridView.setAdapter(adapter);
		}
	}
	
	private void showOrHideMenu() {
		if (menu != null) 
			menu.findItem(R.id.aucun).setVisible(checkifACheckboxIsChecked());
	}
	
	/**
	 * Returns at the first selected entry; an empty list gives false, and the list must not be
	 * null.
	 */
	public boolean checkifACheckboxIsChecked() {
		for (CustomSearchFilterVO vo : list_prices) {
			if (vo.isSelected())
				return true;
		}
		
		return false;
	}
	
	/**
	 * Shows one cell per price plus one trailing cell, so every position equal to
	 * list_prices.size() is the "all" cell, for which getItem returns null.
	 */
	public class Prices_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {
		private LayoutInflater mInflater;
		Context mContext;
		public static final int TYPE_ITEM = 0;
		public static final int TYPE_MORE = 1;
		
		public Prices_ListAdapter (Context pContexte) {
			super(pContexte, R.layout.customsearch_grid_filter_item_img_text);
			mInflater = (LayoutInflater) pContexte.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mContext = pContexte;
		}
		
		@Override
		public int getCount() {
			// The +1 adds the "all" cell; for example, 4 prices give 5 cells with the "all" cell
			// at position 4.
			if (list_prices != null) 
				return list_prices.size() + 1;
			else
				return 0;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
        public int getItemViewType(int position) {
            return position <  list_prices.size() ? TYPE_ITEM : TYPE_MORE;
        }

		// Two row layouts, so a recycled cell only comes back for a row of its own type.
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public CustomSearchFilterVO getItem(int position) {
			if (position < list_prices.size())
				return list_prices.get(position);
			else
				return null;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			
			if (convertView == null) {
				holder = new ViewHolder();
				
				if (getItemViewType(position) == TYPE_ITEM) {
					view = mInflater.inflate(R.layout.customsearch_grid_filter_item_img_text, parent, false);
					holder.logo = (ImageView) view.findViewById(R.id.item_img);
				}
				else
					view = mInflater.inflate(R.layout.customsearch_grid_filter_item_all_text, parent, false);
				
				holder.text = (TextView) view.findViewById(R.id.item_text);
				holder.checkbox = (CheckBox) view.findViewById(R.id.check_image);
				holder.bg = (LinearLayout) view.findViewById(R.id.item_bg);
				// The tag holds the adapter position, which the listener and the click handler use
				// to find the model item. The checkbox is not clickable, so only the cell's click
				// handler changes it.
				if(holder.checkbox!=null){
				holder.checkbox.setTag(position);
				holder.checkbox.setOnCheckedChangeListener(mListener);
				holder.checkbox.setClickable(false);
				}
				
				
				view.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
				// The tag is updated to the new position; setChecked below runs with the listener
				// detached, so binding reports nothing.
				holder.checkbox.setTag(position);
			}
			
			if (getItemViewType(position) == TYPE_ITEM) {					
				holder.checkbox.setOnCheckedChangeListener(null);
				holder.checkbox.setChecked(list_prices.get(position).isSelected());
				holder.checkbox.setOnCheckedChangeListener(mListener);
				holder.text.setText(list_prices.get(position).getTitre());
				holder.logo.setVisibility(View.VISIBLE); 
				holder.logo.setImageResource(list_prices.get(position).getLogo());
				holder.text.setSelected(list_prices.get(position).isSelected());
				holder.logo.setSelected(list_prices.get(position).isSelected());
				holder.bg.setSelected(list_prices.get(position).isSelected());
			}
			else {
				// The "all" cell has no image, so only its text, checkbox and background follow
				// allSelectedState.
				holder.text.setText(mContext.getString(R.string.filter_default_m));
				holder.checkbox.setChecked(allSelectedState);
				holder.text.setSelected(allSelectedState);
				holder.bg.setSelected(allSelectedState);
			}
				
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayCheckStateForAllViews( v);
				}
			});
			
			return view;
		}
		
		class ViewHolder {
			TextView text;
			ImageView logo;
			CheckBox checkbox;
			LinearLayout bg;
		}
		
		CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {				
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A null item means the tag is the "all" cell position. A real item is updated
				// first, then the activity is told. If the activity does not implement the
				// interface, the cast fails and the failure is only logged.
				if (getItem((Integer)buttonView.getTag()) != null) {
					getItem((Integer)buttonView.getTag()).setSelected(isChecked);
					try {
						if (isChecked)
							((OnPricesSelectedListener)activity).onPricesSelected((Integer)buttonView.getTag());
						else {
							((OnPricesSelectedListener)activity).onPricesUnselected((Integer)buttonView.getTag());
							// Unchecking one price also drops the "all" state and redraws, so the
							// "all" cell no longer shows as checked.
							canPerformGlobalOperation = false;
							allSelectedState = false;
							notifyDataSetChanged();
						}
					}
					catch (ClassCastException e) { Log.e("Filter Price", e.getLocalizedMessage()); }
				}
				else  /* Cela correspond à la case « tout » - cad select ALL && DESELECT ALL */
					
				{
					if(canPerformGlobalOperation){
						if(isChecked){
							allSelectedState = true;
							selectAllElements();
						}
						else{
							allSelectedState = false;
							clearAllCheckbox();
						}
					}
				}
			}
		};
		
		/**
		 * Marks every price selected and calls onPricesSelected for each index, unguarded by a
		 * ClassCastException catch, then redraws all cells once.
		 */
		private void selectAllElements(){
			for (int i=0; i<list_prices.size(); i++) {
				list_prices.get(i).setSelected(true);
				((OnPricesSelectedListener)activity).onPricesSelected(i);
			}
			
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

		private void clearAllCheckbox(){
			for (int i=0; i<list_prices.size(); i++) {
				list_prices.get(i).setSelected(false);
				((OnPricesSelectedListener)activity).onPricesUnselected(i);
			}
			
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		
		
		/**
		 * Toggles the tapped cell. toggledChecked is the inverse of the item's selection, or of
		 * allSelectedState for the "all" cell. With 3 prices and the "all" cell at position 3
		 * unchecked, a tap there sets the flag and selects indexes 0 to 2. A tap on the "all" cell
		 * while it is checked clears everything. A tap on a price while "all" is checked drops the
		 * flag and redraws before the checkbox change. Otherwise only the checkbox is flipped, and
		 * its listener updates the model.
		 */
		private void displayCheckStateForAllViews (View v) {
			final CheckBox mThisCheck = (CheckBox) v.findViewById(R.id.check_image);
			boolean toggledChecked;
			
			if (mThisCheck != null) {
				
				toggledChecked = !(getItem((Integer)mThisCheck.getTag()) != null ? getItem((Integer)mThisCheck.getTag()).isSelected() : allSelectedState);
										
				if(((Integer)mThisCheck.getTag())!=list_prices.size() &&  allSelectedState){
					allSelectedState = false;
					CustomSearchPricesPresenter.Prices_ListAdapter.this.notifyDataSetChanged();
					mThisCheck.setChecked(toggledChecked);
				}
				else if(((Integer)mThisCheck.getTag())==list_prices.size() && allSelectedState)
				{
					allSelectedState = false;
					clearAllCheckbox();
					mThisCheck.setChecked(toggledChecked);
				}
				else if(((Integer)mThisCheck.getTag())==list_prices.size() && !allSelectedState){
					allSelectedState = true;
					selectAllElements();
				}
				else
					mThisCheck.setChecked(toggledChecked);
				
				// The tapped cell's background, text and image get the new selected look at once,
				// without waiting for a redraw.
				LinearLayout tempLayout = (LinearLayout) v.findViewById(R.id.item_bg);
				if (tempLayout != null)
					tempLayout.setSelected(toggledChecked);
				
				TextView mThisText = (TextView) v.findViewById(R.id.item_text);
				if (mThisText != null)
					mThisText.setSelected(toggledChecked);
				
				ImageView mThisImg = (ImageView) v.findViewById(R.id.item_img);
				if (mThisImg != null)
					mThisImg.setSelected(toggledChecked);
			}
		}
	}
	
	public interface OnPricesSelectedListener {
		public void onPricesSelected(int index);
		public void onPricesUnselected(int index);
	}
	
}
