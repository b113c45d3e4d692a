/*
 * Builds a grid of cuisine-type filters inside a caller-supplied container and stores each
 * filter's selected flag in the shared CustomSearchFilterVO list. loadData must run first: it
 * inflates the grid, creates the inner adapter and adds both to the container, while resetParams
 * and loadMoreData only re-attach that adapter. The adapter reads the outer list_specialites and
 * moreSpecialitesDisplayed on every call, so changing either and then re-setting the adapter is
 * what redraws the grid. Check changes update the model, are forwarded to the host Activity when
 * it implements OnSpecialiteSelectedListener, and toggle the visibility of the menu item
 * R.id.aucun.
 */
package com.telsavel.restaurants.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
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

public class CustomSearchSpecialitesPresenter {

	 
	/**
	 * Callbacks the host Activity may implement; position is the index into list_specialites of
	 * the cell whose checkbox changed.
	 */
	public interface OnSpecialiteSelectedListener {
        public void onSpecialiteSelected(int position);
        public void onSpecialiteUnselected(int position);
    }
	
	
	/**
	 * Model shared with the adapter; each item's selected flag is the source of truth for checkbox
	 * state and is re-applied on every bind.
	 */
	List<CustomSearchFilterVO> list_specialites;
	/**
	 * Package-private and never assigned in this class, so menu updates happen only once it is set
	 * from elsewhere.
	 */
	Menu menu;
	/**
	 * False limits the grid to eight cuisines plus a ninth 'more' cell; once true the full list is
	 * shown, and this class never sets it back to false.
	 */
	boolean moreSpecialitesDisplayed = false;
	LinearLayout viewContainer;
	Activity activity;
	ExpandableHeightGridView gridView;
	Specilalites_ListAdapter adapter;
	Resources resources;
	
	public CustomSearchSpecialitesPresenter(Activity pActivity, List<CustomSearchFilterVO> pList_specialites , LinearLayout pViewContainer ) {
		activity=pActivity;
		list_specialites=pList_specialites;
		viewContainer=pViewContainer;
		resources = activity.getResources();
	}

	
	/**
	 * Swaps the model; re-setting the same adapter makes the grid call getCount and getView again
	 * against the new list. Before loadData both adapter and gridView are null, so only the list
	 * is stored.
	 */
	public void resetParams(ArrayList<CustomSearchFilterVO> pList_specialites){
		list_specialites=pList_specialites;
		
		if(adapter!=null && gridView!= null){
				gridView.setAdapter(adapter);
		}	
	}
	
	
	public void loadData(){
		
		View gridContainer = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_fragment, null);

		gridView = (ExpandableHeightGridView) gridContainer.findViewById(R.id.gridview);
		
		((TextView)gridContainer.findViewById(R.id.gridview_title)).setText(R.string.type_cuisine_title);
		
		
		// Each call creates a new grid and adapter, so calling loadData twice adds a second grid
		// to the container.
		adapter = new Specilalites_ListAdapter(activity);
		gridView.setAdapter(adapter);
		gridView.setExpanded(true);
		
