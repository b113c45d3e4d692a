/*
 * Shows a checkable list of offer filters, backed by a list of CustomSearchFilterVO items whose
 * selected flags drive the checkboxes. Clicking a row flips its checkbox. The checkbox's change
 * listener stores the new flag in the item and reports the item's event object to the parent
 * activity through OnOffersSelectedListener. Row 0 is a select-all switch: checking it selects
 * every item, and unchecking it clears them all, but unchecking any other row while row 0 is on
 * drops only row 0. A menu item with id aucun is shown only while something is selected, and
 * tapping it clears every selection.
 */
package com.telsavel.restaurants.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telsavel.restaurants.GM21ActionBarActivity;
import com.telsavel.restaurants.MRO_Application;
import com.telsavel.restaurants.R;
import com.telsavel.restaurants.sql.model.CustomSearchFilterVO;
import com.telsavel.restaurants.sql.model.MRO_SaleEventObject;

import java.util.List;

public class CustomSearchListOffresFragment extends ListFragment 
{

	/**
	 * Callbacks the host activity must implement; pos is the row index in the filter list and pObj
	 * is that row's event object.
	 */
	public interface OnOffersSelectedListener {
		public void onOffersSelected(int pos,MRO_SaleEventObject pObj);
		public void onOffersUnselected(int pos,MRO_SaleEventObject pObj);
	}
	
    //************************************************************************************
    // VARIABLES
    //****************************
    offers_ListAdapter offers_ListAdapter;
    ListView offers_ListView;
    Activity mFatherActivity;
    Menu mMenu;
    /**
     * Set to false just before a redraw that will uncheck row 0 by itself, and by getView while it
     * rebinds a checkbox, so that such a change does not select or clear every row.
     */
    boolean canPerformGlobalOperation = true;
    
    /**
     * Holds the caller's list, not a copy, so selections are written into the caller's objects. It
     * is null after the no-argument constructor, and the adapter then shows no rows.
     */
    List<CustomSearchFilterVO> mFilterList;
  //************************************************************************************
    // CONSTRUCTOR
    //****************************
    public CustomSearchListOffresFragment(List<CustomSearchFilterVO> pSelectionnable_Offers) 
    {
    	mFilterList = pSelectionnable_Offers;
    }
    
    public CustomSearchListOffresFragment(){}
    
    //************************************************************************************
    // METHODS
    //****************************
    
    
    
    
    @Override
 	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
    	inflater.inflate(R.menu.filter_choice, menu);
    	mMenu = menu;
    	// The null check lets the menu build when no list was given; the clear item is visible
    	// only if at least one item is selected.
    	if (mFilterList != null && checkifACheckboxIsChecked()) 
    	{
		    menu.findItem(R.id.aucun).setVisible(true);
		} 
    	else 
		{
		    menu.findItem(R.id.aucun).setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
 	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	// Invalidating after the clear rebuilds the menu through onCreateOptionsMenu, which then
    	// hides the clear item because nothing is selected.
    	if (item.getItemId() == R.id.aucun) 
    	{
    		clearAllCheckbox();
    		getActivity().invalidateOptionsMenu();
		} 
    	return super.onOptionsItemSelected(item);
    }
    
    private void clearAllCheckbox() 
    {
    	// Resets every item's flag and reports every index as unselected, even items that were not
    	// selected; the host must implement OnOffersSelectedListener. Setting the same adapter
    	// again redraws the rows so the checkboxes match the flags.
    	for (int i = 0 ; i < mFilterList.size() ;i++) 
    	{
    		mFilterList.get(i).setSelected(false);
    		((OnOffersSelectedListener) mFatherActivity).onOffersUnselected(i,mFilterList.get(i).getEventObject());	
		}
    	setListAdapter(offers_ListAdapter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View rootView = inflater.inflate(R.layout.list_fragment, container, false);
    	offers_ListView = (ListView)rootView.findViewById(android.R.id.list);

    	// Assumes the host is an AppCompatActivity; the title and up arrow are set only when it
    	// has a support action bar.
    	AppCompatActivity activity2 = ((AppCompatActivity)getActivity());
		ActionBar actionBar = activity2.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.advanced_research_offer_title);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		setHasOptionsMenu(true);
    	// Does nothing while mMenu is still null.
    	showOrHideMenu();
        offers_ListAdapter = new offers_ListAdapter(getActivity());
        setListAdapter(offers_ListAdapter);
        // Sizes the list to the total height of its rows, measured through whatever adapter the
        // ListView itself already holds.
        setListViewHeightBasedOnItsChildren(offers_ListView);
        offers_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return rootView;
    
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		GM21ActionBarActivity.sendStatView("search.filters.offers");
		// mFatherActivity stays null when the context is not an Activity; the listener casts
		// elsewhere in this class expect it to be a host that implements OnOffersSelectedListener.
		if (activity instanceof Activity) {
			mFatherActivity = (Activity) activity;
			
	    }
	}
    
