/*
 * Shows a checkable list of price filters, backed by CustomSearchFilterVO items whose selected
 * flags drive the checkboxes. Clicking a row flips its checkbox. The checkbox listener stores the
 * flag in the item and reports the row index to the parent activity through
 * OnPricesSelectedListener. Rows are independent and there is no select-all row. A menu item with
 * id aucun is shown only while an item is selected; tapping it unselects every row, reports each
 * index, and redraws and resizes the list.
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

import java.util.List;

public class CustomSearchListPricesFragment extends ListFragment 
{

	/**
	 * Host callbacks keyed by the row index in the filter list; no event object is passed.
	 */
	public interface OnPricesSelectedListener {
		public void onPricesSelected(int pos);
		public void onPricesUnselected(int pos);
	}
	
    //************************************************************************************
    // VARIABLES
    //****************************
    prices_ListAdapter mListAdapter;
    ListView prices_ListView;
    Activity mFatherActivity;
    Menu mMenu;
    
    /**
     * Holds the caller's list, so selections land in the caller's objects. It stays null after the
     * no-argument constructor, which leaves the adapter empty.
     */
    List<CustomSearchFilterVO> mFilterList;
  //************************************************************************************
    // CONSTRUCTOR
    //****************************
    public CustomSearchListPricesFragment(List<CustomSearchFilterVO> pSelectionnable_restaurants) 
    {
    	mFilterList = pSelectionnable_restaurants;
    }
    
    public CustomSearchListPricesFragment(){}
    
    //************************************************************************************
    // METHODS
    //****************************
    
    @Override
 	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
    	inflater.inflate(R.menu.filter_choice, menu);
    	mMenu = menu;
    	// The menu is rebuilt on each invalidation; the clear item shows only when some item is
    	// selected.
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
    	// Invalidating after the clear rebuilds the menu, which now hides the clear item.
    	if (item.getItemId() == R.id.aucun) 
    	{
    		clearAllCheckbox();
    		getActivity().invalidateOptionsMenu();
		} 
    	return super.onOptionsItemSelected(item);
    }
    
    private void clearAllCheckbox() 
    {
    	// Every index is reported as unselected, whether or not it was selected; the host must
    	// implement OnPricesSelectedListener. Setting the adapter again redraws the rows, and the
    	// list is then resized to fit them.
    	for (int i = 0 ; i < mFilterList.size() ;i++) 
    	{
    		mFilterList.get(i).setSelected(false);
    		onItemSelected(i, false);
		}		
    	setListAdapter(mListAdapter);
    	setListViewHeightBasedOnItsChildren(prices_ListView);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View rootView = inflater.inflate(R.layout.list_fragment, container, false);
    	prices_ListView = (ListView)rootView.findViewById(android.R.id.list);

    	// Requires an AppCompatActivity host that has a support action bar.
    	AppCompatActivity activity2 = ((AppCompatActivity)getActivity());
		ActionBar actionBar = activity2.getSupportActionBar();
		actionBar.setTitle(getTitleId());
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setHasOptionsMenu(true);
    	// Has no effect while mMenu is still null.
    	showOrHideMenu();
        mListAdapter = new prices_ListAdapter(getActivity());
        setListAdapter(mListAdapter);
        prices_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return rootView;

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
	public void onAttach(Context activity) 
    {
		super.onAttach(activity);
		GM21ActionBarActivity.sendStatView(getStatName());
		// Only an Activity context is kept as the target of the listener calls.
		if (activity instanceof Activity) 
		{
			mFatherActivity = (Activity) activity;
	    }
	}
    
    @Override
    public void onDestroy()
    {
    	if( prices_ListView != null )
		{
			// Releases the list's drawables before the adapter is detached and dropped.
			MRO_Application.getInstance().unbindDrawables( prices_ListView );
		}
    	setListAdapter(null);
    	mListAdapter = null;
    	super.onDestroy();
    }
    
    /**
     * The action bar title, the statistics page and the host callbacks of this list; the other
     * filter lists of the phone form override them.
     */
    protected int getTitleId()
    {
    	return R.string.prix_title;
    }

    protected String getStatName()
    {
    	return "search.filters.prices";
    }

    protected void onItemSelected(int pos, boolean selected)
    {
    	if (selected)
    	{
    		((OnPricesSelectedListener) mFatherActivity).onPricesSelected(pos);
    	}
    	else
    		((OnPricesSelectedListener) mFatherActivity).onPricesUnselected(pos);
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
	public class prices_ListAdapter extends ArrayAdapter<CustomSearchFilterVO> 
	{
		Context mContext;
		private LayoutInflater mInflater;

		/**
		 * Constructor
		 * 
		 * @param context
		 */
		public prices_ListAdapter(Context context) {
			// No backing array is passed; getCount and getItem read mFilterList directly.
			super(context,R.layout.customsearch_list_filter_item_with_checkbox);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;
		}

		@Override
		public int getCount() 
		{
			if (mFilterList != null) 
			{
				return mFilterList.size();
			}
			return 0;
		}

		@Override
		public CustomSearchFilterVO getItem(int index) 
		{
			return mFilterList.get(index);
		}

		@Override
		public long getItemId(int index) 
		{
			// Every row gets id 0, so rows are identified by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			ViewHolder holder;
			// Use view holder pattern (cache view to avoid memory allocation and 
			// gain scrolling performance)

			if (view == null) 
			{
				view = mInflater.inflate(R.layout.customsearch_list_filter_item_with_checkbox , parent, false);
				holder = new ViewHolder();
				holder.text = (TextView)view.findViewById(R.id.item_text);
				holder.logo = (ImageView)view.findViewById(R.id.item_icon);
				holder.logo_offres = (NetworkImageView)view.findViewById(R.id.item_icon_offre);
				holder.checkbox = (CheckBox) view.findViewById(R.id.checkBox);
				holder.checkbox.setTag(position);
				holder.checkbox
						.setOnCheckedChangeListener(mListener);
				// The checkbox ignores direct taps, so it changes only through the row click or
				// through setChecked in this method.
				holder.checkbox.setClickable(false);
				view.setTag(holder);
			} 
			else {
				holder = (ViewHolder) view.getTag();
				// Recycled views keep their listener, but the tag must follow the row now shown.
				holder.checkbox.setTag(position);
			}
			
			// When the recycled box's state differs from the item's flag, this call runs
			// mListener, which writes back the same flag and notifies the host again.
			holder.checkbox.setChecked(mFilterList.get(position).isSelected());
			// Price rows never use the network icon; getLogo is always decoded as a drawable
			// resource id.
			holder.logo_offres.setVisibility(View.GONE);
			holder.text.setText(mFilterList.get(position).getTitre());
			holder.logo.setVisibility(View.VISIBLE);
			holder.logo.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mFilterList.get(position).getLogo()));
			
			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					// The new state is the inverse of the item's stored flag; setChecked then runs
					// mListener to store it.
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
		class ViewHolder 
		{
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
				// The position comes from the tag set in getView, and the flag is stored before
				// the host is told.
				getItem((Integer) buttonView.getTag()).setSelected(isChecked);
				
				try 
				{
					// A host that does not implement OnPricesSelectedListener is skipped without a
					// message; the stored flag still changes.
					onItemSelected((Integer) buttonView.getTag(), isChecked);
					
				} catch (ClassCastException e) { }
				// Runs after every change, so the clear item tracks whether any row is still
				// selected.
				if (mMenu != null) {
				 mMenu.findItem(R.id.aucun).setVisible(checkifACheckboxIsChecked());
				}
				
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
	 * This methods is usefull to know the good height for the listView at the end of its construction.
	 * This method resize the height of the listview
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnItsChildren(ListView listView) 
	{
		// Measures through the ListView's own adapter and resizes nothing when it has none; it is
		// called after the selection is cleared.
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
            // Each row is measured at its natural size.
            listItem.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the row heights plus one divider between each pair of rows. For example,
        // four rows of 50px with a 1px divider give 200 + 3 = 203.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
	
}