		viewContainer.addView(gridContainer);
		
		
		
	}
	
	/**
	 * Called from the 'more' cell after moreSpecialitesDisplayed is set; re-attaching the adapter
	 * is what makes the grid pick up the larger count.
	 */
	public void loadMoreData(){
		gridView.setAdapter(adapter);
	}
	
	
	/**
	 * Binds list_specialites into grid cells; ArrayAdapter's own storage stays empty because
	 * getItem and getCount read the outer list directly.
	 */
	public class Specilalites_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> {

		public static final int TYPE_ITEM = 0;
		public static final int TYPE_MORE = 1;
		
		private LayoutInflater mInflater;
		Context mContext;
	
		
		class ViewHolder {
			CheckBox checkbox;
			 LinearLayout bg;
			TextView text;
			ImageView logo;
		}
		
		
		  /**
		   * One listener is shared by every checkbox; the position comes from the checkbox tag set
		   * in getView, so the tag must be set before the listener can fire.
		   */
		  CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {

			    @Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			    {
			    	// Writes the new state to the model first so that checkifACheckboxIsChecked
			    	// below already sees it.
			    	getItem((Integer) buttonView.getTag()).setSelected(isChecked);
					 
				    	if(isChecked)
						{
				    		
							// The cast throws ClassCastException if the Activity lacks the
							// interface; it is caught so that selection still works without a
							// listener.
							try {
								((OnSpecialiteSelectedListener)activity).onSpecialiteSelected((Integer) buttonView.getTag());
							} catch (ClassCastException e) {
								// The host Activity does not implement the OnSpecialiteSelectedListener interface
							}  
				    		
						}
				    	else
				    	{
				    		
							try {
								((OnSpecialiteSelectedListener)activity).onSpecialiteUnselected((Integer) buttonView.getTag());
							} catch (ClassCastException e) {
								// The host Activity does not implement the OnSpecialiteSelectedListener interface
							}  
				    	}
				    	
				    	
				    	if(menu!=null){
							menu.findItem(R.id.aucun).setVisible(checkifACheckboxIsChecked());	
				    	}
				    	showOrHideMenu();
				    	
				    	
					  
				}

			};
		
			
		public Specilalites_ListAdapter(Context context) {
			
			super(context, R.layout.customsearch_grid_filter_item_img_text);
			
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;
			
		}

		@Override
		public CustomSearchFilterVO getItem(int pos) {
			
			// Positions past the list, such as the 'more' cell at index 8, yield null.
			if(pos < list_specialites.size() ){
				return list_specialites.get(pos);
			}else{
				return null;
			}
			
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so items cannot be told apart by id.
			return 0;
		}
		

		
		@Override
		public int getItemViewType(int position) {
		    // Reduces to TYPE_ITEM when the full list is displayed or position is below 8;
		    // otherwise TYPE_MORE, which with the nine-cell collapsed count is only position 8.
		    return ((position < 8 && !moreSpecialitesDisplayed) || moreSpecialitesDisplayed) ? TYPE_ITEM : TYPE_MORE;
		}

		// Two row layouts, so a recycled cell only comes back for a row of its own type.
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getCount() {

			// Example: 5 items give 5 cells and no 'more' cell; 20 items give 9 cells (8 cuisines
			// plus 'more') until the flag is set, then 20. A list of exactly 8 gives 9, the last
			// being 'more'. A null list skips the first branch and returns 9 while collapsed.
			if( list_specialites!=null && list_specialites.size() < 8){
				return list_specialites.size();
			} else if( !moreSpecialitesDisplayed ){  
				return 9;
			}else{
				return list_specialites.size();
			}
			
		}

		

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			 
			View v;
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				
				// If it's missing, then create a new one using the appropriate
				// layout
				int layout;
				
				
				// Only item cells get a checkbox and background; in the 'more' layout they stay
				// null, which the null checks below rely on.
				if(getItemViewType(position) == TYPE_ITEM){
					layout = R.layout.customsearch_grid_filter_item_imgfull_text;
					v = mInflater.inflate(layout, parent,false);
					
					mViewHolder.checkbox = ((CheckBox) v.findViewById (R.id.check_image)); 
					mViewHolder.bg = ((LinearLayout) v.findViewById (R.id.item_bg)); 
					
				}else{
					layout = R.layout.customsearch_grid_filter_item_other_text_high ;
					v = mInflater.inflate(layout, parent,false);
				}
				 
				
				
				mViewHolder.logo = ((ImageView) v.findViewById (R.id.item_img)); 
				mViewHolder.text = ((TextView) v.findViewById (R.id.item_text));
				
				v.setTag(mViewHolder);
				
			} else {
				// Otherwise re-use the converted view
				v = convertView;
				mViewHolder = (ViewHolder) v.getTag();
			}

			// The listener is detached around setChecked, so binding a recycled view reports
			// nothing. Clicks on the checkbox itself are disabled; toggling goes through the
			// cell's click listener instead.
			if (mViewHolder.checkbox != null && position<list_specialites.size()) {
				
				mViewHolder.checkbox.setTag(position);
				
				mViewHolder.checkbox.setOnCheckedChangeListener(null);
				mViewHolder.checkbox.setChecked(list_specialites.get(position).isSelected());
				
				mViewHolder.checkbox.setOnCheckedChangeListener( mListener );
				
				mViewHolder.checkbox.setClickable(false);
				
			}
			
			if(getItemViewType(position) == TYPE_ITEM){
			

				String titre = list_specialites.get(position).getTitre();
				
				mViewHolder.text.setText(titre);
				
				
				// The image is resolved by name at runtime: an id_name of x maps to the drawable
				// specialites_x in the app package.
				int drawableName = mContext.getResources().getIdentifier("specialites_"+list_specialites.get(position).getId_name(), "drawable", mContext.getApplicationInfo().packageName);

				// Cleared first so a recycled cell never keeps the previous cuisine's image.
				mViewHolder.logo.setImageBitmap(null);
				
				if (drawableName != 0) {
					mViewHolder.logo.setImageBitmap(BitmapFactory.decodeResource( mContext.getResources(), drawableName));
				}

				// The selected state drives the views' state-based styling and mirrors the model
				// flag.
				mViewHolder.text.setSelected(list_specialites.get(position).isSelected());
				mViewHolder.logo.setSelected(list_specialites.get(position).isSelected());
				
				if (mViewHolder.bg != null) mViewHolder.bg.setSelected(list_specialites.get(position).isSelected());
				
				
				
			}else{

				mViewHolder.text.setText( activity.getString(R.string.custom_search_other_cooking_types) );
				mViewHolder.logo.setImageBitmap(BitmapFactory.decodeResource( mContext.getResources(), R.drawable.plus_cuisines));
				
			}

			if(getItemViewType(position) == TYPE_ITEM){
				v.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						displayCheckStateForAllViews(v);
					}
					
					
				});
				
			}else{
					
				v.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View pView) {
						
						// Expanding is one-way; afterwards the grid lists every cuisine and no
						// 'more' cell remains.
						moreSpecialitesDisplayed = true;
						loadMoreData();

						
						
						
					}
				});
				
					
			}
				
			
			return v;
		}
		
		/**
		 * Computes the inverted model state once, toggles the checkbox (which fires mListener and
		 * writes the model), then applies the same state to background, text and image so the
		 * whole cell restyles at once.
		 */
		private void displayCheckStateForAllViews(View pView){
	    		
				CheckBox tmp = (CheckBox) pView.findViewById(R.id.check_image);
				// Read before setChecked, because the listener changes the model and any later
				// getItem read would see the new value.
				boolean tmp_status = !getItem((Integer) tmp.getTag()).isSelected();
		
				if(tmp!=null) tmp.setChecked(!getItem((Integer) tmp.getTag()).isSelected());

				LinearLayout tmp2 = (LinearLayout) pView.findViewById(R.id.item_bg);
				if(tmp2!=null) tmp2.setSelected(tmp_status);

				TextView tmp3 = (TextView) pView.findViewById(R.id.item_text);
				if(tmp3!=null) tmp3.setSelected(tmp_status);

				ImageView tmp4 = (ImageView) pView.findViewById(R.id.item_img);
				if(tmp4!=null) tmp4.setSelected(tmp_status);
				
		}
		
		
	}



	/**
	 * Same rule as the listener's own update of R.id.aucun: visible exactly when some filter is
	 * selected.
	 */
	private void showOrHideMenu(){
		
		
		
		if(menu!=null){
			
			if(checkifACheckboxIsChecked()){
				menu.findItem(R.id.aucun).setVisible(true);
			}else {
				menu.findItem(R.id.aucun).setVisible(false);
			}
		}
		
	}


	/**
	 * Linear scan that stops at the first selected filter; an empty list gives false.
	 */
	public boolean checkifACheckboxIsChecked(){

		for (CustomSearchFilterVO  mFilter : list_specialites){
			if(mFilter.isSelected()==true){
				return true;
			}
		}
		
		return false;
		
	}
	
	
	
}