    @Override
    public void onDestroy()
    {
    	if( offers_ListView != null )
		{
			// Releases the list's drawables before the adapter is detached and dropped.
			MRO_Application.getInstance().unbindDrawables( offers_ListView );
		}
    	setListAdapter(null);
    	offers_ListAdapter = null;
    	super.onDestroy();
    }
    
    private void showOrHideMenu() 
	{
    	if (mMenu != null) 
		{
		    mMenu.findItem(R.id.aucun).setVisible(mFilterList != null && checkifACheckboxIsChecked());
		} 
	}

  //************************************************************************************
	// Adapter
	//**********************************************************************************************
	public class offers_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> 
	{
		Context mContext;
		private LayoutInflater mInflater;

		/**
		 * Constructor
		 * 
		 * @param context
		 */
		public offers_ListAdapter(Context context) {
			// No backing array is passed to ArrayAdapter; getCount and getItem are overridden to
			// read mFilterList instead.
			super(context, R.layout.customsearch_list_filter_item_with_checkbox );
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;
		}

		@Override
		public int getCount() {
			if (mFilterList != null) {
				return mFilterList.size();
			}
			return 0;
		}

		@Override
		public CustomSearchFilterVO getItem(int index) {
			return mFilterList.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Every row reports id 0, so rows are identified only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// Use view holder pattern (cache view to avoid memory allocation and 
			// gain scrolling performance)

			if (view == null) 
			{
				// The listener and the non-clickable flag are set once per inflated view. A
				// checkbox that cannot be clicked changes only through the row's click handler or
				// through setChecked below.
				view = mInflater.inflate(R.layout.customsearch_list_filter_item_with_checkbox , parent, false);
				holder = new ViewHolder();
				holder.text = (TextView)view.findViewById(R.id.item_text);
				holder.logo_offres = (NetworkImageView)view.findViewById(R.id.item_icon_offre);
				holder.logo = (ImageView)view.findViewById(R.id.item_icon);
				holder.checkbox = (CheckBox) view.findViewById(R.id.checkBox);
				holder.checkbox.setTag(position);
				holder.checkbox
						.setOnCheckedChangeListener(mListener);
				holder.checkbox.setClickable(false);
				view.setTag(holder);
			} 
			else {
				holder = (ViewHolder) view.getTag();
				// A recycled view may have shown another row, so the tag is refreshed to the
				// position the listener must update.
				holder.checkbox.setTag(position);
			}
			
			// When the recycled box's state differs from the item's flag, this call fires
			// mListener, which writes back the same flag and notifies the host again.
			canPerformGlobalOperation = false;
			holder.checkbox.setChecked(mFilterList.get(position).isSelected());
			canPerformGlobalOperation = true;
			holder.text.setText(mFilterList.get(position).getTitre());
			holder.logo.setVisibility(View.VISIBLE);
			// A non-null URL shows the downloaded icon through the application's image loader;
			// otherwise getLogo is decoded as a drawable resource id.
			if(mFilterList.get(position).getUrl()!=null)
			{
				holder.logo_offres.setVisibility(View.VISIBLE);
				holder.logo.setVisibility(View.GONE);
				holder.logo_offres.setImageUrl(mFilterList.get(position).getUrl(), MRO_Application.getInstance().getImageLoader());							
			}
			else
			{ 
				holder.logo_offres.setVisibility(View.GONE);
				holder.logo.setVisibility(View.VISIBLE);
				holder.logo.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mFilterList.get(position).getLogo()));

			}
            
			
			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					// The new state is the inverse of the item's stored flag; setChecked then runs
					// mListener, which stores it.
					CheckBox currentCheckbox = (CheckBox) v.findViewById(R.id.checkBox);
					// update the corresponding item on data
					currentCheckbox.setChecked(!getItem((Integer) currentCheckbox.getTag()).isSelected());
				}
			});

			return view ;
		}

		/**
		 * View holder pattern
		 */
		class ViewHolder {
			NetworkImageView logo_offres;
			ImageView logo;
			TextView text;
			CheckBox checkbox;
		}

		/**
		 * OnCheckedListener on checkboxes
		 */
		CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The tag holds the row position set in getView.
				getItem((Integer) buttonView.getTag()).setSelected(isChecked);
				
				try {
					if (isChecked) {
						((OnOffersSelectedListener) mFatherActivity).onOffersSelected((Integer) buttonView.getTag(),getItem((Integer) buttonView.getTag()).getEventObject());
					} else {
						((OnOffersSelectedListener) mFatherActivity).onOffersUnselected((Integer) buttonView.getTag(),getItem((Integer) buttonView.getTag()).getEventObject());
					// Example: rows 0 to 4 are all selected and row 3 is unchecked. Row 0's flag
					// is cleared and reported, the guard flag is set to false and the rows are
					// redrawn. The redraw unchecks row 0's box, which comes back here with tag 0
					// and skips clearAllCheckbox. Rows 1, 2 and 4 stay selected.
					if ((Integer) buttonView.getTag() != 0 
							&& (getItem(0) != null && getItem(0).isSelected())) {
							// It's no possible that 0 still be checked
							getItem(0).setSelected(false);
							((OnOffersSelectedListener) mFatherActivity).onOffersUnselected(0,getItem(0).getEventObject());
							canPerformGlobalOperation = false;
							notifyDataSetChanged();
							// getView raises canPerformGlobalOperation again once it has rebound
							// the rows.
							return;
						}
					}
				} catch (ClassCastException e) {
					// A host that does not implement the listener only logs the failure; the flag
					// stored above is kept.
					e.printStackTrace();
				}
				if (mMenu != null) {
				 mMenu.findItem(R.id.aucun).setVisible(checkifACheckboxIsChecked());
				}
				// Row 0 as select-all: checking it selects every item and unchecking it clears
				// every item, unless the change came from a redraw of the rows in getView.
				if (canPerformGlobalOperation && (Integer) buttonView.getTag() == 0) {
					if (isChecked) {
						selectAllElements();
					} else {
						clearAllCheckbox();
					}
				}
					// Reset here so that only one row 0 change is ever suppressed.
					canPerformGlobalOperation = true;
					showOrHideMenu();
			}
		};

	}

	/**
	 * Returns at the first selected item and gives false for an empty list; mFilterList must not
	 * be null.
	 */
	public boolean checkifACheckboxIsChecked() 
	{
		for (CustomSearchFilterVO each : mFilterList) 
		{
			if (each.isSelected()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Select all elements
	 */
	private void selectAllElements() 
	{
		// Reports every index as selected, including row 0 and items already selected. Notifying
		// the adapter redraws the checkboxes, whose listener then writes back the same flags.
		for (int i = 0 ; i < mFilterList.size() ;i++) 
		{
			mFilterList.get(i).setSelected(true);
			((OnOffersSelectedListener) mFatherActivity).onOffersSelected(i,mFilterList.get(i).getEventObject());

		}
		if(offers_ListAdapter!=null)
			offers_ListAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * This methods is usefull to know the good height for the listView at the end of its construction.
	 * This method resize the height of the listview
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnItsChildren(ListView listView) 
	{
		// Uses the adapter held by the ListView, not the fragment's field; when there is none, the
		// height is left unchanged.
		ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) 
        {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) 
        {
            View listItem = listAdapter.getView(i, null, listView);
            // UNSPECIFIED lets each row take its natural height, whatever the list's current size.
            listItem.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the sum of the row heights plus one divider between each pair of rows. For
        // example, three rows of 48px with a 2px divider give 144 + 2 × 2 = 148.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
	
}
